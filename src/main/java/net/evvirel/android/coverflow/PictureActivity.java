package net.evvirel.android.coverflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

/**
 * Flips through the pictures of one folder (or of the chosen Picasa album), opened at the one
 * tapped in the cover flow; gives the position shown back when the user leaves.
 */
public class PictureActivity extends Activity {

	private CoverFlow imageFlow;
	private ImageAdapter imageAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageadapter);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		final Bundle extras = getIntent().getExtras();
		// Only "1" marks the pictures as addresses. Any other value, or none, reads path as a
		// folder.
		final boolean isURL = "1".equals(extras.getString("isURL"));
		imageAdapter = new ImageAdapter(this, extras.getString("path"), isURL, dm.heightPixels,
				dm.widthPixels, extras.getString("sortType"), extras.getString("smbUser"),
				extras.getString("smbPass"));

		imageFlow = (CoverFlow) findViewById(R.id.ImageFlow);
		// Each picture gets the full screen size, with no reflection.
		imageFlow.setImageWidth(dm.widthPixels);
		imageFlow.setImageHeight(dm.heightPixels);
		imageFlow.setWithReflection(false);
		// Must follow the size setters, because CoverFlow passes sizes on only in setAdapter.
		imageFlow.setAdapter(imageAdapter);
		// false jumps straight to the tapped picture without animating.
		imageFlow.setSelection(extras.getInt("positionPictOnly"), false);
		imageFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Path picture = (Path) imageAdapter.pathList.get(position);
				Intent i = new Intent(getBaseContext(), PictureMacro.class);
				// A Picasa picture is opened by its own address.
				i.putExtra("path", isURL ? picture.bigThumbnailPath : picture.path);
				i.putExtra("fileName", picture.fileName);
				i.putExtra("smbUser", extras.getString("smbUser"));
				i.putExtra("smbPass", extras.getString("smbPass"));
				i.putExtra("isURL", extras.getString("isURL"));
				i.putExtra("localDir", extras.getString("localDir"));
				startActivity(i);
			}
		});
	}

	@Override
	public void finish() {
		// ImageAdapter numbers its pictures as the cover flow does, so a position is a positionPictOnly.
		setResult(RESULT_OK, new Intent().putExtra("positionPictOnly", imageFlow.getSelectedItemPosition()));
		super.finish();
	}
}

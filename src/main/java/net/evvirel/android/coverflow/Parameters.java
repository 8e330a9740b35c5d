/*
 * Shows a settings screen whose fields come from string extras of the starting intent and are
 * written to the MyPrefsCoverFlow SharedPreferences file each time the screen pauses. onCreate
 * copies each extra into a field and shows it in its EditText, CheckBox or the sort spinner. The
 * spinner listener keeps sortType current as a 1-based position string. saveParameters reads every
 * widget back, turns each checkbox into "1" or "0" and commits, using the same keys as the extras.
 */
package net.evvirel.android.coverflow;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class Parameters extends Activity {

	/**
	 * Written by saveParameters; this screen itself never reads it and gets its starting values
	 * only from the intent extras.
	 */
	private static final String PREFS_NAME = "MyPrefsCoverFlow";
	static String LOG_TAG = "logParametersy";
	private Spinner spinner;
	private CheckBox buildMP;
	/**
	 * Mirrors the NOhiddenDisplay extra and is true only when that extra is "1".
	 */
	private boolean diplHidden;
	private boolean relevant;
	private boolean usebuildMP;
	private CheckBox hiddenTV;
	
	private CheckBox relevantTV;

	private String thumbsize;
	private EditText thumbSizeTV;

	private String imageHeight;
	private EditText imageHeightTV;

	private String imageWidth;
	private EditText imageWidthTV;

	private boolean withReflection;
	private CheckBox withReflectionTV;

	private EditText reflexionRatioTV;
	private String imageRatio;

	private EditText reflexionGapTV;
	private String imageReflectionGap;

	private EditText maxAngleRotationTV;
	private String maxAngleRotation;
	
	private String kbMP;
	private EditText kbMPTV;
	
	private String kbTHN;
	private EditText kbTHNTV;

	/**
	 * 1-based index into sortType_array as a string, or null or "0" when none was passed; the
	 * spinner listener overwrites it.
	 */
	private String sortType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parameters);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Expects the starting intent to carry extras, since getExtras returns null when there are
		// none.
		Bundle extras = getIntent().getExtras();

		thumbsize = extras.getString("thumbSize");
		imageHeight = extras.getString("imageHeight");
		imageWidth = extras.getString("imageWidth");
		imageReflectionGap = extras.getString("imageGap");
		maxAngleRotation = extras.getString("maxRotation");
		imageRatio = extras.getString("reflexionRatio");
		sortType = extras.getString("sortType");
		kbTHN = extras.getString("kbTHN");
		kbMP = extras.getString("kbMP");

		String param;

		// Flags arrive as strings, and a missing value or anything other than "1" leaves the flag
		// false.
		param = extras.getString("withReflexion");
		withReflection = false;
		if (param != null) {
			if (param.compareTo("1") == 0) {
				withReflection = true;
			}
		}

		diplHidden = false;
		param = extras.getString("NOhiddenDisplay");
		if (param != null) {
			if (param.compareTo("1") == 0) {
				diplHidden = true;
			}
		}

		relevant = false;
		param = extras.getString("relevantItemOnly");
		if (param != null) {
			if (param.compareTo("1") == 0) {
				relevant = true;
			}
		}
		// Unlike the other flags this one starts true: only a value that is present and not "1"
		// turns it off, so a missing extra leaves the box ticked.
		usebuildMP = true;
		param = extras.getString("usebuildMP");
		if (param != null) {
			if (param.compareTo("1") != 0) {
				usebuildMP = false;
			}
		}

		thumbSizeTV = (EditText) findViewById(R.id.thumbSizeInput);
		thumbSizeTV.setText(thumbsize);

		imageHeightTV = (EditText) findViewById(R.id.heightInput);
		imageHeightTV.setText(imageHeight);

		imageWidthTV = (EditText) findViewById(R.id.widthInput);
		imageWidthTV.setText(imageWidth);

		withReflectionTV = (CheckBox) findViewById(R.id.withReflection);
		withReflectionTV.setChecked(withReflection);

		reflexionRatioTV = (EditText) findViewById(R.id.ratioInput);
		reflexionRatioTV.setText(imageRatio);

		reflexionGapTV = (EditText) findViewById(R.id.gapInput);
		reflexionGapTV.setText(imageReflectionGap);

		maxAngleRotationTV = (EditText) findViewById(R.id.rotationInput);
		maxAngleRotationTV.setText(maxAngleRotation);

		relevantTV = (CheckBox) findViewById(R.id.displayrelevant);
		relevantTV.setChecked(relevant);

		hiddenTV = (CheckBox) findViewById(R.id.nodisplayhidden);
		hiddenTV.setChecked(diplHidden);

		buildMP = (CheckBox) findViewById(R.id.buildmultiplayersmb);
		buildMP.setChecked(usebuildMP);

		
		kbTHNTV = (EditText) findViewById(R.id.bufferthumbnail);
		kbTHNTV.setText(kbTHN);

		kbMPTV = (EditText) findViewById(R.id.buffermedia);
		kbMPTV.setText(kbMP);
		
		
		
		// Spinner (selection type) /////////////////////////
		spinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.sortType_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Saved types are 1-based and spinner positions 0-based, so "3" selects position 2, while
		// null or "0" keeps the first entry.
		if ((sortType != null) && (sortType.compareTo("0") != 0)) {
			spinner.setSelection(Integer.valueOf(sortType) - 1);
		}
		spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());

	}
	
	private void saveParameters() {
		
		// Shown on every save, because onPause calls this each time the screen leaves the
		// foreground.
		Toast.makeText(this, getString(R.string.restart),
				Toast.LENGTH_SHORT).show();
		
		// Compared with the size the screen opened with, so eraseCache is called only when the
		// thumbnail size was edited.
		if (thumbSizeTV.getText().toString().compareTo(thumbsize)!=0) {
			ResourceImageAdapter.eraseCache("",false);
		}
		SharedPreferences mPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor ed = mPrefs.edit();

		ed.putString("thumbSize", thumbSizeTV.getText().toString());
		ed.putString("imageHeight", imageHeightTV.getText().toString());
		ed.putString("imageWidth", imageWidthTV.getText().toString());
		ed.putString("imageGap", reflexionGapTV.getText().toString());
		ed.putString("maxRotation", maxAngleRotationTV.getText().toString());
		ed.putString("reflexionRatio", reflexionRatioTV.getText().toString());

		ed.putString("kbMP", kbMPTV.getText().toString());
		ed.putString("kbTHN", kbTHNTV.getText().toString());
		
		// Holds the spinner's last 1-based position, or the original extra if the listener never
		// ran; the prompt check below may replace it.
		ed.putString("sortType", sortType);

		if (withReflectionTV.isChecked()) {
			ed.putString("withReflexion", "1");
		} else {
			ed.putString("withReflexion", "0");
		}
		if (hiddenTV.isChecked()) {
			ed.putString("NOhiddenDisplay", "1");
		} else {
			ed.putString("NOhiddenDisplay", "0");
		}

		if (relevantTV.isChecked()) {
			ed.putString("relevantItemOnly", "1");
		} else {
			ed.putString("relevantItemOnly", "0");
		}
		
		// A spinner with an empty or unset prompt saves the default sort type.
		if (TextUtils.isEmpty(spinner.getPrompt())) {
			ed.putString("sortType", "1");
		}
		if (buildMP.isChecked()) {
			ed.putString("usebuildMP", "1");
		} else {
			ed.putString("usebuildMP", "0");
		}

		// commit writes synchronously, so the values are stored before onPause returns.
		ed.commit();

	}

	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// The item text is read and then replaced by the 1-based position, the form onCreate's
			// setSelection expects back, so position 0 is saved as "1".
			sortType = (parent.getItemAtPosition(pos)).toString();
			
			sortType = String.valueOf(pos+1);
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			// Do nothing.
		}
	}
	
	@Override
	public void onPause() {
		// Saving before super.onPause means settings are stored on each pause, whether the user
		// leaves or the activity is recreated.
		saveParameters();
		super.onPause();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
}

/*
 * Shows one picture full screen and lets the user pan and pinch-zoom it, reading it from an SMB
 * share with NTLM credentials, from a URL, or from a local path. onCreate reads the screen size
 * and the intent extras, then loadPict decodes the image at a power-of-two sample size and returns
 * the ImageView that becomes the content view. onTouch shares matrix, savedMatrix, mode and the
 * gesture points: each gesture rebuilds the transform from the copy saved when it began. The
 * options menu depends on the source, and savePict copies a remote picture to local storage and
 * reports the outcome with a toast.
 */
package net.evvirel.android.coverflow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public class PictureMacro extends Activity implements View.OnTouchListener {
	private static String LOG_TAG = "Touch";
	String path;
	String fileName;
	String localDir;
	String albumTitle;
	private String smbUser;
	private String smbPass;
	/**
	 * Set only when the isURL extra equals "1" ignoring case; it selects the URL branch in
	 * loadPict, the menu choice and savePict.
	 */
	private boolean isURL;

	private Context context;

	private ImageView view;

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 5f;
	/**
	 * The transform drawn on the image; savedMatrix holds its value from the start of the current
	 * gesture.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Chosen by DOWN and POINTER_DOWN events in onTouch; MOVE events act only in DRAG or ZOOM.
	 */
	int mode = NONE;

	// Remember some things for zooming
	PointF start = new PointF();
	/**
	 * Midpoint of the two fingers when a zoom starts; it is the scaling pivot and also
	 * rotatePict's pivot, (0,0) until the first zoom.
	 */
	PointF mid = new PointF();
	float oldDist = 1f;
	private static final String TAG = "Touch";
	@SuppressWarnings("unused")
	private float startAngle = 0;

	private Bitmap bMap;

	/**
	 * Screen pixels, filled in onCreate before loadPict runs, because the sample size is computed
	 * from them.
	 */
	private int _width;

	private int _height;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every setup failure is only logged, so the activity can end up with no content view.
		try {
			super.onCreate(savedInstanceState);
			context = this;

			// remove title
			setNoTitle();

			// set fullscreen
			setFullscreen();

			DisplayMetrics dm = new DisplayMetrics();
			// getting the screens size into the dm
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// setting _width and _height to the pixel _width and _height
			// of the screen
			_width = dm.widthPixels;
			_height = dm.heightPixels;
			
			// getting the path from the intent extras
			Bundle extras = getIntent().getExtras();
			path = extras.getString("path");
			fileName = extras.getString("fileName");
			localDir = extras.getString("localDir");
			albumTitle = extras.getString("albumTitle");
			localDir = extras.getString("localDir");
			smbUser = extras.getString("smbUser");
			smbPass = extras.getString("smbPass");
			isURL = false;
			URL url = null;
			// A missing isURL extra makes getString return null, the comparison then throws, and
			// the outer catch logs it before anything is shown.
			if (extras.getString("isURL").compareToIgnoreCase("1") == 0){
				isURL = true;
				try {
					// A malformed path leaves url null; loadPict's URL branch then fails and
					// returns null, so setScaleType throws into the outer catch.
					url = new URL(path);
				} catch (Exception e) {
					Log.v(LOG_TAG, "Exception "+e.toString());					
				}

			}
			Log.d(LOG_TAG,"path "+path);
			Log.d(LOG_TAG,"fileName "+fileName);
			Log.d(LOG_TAG,"localDir "+localDir);
			
			view = loadPict(path, fileName, url);
			Log.d(LOG_TAG,"after loadPict");
			view.setScaleType(ImageView.ScaleType.MATRIX);
			Log.d(LOG_TAG,"after setScaleType");
			view.setImageMatrix(matrix);
			Log.d(LOG_TAG,"after setImageMatrix");
			view.setOnTouchListener(this);
			Log.d(LOG_TAG,"after setOnTouchListener");
			setContentView(view);	
		} catch (Exception ex) {
			Log.d(LOG_TAG,"onCreate "+ex.toString());
		}

	}

	public ImageView loadPict(String path, String file, URL url) {
		try {
			// Target size that both image sides are compared against by the halving loops below.
			int REQUIRED_SIZE = Utils.getMax(_width, _height);

			Log.d(LOG_TAG, "pict path " + path + file);

			// The SMB check comes first, so an SMB path is read over SMB even when isURL is set.
			boolean isSamba = Utils.isSamba(path);
			if (isSamba) {
				NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(
						null, smbUser, smbPass);
				SmbFile f = new SmbFile(path + file, auth);

				// decode image size
				BitmapFactory.Options o = new BitmapFactory.Options();
				// First pass reads only the dimensions and allocates no pixels, which is why each
				// source is opened twice.
				o.inJustDecodeBounds = true;
				try (SmbFileInputStream in = new SmbFileInputStream(f)) {
					BitmapFactory.decodeStream(in, null, o);
				}

				// Find the correct scale value. It should be the power of 2.

				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				// If the bounds pass fails, outWidth is -1, the first comparison is already true
				// and scale stays 1.
				int scale = 1;
				// Halves the decoded size until either side would fall below REQUIRED_SIZE.
				// Example: a 4000x3000 image on an 800x480 screen (REQUIRED_SIZE 800) stops at
				// scale 2, since 3000/2=1500 is still at least 800 but 3000/4=750 would not be.
				// Images smaller than the screen keep scale 1.
				while (true) {
					if (width_tmp / (scale * 2) < REQUIRED_SIZE
							|| height_tmp / (scale * 2) < REQUIRED_SIZE) {
						break;
					}
					scale *= 2;
				}
				// bitmap it
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				// The decoder divides each side by this power of two, so a scale of 2 cuts the
				// pixel count to a quarter.
				o2.inSampleSize = scale;
				o2.inPurgeable = true; 
				o2.inInputShareable = true;
				o2.inMutable = true;
				try (SmbFileInputStream in = new SmbFileInputStream(f)) {
					bMap = BitmapFactory.decodeStream(in, null, o2);
				}
			} else if (isURL) {
				Log.d(LOG_TAG, "pict isURL " + url.getPath());

				// decode image size
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;

				// A fresh stream is needed because the bounds pass consumed this one.
				try (InputStream is2 = url.openStream()) {
					BufferedInputStream bis = new BufferedInputStream(is2);
					BitmapFactory.decodeStream(bis, null, o);
				}

				// Find the correct scale value. It should be the power of 2.

				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				int scale = 1;

				while (true) {

					if (width_tmp / (scale * 2) < REQUIRED_SIZE
							|| height_tmp / (scale * 2) < REQUIRED_SIZE) {
						break;
					}

					scale *= 2;

				}

				Log.d(LOG_TAG, "scale " + scale);
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inInputShareable = true;
				o2.inSampleSize = scale;
				o2.inPurgeable = true;
				o2.inMutable = true;
				try (InputStream is2 = url.openStream()) {
					bMap = BitmapFactory.decodeStream(new BufferedInputStream(
							is2), null, o2);
				}

			} else {
				Log.d(LOG_TAG, "not isURL ");
				// Local-file errors stop here, so an ImageView is still returned, holding whatever
				// bMap already had, null on a first load.
				try {

					// decode image size
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = true;

					try (InputStream in = new FileInputStream(path + file)) {
						BitmapFactory.decodeStream(in, null, o);
					}
					Log.d(LOG_TAG, "REQUIRED_SIZE "+REQUIRED_SIZE);
					Log.d(LOG_TAG, "o.outWidth "+o.outWidth);
					Log.d(LOG_TAG, "o.outHeight "+o.outHeight);
					
					// Find the correct scale value. It should be the power of 2.

					int width_tmp = o.outWidth, height_tmp = o.outHeight;
					int scale = 1;

					while (true) {

						if (width_tmp / (scale * 2) < REQUIRED_SIZE
								|| height_tmp / (scale * 2) < REQUIRED_SIZE) {
							break;
						}

						scale *= 2;

					}

					Log.d(LOG_TAG, "scale " + scale);
					BitmapFactory.Options o2 = new BitmapFactory.Options();
					o2.inInputShareable = true;
					o2.inSampleSize = scale;
					o2.inPurgeable = true;
					o2.inMutable = true;
					try (InputStream in = new FileInputStream(path + file)) {
						bMap = BitmapFactory.decodeStream(in, null, o2);
					}
					if (bMap == null)
						Log.d(LOG_TAG,"loadBitmap return null!!!");
				} catch (Exception ex) {
					Log.d(LOG_TAG,"loadBitmap Exception "+ex.toString());
				}
			}
			// This local view shadows the field; onCreate stores the returned one.
			ImageView view = new ImageView(this);
			view.setImageBitmap(bMap);
			return view;

		} catch (Exception ex) {
			Log.v(LOG_TAG, "loadBitmap " + ex.toString());
		}
		// Reached only when the SMB or URL branch throws.
		return null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;

		view.setScaleType(ImageView.ScaleType.MATRIX);
		float scale;

		// ACTION_MASK strips the pointer index bits so POINTER_DOWN and POINTER_UP match for any
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// Each MOVE restores this snapshot and applies the total offset from start, so
			// translations never pile up.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Spacing of 5 pixels or less is ignored, since dividing by it would give a huge
			// scale; mode then stays DRAG.
			if (oldDist > 5f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; a remaining finger moves nothing until a new
			// DOWN.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
					
					if (view.getLeft()>=-392){
						matrix.postTranslate(event.getX() - start.x, event.getY()
							- start.y);
					}
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 5f) {
					matrix.set(savedMatrix);
					// Fingers 100 pixels apart at the start and 150 now give 1.5, applied to the
					// saved matrix around mid, so the zoom is relative to the gesture start.
					scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}

		// Applied after every event, including DOWN and UP, which leave matrix unchanged.
		view.setImageMatrix(matrix);

		// Returning true keeps the rest of the gesture's events coming to this listener.
		return true; // indicate event was handled
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// Uses pointers 0 and 1; it is reached only from POINTER_DOWN or ZOOM mode, when at least
		// two pointers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Remote pictures get menupict, local ones menupictnosave.
		if (isURL || Utils.isSamba(path)){
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menupict, menu);
		}else{

			MenuInflater inflater = getMenuInflater();

			inflater.inflate(R.menu.menupictnosave,menu);		    	
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {			
		case R.id.savepict:
			// path is passed as the source location; fileName and localDir come from the intent
			// extras.
			savePict(path, fileName, localDir);
			ret = true;
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	public void rotatePict(int rotate) {

		try {
			view.setImageBitmap(bMap);
			view.setImageMatrix(matrix);
			float rotateAngle = 90;

			// 1 rotates by +90 degrees and any other value by -90; the animation turns the view,
			// while bMap and matrix stay unchanged.
			if (rotate == 1) {
				rotateAngle = 90;
			} else {
				rotateAngle = -90;
			}
			Animation an = new RotateAnimation(0, rotateAngle, mid.x, mid.y);
			an.setDuration(1000);
			an.setRepeatCount(0);
			// Keeps the view at its final angle after the one-second animation instead of snapping
			// back.
			an.setFillAfter(true);
			view.setAnimation(an);
			view.invalidate();
		} catch (Exception e) {
		}
	}
	public void savePict(String url, String fileName, String localDir) {

		try {
			// For a local picture neither branch runs, so nothing is saved and no toast appears.
			if (isURL) {

				// make sure the saved file has a .jpg extension
				if (!(fileName.toLowerCase().contains(".jpg"))) {
					// The test is a substring check, so "photo.png" becomes "photo.png.jpg" while
					// "a.jpg.png" is left as is.
					fileName = fileName + ".jpg";
				}

				FileManipulator fm = new FileManipulator();
				// The toast tells whether the copy succeeded.
				if (!fm.copyFileFromUrl(url, localDir + "/", fileName))
					Toast.makeText(this, "Picture not saved", Toast.LENGTH_SHORT).show();
				else Toast.makeText(
						this,
						getString(R.string.picturesaved) + " " + localDir + "/"
								+ fileName, Toast.LENGTH_SHORT).show();
			} else if (Utils.isSamba(url)) {
				// SMB copies always go to /sdcard/download/, ignoring localDir.
				if (!FileManipulator.copyFromSMB(url, fileName, "/sdcard/download/",
						smbUser, smbPass))
					Toast.makeText(this, "Picture not saved", Toast.LENGTH_SHORT).show();
				else Toast
						.makeText(
								this,
								getString(R.string.picturesaved)
										+ " /sdcard/download/" + fileName,
								Toast.LENGTH_SHORT).show();
			}

		} catch (Throwable e) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onDestroy() {
		try {
			// Frees the pixel memory; if bMap is null the exception is caught and super.onDestroy
			// still runs.
			bMap.recycle();
			bMap = null;

		} catch (Exception ex) {
		}
		super.onDestroy();

	}

	private void setFullscreen() {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);	
	}

	private void setNoTitle() {
		// requestWindowFeature has to come before setContentView, which is why onCreate calls it
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}

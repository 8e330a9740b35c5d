/*
 * Tests the picture viewer that opens when a picture in the cover flow is tapped. Going back
 * selects, in the cover flow, the picture shown last, with the viewer's result fed back by hand.
 * The zoom view must take a tap, a one-finger drag and a two-finger pinch. The media folder holds
 * a subfolder "sub" before its pictures, so positions that count pictures only differ from
 * positions in the cover flow.
 */
package net.evvirel.android.coverflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

public class PictureViewerTest extends AppTestBase {

	/** Taps the second picture, flips by the given count in the viewer and goes back. */
	private int selectedAfterViewing(int flips) throws Exception {
		File dir = mediaFolder();
		// A third picture lets the viewer flip forward from b.png.
		png(new File(dir, "c.png"), 300, 200, Color.BLUE);
		savePaths(dir.getPath());
		CoverFlowActivity activity = launch().get();
		CoverFlow flow = coverFlow(activity);
		// b.png's index in the cover flow counts the subfolder, unlike positionPictOnly below.
		int second = items(activity).indexOf("b.png");
		clickItem(activity, second);
		Intent viewer = nextStarted(activity);
		// b.png is the second picture once folders are left out, hence 1.
		assertEquals(1, viewer.getIntExtra("positionPictOnly", -1));

		ActivityController<PictureActivity> controller = Robolectric.buildActivity(PictureActivity.class, viewer).setup();
		CoverFlow imageFlow = (CoverFlow) controller.get().findViewById(R.id.ImageFlow);
		assertEquals(1, imageFlow.getSelectedItemPosition());
		// The viewer starts at 1, so flips of -1, 0 and 1 select a.png, b.png and c.png.
		imageFlow.setSelection(1 + flips);
		controller.get().finish();
		// Robolectric does not return results by itself, so the viewer's result is handed to the
		// cover flow activity here.
		shadowOf(activity).receiveResult(viewer, shadowOf(controller.get()).getResultCode(),
				shadowOf(controller.get()).getResultIntent());
		// The offset from the tapped item: -1 for a.png means the selection moved one item back
		// onto a.png, not two onto the subfolder.
		return flow.getSelectedItemPosition() - second;
	}

	@Test
	public void goingBackSelectsThePictureShownLast() throws Exception {
		assertEquals(1, selectedAfterViewing(1));
	}

	@Test
	public void goingBackWithoutFlippingKeepsThePictureTapped() throws Exception {
		assertEquals(0, selectedAfterViewing(0));
	}

	@Test
	public void goingBackFromTheFirstPictureSelectsItNotTheSubfolder() throws Exception {
		assertEquals(-1, selectedAfterViewing(-1));
	}

	@Test
	public void tappingTheShownPictureOpensTheZoomViewThatDragsAndPinches() throws Exception {
		File dir = mediaFolder();
		// The viewer intent is built directly, with local files ("isURL" "0") and b.png as the
		// picture at position 1.
		Intent viewer = new Intent().putExtra("path", dir.getPath() + "/").putExtra("positionPictOnly", 1)
				.putExtra("sortType", "1").putExtra("isURL", "0");
		PictureActivity pictures = start(PictureActivity.class, viewer);
		// Loading the viewer must leave neither picture file open.
		assertEquals(0, openHandles(new File(dir, "a.png")) + openHandles(new File(dir, "b.png")));
		CoverFlow imageFlow = (CoverFlow) pictures.findViewById(R.id.ImageFlow);
		imageFlow.performItemClick(null, 1, 1);
		Intent zoom = nextStarted(pictures);
		assertEquals(PictureMacro.class.getName(), zoom.getComponent().getClassName());
		assertEquals(dir.getPath() + "/", zoom.getStringExtra("path"));
		assertEquals("b.png", zoom.getStringExtra("fileName"));

		PictureMacro macro = start(PictureMacro.class, zoom);
		ImageView image = (ImageView) ((ViewGroup) macro.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(image.getDrawable());
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, MotionEvent.ACTION_MOVE, 130, 150);
		// A finger going down at (100, 100) and moving to (130, 150) must shift the image by (30,
		// 50).
		Matrix dragged = new Matrix(image.getImageMatrix());
		float[] values = new float[9];
		dragged.getValues(values);
		assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
		assertEquals(50f, values[Matrix.MTRANS_Y], 0.01f);
		touch(image, MotionEvent.ACTION_UP, 130, 150);

		pinch(image, MotionEvent.ACTION_DOWN, 0);
		// The second finger goes down with the fingers 100 apart; the move spreads them to 200
		// apart, so the scale becomes 200 / 100 = 2.
		pinch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50);
		pinch(image, MotionEvent.ACTION_MOVE, 100);
		image.getImageMatrix().getValues(values);
		assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
		assertNotEquals(dragged, image.getImageMatrix());

		RoboMenu menu = new RoboMenu(macro);
		macro.onCreateOptionsMenu(menu);
		// For a local picture the zoom view offers no save entry in its menu.
		assertNull(menu.findItem(R.id.savepict));
	}

	private static void touch(ImageView view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Two fingers about (100, 100), the given distance on each side of it. */
	private static void pinch(ImageView view, int action, float spread) {
		// The second pointer gets id 1, so the two fingers have different ids.
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 100 - spread;
		coords[1].x = 100 + spread;
		coords[0].y = coords[1].y = 100;
		// ACTION_DOWN carries only the first finger; the other actions carry both.
		int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}

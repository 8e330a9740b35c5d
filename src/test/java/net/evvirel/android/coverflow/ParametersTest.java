/*
 * Drives the settings screen, opened from the cover flow's menu, and checks what pausing it stores
 * in the preferences. It also checks what the next launch does with those values: item order, tile
 * size and whether reflections are drawn. It covers two more cases. A new thumbnail size empties
 * the thumbnail cache, and an unreadable thumbnail buffer value falls back to a default on launch.
 * Each test saves its folder list before launching the main activity.
 */
package net.evvirel.android.coverflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ParametersTest extends AppTestBase {

	/**
	 * Clicks the menu entry, then builds the settings activity from the intent it started, run
	 * through setup so its views are filled from the stored values.
	 */
	private static ActivityController<Parameters> openFromMenu(CoverFlowActivity activity) throws Exception {
		shadowOf(activity).clickMenuItem(R.id.setparam);
		return Robolectric.buildActivity(Parameters.class, nextStarted(activity)).setup();
	}

	private static EditText input(Parameters screen, int id) {
		return (EditText) screen.findViewById(id);
	}

	@Test
	public void changedSizeReflectionAndSortShowOnTheNextLaunch() throws Exception {
		File dir = mediaFolder();
		// b.png gets the later modification time (2_000_000_000_000 ms against 1_900_000_000_000),
		// so a newest-first order puts it before a.png.
		new File(dir, "a.png").setLastModified(1_900_000_000_000L);
		new File(dir, "b.png").setLastModified(2_000_000_000_000L);
		savePaths(dir.getPath());
		ActivityController<Parameters> controller = openFromMenu(launch().get());
		Parameters screen = controller.get();
		assertEquals("200", input(screen, R.id.heightInput).getText().toString());
		assertTrue(((CheckBox) screen.findViewById(R.id.withReflection)).isChecked());

		input(screen, R.id.heightInput).setText("150");
		input(screen, R.id.widthInput).setText("120");
		((CheckBox) screen.findViewById(R.id.withReflection)).setChecked(false);
		((Spinner) screen.findViewById(R.id.spinner)).setSelection(2);
		latestToast();
		// Pausing the settings screen is what saves the edited values and shows the restart
		// notice; the preference checks below depend on this step.
		controller.pause();
		assertEquals(context().getString(R.string.restart), latestToast());
		assertEquals("150", prefs().getString("imageHeight", null));
		assertEquals("0", prefs().getString("withReflexion", null));
		// Spinner position 2 is expected to be stored as sort type "3".
		assertEquals("3", prefs().getString("sortType", null));

		CoverFlowActivity next = launch().get();
		// The subfolder stays first, then the pictures follow newest first under the chosen sort.
		assertEquals(Arrays.asList("sub", "b.png", "a.png"), items(next).subList(0, 3));
		View tile = coverFlow(next).getChildAt(0);
		assertEquals(120, tile.getLayoutParams().width);
		assertEquals(150, tile.getLayoutParams().height);
		ResourceImageAdapter ria = field(next, "ria");
		// With reflection off, the bitmap the cover flow shows has the same height as the plain
		// bitmap from the image adapter, so nothing is drawn below it.
		assertEquals(((Bitmap) ria.getItem(1)).getHeight(), ((Bitmap) coverFlow(next).getAdapter().getItem(1)).getHeight());
	}

	@Test
	public void newThumbnailSizeEmptiesTheThumbnailCache() throws Exception {
		savePaths(mediaFolder().getPath());
		ActivityController<Parameters> controller = openFromMenu(launch().get());
		// The thumbnail cache must exist before the change, so that its removal below shows the
		// new size had an effect.
		assertTrue(new File(CACHE).exists());
		input(controller.get(), R.id.thumbSizeInput).setText("150");
		controller.pause();
		// The cache is removed only after the pause, and the test waits for that instead of
		// checking once.
		waitUntilGone(new File(CACHE));
	}

	@Test
	public void thumbnailBufferThatIsNoNumberFallsBackTo50() throws Exception {
		savePaths(tmp.getRoot().getPath());
		// The thumbnail buffer setting is read into the adapter's static MAXKBREADCACHE at launch,
		// so each value needs its own launch.
		prefs().edit().putString("kbTHN", "7").commit();
		launch();
		Field max = ResourceImageAdapter.class.getDeclaredField("MAXKBREADCACHE");
		max.setAccessible(true);
		assertEquals(7, max.get(null));
		prefs().edit().putString("kbTHN", "lots").commit();
		launch();
		// "lots" cannot be parsed as a number, so the launch sets the default of 50.
		assertEquals(50, max.get(null));
	}
}

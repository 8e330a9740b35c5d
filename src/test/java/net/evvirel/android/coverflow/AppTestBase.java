/*
 * Shared test base. Its helpers seed the app's preferences and a temporary media folder, start
 * activities through Robolectric, and read back the cover flow's items or started intents through
 * reflection and shadows. Background work is awaited by polling, with the main looper drained
 * between tries. The on-disk cache under CACHE lies outside the temporary folder, so it is deleted
 * after each test.
 */
package net.evvirel.android.coverflow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as its launcher does and reads what its screens hold. */
@RunWith(AppRunner.class)
public abstract class AppTestBase {

	/**
	 * Fixed cache root; expected cache paths are built by appending a source path to it.
	 */
	static final String CACHE = "/sdcard/Android/data/net.evvirel.coverflow";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void removeCache() {
		// Runs after every test, so thumbnails and SMB copies from one test do not show up in the
		// next.
		FileManipulator.deleteDir(new File(CACHE));
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return context().getSharedPreferences("MyPrefsCoverFlow", Context.MODE_PRIVATE);
	}

	/** Saves the folder list as SetPathes does, and marks What's New as seen. */
	static void savePaths(String... paths) {
		// lastVersionSeen "1" keeps What's New from being started on launch, so the next started
		// intent is the one a test triggers.
		SharedPreferences.Editor ed = prefs().edit().putString("lastVersionSeen", "1");
		for (int i = 0; i < paths.length; i++) {
			// Keys run pathList0, pathList1, ... in argument order.
			ed.putString("pathList" + i, paths[i]);
		}
		ed.commit();
	}

	/** A folder with a subfolder, two pictures, a movie, a song, a pdf, a text and a dot file. */
	File mediaFolder() throws IOException {
		File dir = tmp.newFolder("media");
		new File(dir, "sub").mkdir();
		png(new File(dir, "b.png"), 640, 480, Color.RED);
		png(new File(dir, "a.png"), 400, 300, Color.GREEN);
		write(dir, "clip.mp4", new byte[10]);
		write(dir, "song.mp3", new byte[10]);
		// A minimal one-page PDF of 300 by 400 points; the tests expect it rendered 150 px wide.
		write(dir, "doc.pdf", "%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 300 400] >> endobj\n".getBytes());
		write(dir, "notes.txt", "notes".getBytes());
		write(dir, ".hidden", "x".getBytes());
		return dir;
	}

	static void png(File file, int width, int height, int color) throws IOException {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		// Only names ending in .jpg are written as JPEG; all others are written as PNG.
		b.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static CoverFlowActivity launchWith(Intent intent) {
		return start(CoverFlowActivity.class, intent);
	}

	/** Waits up to 5 s for what the app does on its threads, letting the main looper run. */
	static boolean await(Callable<Boolean> done) throws Exception {
		// 200 tries with a 25 ms sleep give the 5-second limit. The condition is checked before
		// each idle, so one already true returns at once.
		for (int i = 0; i < 200; i++) {
			if (done.call()) {
				return true;
			}
			// Draining the main looper runs the runOnUiThread tasks and other posts that the app's
			// threads queued.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return false;
	}

	static void waitUntilGone(File file) throws Exception {
		// Fails the test if the file still exists after the 5-second wait.
		org.junit.Assert.assertTrue(file + " still there", await(() -> !file.exists()));
	}

	static ActivityController<CoverFlowActivity> launch() {
		// Built from the package's launch intent, so the activity sees what the launcher would
		// send; setup drives it through create to resume and makes it visible.
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return Robolectric.buildActivity(CoverFlowActivity.class, launcher).setup();
	}

	static String latestToast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The started intent, waiting for ones that the app starts from a thread. */
	static Intent nextStarted(Activity activity) throws Exception {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the intent it polls for; the result is null
		// if nothing started within the wait.
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		// Only fields declared on the object's own class are found, not inherited ones. The cast
		// to T is unchecked, so a wrong type fails at the caller's assignment.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** The cover flow's items: path and file name of each. */
	static List<String> items(CoverFlowActivity activity) throws Exception {
		// Reads the activity's private ria adapter.
		return names((ResourceImageAdapter) field(activity, "ria"));
	}

	static List<String> names(ResourceImageAdapter ria) {
		List<String> names = new ArrayList<String>();
		for (Object o : ria.pathList) {
			Path p = (Path) o;
			// Root items are named by their path and the rest by file name, which is why saved
			// folders appear as paths with a trailing slash.
			names.add(p.isRoot ? p.path : p.fileName);
		}
		return names;
	}

	static CoverFlow coverFlow(Activity activity) {
		return (CoverFlow) activity.findViewById(R.id.coverflowReflect);
	}

	static void clickItem(Activity activity, int position) {
		// Clicks with a null view and an id equal to the position, which reaches the item click
		// listener as a tap would.
		coverFlow(activity).performItemClick(null, position, position);
	}

	/** How many files open in any process here, the app or the Samba server, are this one. */
	static int openHandles(File file) throws IOException {
		int count = 0;
		java.nio.file.Path target = file.getCanonicalFile().toPath();
		// Scans every process's fd links under /proc, so it works only on Linux. Entries without a
		// readable fd folder give null and are skipped.
		for (File process : new File("/proc").listFiles()) {
			File[] fds = new File(process, "fd").listFiles();
			for (int i = 0; fds != null && i < fds.length; i++) {
				try {
					// A descriptor closed between listing and reading throws and is not counted.
					count += Files.readSymbolicLink(fds[i].toPath()).equals(target) ? 1 : 0;
				} catch (IOException gone) {
				}
			}
		}
		return count;
	}

	static File write(File dir, String name, byte[] content) throws IOException {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(content);
		out.close();
		return f;
	}
}

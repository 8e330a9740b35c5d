package net.evvirel.android.coverflow;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Not a test: starts the app under Robolectric as its launcher does (README), prints what the
 * cover flow holds, an item a line, and saves a screenshot. -Dfolders=/a,/b stores the folder list
 * first, as SetPathes saves it,
 * with -Dsmbuser and -Dsmbpass for its shares.
 */
@RunWith(AppRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String folders = System.getProperty("folders", "");
		if (!folders.isEmpty()) {
			SharedPreferences.Editor ed = AppTestBase.prefs().edit();
			String[] paths = folders.split(",");
			// All 30 slots are written, and those past the list are blanked, so entries from an
			// earlier run do not show.
			for (int i = 0; i < 30; i++) {
				// Only share paths get the user and password. Other slots get empty strings.
				boolean share = i < paths.length && Utils.isSamba(paths[i]);
				ed.putString("pathList" + i, i < paths.length ? paths[i] : "");
				ed.putString("smbUser" + i, share ? System.getProperty("smbuser", "") : "");
				ed.putString("smbPass" + i, share ? System.getProperty("smbpass", "") : "");
			}
			ed.commit();
		}
		CoverFlowActivity activity = AppTestBase.launch().get();
		for (String item : AppTestBase.items(activity)) {
			System.out.println(item);
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(shot));
		String file = System.getProperty("screenshot", "target/coverflow.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file);
	}
}

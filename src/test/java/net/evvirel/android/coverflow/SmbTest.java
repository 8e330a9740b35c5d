package net.evvirel.android.coverflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** Against the local Samba server that .ci/samba starts. */
public class SmbTest extends AppTestBase {

	/**
	 * The served share must be this folder's "share" subfolder on disk; the SMB_BASE environment
	 * variable overrides the default path.
	 */
	static final String BASE = System.getenv().getOrDefault("SMB_BASE", "/tmp/coverflow-samba");
	static final String USER = "coverflow", PASS = "coverpass";

	private File share;
	private String url;

	@Before
	public void shareFolder() throws Exception {
		// A nanoTime suffix gives each test its own folder on the share.
		share = new File(BASE + "/share", "t" + System.nanoTime());
		new File(share, "inner").mkdirs();
		png(new File(share, "pic.png"), 300, 200, Color.RED);
		write(share, "movie.mp4", new byte[400_000]);
		write(share, "doc.pdf", "%PDF-1.4\n".getBytes());
		// The share is served as "coverflow" on port 1445, so this URL names the test folder,
		// ending in "/" as folder paths do.
		url = "smb://127.0.0.1:1445/coverflow/" + share.getName() + "/";
		wifi(true);
	}

	@After
	public void removeShareFolder() {
		FileManipulator.deleteDir(share);
		FileManipulator.deleteDir(new File("/sdcard/download/pic.png"));
	}

	/**
	 * Sets the Wi-Fi state that the app reads, so tests can take Wi-Fi away after launch.
	 */
	static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, on));
	}

	/**
	 * Stores the share as the only saved folder, with its credentials in slot 0.
	 */
	private void saveShare(String pass) {
		savePaths(url);
		prefs().edit().putString("smbUser0", USER).putString("smbPass0", pass).commit();
	}

	/**
	 * "isPicasa" is passed as the string "1" or "0".
	 */
	private static SetPathes folderScreen(boolean picasa) {
		Intent i = new Intent().putExtra("defaultPath", "/shown/").putExtra("isPicasa", picasa ? "1" : "0");
		return start(SetPathes.class, i);
	}

	/** Taps a + button of the folder screen and answers the folder form, OK or Cancel. */
	private static void addFolder(SetPathes screen, int button, String path, String user, String pass, boolean ok)
			throws Exception {
		screen.findViewById(button).performClick();
		Intent form = nextStarted(screen);
		AddSMBServer add = start(AddSMBServer.class, form);
		// The credentials table is hidden for a plain folder and shown for a share.
		assertEquals(button == R.id.addbutton ? View.GONE : View.VISIBLE, add.findViewById(R.id.table).getVisibility());
		((EditText) add.findViewById(R.id.idSMBpathET)).setText(path);
		((EditText) add.findViewById(R.id.idSMBuserET)).setText(user);
		((EditText) add.findViewById(R.id.idSMBpassET)).setText(pass);
		add.findViewById(ok ? R.id.smbok : R.id.smbcancel).performClick();
		assertEquals(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
		// The form's result is handed back to the folder screen, as Robolectric does not do this
		// by itself.
		shadowOf(screen).receiveResult(form, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	private static LinearLayout rows(SetPathes screen) {
		return (LinearLayout) screen.findViewById(R.id.pathList);
	}

	@Test
	public void addLocalFolderAndShareThenBrowseTheShare() throws Exception {
		String local = tmp.newFolder("local").getPath() + "/";
		SetPathes screen = folderScreen(false);
		// Clears the screen's first row, so the saved list holds only what is added below.
		rows(screen).getChildAt(0).findViewById(R.id.clearbutton).performClick();
		addFolder(screen, R.id.addbutton, local, "", "", true);
		addFolder(screen, R.id.smbbutton, url, USER, PASS, true);
		// A cancelled form must add no row.
		addFolder(screen, R.id.smbbutton, "smb://127.0.0.1:1445/cancelled/", USER, PASS, false);
		screen.findViewById(R.id.savebutton).performClick();
		assertEquals(context().getString(R.string.restart), latestToast());

		CoverFlowActivity top = launch().get();
		// The first launch after saving starts the "what's new" screen first.
		assertEquals(WhatNews.class.getName(), nextStarted(top).getComponent().getClassName());
		// Only the local folder and the share are listed; the cancelled share is not.
		assertEquals(Arrays.asList(local, url), items(top));
		clickItem(top, 1);
		Intent child = nextStarted(top);
		// Tapping the share passes its user name to the child listing.
		assertEquals(USER, child.getStringExtra("smbUser"));
		CoverFlowActivity inShare = launchWith(child);
		// The subfolder comes first, then the files by name.
		assertEquals(Arrays.asList("inner/", "doc.pdf", "movie.mp4", "pic.png"), items(inShare));
		ResourceImageAdapter ria = field(inShare, "ria");
		// The thumbnail read over SMB shows the picture's red.
		assertEquals(Color.RED, ((Bitmap) ria.getItem(3)).getPixel(20, 20));
		File pic = new File(share, "pic.png");
		assertEquals(0, openHandles(pic));
		clickItem(inShare, 3);
		start(PictureActivity.class, nextStarted(inShare));
		// The picture file must not be left open after its thumbnail is made or after the viewer
		// opens.
		assertEquals(0, openHandles(pic));
	}

	@Test
	public void eachSavedShareOpensWithItsOwnCredentials() throws Exception {
		savePaths(url + "inner/", url);
		// Slot 0 has a wrong password and slot 1 the right one, so each tap must pass its own
		// slot's password.
		prefs().edit().putString("smbUser0", USER).putString("smbPass0", "wrong").putString("smbUser1", USER)
				.putString("smbPass1", PASS).commit();
		CoverFlowActivity top = launch().get();
		clickItem(top, 0);
		assertEquals("wrong", nextStarted(top).getStringExtra("smbPass"));
		clickItem(top, 1);
		Intent second = nextStarted(top);
		assertEquals(PASS, second.getStringExtra("smbPass"));
		assertEquals(Arrays.asList("inner/", "doc.pdf", "movie.mp4", "pic.png"), items(launchWith(second)));
	}

	@Test
	public void shareSavedAloneIsListedAtTheTop() throws Exception {
		saveShare(PASS);
		assertEquals(Arrays.asList("inner/", "doc.pdf", "movie.mp4", "pic.png"), items(launch().get()));
	}

	@Test
	public void wrongPasswordListsNothing() throws Exception {
		saveShare("wrong");
		assertTrue(items(launch().get()).isEmpty());
		// A failed login lists nothing and shows the "no file" notice.
		assertEquals(context().getString(R.string.no_file), latestToast());
	}

	@Test
	public void plusCurrentAddsTheShownFolderButNotInPicasaMode() throws Exception {
		SetPathes screen = folderScreen(false);
		screen.findViewById(R.id.currentbutton).performClick();
		// "+ current" adds the shown folder as the second row, after the one already there.
		assertEquals("/shown/", ((TextView) rows(screen).getChildAt(1).findViewById(R.id.pathitem)).getText().toString());

		SetPathes picasa = folderScreen(true);
		picasa.findViewById(R.id.currentbutton).performClick();
		// In Picasa mode the button adds no row and says the folder is not online.
		assertEquals(1, rows(picasa).getChildCount());
		assertEquals(context().getString(R.string.notOnline), latestToast());
	}

	@Test
	public void clearedFolderIsGoneOnTheNextLaunch() throws Exception {
		String a = tmp.newFolder("a").getPath() + "/", b = tmp.newFolder("b").getPath() + "/";
		String c = tmp.newFolder("c").getPath() + "/";
		savePaths(a, b, c);
		SetPathes screen = folderScreen(false);
		rows(screen).getChildAt(0).findViewById(R.id.clearbutton).performClick();
		screen.findViewById(R.id.savebutton).performClick();
		// The cleared folder a is gone after saving, and b and c keep their order.
		assertEquals(Arrays.asList(b, c), items(launch().get()));
	}

	@Test
	public void movieOnTheShareStreamsAndPlaysOnceTheBufferIsIn() throws Exception {
		saveShare(PASS);
		// The movie buffer setting is passed to the stream activity as "kbMP".
		prefs().edit().putString("kbMP", "100").commit();
		CoverFlowActivity top = launch().get();
		clickItem(top, items(top).indexOf("movie.mp4"));
		Intent stream = nextStarted(top);
		assertEquals(VideoStreamActivity.class.getName(), stream.getComponent().getClassName());
		assertEquals("100", stream.getStringExtra("kbMP"));

		File copy = new File(CACHE + "/smbcache/movie.mp4");
		// Tells the fake media player the cached copy is 1000 ms long, so it can prepare and
		// start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<VideoStreamActivity> controller = Robolectric.buildActivity(VideoStreamActivity.class, stream).setup();
		VideoStreamActivity player = controller.get();
		// The player is created in the background, so the test waits for the field to be set.
		assertTrue(await(() -> field(player, "mediaPlayer") != null));
		MediaPlayer mediaPlayer = field(player, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
		assertTrue(((TextView) player.findViewById(R.id.text_kb_streamed)).getText().toString().endsWith(" kB"));
		await(() -> copy.length() >= 400_000);
		// The whole 400 000-byte movie is copied into the cache.
		assertEquals(400_000, copy.length());
		controller.pause();
		// Pausing the stream activity releases the player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
	}

	@Test
	public void pdfOnTheShareIsCopiedAndViewed() throws Exception {
		saveShare(PASS);
		CoverFlowActivity top = launch().get();
		clickItem(top, items(top).indexOf("doc.pdf"));
		Intent view = nextStarted(top);
		assertEquals("application/pdf", view.getType());
		// The PDF is copied into the SMB cache and viewed from there.
		assertEquals(CACHE + "/smbcache/doc.pdf", view.getData().getPath());
		assertTrue(new File(CACHE + "/smbcache/doc.pdf").exists());
	}

	@Test
	public void withoutWifiTappingAShareItemOnlySaysSo() throws Exception {
		saveShare(PASS);
		CoverFlowActivity top = launch().get();
		// Wi-Fi is dropped after the listing was loaded, so only the tap sees it off.
		wifi(false);
		clickItem(top, items(top).indexOf("movie.mp4"));
		assertEquals(context().getString(R.string.no_wifi), latestToast());
		// No activity is started without Wi-Fi.
		assertNull(nextStarted(top));
	}

	@Test
	public void pictureOnTheShareIsSavedToDownload() throws Exception {
		// The intent opens a share picture directly in the zoom view, with credentials and "isURL"
		// "0".
		Intent zoom = new Intent().putExtra("path", url).putExtra("fileName", "pic.png").putExtra("smbUser", USER)
				.putExtra("smbPass", PASS).putExtra("isURL", "0");
		PictureMacro macro = start(PictureMacro.class, zoom);
		shadowOf(macro).clickMenuItem(R.id.savepict);
		// A picture from a share is saved to /sdcard/download under its own name.
		assertTrue(new File("/sdcard/download/pic.png").length() > 0);
		assertEquals(context().getString(R.string.picturesaved) + " /sdcard/download/pic.png", latestToast());
	}
}

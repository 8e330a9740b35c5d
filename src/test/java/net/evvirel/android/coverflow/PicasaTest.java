/*
 * Tests the photo-album import and browsing screens against a fake web made of local files, read
 * through file: URLs. Before each test, an albums feed and one feed per album are written, the
 * albums feed URL is stored where the configuration screen reads it, and one account is
 * registered. Tests then open the screen through the menu and pick that account. They cover
 * listing albums, importing the ticked ones, skipping an album whose feed is missing, and a token
 * lost before import. They also cover a single initialization when next images are asked for, a
 * missing token, and browsing an album down to saving one picture.
 */
package net.evvirel.android.coverflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PicasaTest extends AppTestBase {

	/**
	 * The account that the account dialog lists first; tests grant or withhold its token under the
	 * "lh2" type.
	 */
	private static final Account ACCOUNT = new Account("me@example.com", "com.google");
	private File web;

	@Before
	public void feeds() throws Exception {
		// Each size folder holds the same three 120x90 magenta pictures, so every thumbnail or
		// original URL the feeds name resolves to a real file.
		web = tmp.newFolder("web");
		for (String size : new String[] { "s72", "s144", "s288", "s1024", "orig", "s160-c" }) {
			File dir = new File(web, size);
			dir.mkdir();
			for (String picture : new String[] { "p1.jpg", "p2.jpg", "p3.jpg" }) {
				png(new File(dir, picture), 120, 90, Color.MAGENTA);
			}
		}
		StringBuilder albums = new StringBuilder();
		for (String album : new String[] { "Holidays", "Trips" }) {
			StringBuilder pictures = new StringBuilder();
			for (String p : new String[] { "p1.jpg", "p2.jpg", "p3.jpg" }) {
				// Each picture entry gives its full-size "orig" URL with its size, plus three
				// thumbnail URLs.
				pictures.append("<entry><title>").append(p).append("</title><media:group><media:content url='")
						.append(url("orig/" + p)).append("' width='120' height='90'/>");
				for (String size : new String[] { "s72", "s144", "s288" }) {
					pictures.append("<media:thumbnail url='").append(url(size + "/" + p)).append("'/>");
				}
				pictures.append("</media:group></entry>");
			}
			write(web, album + ".xml", feed(album, pictures.toString()).getBytes());
			// Each album entry links to that album's own feed file and says it holds 3 photos; its
			// cover comes from the s160-c folder.
			albums.append("<entry><title>").append(album).append("</title><published>2010-05-01T12:30:00.000Z</published>")
					.append("<link rel='http://schemas.google.com/g/2005#feed' href='").append(url(album + ".xml"))
					.append("'/><gphoto:access>public</gphoto:access><gphoto:numphotos>3</gphoto:numphotos>")
					.append("<media:group><media:thumbnail url='").append(url("s160-c/p1.jpg")).append("'/></media:group></entry>");
		}
		write(web, "albums.xml", feed("me", albums.toString()).getBytes());
		// Points the albums feed preference at the local file, so the screen lists these two
		// albums.
		picasaPrefs().edit().putString(PicasaConfActivity.ALBUMS_FEED, url("albums.xml")).commit();
		shadowOf(AccountManager.get(context())).addAccount(ACCOUNT);
	}

	/**
	 * Builds a file: URI under the fake web folder, as used in the feeds and the assertions.
	 */
	private String url(String file) {
		return new File(web, file).toURI().toString();
	}

	private static String feed(String title, String entries) {
		return "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:gphoto='http://schemas.google.com/photos/2007'"
				+ " xmlns:media='http://search.yahoo.com/mrss/'><title>" + title + "</title>" + entries + "</feed>";
	}

	private static android.content.SharedPreferences picasaPrefs() {
		return context().getSharedPreferences("PicasaPrefs", Context.MODE_PRIVATE);
	}

	/** Menu, Picasa, and the account picked in the dialog. */
	private static PicasaConfActivity openPicasa() throws Exception {
		// Any saved folder lets the main activity launch; /tmp is used only for that.
		savePaths(new File("/tmp").getPath());
		CoverFlowActivity activity = launch().get();
		shadowOf(activity).clickMenuItem(R.id.setpicasa);
		PicasaConfActivity screen = start(PicasaConfActivity.class, nextStarted(activity));
		// Picks the only account in the dialog, which starts listing that account's albums.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return screen;
	}

	/**
	 * Builds a row from the list adapter directly, so the row can be checked even if the list has
	 * not laid it out.
	 */
	private static View row(PicasaConfActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.albumsList);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsTheAlbumsAndImportsTheTickedOne() throws Exception {
		AccountManager.get(context()).setAuthToken(ACCOUNT, "lh2", "token");
		PicasaConfActivity screen = openPicasa();
		ListView list = (ListView) screen.findViewById(R.id.albumsList);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Holidays", ((TextView) row(screen, 0).findViewById(R.id.albumName)).getText().toString());
		assertEquals("3 " + context().getString(R.string.images),
				((TextView) row(screen, 1).findViewById(R.id.countOfImages)).getText().toString());

		// Nothing is ticked yet, so Import only shows the "no selection" notice.
		screen.findViewById(R.id.importbutton).performClick();
		assertEquals(context().getString(R.string.no_selection), latestToast());

		String importDir = importAlbums(screen, 0);
		for (String p : new String[] { "p1.jpg", "p2.jpg", "p3.jpg" }) {
			File imported = new File(importDir + "/Holidays/" + p);
			// The import runs in the background, so each file is awaited until it has content.
			assertTrue(imported + " imported", await(() -> imported.length() > 0));
		}
	}

	@Test
	public void anAlbumWhoseFeedFailsIsSkippedAndTheOthersAreImported() throws Exception {
		AccountManager.get(context()).setAuthToken(ACCOUNT, "lh2", "token");
		PicasaConfActivity screen = openPicasa();
		// The Holidays feed is deleted after the list was shown, so only that album's fetch fails
		// during import.
		new File(web, "Holidays.xml").delete();
		String importDir = importAlbums(screen, 0, 1);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue("progress dismissed", await(() -> !progress.isShowing()));
		// The error notice comes from the failed album, yet the loop below expects every Trips
		// picture to be imported.
		assertTrue(latestToast().startsWith("init() error in obtaining feed"));
		for (String p : new String[] { "p1.jpg", "p2.jpg", "p3.jpg" }) {
			assertTrue(p + " imported", new File(importDir + "/Trips/" + p).length() > 0);
		}
	}

	@Test
	public void aTokenLostBeforeTheImportClosesTheDialogAndClearsTheSelection() throws Exception {
		AccountManager.get(context()).setAuthToken(ACCOUNT, "lh2", "token");
		PicasaConfActivity screen = openPicasa();
		// Invalidating the token between listing and import makes fetching a token fail when
		// Import is tapped.
		AccountManager.get(context()).invalidateAuthToken(ACCOUNT.type, "token");
		importAlbums(screen, 1);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue("progress dismissed", await(() -> !progress.isShowing()));
		assertTrue(latestToast().startsWith("error in getting authToken"));
		// After that failure, the stored selection is an empty string, not a missing key.
		assertEquals("", picasaPrefs().getString("SelectedAlbums", null));
	}

	@Test
	public void nextAlbumImageStartsOneImportAndKeepsItsPictures() throws Exception {
		AccountManager.get(context()).setAuthToken(ACCOUNT, "lh2", "token");
		PicasaConf conf = field(openPicasa(), "picasaConf");
		// Configures the import of the Trips feed alone into a new folder, bypassing the screen's
		// form.
		conf.saveConfiguration(ACCOUNT.name, Arrays.asList(url("Trips.xml")), tmp.newFolder("import").getPath() + "/");
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Two calls in a row while initialization is still running must open only one more dialog,
		// checked against the count taken just before.
		conf.getNextAlbumImage();
		conf.getNextAlbumImage();
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		// Once initialization has finished, the next call returns an image instead of starting
		// again.
		assertTrue(await(() -> !conf.isInitializationNecessary()));
		assertNotNull(conf.getNextAlbumImage());
	}

	/** Types a new import folder, ticks the albums at these positions and taps Import. */
	private String importAlbums(PicasaConfActivity screen, int... positions) throws Exception {
		// Each call creates a new "import" folder, so calling this twice in one test would fail.
		String importDir = tmp.newFolder("import").getPath();
		((EditText) screen.findViewById(R.id.picasapath)).setText(importDir);
		for (int position : positions) {
			((CheckBox) row(screen, position).findViewById(R.id.useAlbum)).setChecked(true);
		}
		screen.findViewById(R.id.importbutton).performClick();
		return importDir;
	}

	@Test
	public void withoutTokenNoAlbumsAreListed() throws Exception {
		PicasaConfActivity screen = openPicasa();
		assertEquals(context().getString(R.string.errortoken), latestToast());
		assertEquals(0, ((ListView) screen.findViewById(R.id.albumsList)).getAdapter().getCount());
	}

	@Test
	public void tappingAnAlbumBrowsesItAndTheViewerSavesToTheImportFolder() throws Exception {
		AccountManager.get(context()).setAuthToken(ACCOUNT, "lh2", "token");
		String importDir = tmp.newFolder("import").getPath() + "/";
		picasaPrefs().edit().putString("localPath", importDir).commit();
		PicasaConfActivity screen = openPicasa();
		((ListView) screen.findViewById(R.id.albumsList)).performItemClick(null, 1, 1);
		Intent album = nextStarted(screen);
		assertTrue(album.getBooleanExtra("isPicasa", false));
		CoverFlowActivity flow = launchWith(album);
		assertEquals(Arrays.asList("p1.jpg", "p2.jpg", "p3.jpg"), items(flow));
		// Browsing caches each thumbnail under the album name, with ".jpg" added to the file name.
		assertTrue(new File(ResourceImageAdapter.pathCachePicasa + "/Trips/p1.jpg.jpg").exists());

		clickItem(flow, 1);
		Intent viewer = nextStarted(flow);
		// "1" marks the pictures as remote URLs for the viewer.
		assertEquals("1", viewer.getStringExtra("isURL"));
		PictureActivity pictures = start(PictureActivity.class, viewer);
		// After the viewer has loaded, no file of any size folder may still be held open.
		for (File size : web.listFiles(File::isDirectory)) {
			for (File picture : size.listFiles()) {
				assertEquals(picture + " left open", 0, openHandles(picture));
			}
		}
		((CoverFlow) pictures.findViewById(R.id.ImageFlow)).performItemClick(null, 1, 1);
		Intent zoom = nextStarted(pictures);
		// The zoom view gets the full-size URL of the tapped picture, not a thumbnail.
		assertEquals(url("orig/p2.jpg"), zoom.getStringExtra("path"));

		PictureMacro macro = start(PictureMacro.class, zoom);
		shadowOf(macro).clickMenuItem(R.id.savepict);
		// The picture is saved under the stored import folder, in a subfolder named after the
		// album.
		assertTrue(new File(importDir + "Trips/p2.jpg").length() > 0);
		assertEquals(context().getString(R.string.picturesaved) + " " + importDir + "Trips/p2.jpg", latestToast());
	}
}

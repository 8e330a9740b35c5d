/*
 * End-to-end tests of the cover-flow screen. Each test seeds the saved folders and settings
 * through AppTestBase and launches the activity as the launcher would. It then checks the listed
 * items, cached thumbnails, rendered tile bitmaps, the intents started by taps and menu items,
 * toasts, or cache cleanup. Results are read only through what the app leaves reachable: its ria
 * adapter, started intents, toasts and files on disk.
 */
package net.evvirel.android.coverflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class CoverFlowActivityTest extends AppTestBase {

	@Test
	public void twoSavedFoldersShowTwoFolderTiles() throws Exception {
		String a = tmp.newFolder("a").getPath(), b = tmp.newFolder("b").getPath();
		savePaths(a, b);
		CoverFlowActivity activity = launch().get();
		// Two saved folders list as folder tiles, named by path with a trailing slash, in saved
		// order.
		assertEquals(Arrays.asList(a + "/", b + "/"), items(activity));
	}

	@Test
	public void oneFolderListsSubfoldersFirstThenRelevantFilesByName() throws Exception {
		savePaths(mediaFolder().getPath());
		// By default the text and dot files are left out; the subfolder comes first, then the
		// files sorted by name.
		assertEquals(Arrays.asList("sub", "a.png", "b.png", "clip.mp4", "doc.pdf", "song.mp3"), items(launch().get()));

		// relevantItemOnly "0" adds notes.txt in name order, while the dot file stays hidden.
		prefs().edit().putString("relevantItemOnly", "0").commit();
		assertEquals(Arrays.asList("sub", "a.png", "b.png", "clip.mp4", "doc.pdf", "notes.txt", "song.mp3"),
				items(launch().get()));
	}

	@Test
	public void noFolderSavedAndNoSdcardGivesTheNoFileToast() throws Exception {
		File sdcard = new File("/sdcard"), aside = new File("/sdcard.aside");
		// /sdcard is moved aside and restored in finally, so the app finds neither a saved folder
		// nor an SD card. If it cannot be moved, the test runs with it in place.
		boolean moved = sdcard.exists() && sdcard.renameTo(aside);
		try {
			prefs().edit().putString("lastVersionSeen", "1").commit();
			assertTrue(items(launch().get()).isEmpty());
			assertEquals(context().getString(R.string.no_file), latestToast());
		} finally {
			if (moved) {
				aside.renameTo(sdcard);
			}
		}
	}

	@Test
	public void pictureThumbnailsAreCachedAndReadBackOnTheNextLaunch() throws Exception {
		File dir = mediaFolder();
		savePaths(dir.getPath());
		launch();
		// The thumbnail cache mirrors the source path under CACHE, with .jpg appended to the file
		// name.
		File cached = new File(CACHE + dir.getPath() + "/a.png.jpg");
		assertTrue(cached.exists());
		// Zero open handles on the sources shows the app closed them after reading.
		assertEquals(0, openHandles(new File(dir, "a.png")) + openHandles(new File(dir, "b.png")));

		// Overwriting the cached thumbnail with a blue image shows that the second launch reads
		// the cache rather than the green a.png.
		png(cached, 100, 75, Color.BLUE);
		ResourceImageAdapter ria = field(launch().get(), "ria");
		// Position 1 is a.png, after the subfolder. The .jpg name makes png write JPEG, so the
		// check allows for lossy colour: blue over 200, green under 50.
		int pixel = ((Bitmap) ria.getItem(1)).getPixel(10, 10);
		assertTrue(Color.blue(pixel) > 200 && Color.green(pixel) < 50);
		assertEquals(0, openHandles(cached));
	}

	@Test
	public void pdfTileIsRenderedThroughThePdfRendererAndBadPdfGetsThePlaceholder() throws Exception {
		File dir = mediaFolder();
		write(dir, "broken.pdf", "not a pdf".getBytes());
		savePaths(dir.getPath());
		ResourceImageAdapter ria = field(launch().get(), "ria");
		// broken.pdf sorts before clip.mp4, which puts broken.pdf at 3 and doc.pdf at 5.
		assertEquals(Arrays.asList("sub", "a.png", "b.png", "broken.pdf", "clip.mp4", "doc.pdf", "song.mp3"), names(ria));
		Bitmap page = (Bitmap) ria.getItem(5);
		// The 300-point-wide page comes out 150 px wide, with white near its top-left corner.
		assertEquals(150, page.getWidth());
		assertEquals(Color.WHITE, page.getPixel(10, 10));
		// The unreadable PDF yields a placeholder whose corner pixel is this fixed dark red.
		assertEquals(0xffb71c1c, ((Bitmap) ria.getItem(3)).getPixel(2, 2));
	}

	@Test
	public void thumbnailSizeOfTheIconsOwnHeightStillDrawsNameAndBadge() throws Exception {
		savePaths(mediaFolder().getPath());
		// A thumbnail size of 100 makes the folder tile exactly 100 px high.
		prefs().edit().putString("thumbSize", "100").commit();
		ResourceImageAdapter ria = field(launch().get(), "ria");
		Bitmap folder = (Bitmap) ria.getItem(0), video = (Bitmap) ria.getItem(3);
		assertEquals(100, folder.getHeight());
		// The folder tile differs from the plain folder icon, so something is drawn over it.
		assertFalse(folder.sameAs(BitmapFactory.decodeResource(context().getResources(), R.drawable.folder)));
		Bitmap badge = BitmapFactory.decodeResource(context().getResources(), R.drawable.moviesicon);
		// The video tile's pixel 20 px in from its bottom-right corner matches the movie icon's
		// pixel at 15,15.
		assertEquals(badge.getPixel(15, 15), video.getPixel(video.getWidth() - 20, video.getHeight() - 20));
	}

	@Test
	public void tappingItemsOpensTheFolderOrSendsViewIntents() throws Exception {
		File dir = mediaFolder();
		savePaths(dir.getPath());
		prefs().edit().putString("relevantItemOnly", "0").commit();
		CoverFlowActivity activity = launch().get();
		clickItem(activity, 0);
		// Tapping the subfolder starts another CoverFlowActivity, with that folder as defaultPath.
		Intent sub = nextStarted(activity);
		assertEquals(CoverFlowActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals(dir.getPath() + "/sub/", sub.getStringExtra("defaultPath"));
		// inner.png is an empty file, yet it still appears in the subfolder's listing.
		write(new File(dir, "sub"), "inner.png", new byte[0]);
		assertEquals(Arrays.asList("inner.png"), items(launchWith(sub)));

		// Each file type maps to its MIME type. notes.txt has a position only because
		// relevantItemOnly is "0".
		String[][] expected = { { "clip.mp4", "video/*" }, { "song.mp3", "audio/*" }, { "doc.pdf", "application/pdf" },
				{ "notes.txt", "application/txt" } };
		for (String[] file : expected) {
			clickItem(activity, items(activity).indexOf(file[0]));
			Intent view = nextStarted(activity);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(file[1], view.getType());
			assertEquals(dir.getPath() + "/" + file[0], view.getData().getPath());
		}

		// checkActivities(true) makes starting an activity with no matching handler fail, which
		// the app reports with a toast for the PDF.
		shadowOf(activity.getApplication()).checkActivities(true);
		clickItem(activity, items(activity).indexOf("doc.pdf"));
		assertEquals("No Application Available to View PDF", latestToast());
	}

	@Test
	public void eraseCacheEmptiesAllAtTheTopAndTheFolderElsewhere() throws Exception {
		File dir = mediaFolder(), other = tmp.newFolder("other");
		savePaths(dir.getPath());
		CoverFlowActivity inFolder = launch().get();
		File folderCache = new File(CACHE + dir.getPath());
		File otherCache = new File(CACHE + other.getPath());
		otherCache.mkdirs();
		assertTrue(folderCache.exists());

		// With one saved folder open, erasing deletes only that folder's cache, on a background
		// thread, and leaves other folders' caches in place.
		shadowOf(inFolder).clickMenuItem(R.id.erasecache);
		waitUntilGone(folderCache);
		assertTrue(otherCache.exists());
		assertEquals(context().getString(R.string.cachedeleted) + " " + dir.getPath() + "/", latestToast());

		// With two saved folders the top screen lists folders, and erasing there removes the whole
		// cache root.
		savePaths(dir.getPath(), other.getPath());
		shadowOf(launch().get()).clickMenuItem(R.id.erasecache);
		waitUntilGone(new File(CACHE));
	}

	@Test
	public void aboutAndNoAdsSendViewIntents() throws Exception {
		savePaths(tmp.getRoot().getPath());
		CoverFlowActivity activity = launch().get();
		shadowOf(activity).clickMenuItem(R.id.about);
		// About and No Ads each start a VIEW intent for a fixed address.
		assertEquals("http://www.coverflow-app.example/android/", nextStarted(activity).getDataString());
		shadowOf(activity).clickMenuItem(R.id.noads);
		assertEquals("market://details?id=net.evvirel.android.coverflowS", nextStarted(activity).getDataString());
	}

	@Test
	public void whatsNewOpensOncePerVersion() throws Exception {
		// Unlike savePaths, this leaves lastVersionSeen unset, so the first launch opens What's
		// New and the second opens nothing.
		prefs().edit().putString("pathList0", tmp.getRoot().getPath()).commit();
		CoverFlowActivity first = launch().get();
		assertEquals(WhatNews.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(launch().get()).getNextStartedActivity());
	}

	@Test
	public void smbCacheIsRemovedWhenTheScreenIsDestroyed() throws Exception {
		savePaths(tmp.getRoot().getPath());
		ActivityController<CoverFlowActivity> controller = launch();
		File smbCache = new File(CACHE + "/smbcache");
		smbCache.mkdirs();
		// A file inside makes sure the folder is removed together with its contents, not only when
		// empty.
		write(smbCache, "copy.pdf", new byte[1]);
		// Running the screen through pause, stop and destroy removes the smbcache folder.
		controller.pause().stop().destroy();
		assertFalse(smbCache.exists());
	}
}

/*
 * Keeps Picasa settings in the PicasaPrefs SharedPreferences file: the Google account name, the
 * selected album feed URLs, one selected album and a local import folder. init uses them on a
 * worker thread. It matches the saved account, gets an auth token and fetches each selected
 * album's Atom feed through newTransport. It gathers the entries for getNextAlbumImage, downloads
 * each picture into a folder named after its album, then clears the selection. getRemoteImageList
 * does the same lookup synchronously for the single selected album and returns Path items without
 * downloading. The static methods read through contextStatic, so a PicasaConf must be constructed
 * first.
 */
package net.evvirel.android.coverflow;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.api.client.http.android.AndroidGData;
import com.google.api.client.http.googleapis.GoogleTransport;
import com.google.api.client.http.xml.atom.AtomHttpParser;
import com.google.api.data.picasa.v2.atom.PicasaAtom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.evvirel.android.coverflow.model.Entry;
import net.evvirel.android.coverflow.model.Feed;

public class PicasaConf {

	private static final String PREFERENCES_NAME = "PicasaPrefs";
	private static final String GOOGLE_ACCOUNT = "GoogleAccount";
	private static final String SELECTED_ALBUMS = "SelectedAlbums";
	private static final String SELECTED_ALBUM = "SelectedAlbum";
	private static final String LOCAL_PATH = "localPath";
	/**
	 * Joins album URLs into one preference string, so ["u1","u2"] is saved as "u1___u2"; split
	 * reads it as a regex, where underscores are plain characters.
	 */
	private static final String ALBUMS_DELIMITER = "___";
	private static final String LOG_TAG = "PicasaConf";
	
	// Filled by init's worker thread while the main thread may read it.
	private volatile List<Entry> albumImages = null;
	/**
	 * Next position for getNextAlbumImage; it is not reset when init replaces the list, but wraps
	 * once it reaches the end.
	 */
	private int imageIndex = 0;
	private volatile boolean initialized = false;
	// Set while init's worker thread runs, so that no second one is started meanwhile.
	private volatile boolean initializing = false;
	/**
	 * Albums of the last load that got a token, compared by isInitializationNecessary.
	 */
	private List<String> initializedAlbums = null;
	
	private SharedPreferences config;
	
	private ContextWrapper contextWrapper;
	/**
	 * Overwritten from preferences at the start of init, and saveImage checks each download target
	 * against it.
	 */
	private String localPath = "/sdcard/picasaImport/";
	private static ContextWrapper contextStatic;
	
	public PicasaConf(ContextWrapper contextWrapper) {
		this.contextWrapper = contextWrapper;
		contextStatic = contextWrapper;
		config = contextWrapper.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public void init() {
		localPath = getLocalPath();
		// ProgressDialog.show needs a thread with a Looper, so init has to be called from the UI
		// thread; the worker dismisses the dialog later.
		final ProgressDialog myProgressDialog = ProgressDialog.show(contextWrapper,
				"please wait", "downloading pictures and videos", true);
		
		myProgressDialog.onStart();
		
		initializing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				AccountManager mAccountManager = AccountManager.get(contextWrapper);
				Account[] accounts = AndroidGData.getGoogleAccounts(mAccountManager);

				String googleAccount = getGoogleAccount();

				Account account = null;
				// Accounts are matched by exact name, so if none matches or no account was saved,
				// nothing is loaded but the selection is still cleared.
				for (Account a : accounts) {
					if (a.name.equals(googleAccount)) {
						account = a;
						break;
					}
				}

				if (account != null) {
					// getResult blocks until the token arrives, which is why this runs off the UI
					// thread; passing true lets the system notify the user when authentication
					// fails.
					AccountManagerFuture<Bundle> accFut = mAccountManager.getAuthToken(
							account, "lh2", true, null, null);
					Bundle authTokenBundle = null;
					try {
						authTokenBundle = accFut.getResult();
					} catch (Exception e) {
						toastOnMainThread("error in getting authToken: " + e);
						// Nothing is fetched; the dialog is still dismissed and the selection reset.
					}
					if (authTokenBundle != null && authTokenBundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
						String authToken = authTokenBundle
								.getString(AccountManager.KEY_AUTHTOKEN);
						GoogleTransport gdata = newTransport(authToken);

						Feed feed = null;
						List<String> selectedAlbums = getSelectedAlbums();
						// A new synchronized list on each run, because the UI thread reads it
						// through getNextAlbumImage while entries are added here; the previous
						// list is dropped.
						albumImages = Collections.synchronizedList(new ArrayList<Entry>());
						
						for (String albumUrl : selectedAlbums) {
							try {
								feed = Feed.executeGet(gdata, albumUrl);
							} catch (Exception e) {
								toastOnMainThread("init() error in obtaining feed: " + e);
								// A failed album is skipped, the others still load, and
								// initialized still becomes true.
								continue;
							}
							String thisDir = feed.title;
							Log.v(LOG_TAG,feed.toString());
							Log.d(LOG_TAG, feed.entries.toString());
							albumImages.addAll(feed.entries);
							
							// download every picture of the album into a local folder named after it
							for (Entry albumImage : feed.entries) {
								// Downloads run one after another on this thread, so the dialog
								// stays up until every picture of every fetched album has been
								// tried.
								thisDir = FileManipulator.formatDirectory(thisDir);
								saveImage(albumImage.getPict1024ImageUrl(), localPath+thisDir, albumImage.getTitle());
							}


						}
						// Reached whenever a token was obtained, even if every album failed, and
						// the recorded albums then match the selection for later comparison.
						initialized = true;
						initializedAlbums = selectedAlbums;
					}
				}
				myProgressDialog.dismiss();

				// Runs whether or not anything was fetched, so a failed load also empties the
				// selection.
				resetSelectedAlbum();
				initializing = false;
				
			}
		}).start();
	}
	
	/**
	 * init's worker thread has no Looper to toast from, so its toasts are shown on the main one.
	 */
	private void toastOnMainThread(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(contextWrapper, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void saveImage(final String imageUrl, final String LocalDir, final String saveFileName) {
		try {
			// A title with no ".jpg" anywhere in it gets one appended, so "beach" becomes
			// "beach.jpg" while "IMG_1.JPG" is kept.
			String newFileName = saveFileName;
			if (!newFileName.toLowerCase().contains(".jpg")) {
				newFileName = newFileName+".jpg";
			}

			// Titles come from the remote feed, so a name that resolves outside the import folder,
			// such as one containing "../", is not written.
			if (!isInsideDirectory(new File(localPath), new File(LocalDir + "/", newFileName))) {
				return;
			}

			FileManipulator fm = new FileManipulator();
			
			fm.copyFileFromUrl(imageUrl, LocalDir+"/", newFileName);

		} catch (Throwable e) {
		}
	}

	private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		// The trailing separator keeps a sibling with a shared prefix out: with base
		// /sdcard/picasaImport/, /sdcard/picasaImportX/a.jpg does not match. Canonical paths have
		// ".." resolved before the comparison.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}
	
	/**
	 * Returns null only when the token request throws. A missing account or token gives an empty
	 * list, and a failed feed or entry gives whatever was collected before it.
	 */
	public static ArrayList getRemoteImageList() {
		ArrayList listImages = new ArrayList();
		AccountManager mAccountManager = AccountManager.get(contextStatic);
		Account[] accounts = AndroidGData.getGoogleAccounts(mAccountManager);

		String googleAccount = getGoogleAcc();

		Account account = null;
		for (Account a : accounts) {
			if (a.name.equals(googleAccount)) {
				account = a;
				break;
			}
		}

		if (account != null) {
			AccountManagerFuture<Bundle> accFut = mAccountManager.getAuthToken(
					account, "lh2", true, null, null);
			Bundle authTokenBundle = null;
			try {
				authTokenBundle = accFut.getResult();
			} catch (Exception e) {
				Toast.makeText(contextStatic,
						"error in getting authToken: " + e, Toast.LENGTH_SHORT)
						.show();
				return null;
			}
			if (authTokenBundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
				String authToken = authTokenBundle
						.getString(AccountManager.KEY_AUTHTOKEN);
				GoogleTransport gdata = newTransport(authToken);

				Feed feed = null;
				String albumUrl = getSelectedAlbum();
				List<Entry> albumImages2 = new ArrayList<Entry>();
				try {
					
					feed = Feed.executeGet(gdata, albumUrl);
					Log.d(LOG_TAG,feed.toString());
					Log.d(LOG_TAG, feed.entries.toString());

					String thisDir = feed.title;

					String localPath = getLocalPath();					


					albumImages2.addAll(feed.entries);
					// Counted from 1 in feed order and stored as positionPictOnly.
					int positionPict = 0;
					for (Entry albumImage : feed.entries) {
						positionPict++;
						Log.d(LOG_TAG,albumImage.toString());
						Log.d(LOG_TAG,albumImage.getFeedLink());
						Log.d(LOG_TAG,"albumImage.getThumbnail288ImageUrl()"+albumImage.getThumbnail288ImageUrl());
						Log.d(LOG_TAG,"albumImage.getThumbnail144ImageUrl()"+albumImage.getThumbnail144ImageUrl());
						Log.d(LOG_TAG,"albumImage.getPict1024ImageUrl()"+albumImage.getPict1024ImageUrl());
						Log.d(LOG_TAG,"albumImage.getOriginalImageUrl()"+albumImage.getOriginalImageUrl());
						Log.d(LOG_TAG, albumImage.getSummaryOrTitle());
						Log.d(LOG_TAG,albumImage.getTitle());
						Log.d(LOG_TAG,albumImage.getPict1024ImageUrl());

						thisDir = FileManipulator.formatDirectory(thisDir);
						// The getPict1024ImageUrl URL becomes the path, the 288 thumbnail URL the
						// thumbnail path and the original URL the big thumbnail path, and the
						// import folder is recorded too.
						Path picasaEntry = new Path(albumImage.getPict1024ImageUrl(),albumImage.getTitle(),null,false,
								thisDir,albumImage.getThumbnail288ImageUrl(), albumImage.getOriginalImageUrl(),
								localPath,positionPict,false);

						listImages.add(picasaEntry);
					}

				} catch (Exception e) {
				}
			}
		}
		return listImages;
	}
	
	/**
	 * A transport that sends the GData version and the account's token, and parses Picasa's Atom.
	 */
	static GoogleTransport newTransport(String authToken) {
		GoogleTransport gdata = new GoogleTransport("picasaCoverFlow");
		gdata.lowLevelHttpTransport = AndroidGData.HTTP_TRANSPORT;
		gdata.setGDataVersionHeader("2");
		gdata.setGoogleLoginAuthorizationHeader(authToken);
		AtomHttpParser atomHttpParser = new AtomHttpParser();
		atomHttpParser.namespaceDictionary = PicasaAtom.NAMESPACE_DICTIONARY;
		gdata.setParser(atomHttpParser);
		return gdata;
	}

	/**
	 * Initialization is needed again unless the current selection is empty (init clears it once done)
	 * or has the same size and members as the one last loaded, regardless of order.
	 */
	public boolean isInitializationNecessary() {
		if (initialized) {
			List<String> selectedAlbums = getSelectedAlbums();
			if (selectedAlbums.isEmpty() || selectedAlbums.size() == initializedAlbums.size() && initializedAlbums.containsAll(selectedAlbums))
				return false;
			else
				return true;
		} else {
			return true;
		}
	}
	
	public String getGoogleAccount() {
		// String.format with no format specifiers returns the key unchanged, and the result is
		// null when no account has been saved.
		return config.getString(String.format(GOOGLE_ACCOUNT), null);
	}
	
	public void resetSelectedAlbum() {
		SharedPreferences.Editor ed = config.edit();
		// Writes an empty string rather than removing the key, and getSelectedAlbums reads that
		// back as an empty list.
		ed.putString(String.format(SELECTED_ALBUMS), "");
		ed.commit();
	}

	public List<String> getSelectedAlbums() {
		String selAlbumsStr = config.getString(String.format(SELECTED_ALBUMS), "");
		
		String[] selAlbums;
		// Splitting "" would give one empty element, so an empty value becomes an empty array
		// instead.
		if (selAlbumsStr.length() > 0) {
			selAlbums = selAlbumsStr.split(ALBUMS_DELIMITER);
		} else {
			selAlbums = new String[]{};
		}
		
		// Arrays.asList returns a fixed-size list, so callers cannot add or remove albums through
		// it.
		return Arrays.asList(selAlbums);
	}
	
	public static String getSelectedAlbum() {
		SharedPreferences configStatic = contextStatic.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return configStatic.getString(String.format(SELECTED_ALBUM), "");
	}
	
	public static String getGoogleAcc() {
		SharedPreferences configStatic = contextStatic.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return configStatic.getString(String.format(GOOGLE_ACCOUNT), null);
	}
	
	public static String getLocalPath() {
		SharedPreferences configStatic = contextStatic.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Same default as the field, used until saveConfiguration stores a path.
		return configStatic.getString(String.format(LOCAL_PATH), "/sdcard/picasaImport/");
	}
	
	/**
	 * Cycles through the loaded images and wraps to the first after the last. Returns null until
	 * the background init has filled the list; a call while it runs starts no other.
	 */
	public Entry getNextAlbumImage() {
		if (!initialized && !initializing) init();
		
		Entry jpe = null;
			if (albumImages != null && albumImages.size() > 0) {
				// With 3 images and imageIndex 3 the index wraps to 0, which also covers a list
				// that a newer init replaced with a shorter one.
				if (imageIndex >= albumImages.size()) 
					imageIndex = 0;
				jpe = albumImages.get(imageIndex);
				imageIndex += 1;				
			}
		
		
		return jpe;
	}
	
	public void saveConfiguration(String googleAccount, List<String> selectedAlbums, String localPath) {
		SharedPreferences.Editor configEditor = config.edit();
		configEditor.putString(String.format(GOOGLE_ACCOUNT), googleAccount);
		
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selectedAlbums.size(); i++) {
			// An empty list saves "", which getSelectedAlbums reads back as no albums.
			if (i != 0) sb.append(ALBUMS_DELIMITER);
			sb.append(selectedAlbums.get(i));
		}
		configEditor.putString(String.format(LOCAL_PATH), localPath);
		configEditor.putString(String.format(SELECTED_ALBUMS), sb.toString());
		configEditor.commit();
	}
	
	public void setSelectedAlbum(String selectedAlbum) {
		SharedPreferences.Editor configEditor = config.edit();
		configEditor.putString(String.format(SELECTED_ALBUM), selectedAlbum);
		configEditor.commit();
	}
	
	public void removeAll() {
		SharedPreferences.Editor configEditor = config.edit();
		// Only the account key is removed, while the albums, the selected album and the local path
		// stay.
		configEditor.remove(String.format(GOOGLE_ACCOUNT));
		configEditor.commit();
	}
}

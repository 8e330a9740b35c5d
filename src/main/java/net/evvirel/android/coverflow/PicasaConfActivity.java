/*
 * Picasa album picker. onCreate builds the album list and its buttons, then takes the Google
 * account saved in PicasaConf, or asks the user to pick one, and listAlbums fetches that account's
 * album feed into the shared albums list. Each row writes its tick straight into its Entry's
 * checked flag, which the import button later reads. Tapping a row instead stores the album's feed
 * link as the selected album and opens CoverFlowActivity in Picasa mode.
 */
package net.evvirel.android.coverflow;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.http.android.AndroidGData;
import com.google.api.client.http.googleapis.GoogleTransport;

import java.util.ArrayList;
import java.util.List;

import net.evvirel.android.coverflow.model.Entry;
import net.evvirel.android.coverflow.model.Feed;

/**
 * Lists the albums of the Google account that PicasaConf keeps (or of one the user picks): import
 * the ticked ones, or tap one to browse it in the cover flow.
 */
public class PicasaConfActivity extends Activity {

	/** PicasaPrefs key of the album-list feed's address. */
	public static final String ALBUMS_FEED = "AlbumsFeed";
	/**
	 * Used when PicasaPrefs has no AlbumsFeed entry.
	 */
	private static final String DEFAULT_ALBUMS_FEED = "https://picasaweb.google.com/data/feed/api/user/default";

	private PicasaConf picasaConf;
	private String accountName;
	/**
	 * Backing list shared by the ListView adapter, the click handlers and listAlbums. Only
	 * listAlbums fills it, and it appends without clearing.
	 */
	private final List<Entry> albums = new ArrayList<Entry>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picasaconfiguration);
		picasaConf = new PicasaConf(this);
		((EditText) findViewById(R.id.picasapath)).setText(PicasaConf.getLocalPath());

		ListView albumsList = (ListView) findViewById(R.id.albumsList);
		albumsList.setAdapter(new ArrayAdapter<Entry>(this, R.layout.album_list_item, albums) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a new row instead of reusing convertView, so each checkbox
				// listener is bound only to this position's Entry.
				View row = getLayoutInflater().inflate(R.layout.album_list_item, parent, false);
				final Entry album = getItem(position);
				// Any failure loading the cover is swallowed and leaves the image empty.
				try {
					((ImageView) row.findViewById(R.id.albumCover))
							.setImageBitmap(ImagesRepository.getImageBitmap(album.getThumbnail160ImageUrl()));
				} catch (Exception e) {
				}
				((TextView) row.findViewById(R.id.albumName)).setText(album.getTitle());
				((TextView) row.findViewById(R.id.publishDate)).setText(album.getPublishedReadable());
				((TextView) row.findViewById(R.id.countOfImages)).setText(album.numPhotos + " " + getString(R.string.images));
				((TextView) row.findViewById(R.id.visibility)).setText(album.access);
				CheckBox useAlbum = (CheckBox) row.findViewById(R.id.useAlbum);
				// The state is set before the listener is attached, so this initial setChecked
				// does not write back into the Entry.
				useAlbum.setChecked(album.checked);
				useAlbum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						album.checked = isChecked;
					}
				});
				return row;
			}
		});
		albumsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Entry album = albums.get(position);
				// The chosen album is stored in PicasaConf before CoverFlowActivity starts; the
				// intent carries only isPicasa and the title as defaultPath.
				picasaConf.setSelectedAlbum(album.getFeedLink());
				Intent i = new Intent(getBaseContext(), CoverFlowActivity.class);
				i.putExtra("isPicasa", true);
				i.putExtra("defaultPath", album.getTitle());
				startActivity(i);
			}
		});

		findViewById(R.id.importbutton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				List<String> selected = new ArrayList<String>();
				for (Entry album : albums) {
					if (album.checked) {
						selected.add(album.getFeedLink());
					}
				}
				// With nothing ticked, nothing is saved and only a toast is shown.
				if (selected.isEmpty()) {
					Toast.makeText(PicasaConfActivity.this, R.string.no_selection, Toast.LENGTH_SHORT).show();
					return;
				}
				String localPath = ((EditText) findViewById(R.id.picasapath)).getText().toString();
				// accountName is the saved account or the one listAlbums last set, so the import
				// is saved under the account whose albums are on screen.
				picasaConf.saveConfiguration(accountName, selected, Utils.formatPath(localPath));
				picasaConf.init();
			}
		});

		// The saved account is matched by name against the device's Google accounts. On a match
		// its albums are listed at once and no dialog appears.
		final Account[] accounts = AndroidGData.getGoogleAccounts(AccountManager.get(this));
		accountName = picasaConf.getGoogleAccount();
		for (Account account : accounts) {
			if (account.name.equals(accountName)) {
				listAlbums(account);
				return;
			}
		}
		// Reached when no account is saved or the saved one is not on the device; the user then
		// picks from the account names.
		String[] names = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			names[i] = accounts[i].name;
		}
		new AlertDialog.Builder(this).setTitle(R.string.getaccount)
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The album screens read the account that PicasaConf keeps.
						picasaConf.saveConfiguration(accounts[which].name, picasaConf.getSelectedAlbums(), PicasaConf.getLocalPath());
						listAlbums(accounts[which]);
					}
				}).show();
	}

	/**
	 * Gets the account's "lh2" token, as PicasaConf does, and lists its albums.
	 */
	private void listAlbums(Account account) {
		// Set here as well, so a later import saves the account that was listed.
		accountName = account.name;
		((TextView) findViewById(R.id.account)).setText(accountName);
		String authToken = null;
		// getResult blocks until the token for the "lh2" service arrives. Any exception leaves the
		// token null.
		try {
			authToken = AccountManager.get(this).getAuthToken(account, "lh2", true, null, null)
					.getResult().getString(AccountManager.KEY_AUTHTOKEN);
		} catch (Exception e) {
		}
		// Without a token nothing is fetched and the list stays as it was.
		if (authToken == null) {
			Toast.makeText(this, R.string.errortoken, Toast.LENGTH_SHORT).show();
			return;
		}
		GoogleTransport gdata = PicasaConf.newTransport(authToken);
		try {
			// The feed address can be overridden through AlbumsFeed in PicasaPrefs.
			String feedLink = getSharedPreferences("PicasaPrefs", MODE_PRIVATE).getString(ALBUMS_FEED, DEFAULT_ALBUMS_FEED);
			Feed feed = Feed.executeGet(gdata, feedLink);
			// A feed with no entries adds nothing. A fetch or parse failure is shown as a toast
			// with the exception text. Either way the adapter is refreshed afterwards.
			if (feed.entries != null) {
				albums.addAll(feed.entries);
			}
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
		}
		((ArrayAdapter<?>) ((ListView) findViewById(R.id.albumsList)).getAdapter()).notifyDataSetChanged();
	}
}

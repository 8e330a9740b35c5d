/*
 * Copies an SMB file into a local file on a background thread, showing the kilobytes received.
 * Once enough has arrived, it hands the copy to a MediaPlayer on the UI thread. The streaming flag
 * is shared by the copy thread, the play task and onPause: clearing it stops the copy loop, and it
 * keeps a queued play task from starting a player after the screen has paused.
 */
package net.evvirel.android.coverflow;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * Plays a movie or a song from an SMB share: copies it into the SMB cache in the background and
 * starts playing the copy once kbMP kB are in, or once the whole file is, if it is smaller.
 */
public class VideoStreamActivity extends Activity {

	private static final String LOG_TAG = "VideoStreamActivity";
	private static final String pathSMBCache = "/sdcard/Android/data/net.evvirel.coverflow/smbcache";

	private SurfaceView surface;
	private TextView kbStreamed;
	private View progressBar;
	private MediaPlayer mediaPlayer;
	/**
	 * volatile, so the copy thread sees onPause clearing it.
	 */
	private volatile boolean streaming = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videostream);
		surface = (SurfaceView) findViewById(R.id.surface);
		kbStreamed = (TextView) findViewById(R.id.text_kb_streamed);
		progressBar = findViewById(R.id.progress_bar);

		Bundle extras = getIntent().getExtras();
		final String path = Utils.formatPath(extras.getString("fullPath"));
		final String fileName = extras.getString("fileName");
		final String user = extras.getString("user");
		final String pass = extras.getString("pass");
		// kbMP must be a decimal string; a missing or non-numeric value throws here, in onCreate.
		final int kbToStart = Integer.valueOf(extras.getString("kbMP"));
		new File(pathSMBCache).mkdirs();
		// The copy is named by fileName alone, so files of the same name from different folders
		// share one cache file.
		final File copy = new File(pathSMBCache, fileName);

		new Thread(new Runnable() {
			public void run() {
				try {
					SmbFile f;
					// A missing or empty user opens the share without credentials.
					if (user == null || user.compareTo("") == 0) {
						f = new SmbFile(path + fileName);
					} else {
						f = new SmbFile(path + fileName, new NtlmPasswordAuthentication(null, user, pass));
					}
					InputStream in = new SmbFileInputStream(f);
					OutputStream out = new FileOutputStream(copy);
					byte[] b = new byte[8192];
					int n;
					long total = 0;
					boolean started = false;
					while (streaming && (n = in.read(b)) > 0) {
						out.write(b, 0, n);
						// Flushing each chunk puts the bytes received so far into the file that
						// the player reads.
						out.flush();
						total += n;
						showKb(total / 1000);
						// Playback starts only once. Here a kB is 1000 bytes, so with kbMP 500 it
						// starts when total reaches 500000 bytes, after about 62 full 8192-byte
						// reads.
						if (!started && total >= kbToStart * 1000L) {
							started = true;
							play(copy);
						}
					}
					in.close();
					out.close();
					// A file smaller than the threshold is played after the copy completes, unless
					// the screen has paused.
					if (!started && streaming) {
						play(copy);
					}
				} catch (Exception e) {
					Log.d(LOG_TAG, "streaming " + e.toString());
				}
			}
		}).start();
	}

	private void showKb(final long kb) {
		runOnUiThread(new Runnable() {
			public void run() {
				kbStreamed.setText(kb + " kB");
			}
		});
	}

	private void play(final File copy) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Checked again on the UI thread, because onPause may have run between posting
				// this task and running it.
				if (!streaming) {
					return;
				}
				try {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(copy.getPath());
					mediaPlayer.setDisplay(surface.getHolder());
					mediaPlayer.prepare();
					mediaPlayer.start();
					progressBar.setVisibility(View.GONE);
				} catch (Exception e) {
					Log.d(LOG_TAG, "play " + e.toString());
				}
			}
		});
	}

	@Override
	public void onPause() {
		// The copy thread stops at its next loop check, and the player is released; a play task
		// already queued returns because of this flag.
		streaming = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onPause();
	}
}

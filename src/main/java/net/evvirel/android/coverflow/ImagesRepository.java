/*
 * Downloads and decodes images by URL and keeps each successfully decoded bitmap in a static map.
 * Later calls for the same URL string return that same object without going to the network. The
 * map holds strong references, and nothing here removes entries.
 */
package net.evvirel.android.coverflow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class ImagesRepository {
    private static final String LOG_TAG = "Picasa.ImagesRepository";
    private static final Map<String, Bitmap> cachedPictures = new HashMap<String, Bitmap>();

    /**
     * Only IOException is caught, and a malformed URL is one of those; the image is decoded at
     * full size with no sampling.
     */
    public static Bitmap getImageBitmap(String url) {
           Bitmap bm = null;
           if (cachedPictures.containsKey(url))
            bm = cachedPictures.get(url);
           else {
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                // the stream is closed even when the download or the decoding fails
                try (InputStream is = conn.getInputStream()) {
                BufferedInputStream bis = new BufferedInputStream(is);
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inPurgeable = true; 
                o.inInputShareable = true;
                o.inMutable = true;
                bm = BitmapFactory.decodeStream(bis, null, o);
                }
            } catch (IOException e) {
            }

            // A failed download is not stored, so a later call for that URL tries again.
            if (bm != null) cachedPictures.put(url, bm);
           }

           return bm;
    }

}

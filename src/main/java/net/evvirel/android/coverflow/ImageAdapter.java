/*
 * Builds the list of images shown by the cover flow and decodes each one on request, scaled down
 * toward a target size. The constructor stores the settings and credentials. It then fills
 * pathList from PicasaConf's remote list or from a local or SMB folder listing, and decodes only
 * the first maxposition entries right away. createBitmap later serves a position from the
 * weak-reference cache bitmapMap or decodes it through loadBitmap, which reads from SMB, a URL or
 * a local file. Positions, pathList indexes and bitmapMap keys match because each entry is added
 * with the same counter.
 */
package net.evvirel.android.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * A simple adapter which maintains an ArrayList of photo paths. 
 * Each photo is displayed as an image.
 * 
 */
public class ImageAdapter extends AbstractCoverFlowImageAdapter {

    /**
     * Log Tag
     */
	private static String LOG_TAG = "log ImageAdapter";
	
	/**
	 * Context
	 */
    private Context myContext;
    
    /**
     * Dimensions
     */
    private float width = 0;
    /**
     * Number of leading entries decoded while the list is built; the rest are decoded the first
     * time createBitmap asks for them.
     */
    private int maxposition = 1;
    private float maxHeightValue = 1000f;
    private float height = 0;
    
    /**
     * Overwritten by the constructor; loadBitmap scales toward Utils.getMin of maxHeight and
     * maxWidth.
     */
    private int maxHeight = 1000;
    private int maxWidth = 1000;
    /**
     * Passed to getListFileOnly: "1" is name order, "2" oldest-modified first, "3" newest first.
     */
    private String sortType = "1";


    /**
     * Default resources
     */
    private static List<Integer> RESOURCE_LIST = new ArrayList<Integer>();
        
    /**
     * List of photos path displayed
     */
    public ArrayList pathList = new ArrayList();
    
    /**
     * Image cache
     */
    private final Map<Integer, WeakReference<Bitmap>> bitmapMap = new HashMap<Integer, WeakReference<Bitmap>>();

    /**
     * Constructor
     * @param c
     */
    public ImageAdapter(Context c, String path, boolean ispicasa,int myHeight,int myWidth, String sType, String smbUser, String smbPass) {
    	
    	
        // The settings and SMB credentials are assigned before generate because the listing and
        // the first decodes read isPicasa, sortType, smbUser and smbPass.
        myContext = c;
        isPicasa = ispicasa;
        maxHeight = myHeight;
        maxWidth = myWidth;
        sortType = sType;
        this.smbUser = smbUser;
        this.smbPass = smbPass;
        Log.v(LOG_TAG, "ImageAdapter path "+path);
        			
        generate(path);
        // RESOURCE_LIST is static, so every adapter shares it and each construction appends its
        // own counters; setResources only notifies observers and does not read the list.
        if (RESOURCE_LIST != null) {
            setResources(RESOURCE_LIST);
        }
    }
    
    /**
     * Generate default content
     */
    private void generate(String path) {     
    	// A failure while building the list is dropped, keeping whatever entries were added before
    	// it.
    	try {
    		setDefaultResourceList(path);
    	}
    	catch(Exception e) {}
    }

    
    /**
     * Notify that the resource list changed
     * @param list
     */
    private final synchronized void setResources(List<Integer> list) {
            notifyDataSetChanged();	
    }
    private boolean isPicasa;
    /**
     * loadBitmap passes these credentials for every SMB read, even when they are null.
     */
    private String smbUser;
    private String smbPass;
    
    public int getCount() {
        return pathList.size();
    }
    
    @Override
    protected Bitmap createBitmap(final int position) {

      Bitmap b = null;

        // A position at or past getCount returns null.
        if (position < getCount()) {
            final WeakReference<Bitmap> weakBitmapReference = bitmapMap.get(position);
            // A cleared reference, or one holding null from a failed decode, falls through to a
            // fresh decode.
            if (null != weakBitmapReference) {
                b = weakBitmapReference.get();
                if (null != b) {
                    return b;
                }
            }

            Path pathClass = (Path)pathList.get(position);
            String fullPath = pathClass.path;
            String fileName = pathClass.fileName;
            
            if(isPicasa) {
        		URL url = null;
        		String extension;
        		
        		// Pictures use the larger thumbnail and other files the smaller one. If the
        		// extension or URL step throws, url stays null, and loadBitmap reads fullPath from
        		// SMB or local disk instead.
        		try {
        			extension = Utils.getExtention(fileName);
        			
        	 		// Verify picture
        	 		if(Utils.isPicture(extension)) {
        	 			url = new URL(pathClass.bigThumbnailPath);
        	 		}
     	 			else {
     	 				url = new URL(pathClass.thumbnailPath);
     	 			}
        		}
        	 	catch(Exception e) {}
        	 		    	  
        		
         		b = loadBitmap(fullPath , fileName,url);
                // Cached even when null, so a failed position is decoded again on the next call.
                bitmapMap.put(position, new WeakReference<Bitmap>(b));
            }
            else {
            	URL url = null;
                // Folder entries pass no URL, so loadBitmap chooses SMB or local disk from the
                // path alone.
                b = loadBitmap(fullPath , fileName, url);
                bitmapMap.put(position, new WeakReference<Bitmap>(b));
            }
            
        }
        return b;
    }
    
    /**
     * Walks the source list with cpt as the next position. In Picasa mode every entry is kept
     * whatever its extension; in folder mode only names that Utils.isPicture accepts are kept. An
     * entry that throws is skipped without advancing cpt, so positions stay contiguous.
     */
    private void setDefaultResourceList(String strDirectory) { 
        //Now get resource IDs
    	int cpt = 0;

        FileManipulator fm = new FileManipulator();
        if(isPicasa) {
        	Log.d(LOG_TAG,"ispicasa");	
        	ArrayList lDirectories = PicasaConf.getRemoteImageList();
        	 if (lDirectories != null) {
        		  /* get the files */
        		 Iterator itDirectories = lDirectories.iterator();

        		 while(itDirectories.hasNext()) {
        			 try {
        				 Path listDir = (Path) itDirectories.next();
        				 boolean isDefine = false;
        				 String extension = Utils.getExtention(listDir.fileName);

        				 Bitmap resizedImage = null;
          				 if(Utils.isPicture(extension)) {
          					 isDefine = true;
          					// Only kept entries whose position is below maxposition, here just the
          					// first, are decoded now; the rest wait for createBitmap.
          					if (cpt < maxposition) {
          					 resizedImage = loadBitmap(Utils.formatPath(listDir.albumTitle), listDir.fileName, new URL(listDir.bigThumbnailPath));
          					bitmapMap.put(cpt, new WeakReference<Bitmap>(resizedImage));
          					}
          					
          				}
          				else {
          					isDefine = true;
          					if (cpt < maxposition) {
          					  resizedImage = loadBitmap(Utils.formatPath(listDir.albumTitle), listDir.fileName, new URL(listDir.thumbnailPath));
          					  bitmapMap.put(cpt, new WeakReference<Bitmap>(resizedImage));
          					}

          				}
		          		 if(isDefine) {
		          			 RESOURCE_LIST.add(Integer.valueOf(cpt));
	          				// Copies the remote entry's fields and records cpt as its position.
	          				Path pathClass = new Path(listDir.path, 
	          						listDir.fileName, 
	          						null, 
	          						false, 
	          						listDir.albumTitle, 
	          						listDir.thumbnailPath, 
	          						listDir.bigThumbnailPath, 
	          						listDir.importPath, 
	          						cpt, 
	          						false);
	          				pathList.add(pathClass);
	          				cpt++;
	          			}
        			 }
        			 catch(Exception e) {
        	        	
        				 Log.d(LOG_TAG,"setDefaultResourceList (picasa) "+e.toString());
              	 }
        		 }
        	 }
	          	
        }
        else{
        	// get list
            ArrayList lDir = fm.getListFileOnly(strDirectory, sortType, smbUser, smbPass);
	
	          // getListFileOnly returns null when a local listing fails, which leaves the adapter
	          // empty.
	          if (lDir != null) {
	        	  
	        	  /* get the files */
	        	 Iterator itListDir = lDir.iterator();
	
	        	 while(itListDir.hasNext()) {
        			 try {
        				 String listDir = (String) itListDir.next();
        				 String extension = Utils.getExtention(listDir);
        				 
		          		 boolean isDefine = false;
		          		 Bitmap resizedImage = null;
		          		 
		          		 // Verify picture
		          		if(Utils.isPicture(extension)) {
		          			isDefine = true;
		          			if (cpt < maxposition) {
		          			Log.d(LOG_TAG,"getting file :"+strDirectory + listDir);
		          				resizedImage = loadBitmap(strDirectory, listDir, null);
		          		
			          				bitmapMap.put(cpt, new WeakReference<Bitmap>(resizedImage));

		          			}
		          		}

		          		if(isDefine) {
		          			 RESOURCE_LIST.add(Integer.valueOf(cpt));
		          			// Whether an entry is on SMB is recorded from the folder path.
		          			boolean isSamba = Utils.isSamba(strDirectory);
	          				Path pathClass = new Path(strDirectory, listDir, null, false, null, null, null, null, cpt, isSamba);
	          				pathList.add(pathClass);
	          				cpt++;
		          		}
        			 }
        			 catch(Exception e) {}
        		 }

	          }
        }
    }
    
    /**
     * loadBitmap
     * 
     * Load the given picture (samba, url or local file) into a bitmap
     * 
     * @param fileName
     * 		local file name
     * @param url
     * @return
     * 		the bitmap resource
     */
    public Bitmap loadBitmap(String path , String fileName, URL url) {
    	// Decodes in two passes: the first, with inJustDecodeBounds, reads only the dimensions,
    	// and the second decodes the pixels with inSampleSize. Each pass opens its own stream
    	// because the first consumes it. The source is chosen in order: an smb path, then a
    	// non-null url, then the local file path+fileName. Any failure is logged and gives null.
    	try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            
            Bitmap bMap;
            if(Utils.isSamba(path)) {
				NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null, smbUser, smbPass);
				SmbFile f = new SmbFile(path+fileName, auth);
				
            try (InputStream in = new SmbFileInputStream(f)) { BitmapFactory.decodeStream(in, null, o); }

            final int REQUIRED_SIZE = Utils.getMin(maxHeight, maxWidth);
            
            // Find the correct scale value. It should be the power of 2.
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            // scale doubles while both sides, divided by twice the scale, stay at least
            // REQUIRED_SIZE. For 4000x3000 with REQUIRED_SIZE 1000, scale 1 passes (2000, 1500)
            // and becomes 2. At scale 2 the height gives 750 and fails, so the image decodes at
            // about 2000x1500. A side already under twice REQUIRED_SIZE keeps scale 1.
            while(true){
                if(width_tmp/(scale*2) < REQUIRED_SIZE || height_tmp/(scale*2) < REQUIRED_SIZE) {
                break;
                }
                scale*=2;
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            o2.inPurgeable = true; 
            o2.inInputShareable =true; 
            o2.inMutable = true;
            
            try (InputStream in = new SmbFileInputStream(f)) { bMap = BitmapFactory.decodeStream(in, null, o2); }
            }
            else if(url != null) {
            	Log.d(LOG_TAG,"loadBitmap url not null (picasa)");
            	Log.d(LOG_TAG,"url "+" "+url.getPath());
            	 // The bounds pass reads the URL once; the pixel pass below downloads it a second
            	 // time.
            	 try (InputStream inputStream = url.openStream()) {
            	 BitmapFactory.decodeStream(new BufferedInputStream(inputStream), null, o);
            	 }
            	 Log.d(LOG_TAG,"o.outHeight "+o.outHeight);
                 Log.d(LOG_TAG,"o.outWidth "+o.outWidth);
           
                final int REQUIRED_SIZE = Utils.getMin(maxHeight, maxWidth);
                // Find the correct scale value. It should be the power of 2.
                int width_tmp=o.outWidth, height_tmp=o.outHeight;
                int scale=1;
                // Same power-of-two rule as the SMB branch.
                while(true){
                    if(width_tmp/(scale*2) < REQUIRED_SIZE || height_tmp/(scale*2) < REQUIRED_SIZE) {
                    break;
                    }
                    scale*=2;
                }

                //decode with inSampleSize
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize=scale;
                o2.inPurgeable = true; 
                o2.inInputShareable =true; 
                o2.inMutable = true;
            	try (InputStream inputStream = url.openStream()) {
            	bMap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream), null, o2);
            	}
            
            }
            else {
            	Log.d(LOG_TAG,"loadBitmap url null (not picasa)");
	    		File f=new File(path+fileName);
	
		      // The local branch has its own catch, so a missing file prints a stack trace and
		      // returns null here instead of reaching the outer catch.
		      try {
		    	  
		    	  
		          // Each decode opens and closes its own stream.
		          try (InputStream in = new FileInputStream(f)) { BitmapFactory.decodeStream(in,null,o); }
		          
		          Log.d(LOG_TAG,"o.outHeight "+o.outHeight);
		          Log.d(LOG_TAG,"o.outHeight "+(float) o.outHeight);
		          Log.d(LOG_TAG,"o.outWidth "+o.outWidth);
		          final int REQUIRED_SIZE = Utils.getMin(maxHeight, maxWidth);
		          Log.d(LOG_TAG,"REQUIRED_SIZE "+REQUIRED_SIZE);
		          // Find the correct scale value. It should be the power of 2.
		          int width_tmp=o.outWidth, height_tmp=o.outHeight;
		          int scale=1;
		          
		          while(true){
		              if(width_tmp/(scale*2) < REQUIRED_SIZE || height_tmp/(scale*2) < REQUIRED_SIZE)
		                  break;
		              scale*=2;
		          }
	           
		          Log.d(LOG_TAG,"scale "+scale);
		          //decode with inSampleSize
		          BitmapFactory.Options o2 = new BitmapFactory.Options();
		          o2.inSampleSize=scale;
		          o2.inPurgeable = true; 
		          o2.inInputShareable =true; 
		          o2.inMutable = true;
		          try (InputStream in = new FileInputStream(f)) { bMap = BitmapFactory.decodeStream(in, null, o2); }
		        
		        }
		        catch(Exception e) {
		        	
		        	Log.d(LOG_TAG,"loadBitmap Exception "+e.toString());
		        	e.printStackTrace();
		        	
		        	Log.d(LOG_TAG,"loadBitmap Will return null !!!");
		        	return null;
		        }
            }
            // Can be null when BitmapFactory cannot decode the data.
            return bMap;
    	}
    	catch(Exception e) {
        	Log.d(LOG_TAG,"loadBitmap"+e.toString());
        	return null;
        }
	
            
    }
}

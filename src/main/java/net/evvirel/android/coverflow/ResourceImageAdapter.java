/*
 * Supplies the cover-flow adapter with one thumbnail bitmap per entry of a folder listing, a set
 * of root folders, or a remote Picasa image list. The constructor builds pathList, one Path per
 * shown entry whose index is the adapter position, and renders bitmaps at once for the leading
 * positions; createBitmap later rebuilds any bitmap that is missing or has been garbage-collected
 * from the same Path. Pictures are decoded with power-of-two sampling, videos and local PDFs get a
 * frame or first-page preview, and other kinds get a drawable icon with the file name drawn on it.
 * Resized images are saved as JPEG files under a cache directory and read back before anything is
 * rebuilt. eraseCache deletes part of that tree and relies on a constructor having set
 * contextStatic.
 */
package net.evvirel.android.coverflow;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import net.sf.andpdf.nio.ByteBuffer;

public class ResourceImageAdapter extends AbstractCoverFlowImageAdapter {
	
	/**
	 * Set by every constructor call. eraseCache is static and uses it for its dialog, so calling
	 * it before any adapter exists throws, and that exception is only logged.
	 */
	private static Context contextStatic;
	/**
	 * Root of the local-file thumbnail cache: the source folder and file name, passed through
	 * Utils.cleanPath, are appended to it with a trailing .jpg.
	 */
	private static final String pathCache = "/sdcard/Android/data/net.evvirel.coverflow";
	private static String LOG_TAG = "log ResourceImageAdapt";
	private final Context context;
	/**
	 * One Path per displayed entry, in display order. The index in this list is the adapter
	 * position, and getCount returns its size.
	 */
	public ArrayList pathList =new ArrayList(); 
	/**
	 * Maps a position to its bitmap. Weak references let the system reclaim bitmaps, after which
	 * createBitmap renders them again from pathList.
	 */
	private final Map<Integer, WeakReference<Bitmap>> bitmapMap = new HashMap<Integer, WeakReference<Bitmap>>();
	/**
	 * Static, so it outlives a single adapter, and each constructor appends to it. It is passed to
	 * setResources, which does not read it.
	 */
	private static List<Integer> RESOURCE_LIST = new ArrayList<Integer>();
	/**
	 * Scratch directory where the first part of a remote SMB video is copied so a frame can be
	 * extracted from it.
	 */
	private static final String pathSMBCache = "/sdcard/Android/data/net.evvirel.coverflow/smbcache";
	public static final String pathCachePicasa = "/sdcard/Android/data/net.evvirel.coverflow/PicasaCache";
	/**
	 * Kilobyte limit passed to FileManipulator.copyFromSMBwithMax. Because it is static, the last
	 * constructor's kbTHN value applies to every adapter.
	 */
	private static int MAXKBREADCACHE =50;
	public float thumbnailSize = 200 ;
	/**
	 * "0" makes files of no known media type appear with a generic icon; any other value leaves
	 * them out of the listing.
	 */
	public  String relevant ="1";
	/**
	 * Any value other than "0" hides names that start with a dot (see notBeginningPoint).
	 */
	public  String displHidden ="1";
	private String sortType; 
	public  String smbUser;
	public  String smbPass;
	/**
	 * When false, getResizedBitmapFormCache writes no cache file and returns null for any picture
	 * it had to build.
	 */
	public boolean buildCache = true;
	private boolean isPicasa = false;

	/**
	 * Number of leading positions whose picture, video and PDF thumbnails are rendered in the
	 * constructor; later positions wait for createBitmap.
	 */
	private  int maxposition = 4;

	public ResourceImageAdapter(Context context, String[] defaultPath,float thumbnailsize, String relevant, String hideHidden, boolean isPicasa, String sortType, String smbUser, String smbPass, String kbTHN) {

		super();
		this.context = context;
		contextStatic = context;
		this.thumbnailSize = thumbnailsize;
		this.relevant = relevant;
		this.displHidden = hideHidden;
		this.isPicasa = isPicasa;
		this.sortType = sortType;
		this.smbUser = smbUser;
		this.smbPass = smbPass;
		// A null or non-numeric kbTHN falls back to 50 KB.
		try{
		MAXKBREADCACHE = Integer.valueOf(kbTHN);
		}catch(Exception e){
			MAXKBREADCACHE = 50;
		}
		
		// Listing and thumbnail errors are swallowed, so the adapter is built even when nothing
		// could be listed.
		generate(defaultPath);
		if (RESOURCE_LIST != null)
			setResources(RESOURCE_LIST);
	}

	/**
	 * Fills pathList, RESOURCE_LIST and the first bitmaps in one of three modes: the Picasa list,
	 * several root paths each shown as a folder, or a single path whose subfolders come first and
	 * files after. position counts the added entries and is the key shared by pathList and
	 * bitmapMap. positionPictOnly is stored in each Path. An entry whose processing throws is
	 * skipped without affecting the others.
	 */
	private void setDefaultResourceList(String[] path){
		int position = 0;
		int positionPictOnly = 0;
		FileManipulator fm = new FileManipulator();
		if (isPicasa){

			// Each element is a Path whose thumbnailPath is a URL. Pictures and other entries are
			// handled the same way, with the formatted album title used as the cache folder.
			ArrayList lDirectories = PicasaConf.getRemoteImageList();
			if (lDirectories != null) {
				
			// Starts at -1 so the first entry gets index 0; the counter goes into each Path as
			// its index on the picture screen.
			positionPictOnly = -1;
			Iterator<?> iterDir = lDirectories.iterator();
			while (iterDir.hasNext()){
				try{
				Path listDir = (Path)iterDir.next();
				Log.d(LOG_TAG, "isPicasa" +listDir.albumTitle+"/" + listDir.fileName);
				Path pathClass = null;
				String ext = Utils.getExtention(listDir.fileName);
				if (Utils.isPicture(ext)){
					positionPictOnly++;
					// Example: with maxposition 4, entries 0 to 3 are read from the cache or
					// downloaded now, and entry 4 onward is left for createBitmap.
					if (position<this.maxposition){
						Log.v(LOG_TAG, "isPicasa pict");
						Bitmap resizedImage = getResizedBitmapFormCache(Utils.formatPath(listDir.albumTitle), listDir.fileName, new URL(listDir.thumbnailPath));
						bitmapMap.put(position, new WeakReference<Bitmap>(resizedImage));
					}
				} else {
					// Entries that are not pictures are counted in positionPictOnly too, as the
					// picture screen lists every Picasa entry.
					positionPictOnly++;
					if (position<this.maxposition){
						Bitmap resizedImage = getResizedBitmapFormCache(Utils.formatPath(listDir.albumTitle), listDir.fileName, new URL(listDir.thumbnailPath));
						bitmapMap.put(position, new WeakReference<Bitmap>(resizedImage));
					}
				}
				RESOURCE_LIST.add(new Integer(position));
				 pathClass = new Path(listDir.path, listDir.fileName, null, false, listDir.albumTitle, listDir.thumbnailPath, listDir.bigThumbnailPath, listDir.importPath, positionPictOnly, false );
				pathList.add(pathClass);
				position++;
			} catch (Exception e){}
			}
			}
			
		} else {
			
		// With several paths, each becomes a root folder entry with a folder icon, and all of them
		// get their bitmap now, not only the first maxposition.
		if (path.length >1 ){
			for(String listPathObj:path) {
				try{
				Bitmap resizedImage = getBitmapSpecific (listPathObj, listPathObj, 1);
				bitmapMap.put(position, new WeakReference<Bitmap>(resizedImage));
				RESOURCE_LIST.add(new Integer(position));
				boolean isSamba = Utils.isSamba(listPathObj);
				Log.v(LOG_TAG, "isSamba path " + listPathObj );
				Path pathClass = new Path(listPathObj, listPathObj, null, true, null, null, null, null, 0, isSamba );
				pathClass.isRoot = true;
				pathList.add(pathClass);
				position++;
			} catch (Exception e){}
			}
		}	else if (path.length == 1){
			// With one path, its subfolders are listed first so they take the lowest positions,
			// and its files follow. Every folder gets its icon now, whatever its position. An
			// empty path array adds nothing.
			for(String listPathObj:path) {
				 ArrayList lDirectories = fm.getListDirectoryOnly(listPathObj, this.smbUser, this.smbPass);
				if (lDirectories !=null){
					Iterator<String> iterDir = lDirectories.iterator();
					while (iterDir.hasNext()){
						try {
						String listDir = iterDir.next();
						Log.v(LOG_TAG, "listDir DIR ONLY: " + listDir );
						// Hidden-name filter; a rejected name takes no position.
						if (notBeginningPoint(listDir)){
						Bitmap resizedImage = getBitmapSpecific (listPathObj, listDir, 1);
						bitmapMap.put(position, new WeakReference<Bitmap>(resizedImage));
						RESOURCE_LIST.add(new Integer(position));
						boolean isSamba = Utils.isSamba(listPathObj);
						Path pathClass = new Path(listPathObj, listDir, null, true, null, null, null, null, 0, isSamba);
						pathList.add(pathClass);
						position++;
						}
						} catch(Exception e){
							
						}
					}
				}
			}
			
			// Files come after the folders, so position continues from the folder count. With
			// three subfolders, files start at position 3 and only the first file falls under
			// maxposition 4.
			for(String listPathObj:path) {
				  ArrayList lDir = fm.getListFileOnly(listPathObj, this.sortType,  this.smbUser, this.smbPass);
				if (lDir !=null){
					Iterator<String> iterDir = lDir.iterator();
					// Reset for each path. Only pictures increment it, so pictures get 0, 1, 2 and
					// so on, while a non-picture carries the index of the last picture before it,
					// or -1 if there is none.
					positionPictOnly = -1;
					while (iterDir.hasNext()){
						try{
						String listDir = iterDir.next();
						Log.v(LOG_TAG, "listDir FILE ONLY: " + listDir );
						if (notBeginningPoint(listDir)){
							String extension = Utils.getExtention(listDir);
							boolean defined = false;
							if (Utils.isPicture(extension)){
								positionPictOnly++;
								if (position<this.maxposition){
									Bitmap resizedImage;
									Log.d(LOG_TAG, "positionPictOnly: " + positionPictOnly );
									resizedImage = getResizedBitmapFormCache(listPathObj, listDir, null);
									bitmapMap.put(position, new WeakReference<Bitmap>(resizedImage));
								Log.d(LOG_TAG, "after getResizedBitmapFormCache: " + positionPictOnly );	
								}
								defined = true;
							} else if (Utils.isMovie(extension)){
								if (position<this.maxposition){
									Log.d(LOG_TAG, "positionPictOnly is movie: " + positionPictOnly );
								Bitmap resizedImage = getBitmapSpecific (listPathObj, listDir, 3);
								bitmapMap.put(position, new WeakReference<Bitmap>(resizedImage));
								}
								defined = true;
							} else	if (Utils.isAudio(extension)){
								// Audio and generic entries only need a drawable icon, so they are
								// rendered now whatever their position.
								Log.d(LOG_TAG, "positionPictOnly is audio: " + positionPictOnly );
								Bitmap resizedImage = getBitmapSpecific (listPathObj, listDir, 2);
								bitmapMap.put(position, new WeakReference<Bitmap>(resizedImage));
								
								defined = true;
							} else	if (	(extension.compareToIgnoreCase("pdf") ==0 )){
								Log.d(LOG_TAG, "positionPictOnly is pdf: " + positionPictOnly );
								if (position<this.maxposition){
								Bitmap resizedImage = getBitmapSpecific (listPathObj, listDir,5);
								bitmapMap.put(position, new WeakReference<Bitmap>(resizedImage));
								}
								defined = true;
							}else	if (	this.relevant.compareTo("0")==0){ // if excludes non-relevants
								Bitmap resizedImage = getBitmapSpecific (listPathObj, listDir,0);
								bitmapMap.put(position, new WeakReference<Bitmap>(resizedImage));
								defined = true;
								Log.d(LOG_TAG, "relevant " + listPathObj );
								
							}
							
							// A file that matched no type, while relevant is not "0", gets no
							// position and no Path.
							if (defined){
								RESOURCE_LIST.add(new Integer(position));
								boolean isSamba = Utils.isSamba(listPathObj);
								Log.d(LOG_TAG, "path " + listPathObj );
								 Path pathClass = new Path(listPathObj, listDir, null, false, null, null, null, null, positionPictOnly, isSamba);
								pathList.add(pathClass);
								position++;
							}
						}
						} catch (Exception e) { }
					}
				}
			}}
		}
		

	}
	
	
	/**
	 * An exception escaping the listing leaves pathList with the entries added before it.
	 */
	private void generate( String[] path) {

	try {	
		setDefaultResourceList(path);
		
	} catch(Exception e) {
	}
	}

	/**
	 * Shows a progress dialog, then deletes basePath plus the cleaned localPathIn on a background
	 * thread and dismisses the dialog when done. Any failure before the thread starts is only
	 * logged.
	 */
	public static void eraseCache (String localPathIn,boolean isPicasa) {
		try{
		final ProgressDialog myProgressDialog = ProgressDialog.show(contextStatic, contextStatic.getString(R.string.pleasewait), contextStatic.getString(R.string.deletecache), true);
		myProgressDialog.onStart();
		final String localPath = Utils.cleanPath(localPathIn);
		final String basePath;
		
		if (!isPicasa)
			basePath = pathCache;
		else
			basePath = pathCachePicasa;

	new Thread(new Runnable()
	 {
	   public void run()
	   {
	Log.d(LOG_TAG, "delete cache " + basePath + localPath);
	FileManipulator.deleteDir(new File(basePath + localPath));
	myProgressDialog.dismiss();
	   }
	 }).start();
		}catch(Exception e){
			Log.d(LOG_TAG, "delete cache "+ e.toString());
		}
	    
	}
	
	/**
	 * Tries the cache first and returns a readable cached JPEG as is. Otherwise it builds the
	 * image from the Picasa URL or from the source file. If that yields null or throws, the type 4
	 * placeholder from getBitmapSpecific is used instead. With buildCache on, whatever was
	 * obtained, placeholder included, is written to the cache and returned; with it off, null is
	 * returned.
	 */
	private Bitmap getResizedBitmapFormCache( String path, String file, URL url) {
		Bitmap resizedImage = null;
		
		try{
			Log.d(LOG_TAG, "try to get cache at" +pathCache + path + file);
		resizedImage =getCacheBitmap(path+file);
		
		if (resizedImage!= null)
			return resizedImage;
		} catch(Exception e){
			Log.d(LOG_TAG, "getResizedBitmapFormCache cache not found, try to build one... " + e.toString() );
		}
		try{
			
		if (isPicasa){
				resizedImage =getResizedBitmapfromPicasa(url);
		} else {
			Log.d(LOG_TAG, "call getResizedBitmap, try to build one... " );
		resizedImage =getResizedBitmap(path+file);
		}
		if (resizedImage == null)
			resizedImage = getBitmapSpecific(path, file,4);
		
		
		} catch( Exception e){
			resizedImage = getBitmapSpecific(path, file,4);
			
		}
		if (this.buildCache) {
		    buildCacheBitmap(resizedImage, path, file);
		} else {	
			resizedImage = null;
		}
		return resizedImage;
	}
	
	/**
	 * Reads the base directory plus the cleaned relative path plus .jpg through getResizedBitmap,
	 * so a cached file is sampled down like any other picture. Returns null when the file is
	 * absent or cannot be read.
	 */
	private Bitmap getCacheBitmap(String relativePath) {
		Bitmap resizedBitmap = null;
		try{
			Log.d(LOG_TAG, "getCacheBitmap " + pathCache + relativePath + ".jpg");
			relativePath = Utils.cleanPath(relativePath);
		      
		    if (!isPicasa)
		    {
		    	Log.d(LOG_TAG, "getCacheBitmap return "+ pathCache + relativePath + ".jpg");
		      resizedBitmap = getResizedBitmap(pathCache + relativePath + ".jpg");    	
		    }
		    else
		    {
		    	resizedBitmap = getResizedBitmap(pathCachePicasa + relativePath + ".jpg");
		    }
		} catch(Exception e){
			Log.d(LOG_TAG, "getCacheBitmap " + e.toString());
		}
		return resizedBitmap;
	}

    /**
     * Saves a thumbnail as a JPEG at quality 80 under the base directory plus the cleaned
     * relativePath, as filename.jpg, creating the directories first. A null resizedImage makes
     * getWidth throw, so the method returns false. Callers ignore the return value.
     */
    private boolean buildCacheBitmap(Bitmap resizedImage, String relativePath, String filename) {
    	try{
    	Log.d(LOG_TAG, "buildCacheBitmap dir " + pathCache+relativePath );
    	Bitmap bMapScaled;
    	int w = resizedImage.getWidth();
        int h = resizedImage.getHeight();
        boolean toberesize = false;
        float ratio = 1;
        
        // The image is shrunk only when a side exceeds twice thumbnailSize. With thumbnailSize
        // 200, a 1000x600 image has width over 400, so ratio 0.2 saves it as 200x120. A 300x500
        // image fails the width test, and height 500 over 400 gives ratio 0.4 and 120x200. A
        // 350x350 image is saved unscaled.
        if (w > 2* this.thumbnailSize) {
            ratio = this.thumbnailSize/w;
            toberesize = true;
        } else if (h > 2* this.thumbnailSize) {
        	ratio = this.thumbnailSize/h;
        	toberesize = true;
        }
        Log.d(LOG_TAG, "buildCacheBitmap ratio  " + ratio );
        
        if (toberesize){
        Matrix matrix = new Matrix();
        matrix.postScale(ratio,ratio);
        
        bMapScaled = Bitmap.createBitmap(resizedImage, 0, 0, w, h, matrix, true).copy(Bitmap.Config.ARGB_8888, true);
        } else {
        	bMapScaled = resizedImage;
        }
        
        File myDir; 
        Log.d(LOG_TAG, "buildCacheBitmap file " + filename );
        relativePath = Utils.cleanPath(relativePath);
    	if (!isPicasa)
    		myDir = new File(pathCache+ relativePath );
    	else
    		myDir = new File(pathCachePicasa+ relativePath );
        

        Log.d(LOG_TAG, "build dir " + pathCache );
    	    // mkdirs creates every missing parent, so a deep source path gets a matching directory
    	    // tree.
    	    myDir.mkdirs();
    	 
    	String strFName = filename + ".jpg";
    	File fileOI = new File (myDir,strFName);
    	Log.d(LOG_TAG, "build cache " + pathCache + relativePath );
    	
    	FileOutputStream fos = null;
    	
    	try{
    		 fos = new FileOutputStream(fileOI);
    		 bMapScaled.compress(Bitmap.CompressFormat.JPEG, 80, fos);
    		 fos.close();
    		
    	} catch (Throwable e)
    	{
    		 Log.d(LOG_TAG, "save image exception : " + e.toString() );
    	}
    	

    	fos.flush();
		fos.close();
    	} catch (Exception e)
    	{
    		 Log.d(LOG_TAG, "buildCacheBitmap exception " + e.toString() );
    		 return false;
    	}
		return true;
    }
    
    
    
	/**
	 * Downloads the image at url and scales it so its height equals thumbnailSize; a
	 * 400-pixel-tall image with thumbnailSize 200 gets ratio 0.5. A missing resource, a failed
	 * decode or running out of memory all give null.
	 */
	private Bitmap getResizedBitmapfromPicasa (URL url) {
		Bitmap bitmap = null;
		Bitmap bMap = null;
		int height;
		int width;
		try {
		try
		{
			try (InputStream in = url.openStream()) {
			BufferedInputStream bis = new BufferedInputStream(in);
			bMap = BitmapFactory.decodeStream(bis);
			}

		}catch(FileNotFoundException f)
		{
			Log.d(LOG_TAG, "getResizedBitmapfromPicasa error : " + f.toString());
			return null;
		}
		height = bMap.getHeight();
        width = bMap.getWidth();
        float ratio = this.thumbnailSize /height;
        Matrix matrix = new Matrix();
        matrix.postScale(ratio,ratio);
         
        bitmap = Bitmap.createBitmap(bMap, 0, 0, width, height, matrix, true).copy(Bitmap.Config.ARGB_8888, true);
        // The full-size download is released at once; only the scaled copy is kept.
        bMap.recycle();
       }
		 catch (OutOfMemoryError o) {
			 Log.d(LOG_TAG, "getResizedBitmap error : " + o.toString());
			 bitmap = null;
	     } catch(Exception e){
	    	 Log.d(LOG_TAG, "getResizedBitmap error : " + e.toString());
	    	 bitmap = null;
	     }
		return bitmap;
	}
	
    
	/**
	 * Decodes a local or SMB file in two passes. The first pass reads only the dimensions, and the
	 * second decodes with a power-of-two inSampleSize. Returns null when the file is missing,
	 * cannot be decoded, or memory runs out.
	 */
	private Bitmap getResizedBitmap( String fullpath) {

		Bitmap bitmap=null;
		try{
			Log.d(LOG_TAG, "getResizedBitmap");
			BitmapFactory.Options o = new BitmapFactory.Options();
	        	    o.inJustDecodeBounds = true;
	        	    try{
	        	    	SmbFile f;
	        	    	if (Utils.isSamba(fullpath)){	        	    	
	        	    	// A non-empty smbUser adds NTLM credentials; otherwise the SmbFile is
	        	    	// opened from the path alone.
	        	    	if (this.smbUser != null && this.smbUser.compareTo("") != 0){
	        	    	NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication (null, this.smbUser, this.smbPass);
	     	            f = new SmbFile(fullpath,auth);
	        	    	} else
	        	    		f = new SmbFile(fullpath);
	      	         
	        	    	try (InputStream in = new SmbFileInputStream(f)) { BitmapFactory.decodeStream(in,null, o); }
	        	    	final int REQUIRED_SIZE = (int)this.thumbnailSize;
	      	      
	        	    	// halve the sample size until one side falls below the thumbnail size
	      	        int scale = 1;
	        	    // inSampleSize doubles while both sides, divided by it, stay at least
	        	    // thumbnailSize. For a 3000x2000 image and size 200, it goes 1, 2, 4, 8, 16
	        	    // and stops because 2000/16 = 125, giving about 187x125. If the bounds pass
	        	    // failed, outWidth is -1 and scale stays 1.
	        	    while (o.outWidth / scale >= REQUIRED_SIZE 
	        	       && o.outHeight / scale >= REQUIRED_SIZE)
	        	        scale *= 2;
	        	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	        	    o2.inSampleSize = scale;
	        	    // inPurgeable lets the system drop the pixel data under memory pressure; only
	        	    // the SMB branch sets it.
	        	    o2.inPurgeable = true;
	        	    o2.inMutable = true;
	        	    try (InputStream in = new SmbFileInputStream(f)) { bitmap = BitmapFactory.decodeStream( in,null, o2); }
	        	    	} else {
	        	    		Log.d(LOG_TAG, "full path " + fullpath);
	        	    		
	        	    		final int REQUIRED_SIZE = (int)this.thumbnailSize;
		      	      
	        	    		// A separate stream is opened for each pass, because the bounds pass
	        	    		// reads the stream to its end; each is closed after its pass.
	        	    		try (InputStream in = new FileInputStream(fullpath)) { BitmapFactory.decodeStream(in,null, o); }
				        	Log.d(LOG_TAG, "getResizedBitmap decodestream done");
				      	      
				      	        int scale = 1;
				        	    // Same sampling rule as the SMB branch above.
				        	    while (o.outWidth / scale >= REQUIRED_SIZE 
				        	       && o.outHeight / scale >= REQUIRED_SIZE)
				        	        scale *= 2;
				        	    Log.d(LOG_TAG, "scale "+scale);
				        	    BitmapFactory.Options o2 = new BitmapFactory.Options();
				        	    o2.inSampleSize = scale;
				        	    o2.inMutable = true;
				        	    try (InputStream in = new FileInputStream(fullpath)) { bitmap = BitmapFactory.decodeStream(in,null, o2); }
				          	    		  	    		
	        	    		
	        	    	}
	        	    }
	        	    	catch(FileNotFoundException f){
		        	    	Log.d(LOG_TAG, "getResizedBitmap error : " + f.toString());
		        	    }
	             
	        	   
	        	    
		}catch (OutOfMemoryError o) {
		 	Log.d(LOG_TAG, "getResizedBitmap error : " + o.toString());
	     } catch(Exception e){
	    	 Log.d(LOG_TAG, "getResizedBitmap error : " + e.toString());
	     }
	return bitmap;
			
		}
	
	  /**
	   * Builds a titled icon or preview for type: 1 is a folder (SMB or local icon), 2 audio, 3 a
	   * video frame, 4 the fallback picture, 5 a PDF first page, and anything else a generic file
	   * icon. The source bitmap is scaled to thumbnailSize height, the file name is drawn on it in
	   * white unless displayTitle was cleared, and video and PDF get a corner badge. Returns null
	   * on any exception.
	   */
	  private Bitmap getBitmapSpecific(String folder, String fileName, int type)  {
		  try {
		  Log.d(LOG_TAG, "getBitmapSpecific " + type);
		  Bitmap bitmaporig;
		  Bitmap badge; 
		  Bitmap bitmap;
		  // Cleared only for video and PDF when no cached image existed, so only freshly built
		  // previews are written to the cache at the end.
		  boolean noBuilingCache = true;
		  boolean displayTitle = true;
		
		  if (type == 1)
		        {
			  		if (Utils.isSamba(folder))
		        		bitmaporig = BitmapFactory.decodeResource(context.getResources(),
	                            R.drawable.foldersmb);
			  		else
			  			bitmaporig = BitmapFactory.decodeResource(context.getResources(),
		                            R.drawable.folder);
		        }
		        else if (type == 2){
		        	bitmaporig = BitmapFactory.decodeResource(context.getResources(),
		                            R.drawable.music);
		        }
		        else if (type == 3){
	        	try{
	        		Log.d(LOG_TAG, "getBitmapSpecific folder + fileName " + folder+fileName);
	      		  // A cache hit is the composite saved earlier, and it is not written again.
	      		  bitmaporig = getCacheBitmap(folder+fileName);
	    		  if (bitmaporig==null){
	    			  Log.d(LOG_TAG, "bitmaporig == null for video (cache not found)");
	    			  noBuilingCache = false;
	    			   try{
	    				if (Utils.isSamba(folder)){
	    					// copy the start of the remote video locally to extract a frame
	    					FileManipulator.copyFromSMBwithMax(folder,fileName,pathSMBCache, this.smbUser, this.smbPass, MAXKBREADCACHE);
	    					bitmaporig = ThumbnailUtils.createVideoThumbnail(pathSMBCache + "/" + fileName,
	    						        MediaStore.Images.Thumbnails.MINI_KIND); 
	    					 // The partial local copy is removed once the frame has been taken.
	    					 File downloadingMediaFile = new File(pathSMBCache, fileName);
	    					 if(downloadingMediaFile.exists())
	    					           downloadingMediaFile.delete();
	    				} else
	    					bitmaporig = ThumbnailUtils.createVideoThumbnail(folder+fileName,
	    						        MediaStore.Images.Thumbnails.MINI_KIND);    					
	    			   Log.d(LOG_TAG, "after ThumbnailUtils");
	    			  	
	    				if (bitmaporig!=null){
	    				final int height = bitmaporig.getHeight();
		                final int width = bitmaporig.getWidth();
		                float ratio = this.thumbnailSize /height;
		                
		                        Matrix matrix = new Matrix();
		                        matrix.postScale(ratio,ratio);
		                 
	    				bitmaporig = Bitmap.createBitmap(bitmaporig, 0, 0, width, height, matrix, true).copy(Bitmap.Config.ARGB_8888, true);
	    				// The raw frame is cached first. The titled, badged composite written at
	    				// the end uses the same folder and file name and replaces it.
	    				buildCacheBitmap(bitmaporig,folder, fileName);
	    				} else  bitmaporig = BitmapFactory.decodeResource(context.getResources(),
	    						R.drawable.video);
			  			
			  		} catch(Exception e){
			  			bitmaporig = BitmapFactory.decodeResource(context.getResources(),
	    						R.drawable.video);
			  		}
	    			   
	    		  }
	    		  } catch (Exception e){
	    			 
	    				  bitmaporig = BitmapFactory.decodeResource(context.getResources(),
	  	                        R.drawable.video);
	    			  
	    			  noBuilingCache = false;
	    		  }
		        }else if (type == 4){
		        	bitmaporig = BitmapFactory.decodeResource(context.getResources(),
	                        R.drawable.canon);
		        }else if ( type == 5){

		        	// A PDF preview shows the page itself, so the title is drawn only when an icon
		        	// stands in for it.
		        	displayTitle = false;
		        	try{
		        		Log.v(LOG_TAG, "getBitmapSpecific PDF folder + fileName " + folder+fileName);
		      		  bitmaporig = getCacheBitmap(folder+fileName);
		    		  if (bitmaporig==null){
		    			  Log.v(LOG_TAG, "getBitmapSpecific PDF no cache found");
		    			  noBuilingCache = false;
		    			  try{
		    				  // Remote PDFs are not rendered; they get the generic PDF icon.
		    				  if (Utils.isSamba(folder)){
		    					  displayTitle = true;
		    					  bitmaporig = BitmapFactory.decodeResource(context.getResources(),R.drawable.pdf_200x200);
		    				  } else {
		    					  displayTitle = false;
		    					  Log.v(LOG_TAG, "generatePDFThumb " + fileName);
		    					  bitmaporig = generatePDFThumb(folder, fileName);
		    					  if (bitmaporig==null){
			    					  displayTitle = true;
				    				  bitmaporig = BitmapFactory.decodeResource(context.getResources(),R.drawable.pdf_200x200);
			    					  }
		    				  }
		    				}catch (Exception e) {
		    					 Log.d(LOG_TAG, "Exception " + e.toString());
		    					 displayTitle = true;
			    				 bitmaporig = BitmapFactory.decodeResource(context.getResources(),R.drawable.pdf_200x200);
		    				}
		    		  }
		        	}catch (Exception e){
		        						Log.d(LOG_TAG, "Exception " + e.toString());
		        						displayTitle = true;
			    		    			 bitmaporig = BitmapFactory.decodeResource(context.getResources(),R.drawable.pdf_200x200);
			    		    			 noBuilingCache = false;
			    		    		
		        	}
		        }
		        else {
		        	bitmaporig = BitmapFactory.decodeResource(context.getResources(),
	                            R.drawable.file);
		        }
		
		        // Every source is scaled by thumbnailSize/height, so a 100-pixel-tall icon with
		        // thumbnailSize 200 is enlarged by 2. The ARGB_8888 copy is mutable, which the
		        // Canvas needs in order to draw on it.
		        final int height = bitmaporig.getHeight();
		            
		                final int width = bitmaporig.getWidth();
		           
		                float ratio = this.thumbnailSize /height;
		                
		                Matrix matrix = new Matrix();
		                matrix.preScale(ratio,ratio);
		         
		                bitmap = Bitmap.createBitmap(bitmaporig, 0, 0, width, height, matrix, false).copy(Bitmap.Config.ARGB_8888, true);
		                Canvas _canvas = new Canvas (bitmap);
		                Paint  _paint = new Paint ();
		                _paint.setStyle (Paint.Style.FILL);
		                _paint.setAntiAlias(true);
		                if (displayTitle){
		                	_paint.setColor (Color.WHITE);
		                	_canvas = Utils.drawMultiLines(_canvas,_paint,fileName, 20, 0,this.thumbnailSize/2, 170);
		                }
		                
		                if (type == 5){
		                	badge = BitmapFactory.decodeResource(context.getResources(),
		                            R.drawable.pdfsmall);
		                	// The badge is placed with its top-left corner 35 pixels in from the
		                	// right and bottom edges.
		                	_canvas.drawBitmap(badge, bitmap.getWidth()-35, bitmap.getHeight()-35, _paint);
		                }
		                if (type == 3){
		                	badge = BitmapFactory.decodeResource(context.getResources(),
		                                    R.drawable.moviesicon);
		                	_canvas.drawBitmap(badge, bitmap.getWidth()-35, bitmap.getHeight()-35, _paint);
		                }
		                
		           
		                if (!noBuilingCache) {
		               buildCacheBitmap(bitmap,folder, fileName);
		               Log.v(LOG_TAG, "after buildCacheBitmap " + folder+fileName);
		                }
		                
		      return bitmap;
		  } catch( Exception e){
			  Log.d(LOG_TAG, "Exception " + e.toString());
			  return null;
		  }
		
	    }

	  /**
	   * Ignores resourceIds and only tells the view to refresh its data.
	   */
	  private final synchronized void setResources(List resourceIds) {
	       
	        notifyDataSetChanged();
	    }

	    @Override
	    public synchronized int getCount() {
	        return pathList.size();
	    }

	    @Override
	    protected Bitmap createBitmap(final int position) {
	       
	        if (position< getCount() ){
	        	
	        	Bitmap bitmap;
	            final WeakReference<Bitmap> weakBitmapReference = bitmapMap.get(position);

	            if (null != weakBitmapReference) {
	                bitmap = weakBitmapReference.get();
	                if (null != bitmap) {
	                    return bitmap;
	                }
	            }
	            
	            Path pathClass = (Path)pathList.get(position); 
	            
	            String path = pathClass.path;
	            String fileName = pathClass.fileName;
	            String folder = path;
	            String albumTitle = pathClass.albumTitle;
	            
	            boolean isDirectory = pathClass.isDirectory;
	            String thumbnail = pathClass.thumbnailPath;
	            String ext = Utils.getExtention(fileName);
	            
	           if (isDirectory){
	        		   bitmap = getBitmapSpecific (path, fileName, 1);	           		           
                       bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
                       return bitmap;
               }
	           
	           // Picasa entries use the thumbnail URL and the album title as the cache folder,
	           // whatever their extension. A malformed URL leaves url null, and an uncached entry
	           // then falls back to the placeholder image.
	           if (isPicasa){
	        	   URL url = null;
	        	   URL urlTh = null;
	        	   try {
	        		   url = new URL(thumbnail);
	        		   folder = Utils.formatPath(albumTitle);
	        		 urlTh = new URL(thumbnail);
	        	   } catch (Exception e){
	        		   url = null;
	        		   urlTh = null;
	        	   }
	        	   if (Utils.isPicture(ext)) {
	        		   bitmap = getResizedBitmapFormCache(folder ,fileName, url );
	        		   bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
	        		   return bitmap;
	        	   }
	        	   else  {
	        		   bitmap = getResizedBitmapFormCache(folder ,fileName, urlTh);
	        		   bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
	        		   return bitmap;
	        	   }
	        	   
	           }
	          
	        	
	            if (Utils.isPicture(ext)){
	            	URL url = null;
	            	if (isPicasa) {
	            		try {
	            		url = new URL(pathClass.thumbnailPath);
	            		folder = Utils.formatPath(albumTitle);
	            		} catch(Exception e){
	            			url = null;
	            		}
	            	}
	            	bitmap = getResizedBitmapFormCache(folder, fileName, url);
	            	bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
	            	return bitmap;
	            } else if (Utils.isMovie(ext)){
	             	bitmap = getBitmapSpecific (folder,fileName,3);
	            	bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
	            	return bitmap;
	            } else if (Utils.isAudio(ext)){
	            	bitmap = getBitmapSpecific (folder,fileName,2);
	            	bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
	            	return bitmap;	            	
	            } else if (	(ext.compareToIgnoreCase("pdf") ==0 )){
	            	bitmap = getBitmapSpecific (folder,fileName,5);
	            	bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
	            	return bitmap;
	            }else if (	this.relevant.compareTo("0")==0){// if excludes non-relevants
	              	bitmap = getBitmapSpecific (folder,fileName,0);
	            	bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
	            	return bitmap;	
	            }
	         
	        }
	        return null;
	}
	  
	
	
	/**
	 * Renders page 1 of a local PDF at the page's own size, reading the file through a read-only
	 * memory map; SMB paths get the generic PDF icon. Any Throwable, out-of-memory included, gives
	 * null, so the caller can fall back to the icon.
	 */
	private Bitmap generatePDFThumb(String path, String fileName) {
		Bitmap bitmap;
		try {
			Log.d(LOG_TAG, "generatePDFThumb : " + path+fileName );
			if ( Utils.isSamba(path) )
				bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.pdf_200x200);
			else {
				File pdffile  = new File(path+fileName);
		        ByteBuffer buf;
		        // The mapping stays readable once the file is closed.
		        try (RandomAccessFile raf = new RandomAccessFile(pdffile, "r")) {
		        FileChannel channel = raf.getChannel();
		        buf = ByteBuffer.NEW(channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size()));
		        }
		        PDFFile pdffilefile = new PDFFile(buf);
		        PDFPage pdfpage = pdffilefile.getPage(1, true);
		        float pageWidth  = pdfpage.getWidth();
		        float pageHeigth = pdfpage.getHeight();
		        Log.d(LOG_TAG, "pageWidth : " + pageWidth );
		        Log.d(LOG_TAG, "pageHeigth : " + pageHeigth );
		        bitmap = pdfpage.getImage((int)pageWidth, (int)pageHeigth, null, false, true);
			}
		} catch (Throwable t){
			 Log.d(LOG_TAG, "generatePDFThumb : " + t.toString() );
			 bitmap = null;
			
		}
		return bitmap;
	}
	
	/**
	 * Returns false only when hiding is on (displHidden is not "0") and the name starts with a
	 * dot. An empty name makes substring throw, which leaves sub empty, so that name is kept.
	 */
	private boolean notBeginningPoint(String dirName){
		boolean keep = true;
		if (this.displHidden.compareTo("0")!=0){
		String sub = "";
		try{
		sub = dirName.substring(0, 1);
		}
		catch (Exception e) {}
		if (sub.compareTo(".")== 0) keep = false;
		}
		return keep;
	}
	 
	
}

/*
 * Shows the folders and files of one or more paths (local folders, samba shares or Picasa albums)
 * as a cover-flow gallery of thumbnails, and opens whichever item is tapped. onCreate reads the
 * launch extras, loadPref fills the paths and display settings from shared preferences, and
 * setupCoverFlow builds a ResourceImageAdapter wrapped in a ReflectingImageAdapter and installs
 * the click listener. Tapping a folder starts a new instance of this same activity with that
 * folder and the samba credentials as extras. Pictures go to PictureActivity, whose returned
 * position is used in onActivityResult to reselect the item. The options menu opens the settings
 * screens or clears the thumbnail cache, and onDestroy deletes the local samba download folder.
 */
package net.evvirel.android.coverflow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class CoverFlowActivity extends Activity {

	/**
	 * Holds this activity so the anonymous listener and runnables can show toasts and dialogs.
	 */
	private Context context;
	
	/**
	 * Display settings are kept as strings because they are read from and passed on as strings;
	 * loadPref replaces all of these initial values before any of them is used.
	 */
	private String thumbnailSize = "300";
	private String imageHeight = "300";
	private String imageWidth = "300";
	private String imageReflRatio = "0.2";
	private String imageReflectionGap = "4";
	/**
	 * A value of "1" turns reflection on in onCreate; diplHidden and relevant are passed unchanged
	 * to the adapter.
	 */
	private String withReflection = "1";
	private String diplHidden = "1";
	private String relevant = "1";
	private String maxAngleRotation = "60";
	/**
	 * The single folder being shown; used for the path editor and for erasing the cache.
	 */
	private String defaultPath;
	private String picasaImportPath;
	
	/**
	 * Path from the launching intent; null or empty means a top-level launch, which makes loadPref
	 * read the saved path list instead.
	 */
	private String defaultPath_extra = null;
	/**
	 * Path strings shown at the top level; stays null in folder mode, and setupCoverFlow then
	 * shows defaultPath alone.
	 */
	private ArrayList pathList;
	/**
	 * PathSMB entries for saved paths that have a non-empty user; created only in top-level mode.
	 */
	private ArrayList pathListSMB;
	
	/**
	 * Saved paths, loaded in both modes so the path editor always gets the full saved list.
	 */
	private ArrayList setuppathList;
	
	private boolean isPicasa=false;
	/**
	 * Version code string compared with the installed package's versionCode to show WhatNews once
	 * per version.
	 */
	private String lastVersionSeen;
	
	private String sortType;
	
	
	/**
	 * Credentials for the current share, taken from the extras or from findSMBUserByPath and
	 * forwarded to the adapter and to every screen opened from here.
	 */
	private String smbUser, smbPass;
	
	/**
	 * usebuildMP "1" sends samba movies to VideoStreamActivity; kbMP goes to that activity and
	 * kbTHN to the adapter.
	 */
	private String usebuildMP;
	private String kbMP;
	private String kbTHN;
	
    // Banner declared in the layout
	private AdView mAdView;
    /**
     * Adapter whose pathList the click handler, onActivityResult and eraseCache index into, so
     * setupCoverFlow must have set it first.
     */
    private ResourceImageAdapter ria;
    
	private final static String PREFS_NAME = "MyPrefsCoverFlow";
    /**
     * Local folder that samba PDFs are copied into before opening; deleted in onDestroy.
     */
    private final static String pathSMBCache="/sdcard/Android/data/net.evvirel.coverflow/smbcache";
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on POSITION_VALUES.
	 */
	private final static int PICK_PATH=0;
	private final static int SET_PATH= 1;
	private final static int SET_PICASA = 2;
	private final static int POSITION_VALUES = 3;


	private static String LOG_TAG = "logCoverFlowActivity";
	
	private int _width, _height;

	private CoverFlow reflectingCoverFlow;
	private PopupWindow pw;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        // A window feature must be requested before setContentView, so this has to stay ahead of
        // the layout being set.
        setNoTitle();
        setFullscreen();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        _width = dm.widthPixels;
        _height = dm.heightPixels;
        
		try {
			// Without extras, getExtras returns null and the call below throws, leaving
			// defaultPath_extra empty, which selects top-level mode.
			Bundle extras = getIntent().getExtras();
			defaultPath_extra= Utils.formatPath(extras.getString("defaultPath"));
			smbUser=extras.getString("smbUser");
			smbPass=extras.getString("smbPass");
			try{
				isPicasa= extras.getBoolean("isPicasa");
			}catch(Exception e) {
				isPicasa=false;
			}
		} catch(Exception e) {
			defaultPath_extra="";
		}
        // Must run before the cover flow is configured, since the settings parsed below come from
        // it; a stored value that is not a number makes Float.valueOf or Integer.valueOf throw.
        loadPref();
        setContentView(R.layout.main);
        
		mAdView=(AdView) findViewById(R.id.adView);
		AdRequest adRequest;
		adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);


		// The view is looked up by resource name at runtime; getIdentifier returns 0 for an
		// unknown name and findViewById then gives null.
		reflectingCoverFlow = (CoverFlow) findViewById(context.getResources().getIdentifier( "coverflowReflect", "id", "net.evvirel.android.coverflow"));


        reflectingCoverFlow.setImageHeight(Float.valueOf(imageHeight));
        reflectingCoverFlow.setImageWidth(Float.valueOf(imageWidth));

        // Ratio, rotation angle and gap are applied only when reflection is on; otherwise they
        // keep whatever CoverFlow itself starts with.
        if(withReflection.compareTo("1")==0) {
	        reflectingCoverFlow.setWithReflection(true);
	        reflectingCoverFlow.setImageReflectionRatio(Float.valueOf(imageReflRatio));
	        reflectingCoverFlow.setMaxRotationAngle(Integer.valueOf(maxAngleRotation));	
	        reflectingCoverFlow.setReflectionGap(Float.valueOf(imageReflectionGap));
        } else {
        	reflectingCoverFlow.setWithReflection(false);
        }
        
        setupCoverFlow(reflectingCoverFlow);
        
        // Display What's News
		PackageInfo pi;
		try {
		pi = getPackageManager().getPackageInfo(getPackageName(),0);
		int versionNumber=pi.versionCode;
			// lastVersionSeen defaults to "0", so with versionCode 5 the first launch gives 0<5,
			// shows WhatNews and stores "5"; later launches of the same version skip it, and any
			// exception skips it silently.
			if(Integer.valueOf(lastVersionSeen)<versionNumber) {
				Intent i = new Intent(getBaseContext(), WhatNews.class);
				startActivity(i);
				lastVersionSeen=String.valueOf(versionNumber);
				SharedPreferences mPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor ed = mPrefs.edit();
				ed.putString("lastVersionSeen", lastVersionSeen);
				// commit writes the preference synchronously before continuing.
				ed.commit();
			}
		} catch (Exception e) {

		}	
	}
/**
 *      Destroying cache of smb content. 
 */    	
    @Override
	public void onDestroy() {
		mAdView.destroy();
	       
       // The cache folder is shared by every instance, including those opened for subfolders, and
       // whichever is destroyed deletes it.
       FileManipulator.deleteDir(new File(pathSMBCache+"/"));
       super.onDestroy();
	} 	
 
/**
 *      Test Wifi connection availability 
 *      @param  ctx
 *      @return true of false
 */    	
    public static boolean isWifi(Context ctx) {
    	// Starts as connected and turns false only when wifi is missing or not CONNECTED; the
    	// toast is shown here so callers only need to stop.
    	boolean connected=true;
		ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without wifi has no wifi NetworkInfo, and counts as not connected.
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if (wifiInfo == null || wifiInfo.getState() != NetworkInfo.State.CONNECTED) {
	    	Toast.makeText(ctx, ctx.getString(R.string.no_wifi), Toast.LENGTH_SHORT).show();
	    	connected=false;
	    }
    	return(connected);
    }
	
	/**
	 *      Display fullscreen
	 */
	private void setFullscreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 *      Display without Android title
	 */
	private void setNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
	}

	/**
	 *      Setup CoverFlow 
	 *      @param  mCoverFlow
	 */
	private void setupCoverFlow(CoverFlow mCoverFlow) {
    	String [] pathListString;
    	// In top-level mode each saved path becomes a root entry, e.g. two saved paths give a
    	// two-element array; in folder mode only defaultPath is listed.
    	if(pathList!=null) {
    		pathListString= new String[pathList.size()];
    		for(int j=0;j<pathList.size();j++) {
    			pathListString[j]=Utils.formatPath(pathList.get(j).toString());
    		}
    	}else{
    		pathListString=new String[1];
    		pathListString[0]=defaultPath;
    	}
        // A share saved alone is listed at the top level, with its credentials from pathListSMB.
        if(pathListSMB!=null && pathListString.length==1) {
        	// pathListSMB exists only in top-level mode, so a folder opened from a tap keeps the
        	// credentials from its extras; here no match gives two empty strings.
        	String userPass[]= findSMBUserByPath(pathListString[0], pathListSMB);
        	smbUser= userPass[0];
        	smbPass= userPass[1];
        }
        ria = new ResourceImageAdapter(context,pathListString, Float.valueOf(thumbnailSize), relevant, diplHidden, isPicasa, sortType,smbUser,smbPass, kbTHN);
        // ReflectingImageAdapter wraps ria for drawing, while ria is kept for the listeners, which
        // read its pathList directly.
        BaseAdapter coverImageAdapter =
    		new ReflectingImageAdapter(ria);
    	mCoverFlow.setAdapter(coverImageAdapter);
        mCoverFlow.setSelection(0, true);
    	setupListeners(mCoverFlow);
    	// An empty listing still shows the cover flow, with only this toast as feedback.
    	if(ria.pathList.size() == 0){
    		Toast.makeText(context, getString(R.string.no_file), Toast.LENGTH_SHORT).show();
    	}
    }

	

	/**
	 *      Find a smbUser and smbPass if more than one path defined as samba 
	 *      @param  path picture 
	 *      @param  pathListSMB
	 *      @return array of String [user,pass]
	 */
	public static String[] findSMBUserByPath(String path, ArrayList pathListSMB){
		// The first entry whose path occurs anywhere inside the given path (contains, not a prefix
		// test) and whose user is non-empty wins. For example, an entry for a share folder matches
		// any path below it. Any exception is swallowed and the array is returned as it stands.
		String userPass[]= {"",""};
		try {
			for(Object o: pathListSMB) {
				PathSMB pathsmb=(PathSMB) o;
				if( path.contains( pathsmb.path) && pathsmb.user.compareTo("") !=0){
					userPass[0]= pathsmb.user;
					userPass[1]= pathsmb.pass;
					return(userPass);
				}else{
					userPass[0]="";
					userPass[1]="";
				} 
			}
		}catch(Exception e){}
		return(userPass);
		
	}

	/**
	 *      Setup Listeners on the images of the coverflow (item clicked)
	 *      @param  mCoverFlow
	 */
	private void setupListeners(CoverFlow mCoverFlow){

        
        mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * onClick action when clicking on an item in the coverflow 
			 */
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
                try {
                	
                	Log.d( LOG_TAG, "setupListeners on position "+ position);
	            	// The click position indexes ria.pathList directly, so the adapter's item
	            	// order must be the same as that list.
	            	Path pathClass= (Path)ria.pathList.get(position);
	            	int positionPictOnly=pathClass.positionPictOnly;
	            	String fullPath=pathClass.path+pathClass.fileName;        	
	            	String fileName=pathClass.fileName;        	
	            	boolean isDirectory = pathClass.isDirectory;
	            	boolean isRoot = pathClass.isRoot;
	            	
	            	// A samba item without wifi is ignored; isWifi has already shown the toast.
	            	if(Utils.isSamba(pathClass.path) && !isWifi(context) ) {
	            		// Nothing..
	            	}else{
		            	if(isPicasa) {
		            		Log.d( LOG_TAG, "is picasa...");
		            		// Picasa items open their big thumbnail location instead of path plus
		            		// file name.
		            		fullPath=pathClass.bigThumbnailPath;
		            	}
		            	Log.d( LOG_TAG, "fullPath setupListeners"+ fullPath);
		            	String extension = Utils.getExtention(fileName);
		            	if(isDirectory) { 
		            		String newPath;
		            		// Root entries open their own path; any other folder opens path plus
		            		// file name.
		            		if(isRoot) { 
		            			newPath=Utils.formatPath(pathClass.path);
		            		}else {
		            			newPath=Utils.formatPath(fullPath);
		            		}
		            		
		            		
		            		// At the top level each folder's credentials are looked up again, so a
		            		// share opened before does not lend its own to the next one.
		            		if(pathListSMB!=null){
		            			String userPass[]= findSMBUserByPath(newPath,  pathListSMB);
		            			smbUser= userPass[0];
		            			smbPass= userPass[1];
		            		}  
		            		
		            		
		        			// The new instance receives the folder as defaultPath, so its loadPref
		        			// takes folder mode.
		        			final Intent i = new Intent(getBaseContext(), CoverFlowActivity.class);
		        			i.putExtra("defaultPath", newPath);
		        			i.putExtra("smbUser",smbUser);
		        			i.putExtra("smbPass",smbPass);
		            	    
				        	// The dialog is cancelable and is dismissed by the worker thread right
				        	// after it has started the next screen.
				        	final ProgressDialog myProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.buildcache),true,true); 
				        	myProgressDialog.onStart();
				            new Thread(new Runnable() {
				                public void run() {
			        			    startActivity(i);	
			            		    myProgressDialog.dismiss();
				                }
				            }).start();
		            		
		            	}   /* isPicture */
		            	else if (Utils.isPicture(extension) || isPicasa) {
		            		try { 
		            		Log.d( LOG_TAG, "isPicasa or Picture");
		            		
		  		  			Log.d(LOG_TAG,"bigThumbnailPath "+pathClass.bigThumbnailPath);
		  		  			final Intent i = new Intent(getBaseContext(), PictureActivity.class);
		  		  			i.putExtra("fullPath",fullPath);
		  		  			i.putExtra("bigThumbnail",Utils.formatPath(pathClass.bigThumbnailPath));
		  		  			i.putExtra("path",Utils.formatPath(pathClass.path));
		  		  			i.putExtra("fileName",fileName);
		  		  			i.putExtra("positionPictOnly",positionPictOnly);
		  		  			i.putExtra("sortType",sortType);
		  		  			i.putExtra("smbUser",smbUser);
		  		  			i.putExtra("smbPass",smbPass);
		  		  			if(isPicasa) {				
								// isURL is passed as the string "1" for Picasa items and "0"
								// otherwise.
								i.putExtra("isURL","1");
		  		  			} else {
								i.putExtra("isURL","0");
		  		  			}
			        	    // localDir is importPath and albumTitle joined with no separator
			        	    // added.
			        	    i.putExtra("localDir", pathClass.importPath + pathClass.albumTitle);
							 
				        	final ProgressDialog myProgressDialog = ProgressDialog.show(context, "", "Please wait",true,true); 
				        	myProgressDialog.onStart();
				            new Thread(new Runnable() {
				                public void run() {
			        			    // Started for a result under POSITION_VALUES so that
			        			    // onActivityResult can reselect the last picture viewed.
			        			    startActivityForResult(i,POSITION_VALUES);	
			            		    myProgressDialog.dismiss();
				                }
				            }).start();
			            	
		            		}catch(Exception e) { 
		            			Toast.makeText(context, R.string.error_displ_pict + " "+e.toString(), Toast.LENGTH_SHORT).show();
		            		}
		            	}   /* isMovie */
		            	else if (Utils.isMovie(extension) ) {
		            		Log.d( LOG_TAG, "isMovie");
		            		
		  		  			if(Utils.isSamba(pathClass.path) && usebuildMP.compareTo("1")==0) {
		  		  				final Intent i = new Intent(getBaseContext(), VideoStreamActivity.class);
				  		  			i.putExtra("fullPath",pathClass.path);
				  		  			i.putExtra("fileName",fileName);
				  		  			i.putExtra("user",smbUser);
					  		  		i.putExtra("pass",smbPass);
				  		  			i.putExtra("kbMP",kbMP);
	
				  		  			startActivity(i);
			  		  				
		  		  			} else {
			  		  			File file = new File( Utils.formatPath(pathClass.path)+fileName);
					  			Uri path = Uri.fromFile(file);
					  			Intent intent = new Intent(Intent.ACTION_VIEW);
					  			intent.setDataAndType(path, "video/*");
					  			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  			startActivity(intent);
		  		  			}
		            	} else if (Utils.isAudio(extension) ){
		            		// Samba audio always goes to VideoStreamActivity, without looking at
		            		// usebuildMP.
		            		if(Utils.isSamba(pathClass.path)) {
	  		  					final Intent i = new Intent(getBaseContext(), VideoStreamActivity.class);
			  		  			i.putExtra("fullPath",pathClass.path);
			  		  			i.putExtra("fileName",fileName);
			  		  			i.putExtra("user",smbUser);
				  		  		i.putExtra("pass",smbPass);
			  		  			i.putExtra("kbMP",kbMP);

			  		  			startActivity(i);
		  		  			}else {
			  		  			File file = new File( pathClass.path+fileName);
					  			Uri path = Uri.fromFile(file);
					  			Intent intent = new Intent(Intent.ACTION_VIEW);
					  			intent.setDataAndType(path, "audio/*");
					  			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  			startActivity(intent);
		  		  			}
		            	} else if ( extension.compareToIgnoreCase("pdf") ==0 ) {
		            		if(Utils.isSamba(pathClass.path)) {
		            			// The cache folder is created first, and the path and name are
		            			// copied into finals so the runnable can use them; the copy and
		            			// the viewer launch run on a worker thread.
		            			File filetmp = new File(pathSMBCache);
			      				filetmp.mkdirs();
		            			final String fileP=pathClass.path;
		            			final String fileN=fileName;
				        	    final ProgressDialog myProgressDialog = ProgressDialog.show(context, context.getString(R.string.pleasewait),
				        	    		"Downloading PDF on local sdcard", true);
				        		myProgressDialog.onStart();
						        Runnable r = new Runnable() {
									
									public void run() {
						        		try{
						        			downloadPDF(fileP, fileN, smbUser, smbPass);
						        			myProgressDialog.dismiss();
						        		}catch(Exception e) {}
									}
								};
						        new Thread(r).start();          
		            		} else {
					            // A local PDF is opened in place, with a toast when no viewer is
					            // installed.
					            Uri path= Uri.fromFile(new File(pathClass.path+fileName));
					            Intent intent = new Intent(Intent.ACTION_VIEW);
					            intent.setDataAndType(path, "application/pdf");
					            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					            		
					            try {
					                startActivity(intent);
					             } 
					            catch (ActivityNotFoundException e) {
					                Toast.makeText(context, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
					            }
		            		}
		            		            		
		            	}else{		            		
		            		// other... for .doc .xls...
		            		File file = new File(pathClass.path+fileName);
		            		// The MIME type is "application/" plus the lower-cased extension, so
		            		// an XLS extension gives application/xls; with no matching app a toast
		            		// names the extension.
		            		String ext = Utils.getExtention(fileName).toLowerCase();
				            Uri path= Uri.fromFile(file);
				            Intent intent = new Intent(Intent.ACTION_VIEW);
				            intent.setDataAndType(path, "application/"+ ext );
				            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				            		
				            try {
				                startActivity(intent);
				             } 
				            catch (ActivityNotFoundException e) {
				                Toast.makeText(context, "No Application Available for this file "+ext, Toast.LENGTH_SHORT).show();
				            }
	
		            	}
	            	}/* !isSMB || Wifi */
                } catch (Exception e){
                    // Any exception in the handler is printed to standard output and the tap has
                    // no other effect.
                    System.out.print("showLinks: " + e.toString());
                }
			}
        	
        });
	}

    /**
     *      Transfert PDF file to local path then launching PDF reader 
     */
	public void downloadPDF(String path, String filename, String user, String pass){
		try{
			File file = new File(pathSMBCache+"/"+filename );
			// A file already in the cache is reused and not copied again; a failed copy is removed,
			// so that it is neither opened nor reused.
			if (!file.exists()) {
		        if (!FileManipulator.copyFromSMB(path, filename, pathSMBCache , user, pass)) {
		        	file.delete();
		        	return;
		        }
			}
        } catch (Exception e) {}     								          

		
        // The viewer is pointed at the cached copy, whether it was copied just now or earlier.
        try {
			File file = new File(pathSMBCache+"/"+filename);

            Uri pathURI = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pathURI, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// downloadPDF runs on a worker thread, which has no Looper to toast from.
				runOnUiThread(new Runnable() {
					public void run() {
		                Toast.makeText(context, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
					}
				});
			} 
        
		}catch (Exception e) {
        } 

	}


	@Override
	public void onActivityResult(
	                            final int requestCode,
	                            final int resultCode,
	                            final Intent data ) 
	{	
	  super.onActivityResult(requestCode,resultCode, data);
	  
	  // Cancelled results and results for the other request codes are ignored here.
	  if ( (resultCode == RESULT_OK) && (requestCode == POSITION_VALUES) ) {
		// The picture screen returns its positionPictOnly; the first file with the same value is
		// selected (folders carry 0 too). If none matches, the selection is unchanged.
		int positionPictOnly=data.getIntExtra("positionPictOnly", 0);
		boolean found=false;
		for(int i=0; i<ria.pathList.size() && !found; i++) {
	  		Path path =(Path) ria.pathList.get(i);
			if( !path.isDirectory && path.positionPictOnly == positionPictOnly ) {
				found=true;
				// invalidate makes the cover flow redraw around the new selection.
				reflectingCoverFlow.setSelection(i);
				reflectingCoverFlow.invalidate();
			}
		}
	  }
	  
	}	
	
	
	/******************  menu  *****************************************/
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {


	    final MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainmenu, menu);

	    return true;
	}
	
	/**
	*Event Handling for Individual menu item selected
	*identify single menu item by it's id
	*/
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

	    // Each menu id maps to one helper and returns true; any other id is passed to the
	    // superclass.
	    switch (item.getItemId())
	    {
	    case R.id.setpath:
	    	setPathes();
	    	break;
	    case R.id.setparam:
	    	setParameters();
	    	break;
	    case R.id.setpicasa:
	    	setPicasa();
	    	break;
	    case R.id.erasecache:
	    	eraseCache();
	    	break;
	    case R.id.noads:
	    	noads();
	    	break;
	    case R.id.about:
	    	showAbout();
	    	break;
	    default:
	      return super.onOptionsItemSelected(item);
	    }
	    return true;
	}

	
    private void setParameters() {
        try {
        	// The extras use the same keys that loadPref reads from the preferences, carrying the
        	// current values to the settings screen.
        	final Intent i = new Intent(this, Parameters.class);
        	i.putExtra("thumbSize", thumbnailSize);
        	i.putExtra("imageHeight", imageHeight);
        	i.putExtra("imageWidth", imageWidth);
        	i.putExtra("imageGap", imageReflectionGap);
        	i.putExtra("maxRotation", maxAngleRotation);
        	i.putExtra("withReflexion", withReflection);
        	i.putExtra("reflexionRatio", imageReflRatio);
        	i.putExtra("relevantItemOnly", relevant);
        	i.putExtra("NOhiddenDisplay", diplHidden);
        	i.putExtra("sortType", sortType);
        	i.putExtra("usebuildMP", usebuildMP);
        	i.putExtra("kbMP", kbMP);
        	i.putExtra("kbTHN", kbTHN);
            
        	startActivityForResult(i,PICK_PATH );
        } catch (Exception e){
            System.out.print("showLinks: " + e.toString());
        }
    	
    }

    private void setPathes() {
        try {
        	final Intent i = new Intent(this, SetPathes.class);
        	// setuppathList is filled in both modes, so the editor gets every saved path and not
        	// just the folder shown; isPicasa is sent as the string "1" or "0".
        	String[] pathListIntent= new String[setuppathList.size()];
    		for(int j=0;j<setuppathList.size();j++) {
    			pathListIntent[j]=Utils.formatPath(setuppathList.get(j).toString());
    		}
      	    i.putExtra("pathList", pathListIntent);
           	i.putExtra("defaultPath", defaultPath);
            if(isPicasa) {				
				i.putExtra("isPicasa","1");
            } else {
				i.putExtra("isPicasa","0");
            }
			startActivityForResult(i,SET_PATH );
        } catch (Exception e){
            System.out.print("showLinks: " + e.toString());
        }
    	
    }

    private void setPicasa() {
        try {
        	final Intent i = new Intent(this, PicasaConfActivity.class);           
			startActivityForResult(i,SET_PICASA );
        } catch (Exception e){
            System.out.print("setPicasa: " + e.toString());
        }
    	
    }

    
    private void eraseCache() {
        try {
        	// The first item decides: a root item means the top-level list, which clears with an
        	// empty path and no toast; otherwise the cache for defaultPath is cleared and
        	// reported. An empty list makes get(0) throw, and nothing happens.
        	Path pathClass= (Path)ria.pathList.get(0);
          	if(pathClass.isRoot) {
        		ria.eraseCache("", false);
          	} else {
	        	ria.eraseCache(defaultPath, isPicasa);
		    	Toast.makeText(context, getString(R.string.cachedeleted)+ " "+ defaultPath, Toast.LENGTH_SHORT).show();
          	}
        } catch (Exception e){ }
    	
    }
    
    private void showAbout() {
        try {
        	// Opens the about page in an external browser; a failure is only printed.
        	final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.coverflow-app.example/android/") );
			startActivity(i);               	
        } catch (Exception e){
            System.out.print("showAbout: " + e.toString());
        }
    	
    }
    
    protected void noads() {
    	try {
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	// The market URI opens a store listing; if no app handles it, the exception is
        	// printed.
        	intent.setData(Uri.parse("market://details?id=net.evvirel.android.coverflowS"));
            startActivity(intent);
        } catch (Exception e){
            System.out.print("showLinks: " + e.toString());
        }
	}
    
	
	/******************  menu end *****************************************/
	/**
	 *      Load Sharedpreferences
	 */
	private void loadPref(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        
        // No path extra means top-level mode, which rebuilds every list from the saved slots.
        if(defaultPath_extra==null||defaultPath_extra.compareTo("")==0) {
			defaultPath = Utils.formatPath("/sdcard/");
        	pathList= new ArrayList();
        	setuppathList= new ArrayList();
        	pathListSMB=new ArrayList();
        	// Up to 30 slots pathList0 to pathList29 are read and empty ones skipped, so gaps are
        	// allowed: slots 0 and 3 set give two paths.
        	for(int i =0; i<30; i++) {
        		String value="";           		
        		try{
        		    value = settings.getString("pathList"+i, value);        		

            		if(value!=null && value .compareTo("")!=0)
            		{        	
            			pathList.add(Utils.formatPath(value ));
            			setuppathList.add(Utils.formatPath(value ));
            		} 
            		
            		// SMB
            		String user = settings.getString("smbUser"+i, "");        		
            		// Credentials at index i belong to pathList<i>, and only slots with a
            		// non-empty user get a PathSMB entry.
            		String pass = settings.getString("smbPass"+i, "");       
            		if(user!=null && user.compareTo("")!=0) {
            			PathSMB pathSMB = new PathSMB(Utils.formatPath(value),user , pass);
            			pathListSMB.add(pathSMB);
            		}
            		
        		} catch (Exception e) {}
        	}	
            // With nothing saved, "/sdcard/" is the only path, both shown and in the editor list.
            if(pathList.size()==0) {
            	pathList.add("/sdcard/");
            	setuppathList.add("/sdcard/");
            }
            // A single folder is the one shown, and so the current one.
            if(pathList.size()==1) defaultPath = Utils.formatPath(pathList.get(0).toString());
        	
		} else {
			// In folder mode pathList and pathListSMB stay null, and only the editor list is
			// loaded.
			defaultPath= defaultPath_extra;
        	setuppathList= new ArrayList();
        	for(int i =0; i<30; i++) {
        		String value="";            		  		
        		try{
        		    value = settings.getString("pathList"+i, value);
            		if(value!=null && value .compareTo("")!=0)
            		{        	
                    	setuppathList.add(Utils.formatPath(value ));
            		}            		
        		} catch (Exception e) {}
        	}	
            if(setuppathList.size()==0) {
            	setuppathList.add("/sdcard/");
            }
        	
		}

        // These defaults apply when a key is missing and differ from the field initializers, e.g.
        // a size of 200 and a reflection ratio of 0.4.
        thumbnailSize = settings.getString("thumbSize", "200");
        imageHeight = settings.getString("imageHeight", "200");
        imageWidth = settings.getString("imageWidth", "200");
        imageReflectionGap = settings.getString("imageGap", "4");        
        maxAngleRotation = settings.getString("maxRotation", "60");
        withReflection = settings.getString("withReflexion", "1");
        relevant = settings.getString("relevantItemOnly", "1");
        diplHidden = settings.getString("NOhiddenDisplay", "1");
        imageReflRatio = settings.getString("reflexionRatio", "0.4");        
        sortType = settings.getString("sortType", "1");
        lastVersionSeen = settings.getString("lastVersionSeen", "0");
        usebuildMP = settings.getString("usebuildMP", "1");
        kbTHN = settings.getString("kbTHN", "50");
        kbMP = settings.getString("kbMP", "500");
        
      
    
		return;

	}
	
}

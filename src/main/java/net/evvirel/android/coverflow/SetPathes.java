/*
 * Lets the user edit the list of folders to browse, local or `smb:`, kept in the
 * `MyPrefsCoverFlow` preferences under numbered keys `pathList0`..`pathList29` with matching
 * `smbUser`/`smbPass` keys. `onCreate` loads the stored list into `pathListArr` and `SMBListArr`,
 * then renders it. Each add, current-folder or clear action mutates `pathListArr` and calls
 * `refreshListView`, which rebuilds every row. `saveParameters` writes the list back with each
 * path's credentials, on Save and again whenever the activity finishes.
 */
package net.evvirel.android.coverflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SetPathes extends Activity{
	
	private Button buttonClear;
	private Button buttonCurrent;
	private LinearLayout pathListView ; 
	private Button buttonSMB;
	private Button buttonSave;
	private static final String PREFS_NAME = "MyPrefsCoverFlow";
    private String defaultPath;
    /**
     * Path strings in display order; on save each index becomes the numeric suffix of its
     * preference keys.
     */
    private ArrayList pathListArr;
    /**
     * `PathSMB` entries (path, user, password), searched by path through
     * `CoverFlowActivity.findSMBUserByPath` when saving.
     */
    private ArrayList SMBListArr;
    private boolean isPicasa;
    private int i = 0;
    
    private static String LOG_TAG = "Log setPathes";
    /**
     * Request code shared by both `AddSMBServer` launches; `onActivityResult` handles any
     * `RESULT_OK` the same way whatever the code.
     */
    private static int SMB_VALUES = 10;
    private Context context;
    
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	
		context = this;
		
		// The starting intent must carry both `defaultPath` and `isPicasa` extras; `isPicasa` is
		// true only for "1" (case-insensitive).
		Bundle extras = getIntent().getExtras() ; 
        defaultPath = extras.getString("defaultPath");     
        isPicasa = false;
        if (extras.getString("isPicasa").compareToIgnoreCase("1") == 0){isPicasa = true;}
        
        setContentView(R.layout.setpath);  
    	
    	Button buttonAdd = (Button) findViewById(R.id.addbutton);  
    	buttonCurrent = (Button) findViewById(R.id.currentbutton);  
    	buttonSMB = (Button) findViewById(R.id.smbbutton);
    	buttonSave = (Button) findViewById(R.id.savebutton);
    	pathListView = (LinearLayout) findViewById(R.id.pathList);
    	// Needs `pathListView` found first, since loading clears and fills that layout.
    	loadPathList();
    	
    	 //Bouton (+)
    	 buttonAdd.setOnClickListener(new View.OnClickListener() {
    		 public void onClick(View v) {
    			    Intent i = new Intent(SetPathes.this.getBaseContext(), AddSMBServer.class);
    			    // The `isSamba` extra ("0" here, "1" for the SMB button) is the only
    			    // difference between the two launches of `AddSMBServer`.
    			    i.putExtra("isSamba", "0");
		            startActivityForResult(i, SMB_VALUES);	
             }
    	 });
    	 
    	 //Bouton (+Actuel)
    	 buttonCurrent.setOnClickListener(new View.OnClickListener() {
    		 public void onClick(View v) {
    			 // The current folder is only added when not browsing Picasa; otherwise a toast is
    			 // shown and the list is unchanged.
    			 if (isPicasa == false){
    				 pathListArr.add(defaultPath);
    				 refreshListView();
    			 }else{
    				 Toast.makeText(context, context.getString(R.string.notOnline), Toast.LENGTH_SHORT).show();
    			 }
             }
    		         		
    	 });
    	 
    	//Bouton (Save)
    	 buttonSave.setOnClickListener(new View.OnClickListener() {
    		 public void onClick(View v) {
    			 saveParameters();
             }	
    		
    	 });
    	 
    	 //Bouton (SMB)
    	 buttonSMB.setOnClickListener(new View.OnClickListener() {
    		 public void onClick(View v) {
		            Intent i = new Intent(SetPathes.this.getBaseContext(), AddSMBServer.class);
		            i.putExtra("isSamba", "1");
		            startActivityForResult(i, SMB_VALUES);	                     
             }
    	 });    	  
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (resultCode == Activity.RESULT_OK) {
	        // si ca vient de SMB
	        String smbPath;
	        String smbUser;
	        String smbPass;
	        smbPath = data.getStringExtra("smbPath");
	        smbUser = data.getStringExtra("smbUser");
	        smbPass = data.getStringExtra("smbPass");
	        smbPath = Utils.formatPath(smbPath);
			if (Utils.isSamba(smbPath)){
				PathSMB psmb = new PathSMB(smbPath,smbUser,smbPass);
				SMBListArr.add(psmb);
			}
	        pathListArr.add(smbPath);
	        refreshListView();
	    }
	}//onActivityResult
	
	/**
	 * Builds a new list without every entry equal to `path`, so duplicates vanish together;
	 * `SMBListArr` is left as it was.
	 */
	private ArrayList removePath(String path) {
		ArrayList pathListArrNew = new ArrayList();
		for (int i = 0 ; i < pathListArr.size();i++) {
			String pathListed = (String) pathListArr.get(i);
			if (pathListed.compareTo(path) != 0){
				pathListArrNew.add(pathListed);
			}
		}
		//Remonter la liste
		return pathListArrNew;
	}
	/**
	 * Rebuilds all rows from `pathListArr`; each row's clear button captures its own path string,
	 * not its index.
	 */
	private void refreshListView(){
		//Vider la listView
		pathListView.removeAllViews();
		for (int i = 0 ; i < pathListArr.size();i++) {
			String pathListed = (String) pathListArr.get(i);
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.path_list_item, null);
			TextView ed = (TextView) view.findViewById(R.id.pathitem);
			ed.setText(pathListed);		
			// The field is overwritten per row; only the listener attached to each row's button
			// matters.
			buttonClear = (Button) view.findViewById(R.id.clearbutton);
			
			final String pathFinal = pathListed;
	    	 buttonClear.setOnClickListener(new View.OnClickListener() {
	    		 public void onClick(View v) {
	    			 pathListArr = removePath(pathFinal);
	    			 refreshListView();
	             }
	    		         		
	    	 });
	    	 pathListView.addView(view);
		}
			
		
	}//refreshListView
	
	private void loadPathList(){
		//Vider la listView
		pathListView.removeAllViews();
		boolean goDefaultPath = true;
		String pathList = "pathList";
		String smbUser = "smbUser";
		String smbPass = "smbPass";
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
		pathListArr = new ArrayList();
		SMBListArr = new ArrayList();
		
		// Reads all 30 slots; empty slots are skipped, so gaps close up. Every non-empty slot gets
		// a `PathSMB`, local ones with empty user and password.
		for (int i =0;i < 30;i++){
			try{
				String pString = "";
				pString = settings.getString(pathList+i, pString);
				
				if (pString != null && pString.compareTo("") != 0){
					pathListArr.add(pString); 
					goDefaultPath = false;
					
					String pString2 = "";
					pString2 = settings.getString(smbUser+i, pString2);
					String pString3 = "";
					pString3 = settings.getString(smbPass+i,pString3);
					
					PathSMB psmb = new PathSMB(pString,pString2,pString3);
					SMBListArr.add(psmb);
				}	
			}catch(Exception e){
			}
		}
		// With no stored path the list shows "/sdcard/", which is only persisted once
		// `saveParameters` runs.
		if (goDefaultPath){
			pathListArr.add("/sdcard/"); 
			refreshListView();
		}else{
			refreshListView();
		}
		
		
	}//loadPathList
	
	private void saveParameters() {			
		try{
			String pString = "pathList";
			String userString = "smbUser";
			String passString = "smbPass";
			
		    SharedPreferences mPrefs = getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mPrefs.edit();
            
            // Paths go to slots 0..size-1; if the credentials lookup throws, that slot's user/pass
            // keys are left as they were.
            for (int i =0;i < pathListArr.size();i++){
				String path = (String) pathListArr.get(i); 
				ed.putString(pString + i, path);	
				
				try{
					String smbUser = "";
					String smbPass = "";
					String[] userPass = CoverFlowActivity.findSMBUserByPath(path,SMBListArr);
					smbUser = userPass[0];
					smbPass = userPass[1];
					
					ed.putString(userString + i, smbUser);
					ed.putString(passString + i, smbPass);
				}catch(Exception e){
				}
			}
            
            // Blanks the remaining slots up to 30 so a longer earlier list does not reload; with
            // more than 30 paths this loop is skipped and slots past 29 are never read back.
            for (int i =pathListArr.size();i < 30;i++){
				ed.putString(pString + i, "");
				ed.putString(userString + i, "");
				ed.putString(passString + i, "");
            }

            ed.commit(); 
            
		}catch(Exception e){
		}
		// The restart toast appears even when the write above threw.
		Toast toast = Toast.makeText(this, getString(R.string.restart), Toast.LENGTH_SHORT);
		toast.show();
		
	}//saveParameters
	
	
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onDestroy(){
		/** Called when the activity is about to be destroyed. */
		super.onDestroy();
	}
	
	@Override
	public void finish(){
		// Every exit from the screen, not just Save, persists the list, so the toast shows again.
		super.finish();
		saveParameters();
	}
}

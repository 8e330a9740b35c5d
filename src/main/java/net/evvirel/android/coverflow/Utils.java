/*
 * Static helpers for the cover-flow browser: extension classification into movie, picture and
 * audio sets, `smb:` detection, path normalisation, min/max, and drawing wrapped white text on a
 * canvas. Most helpers catch their own exceptions and return the input or a default instead of
 * failing.
 */
package net.evvirel.android.coverflow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Utils {

	static String LOG_TAG = "Utils";
	
	/**
	 * Exact, case-insensitive match against a fixed list; `ext` is the part without the dot, as
	 * returned by `getExtention`.
	 */
	public static boolean isMovie(String ext){
		return ext.compareToIgnoreCase("avi") == 0  || ext.compareToIgnoreCase("mpg") == 0 || ext.compareToIgnoreCase("mpeg") == 0 || ext.compareToIgnoreCase("wmv") == 0 || ext.compareToIgnoreCase("mp4") == 0 || ext.compareToIgnoreCase("flc") == 0  || ext.compareToIgnoreCase("mkv") == 0  || ext.compareToIgnoreCase("m4v") == 0  || ext.compareToIgnoreCase("wmf") == 0;
	}//isMovie
	public static boolean isPicture(String ext){
		return ext.compareToIgnoreCase("jpg") == 0  || ext.compareToIgnoreCase("peg") == 0 || ext.compareToIgnoreCase("jpeg") == 0 || ext.compareToIgnoreCase("jpe") == 0 || ext.compareToIgnoreCase("png") == 0 || ext.compareToIgnoreCase("gif") == 0  || ext.compareToIgnoreCase("tif") == 0;
	}//isPicture
	public static boolean isAudio(String ext){
		return ext.compareToIgnoreCase("wav") == 0  || ext.compareToIgnoreCase("flac") == 0 || ext.compareToIgnoreCase("mp3") == 0;
	}//isAudio
	/**
	 * True only when the first four characters are exactly "smb:", case-sensitive; shorter or null
	 * paths fall into the catch and give false.
	 */
	public static boolean isSamba(String path ){
		try{
			if (path.substring(0, 4).compareTo("smb:") == 0){
				return true;
			}else{
				return false;
			}	
		}catch (Exception e) {
			return false;
		}
		
		
	}//isSamba
	
	/**
	 * Returns the text after the last dot, e.g. "a.tar.gz" gives "gz"; with no dot `mid` is -1 so
	 * the whole name comes back, and null gives "".
	 */
	public static String getExtention(String filename){ 
		String s = "";
		try{
	    int mid= filename.lastIndexOf(".");
	     
	    s= filename.substring(mid+1, filename.length());
		}catch(Exception e){
		
		}
		return s;
	}//getExtention
	
	public static int getMin(int first,int second){
		if (first <= second){
			return first;
		}else{
			return second;
		}
	}//getMin
	public static int getMax(int first,int second){
		if (first >= second){
			return first;
		}else{
			return second;
		}
	}//getMax
	
	/**
	 * Appends "/" unless the path ends in "/" or "\", and prefixes "/" unless it starts with
	 * either or with "smb:". An empty string makes the first substring throw, so it is returned
	 * unchanged.
	 */
	public static String formatPath(String path ){
		try{
			String lastFormatPath = path.substring(path.length()-1,path.length());
			String firstFormatPath = path.substring(0,1);
			String smb="autre";
			try{
				smb = path.substring(0,4);
			}catch(Exception e){
			
			}
			if (lastFormatPath.compareTo("/") != 0 && lastFormatPath.compareTo("\\") != 0){
				path +="/";
			}
			if (firstFormatPath.compareTo("/") != 0 && firstFormatPath.compareTo("\\") != 0 && smb.compareTo("smb:") != 0){
				path = "/"+path;
			}	
		}catch(Exception e){
			
		}
		
		return path;

	}//formatPath
 
	public static String cleanPath(String path ){
		
		try{
			String firstFormatPath = path.substring(0,1);
			if (firstFormatPath.compareTo("/") != 0 && firstFormatPath.compareTo("\\") != 0){
				path = "/"+path;
			}	
			path = path.replace(':', '_');
		}catch(Exception e){
		}
		
		return path;

	}//cleanPath

	/**
	 * Wraps `mText` at ' ', '_', '/', '.' or '-' using measured glyph widths, storing line start
	 * offsets in `mLineCharacterCount`, then draws line i at y + mTextSize*i.
	 */
	public static Canvas drawMultiLines(Canvas canvas, Paint mPaint,
			String mText, int mTextSize, float x, float y, int maxRightTextBoundary) {
		try{
			mPaint.setColor(Color.WHITE);
			mPaint.setAntiAlias(true);
			mPaint.setTextSize(mTextSize);
			mPaint.setTextAlign(Paint.Align.LEFT);
			
			float[] mTextWidths = new float[mText.length()];
			mPaint.getTextWidths(mText, mTextWidths);
				
			float textBoundary = x;
			float lineWidthCount = 0;
			int mLineCount = 1;
			int i,j,numCar;
			int [] mLineCharacterCount = new int[50];
			mLineCharacterCount[0]=0;
			int minCar = 5;
			
			for (i = 0 ; i < mText.length();i++ ){
				
				numCar = 0;
				
				j=i;
				
				while(!mText.regionMatches(j, " ", 0, 1) && !mText.regionMatches(j, "_", 0, 1) && !mText.regionMatches(j, "/", 0, 1) && !mText.regionMatches(j, ".", 0, 1)&& !mText.regionMatches(j, "-", 0, 1) && j<mText.length()){
					lineWidthCount += mTextWidths[j];
					j++;		
				}
				
				// Once the running width reaches the limit, a line break at `i` is taken only if
				// more than `minCar` (5) characters follow the previous break; otherwise the width
				// keeps growing, unreset.
				if (lineWidthCount >= maxRightTextBoundary){
					mLineCharacterCount[mLineCount]=i;
					numCar=mLineCharacterCount[mLineCount]-mLineCharacterCount[mLineCount-1];
					
					if (numCar > minCar){
						mLineCount++;
		
						lineWidthCount = 0;
					}
				}else{
					// The word fits: its end is recorded and `i` jumps to the separator, which the
					// loop's increment then skips.
					mLineCharacterCount[mLineCount]=j;
					i=j;
				}
			}
			//On a le dernier caractère
			mLineCount++;	

			mLineCharacterCount[mLineCount]=mText.length()  ;
			
			for (i = 0 ; i < mLineCount-1;i++){
				
				canvas.drawText(mText, mLineCharacterCount[i], mLineCharacterCount[i+1] , textBoundary, y+mTextSize*i, mPaint);	
			}
			
		}catch(Exception e){
			
			}	
		
		
		return canvas;
	}//drawMultiLines

}//Utils

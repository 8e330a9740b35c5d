/*
 * Copies, moves, renames and deletes local files, downloads a URL to disk, lists local or SMB
 * folders, and copies files off SMB shares. The instance copy, move and rename methods share the
 * sourceFile and destinationFile fields. The overloads that take paths set both fields and then
 * call the no-argument versions, so a no-argument call works on whatever the setters last stored.
 * Listing methods return name lists sorted case-insensitively or by modification time, and return
 * null when a local listing throws. The static SMB copies open the share without explicit
 * credentials when no user is given.
 */
package net.evvirel.android.coverflow;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class FileManipulator {
		/**
		 * Read by copySourceToDestination and deleted by moveSourceToDestination once the copy
		 * succeeds; it stays null until a setter runs.
		 */
		private File sourceFile;
		/**
		 * Target of the copy; its parent folder is created first, and an existing file is
		 * overwritten because the output stream is opened without append.
		 */
		private File destinationFile;
		
		private static final String TAG = "FileManipulator";
		
		public void setSourceFile(File sourceFile) {
			this.sourceFile = sourceFile;
		}
		
		public void setSourceFile(String sourceFile) {
			this.sourceFile = new File(sourceFile);
		}
		
		public void setDestinationFile(File destinationFile) {
			this.destinationFile = destinationFile;
		}
		
		public void setDestinationFile(String destinationFile) {
			this.destinationFile = new File(destinationFile);
		}
				
		/*
		* Copier un fichier sur sur le nouveau
		*
		*/
		public boolean copySourceToDestination()
		{

			// With no setter called first, destinationFile.getParent() throws and the catch below
			// returns false. The result of createDirectory is not checked, so an existing folder,
			// which makes it return false, does not stop the copy.
			try{

				  // creation path: the destination's folder is made before the output is opened in it
				  createDirectory(destinationFile.getParent());
					  
				  // saving in; the streams are closed whether the copy ends or fails
				  try (FileInputStream in = new FileInputStream(sourceFile);
				  
				  // buffer
				  BufferedInputStream bin = new BufferedInputStream(in);
				  FileOutputStream out = new FileOutputStream(destinationFile);
				  
				  // buffer
				  BufferedOutputStream bout  = new BufferedOutputStream(out)) {
				  
				  // Copies one byte at a time; the buffered streams turn this into block reads and
				  // writes, and closing bout first flushes it into out.
				  int ch;
				  
				  // to read we need a buffered
				  while((ch=bin.read())!=-1)
				         bout.write(ch);
				  }
			}

			catch (Exception e){
				// Any failure, including a missing source, is printed to standard output and
				// reported as false; a partly written destination is left as it is.
				System.out.println("copySourceToDestination : "+e);
				return false;
			}

			return true;

		}
		
		/**
		 * formatDirectory
		 *
		 * formatter le nom du répertoire
		 */
		 public static String formatDirectory(String directory)
		 {
		  
			// Replaces every slash, double quote and colon with a dash, so "a/b:c" becomes
			// "a-b-c"; replaceAll takes a regex, but none of these three characters is special in
			// one.
			String newDirectory = directory.replaceAll("/", "-");
			newDirectory = newDirectory.replaceAll("\"", "-");
			newDirectory = newDirectory.replaceAll(":", "-");

			return newDirectory;
			  
		 }
		 
		 /*
		 * Copier
		 *
		 */
		public  boolean copyFileFromUrl(String strUrl, String strDestinationPath, String strFilename)
		{
			try{

				int intPosition = strUrl.lastIndexOf("/") + 1;

				// création du répertoire
				createDirectory(strDestinationPath);

				String strFullDestinationPaht;
				// An empty strFilename falls back to the URL's last segment, and a null one
				// throws, so the method returns false. The path is joined by plain concatenation,
				// so strDestinationPath must end with a separator.
				if(strFilename.compareTo("") == 0) {
					strFullDestinationPaht = strDestinationPath+strUrl.substring(intPosition);
				}
				else {
					strFullDestinationPaht = strDestinationPath+strFilename;
				}

				// 1. get data from the internet
				URL url = new URL(strUrl);
				System.out.println("open url : "+url.toString());

				try (InputStream in = url.openStream();

				// buffer
				BufferedInputStream bin = new BufferedInputStream(in);

				// 2. save data in the specified file
				FileOutputStream out = new FileOutputStream(new File(strFullDestinationPaht));

				// buffer
				BufferedOutputStream bout  = new BufferedOutputStream(out)) {
				int ch;
				while((ch=bin.read())!=-1)
				         bout.write(ch);
				// 3. close streams: the block closes them, whether the copy ends or fails
				}
			  
				// 4. print the message
				System.out.println("Saving in : "+strFullDestinationPaht);
			}
			catch (Exception e){
				// A failed download is printed and returns false.
				System.err.println("getFileFromUrl : "+strUrl+" error : "+e);
				return false;
			}
			// Reached only after the download streams have closed without error.
			return true;

		}
		/*
		* Copier un fichier sur sur le nouveau
		*
		*/
		public boolean copySourceToDestination(String strSourcePath, 
				String strDestinationPath )
		{


			// Overwrites the shared fields, so a later no-argument copy or move reuses these two
			// paths.
			setSourceFile(strSourcePath);					
			setDestinationFile(strDestinationPath);
			return copySourceToDestination();

		}			

		/**
		 * Returns true only when this call made the directory. An existing directory, a failed
		 * mkdirs, or a null path (whose File constructor throws) all give false. mkdirs also
		 * creates missing parent folders.
		 */
		public boolean createDirectory(String strDirectory){
			boolean bReturn= false;
			try {

				// Création du répertoire
				File fNewDir = new File(strDirectory);

				if(!fNewDir.exists()){

					// make dir
					bReturn = fNewDir.mkdirs();
					
					String strTraceMessage = "directory : \""+fNewDir.getPath()+"\" is";					
					if(!bReturn){
						strTraceMessage += " not";
					}
					strTraceMessage += " written";
					
					System.out.println(strTraceMessage);
				}
				else{
	
					// déjà créé
					System.out.println("directory "+fNewDir.getPath()+" already exist!");
				}
			}
		  	catch (Exception e) {
		  		System.out.println("createDirectory : "+e);
				bReturn = false;
			}
			return bReturn;
		}

		/**
		 * Returns the bare entry names in no set order, or null when the path is not a readable
		 * directory, because File.list returns null then.
		 */
		public String[] getListDirectory(String strDirectory){
			try{
				// file
				File file = new File(strDirectory);
				String [] strFilesList = file.list();
				return strFilesList;
			}
			catch (Exception e){

			}
			return null;
		}
		
		/**
		 * Holds a path, a name and a directory flag; as a non-static inner class it can only be
		 * built through a FileManipulator instance.
		 */
		public class ListFile {
			public String path;
			public String filename;
			public boolean isDirectory;
			
			public ListFile(String ppath, String pfilename, boolean pisDirectory) {
				path = ppath;
				filename = pfilename;
				isDirectory = pisDirectory;
			}
		}
		
		/**
		 * Returns subfolder names sorted case-insensitively. For an smb path, an SMB error is
		 * swallowed, so the caller gets an empty or partial list instead of null. For a local
		 * path, a missing folder makes listFiles return null, the loop throws, and the outer catch
		 * returns null.
		 */
		public ArrayList getListDirectoryOnly(String strDirectory, String smbUser, String smbPass){
			try{
			// file
			File file;		
			ArrayList listDir = new ArrayList();
			if(Utils.isSamba(strDirectory)) {
				try {
					NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null, smbUser, smbPass);
					SmbFile f = new SmbFile(strDirectory, auth);
					SmbFile[] l = f.listFiles();
					for(SmbFile listStr : l) {
						if(listStr.isDirectory()) {
							listDir.add(listStr.getName());
						}
					}
				}
				catch (SmbAuthException se) { }
				catch (IOException io) { }
				catch (Exception e) {}
			}
			else {
				file = new File(strDirectory);
				File[] list =    file.listFiles();
			
				for(File listStr : list) {
					if(listStr.isDirectory()) {
						listDir.add(listStr.getName());
					}
				}
			}
			IgnoreCaseComparator icc =  new IgnoreCaseComparator();
			Collections.sort(listDir,icc);
			return listDir;
			}
			catch (Exception e){

			}
			return null;		
		}

		/**
		 * Lists plain files only. With sortType "1", names are sorted case-insensitively after
		 * listing. With "2", local files are ordered oldest-modified first, and with "3" newest
		 * first, before their names are taken. Date order applies only on the local branch, so SMB
		 * names keep share order unless sortType is "1". A null sortType throws, so the method
		 * returns null.
		 */
		public ArrayList getListFileOnly(String strDirectory, String sortType, String smbUser, String smbPass){
			try{
			// file
			File file;		
			ArrayList listDir = new ArrayList();
			if(Utils.isSamba(strDirectory)) {
				try {
					NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null, smbUser, smbPass);
					SmbFile f = new SmbFile(strDirectory, auth);
					SmbFile[] l = f.listFiles();
					for(SmbFile listStr : l) {
						if(!listStr.isDirectory()) {
							listDir.add(listStr.getName());
						}
					}
				}
				catch (SmbAuthException se) { }
				catch (IOException io) { }
				catch (Exception e) {}
			}
			else {
				file = new File(strDirectory);
				File[] list =    file.listFiles();
				if(sortType.compareTo("2") == 0){
					Arrays.sort(list,LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
				}
				else if(sortType.compareTo("3") == 0){
					Arrays.sort(list,LastModifiedFileComparator.LASTMODIFIED_REVERSE);
				}
			
				for(File listStr : list) {
					if(!listStr.isDirectory()) {
						listDir.add(listStr.getName());
					}
				}
			}
			if(sortType.compareTo("1") == 0){
				IgnoreCaseComparator icc =  new IgnoreCaseComparator();
				Collections.sort(listDir,icc);
			}
			return listDir;
			}
			catch (Exception e){

			}
			return null;		
		}

		/**
		 * Copies the start of an SMB file into newPath, limited to about sizeMax thousand bytes.
		 * Every failure is swallowed and nothing is returned, so callers cannot tell whether the
		 * file arrived.
		 */
		public static void copyFromSMBwithMax(String path, String filename, String newPath, String smbUser, String smbPass, int sizeMax) {
			try {
				int max = sizeMax * 1000;
				File filetmp = new File (newPath);
				// Creates the raw newPath, while the output file is opened under
				// Utils.formatPath(newPath).
				filetmp.mkdirs();

				String destination = Utils.formatPath(newPath);
				SmbFile f;
		
				// A null or empty user builds the SmbFile without an authentication object.
				if(smbUser == null || smbUser.compareTo("")==0) {
					f = new SmbFile(path+filename);
				}
				else {
					NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null, smbUser, smbPass);
					f = new SmbFile(path+filename, auth);
				}

				try (SmbFileInputStream in = new SmbFileInputStream(f);
				
				FileOutputStream out = new FileOutputStream(destination+filename)) {
				int tot = 0;
				byte[] b = new byte[8192];
				int n;
				// The total is checked before each read of up to 8192 bytes. With sizeMax 5, max
				// is 5000: the first chunk is written with tot 0, and the loop stops once tot
				// passes 5000, so the copy can end up to one chunk beyond the limit.
				while ((n = in.read(b)) > 0 && tot <= max) {
					out.write(b, 0, n);	
					tot+= n;
				}
				}

			}
				catch (Exception e) { 
				}
		} 

		/**
		 * Same copy without a size limit, returning false on any failure. Unlike
		 * copyFromSMBwithMax, the source folder also goes through Utils.formatPath, and the folder
		 * created is the formatted destination.
		 */
		public static boolean copyFromSMB(String path, String filename, String newPath, String smbUser, String smbPass) {
			try {
				
				String destination = Utils.formatPath(newPath);
				String strDirectory = Utils.formatPath(path);
				
				File filetmp = new File (destination);
				filetmp.mkdirs();

		
				SmbFile f;
				if(smbUser == null || smbUser.compareTo("")==0) {
					f = new SmbFile(strDirectory+filename);
				}
				else {
					NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null, smbUser, smbPass);
					f = new SmbFile(strDirectory+filename, auth);
				}

				try (SmbFileInputStream in = new SmbFileInputStream(f);
				
				FileOutputStream out = new FileOutputStream(destination+filename)) {
				
				byte[] b = new byte[8192];
				int n;
				// Copies until read returns zero or less, which marks the end of the SMB stream.
				while ((n = in.read(b)) > 0) {
					out.write(b, 0, n);
				}
				}

			}
				catch (Exception e) { 
					// the share could not be read: the copy is missing or cut short
					return false;
				}
			return true;
		} 
		
		/**
		 * Orders names ignoring case; both listing methods sort with it.
		 */
		class IgnoreCaseComparator implements Comparator<String> {
		    public int compare(String strA, String strB) {
		         return strA.compareToIgnoreCase(strB);
		    }
		}
		
		class DateComparator implements Comparator<String> {
		    public int compare(String strA, String strB) {
		         return strA.compareToIgnoreCase(strB);
		    }
		}

		/**
		 * Deletes a file or an empty folder by path and prints whether it worked. File.delete
		 * reports failure by returning false, not by throwing.
		 */
		public boolean deleteFile(String strFilename){

				// file
				File file = new File(strFilename);

				boolean bDeleted = file.delete();

				// trace
				String strTraceMessage = "File : ";
				strTraceMessage += strFilename;

				if(bDeleted){
					strTraceMessage += " is";
				}
				else{
					strTraceMessage += " is not";
				}
				strTraceMessage += " deleted.";

				System.out.println(strTraceMessage);

				return bDeleted;

		}

		/**
		 * Same as the path version, but the trace shows only the file name.
		 */
		public boolean deleteFile(File file){

				boolean bDeleted = file.delete();

				// trace
				String strTraceMessage = "File : ";
				strTraceMessage += file.getName();

				if(bDeleted){
					strTraceMessage += " is";
				}
				else{
					strTraceMessage += " is not";
				}
				strTraceMessage += " deleted.";

				System.out.println(strTraceMessage);

				return bDeleted;

		}

		/**
		 * Deletes depth-first, because File.delete removes only empty folders. It stops at the
		 * first child that cannot be deleted and returns false, leaving the remaining entries in
		 * place. A plain file skips the loop and is deleted directly.
		 */
		public static boolean deleteDir(File dir) {
		    if (dir.isDirectory()) {
		        String[] children = dir.list();
		        // list() is null if the directory cannot be read; its delete below then fails.
		        for (int i=0; children != null && i<children.length; i++) {
		            boolean success = deleteDir(new File(dir, children[i]));
		            if (!success) {
		            	Log.d(TAG,"deletedir return false !");
		                return false;
		            }
		        }
		    }

		    // The directory is now empty so delete it
		    Log.d(TAG,"The directory is now empty so delete it");	
		    return dir.delete();
		}
		
		public boolean moveSourceToDestination(String strSourcePath, 
				String strDestinationPath ){

				setSourceFile(strSourcePath);
				setDestinationFile(strDestinationPath);
				return moveSourceToDestination();

		}

		public boolean moveSourceToDestination(){

			boolean bCopyB = false;
			boolean bDelB = false;

			// copy step
			bCopyB = copySourceToDestination();
			// The source is deleted only once the copy succeeded, so a failed copy keeps it.
			if (bCopyB) bDelB = deleteFile(sourceFile);


		  // The result is true only when both steps succeeded.
		  return bCopyB & bDelB;
		 }

		/**
		 * Also leaves sourceFile and destinationFile set to these two paths, so later no-argument
		 * calls reuse them.
		 */
		public boolean renameFile(String strSourcePathAndFilename, 
				String strDestinationPathAdnFilename){

			boolean bReturn;

			// The source is deleted only once the copy succeeded; true when both did.
			bReturn = copySourceToDestination(strSourcePathAndFilename,strDestinationPathAdnFilename)
					&& deleteFile(strSourcePathAndFilename);

			return bReturn;

		}
}

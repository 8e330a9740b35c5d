/*
 * Holds one browsable item as public fields: its location, display name, album title, thumbnail
 * paths, import folder and flags. The full constructor fills every field. PicasaConf builds one
 * per remote entry with a null bitmap and isSamba false.
 */
package net.evvirel.android.coverflow;

import android.graphics.Bitmap;

public class Path {

	public String path;
	public String albumTitle;
	public String fileName;
	public String thumbnailPath;
	public String bigThumbnailPath;
	public String importPath;
	private Bitmap bitmap;
	public boolean isDirectory;
	public boolean isRoot = false;
	/**
	 * When built by PicasaConf, this is the entry's 1-based place in its album feed.
	 */
	public int positionPictOnly;
	public boolean isSamba;

	public Path() {
	}

	public Path(String vpath, String vfileName, Bitmap vbitmap,
			boolean visDirectory, String vAlbumTitle, String vThumbnailPath,
			String vBigThumbnailPath, String vImportPath,
			int vpositionPictOnly, boolean visSamba) {
		path = vpath;
		fileName = vfileName;
		bitmap = vbitmap;
		isDirectory = visDirectory;
		isRoot = false;
		albumTitle = vAlbumTitle;
		thumbnailPath = vThumbnailPath;
		bigThumbnailPath = vBigThumbnailPath;
		importPath = vImportPath;
		positionPictOnly = vpositionPictOnly;
		isSamba = visSamba;
	}

}

// Stand-in for the Android PDF renderer (a renderer is not rebuilt): reads page 1's size from the
// file's MediaBox and refuses bytes that are no PDF.
package com.sun.pdfview;

import net.sf.andpdf.nio.ByteBuffer;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFFile {

	private static final Pattern MEDIA_BOX = Pattern.compile(
			"/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");
	private final String content;

	public PDFFile(ByteBuffer buf) throws IOException {
		byte[] bytes = new byte[buf.limit()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = buf.get(i);
		}
		content = new String(bytes, "ISO-8859-1");
		if (!content.startsWith("%PDF-")) {
			throw new IOException("This may not be a PDF File");
		}
	}

	/** The first MediaBox of the file is taken as page 1's. */
	public PDFPage getPage(int pagenum, boolean wait) throws IOException {
		// pagenum is ignored; the real renderer returns the asked page.
		Matcher box = MEDIA_BOX.matcher(content);
		if (!box.find()) {
			throw new IOException("No MediaBox for page " + pagenum);
		}
		float width = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
		float height = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
		return new PDFPage(width, height);
	}
}

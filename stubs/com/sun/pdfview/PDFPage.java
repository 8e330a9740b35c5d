// Stand-in for the Android PDF renderer's page (a renderer is not rebuilt): its image is a blank
// white page of the asked size.
package com.sun.pdfview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

public class PDFPage {

	private final float width;
	private final float height;

	PDFPage(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public Bitmap getImage(int width, int height, RectF clip, boolean drawbg, boolean wait) {
		Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.WHITE);
		return page;
	}
}

/*
 * Decorator adapter: it takes each bitmap from the wrapped adapter and, when reflection is on,
 * builds a taller bitmap. That bitmap has the original on top, then a gap, then an upside-down
 * copy of the original's bottom strip fading to transparent. The count and the source bitmaps come
 * from the wrapped adapter, while the width and height set on this adapter size its own views.
 */
package net.evvirel.android.coverflow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Shows each image of the wrapped adapter with its mirrored, fading reflection below it, or the
 * image alone when reflection is off.
 */
public class ReflectingImageAdapter extends AbstractCoverFlowImageAdapter {

	private final AbstractCoverFlowImageAdapter linkedAdapter;
	private boolean withReflection = true;
	private float reflectionGap;
	private float imageReflectionRatio = 0.2f;

	public ReflectingImageAdapter(AbstractCoverFlowImageAdapter linkedAdapter) {
		this.linkedAdapter = linkedAdapter;
	}

	public void setWithReflection(boolean withReflection) {
		this.withReflection = withReflection;
	}

	public void setReflectionGap(float reflectionGap) {
		this.reflectionGap = reflectionGap;
	}

	public void setImageReflectionRatio(float imageReflectionRatio) {
		this.imageReflectionRatio = imageReflectionRatio;
	}

	@Override
	public int getCount() {
		return linkedAdapter.getCount();
	}

	@Override
	protected Bitmap createBitmap(int position) {
		Bitmap original = linkedAdapter.createBitmap(position);
		// The reflection is a fraction of the image height: a 300-px-high image with ratio 0.2
		// gets a 60-px strip. A null bitmap gives 0 and is returned as it is.
		int reflectionHeight = original == null ? 0 : (int) (original.getHeight() * imageReflectionRatio);
		if (!withReflection || reflectionHeight <= 0) {
			return original;
		}
		int width = original.getWidth();
		int height = original.getHeight();
		int gap = (int) reflectionGap;
		Matrix mirror = new Matrix();
		// Scaling y by -1 turns the strip upside down, like a mirror under the image.
		mirror.preScale(1, -1);
		// Only the bottom reflectionHeight rows are copied, for example rows 240 to 299 of a
		// 300-px image.
		Bitmap reflection = Bitmap.createBitmap(original, 0, height - reflectionHeight, width,
				reflectionHeight, mirror, false);
		// Height is image plus gap plus strip: 300 + 4 + 60 = 364 with a gap of 4. The gap is
		// truncated to whole pixels.
		Bitmap result = Bitmap.createBitmap(width, height + gap + reflectionHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + gap, null);
		Paint fade = new Paint();
		fade.setShader(new LinearGradient(0, height + gap, 0, result.getHeight(), 0x70ffffff,
				0x00ffffff, Shader.TileMode.CLAMP));
		// DST_IN scales the strip's alpha by the gradient's alpha, so the reflection starts at
		// alpha 0x70 below the gap and fades to fully transparent at the bottom edge.
		fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height + gap, width, result.getHeight(), fade);
		return result;
	}
}

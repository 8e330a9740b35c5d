/*
 * Base for cover-flow adapters: a subclass supplies one bitmap per position, and this class wraps
 * it in an ImageView sized to the width and height set beforehand. Both getItem and getView call
 * createBitmap again, so each request builds a new bitmap. The size setters must run before views
 * are made, or each item gets 0 by 0 layout params.
 */
package net.evvirel.android.coverflow;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Cover-flow adapter whose items are the bitmaps of createBitmap, shown at the width and height
 * that the CoverFlow hands over.
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {

	private float width;
	private float height;

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	protected abstract Bitmap createBitmap(int position);

	@Override
	public Object getItem(int position) {
		return createBitmap(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is an ImageView; any other kind is replaced by a
		// new one.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(parent.getContext());
		imageView.setLayoutParams(new Gallery.LayoutParams((int) width, (int) height));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(createBitmap(position));
		return imageView;
	}
}

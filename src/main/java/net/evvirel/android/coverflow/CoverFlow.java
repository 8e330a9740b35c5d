/*
 * Gallery that tilts each child around its vertical axis, in proportion to how far the child's
 * centre sits from the gallery's centre, capped at maxRotationAngle degrees. Image size and
 * reflection settings come from XML attributes or setters. They reach the adapter only inside
 * setAdapter, so the setters must be called before setAdapter to take effect.
 */
package net.evvirel.android.coverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * Gallery whose side items turn away from the viewer, by up to maxRotationAngle degrees, the
 * further they stand from the centre.
 */
public class CoverFlow extends Gallery {

	/**
	 * One Camera is reused for every child; the save and restore around each rotation keep one
	 * child's rotation from carrying into the next.
	 */
	private final Camera camera = new Camera();
	private int maxRotationAngle = 60;
	private float imageWidth;
	private float imageHeight;
	private boolean withReflection;
	private float imageReflectionRatio;
	private float reflectionGap;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverFlow);
		imageWidth = a.getDimension(R.styleable.CoverFlow_imageWidth, 480);
		imageHeight = a.getDimension(R.styleable.CoverFlow_imageHeight, 320);
		withReflection = a.getBoolean(R.styleable.CoverFlow_withReflection, false);
		reflectionGap = a.getDimension(R.styleable.CoverFlow_reflectionGap, 4);
		imageReflectionRatio = a.getFloat(R.styleable.CoverFlow_imageReflectionRatio, 0.2f);
		a.recycle();
		// Without this, Gallery never asks getChildStaticTransformation for a per-child transform.
		setStaticTransformationsEnabled(true);
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}

	public void setImageWidth(float imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(float imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setWithReflection(boolean withReflection) {
		this.withReflection = withReflection;
	}

	public void setImageReflectionRatio(float imageReflectionRatio) {
		this.imageReflectionRatio = imageReflectionRatio;
	}

	public void setReflectionGap(float reflectionGap) {
		this.reflectionGap = reflectionGap;
	}

	/**
	 * Hands the image size to the adapter, and the reflection settings to a reflecting one.
	 */
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (adapter instanceof AbstractCoverFlowImageAdapter) {
			AbstractCoverFlowImageAdapter imageAdapter = (AbstractCoverFlowImageAdapter) adapter;
			imageAdapter.setWidth(imageWidth);
			imageAdapter.setHeight(imageHeight);
		}
		// Not else-if: a ReflectingImageAdapter is also an AbstractCoverFlowImageAdapter, so it
		// gets both the size and the reflection settings.
		if (adapter instanceof ReflectingImageAdapter) {
			ReflectingImageAdapter reflectingAdapter = (ReflectingImageAdapter) adapter;
			reflectingAdapter.setWithReflection(withReflection);
			reflectingAdapter.setReflectionGap(reflectionGap);
			reflectingAdapter.setImageReflectionRatio(imageReflectionRatio);
		}
		super.setAdapter(adapter);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// Centre of the content area between the paddings, in the same parent coordinates as each
		// child's centre.
		int centre = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCentre = child.getLeft() + child.getWidth() / 2;
		int angle = 0;
		if (child.getWidth() > 0 && childCentre != centre) {
			// The offset is measured in child widths and scaled by the maximum angle. With
			// maxRotationAngle 60 and a 200-px child whose centre is 100 px left of centre,
			// 100/200*60 = 30 degrees; a child on the right gets a negative angle.
			angle = (int) ((float) (centre - childCentre) / child.getWidth() * maxRotationAngle);
			// Children more than one width away stay at the maximum tilt; a zero-width child or
			// the centred one keeps angle 0.
			angle = Math.max(-maxRotationAngle, Math.min(maxRotationAngle, angle));
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(angle);
		camera.getMatrix(matrix);
		camera.restore();
		// The child turns about its middle: its centre is shifted to the origin, rotated, then
		// shifted back. Without both translations it would turn about its top-left corner.
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}

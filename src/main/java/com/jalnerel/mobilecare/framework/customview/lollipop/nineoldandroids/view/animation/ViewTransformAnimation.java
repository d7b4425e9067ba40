package com.jalnerel.mobilecare.framework.customview.lollipop.nineoldandroids.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Applies rotation, scale, translation and alpha to a view through a
 * zero-duration animation that stays filled after it ends.
 */
public final class ViewTransformAnimation extends Animation {
	/**
	 * Applies rotation, scale, translation and alpha without the platform view properties. All
	 * values live in this object; the view only receives them through applyTransformation.
	 */
	public static final boolean DEBUG = false;

	/** Map from views to animations. */
	private static final WeakHashMap<View, ViewTransformAnimation> animationsByView = new WeakHashMap<View, ViewTransformAnimation>();

	/**
	 * Returns the animation associated with the given {@link View}. If no
	 * animation is associated, the view's current animation will be replaced
	 * with this animation.
	 * 
	 * @param view
	 *            View to acquire the animation for.
	 * @return the animation for the view.
	 */
	public static ViewTransformAnimation of(View view) {
		ViewTransformAnimation viewAnim = animationsByView.get(view);

		// A cached instance is reused only while it is still the view's current animation. If
		// anything replaced it, a new one with identity values is attached, and earlier settings
		// are not carried over.
		if (viewAnim == null || viewAnim != view.getAnimation()) {
			viewAnim = new ViewTransformAnimation(view);
			animationsByView.put(view, viewAnim);
		}

		return viewAnim;
	}

	private final Camera camera = new Camera();
	private float alpha = 1;
	private float pivotX;
	private float pivotY;
	private float rotation;
	private float rotationX;
	private float rotationY;
	private float scaleX = 1;
	private float scaleY = 1;
	private float translationX;
	private float translationY;

	/**
	 * Until either pivot setter runs, the pivot is recomputed as the view's center on every
	 * transform, so it follows size changes.
	 */
	private boolean pivotSet;

	private final RectF lastBounds = new RectF();
	private final RectF newBounds = new RectF();
	private final Matrix matrix = new Matrix();

	/**
	 * Held weakly so this object does not keep the view alive. Once the view is gone, setters only
	 * store values and getters of view state return 0.
	 */
	private final WeakReference<View> viewRef;

	private ViewTransformAnimation(View target) {
		super();

		// Zero duration plus fill-after keeps the last transformation applied indefinitely. This
		// makes the stored values act like persistent view properties.
		setDuration(0);
		setFillAfter(true);
		target.setAnimation(this);
		viewRef = new WeakReference<View>(target);
	}

	private void transformMatrix(final Matrix transformMatrix, final View target) {
		final float width = target.getWidth();
		final float height = target.getHeight();

		final float pivotX;
		final float pivotY;

		if (pivotSet) {
			pivotX = this.pivotX;
			pivotY = this.pivotY;
		} else {
			pivotX = width / 2;
			pivotY = height / 2;
		}

		final float rotationX = this.rotationX;
		final float rotationY = this.rotationY;
		final float rotation = this.rotation;

		if (rotationX != 0 || rotationY != 0 || rotation != 0) {
			final Camera camera = this.camera;

			camera.save();
			camera.rotateX(rotationX);
			camera.rotateY(rotationY);
			camera.rotateZ(-rotation);
			camera.getMatrix(transformMatrix);
			camera.restore();

			// The pre and post translations move the pivot to the origin for the rotation and back
			// afterwards, so the view turns about the pivot instead of its top-left corner.
			transformMatrix.preTranslate(-pivotX, -pivotY);
			transformMatrix.postTranslate(pivotX, pivotY);
		}

		final float scaleX = this.scaleX;
		final float scaleY = this.scaleY;
		if (scaleX != 1 || scaleY != 1) {
			transformMatrix.postScale(scaleX, scaleY);
			// postScale scales about the origin, so the pivot's drift is shifted back. For
			// example, width 100, pivot 50 and scale 2 give a shift of 50/100 * (200 - 100) = 50,
			// which keeps x = 50 fixed.
			final float scaledPivotX = (pivotX / width) * (scaleX * width - width);
			final float scaledPivotY = (pivotY / height) * (scaleY * height - height);
			transformMatrix.postTranslate(-scaledPivotX, -scaledPivotY);
		}

		// Translation is applied last, so it is never scaled or rotated.
		transformMatrix.postTranslate(translationX, translationY);
	}

	/**
	 * Gives the transformed view rectangle in parent coordinates, ordered so that left <= right
	 * and top <= bottom.
	 */
	private void computeBounds(final RectF bounds, final View target) {
		bounds.set(0, 0, target.getWidth(), target.getHeight());

		final Matrix matrix = this.matrix;
		matrix.reset();
		transformMatrix(matrix, target);
		matrix.mapRect(bounds);
		bounds.offset(target.getLeft(), target.getTop());

		if (bounds.right < bounds.left) {
			final float f = bounds.right;
			bounds.right = bounds.left;
			bounds.left = f;
		}
		if (bounds.bottom < bounds.top) {
			final float f = bounds.top;
			bounds.top = bounds.bottom;
			bounds.bottom = f;
		}
	}

	/**
	 * Redraws the union of the old and new areas, so pixels the view has just left are repainted
	 * too. Floor and ceil round outward to include partly covered pixels.
	 */
	private void invalidateParent() {
		final View target = viewRef.get();

		if (target == null || target.getParent() == null) {
			return;
		}

		final RectF newBounds = this.newBounds;
		computeBounds(newBounds, target);
		newBounds.union(lastBounds);

		((View) target.getParent()).invalidate((int) Math.floor(newBounds.left), (int) Math.floor(newBounds.top),
				(int) Math.ceil(newBounds.right), (int) Math.ceil(newBounds.bottom));
	}

	private void refreshBounds() {
		final View target = viewRef.get();

		if (target == null) {
			return;
		}

		computeBounds(lastBounds, target);
	}

	/**
	 * Sets the amount of rotation, in degrees, applied to the view.
	 */
	public void setRotation(float rotation) {
		if (this.rotation == rotation) {
			return;
		}

		// The old bounds must be captured before the value changes. In the other order, lastBounds
		// would equal the new area and the vacated pixels would stay stale. Every geometry setter
		// follows this same order.
		refreshBounds();
		this.rotation = rotation;
		invalidateParent();
	}

	/**
	 * Sets the amount of X-axis rotation, in degrees, applied to the view.
	 */
	public void setRotationX(float rotationX) {
		if (this.rotationX == rotationX) {
			return;
		}

		refreshBounds();
		this.rotationX = rotationX;
		invalidateParent();
	}

	/**
	 * Sets the amount of Y-axis rotation, in degrees, applied to the view.
	 */
	public void setRotationY(float rotationY) {
		if (this.rotationY == rotationY) {
			return;
		}

		refreshBounds();
		this.rotationY = rotationY;
		invalidateParent();
	}

	/**
	 * Sets the amount of X-axis scale applied to the view.
	 */
	public void setScaleX(float scaleX) {
		if (this.scaleX == scaleX) {
			return;
		}

		refreshBounds();
		this.scaleX = scaleX;
		invalidateParent();
	}

	/**
	 * Sets the amount of Y-axis scale applied to the view.
	 */
	public void setScaleY(float scaleY) {
		if (this.scaleY == scaleY) {
			return;
		}

		refreshBounds();
		this.scaleY = scaleY;
		invalidateParent();
	}

	/**
	 * Scrolls the view horizontally to the given position, in pixels.
	 */
	public void setScrollX(int value) {
		// Scrolling is applied to the view directly and is not stored here.
		final View target = viewRef.get();

		if (target == null) {
			return;
		}

		target.scrollTo(value, target.getScrollY());
	}

	/**
	 * Scrolls the view vertically to the given position, in pixels.
	 */
	public void setScrollY(int value) {
		final View target = viewRef.get();

		if (target == null) {
			return;
		}

		target.scrollTo(target.getScrollX(), value);
	}

	/**
	 * Sets the view's translation along the X axis, in pixels.
	 */
	public void setTranslationX(float translationX) {
		if (this.translationX == translationX) {
			return;
		}

		refreshBounds();
		this.translationX = translationX;
		invalidateParent();
	}

	/**
	 * Sets the view's translation along the Y axis, in pixels.
	 */
	public void setTranslationY(float translationY) {
		if (this.translationY == translationY) {
			return;
		}

		refreshBounds();
		this.translationY = translationY;
		invalidateParent();
	}

	/**
	 * Sets the view's distance from the left edge of its parent, as explained
	 * in {@link android.view.View#getX()}.
	 */
	public void setX(float x) {
		final View target = viewRef.get();

		if (target == null) {
			return;
		}

		// Turns an absolute x into a translation from the layout position. For example, left 40
		// and x 100 give translationX 60.
		setTranslationX(x - target.getLeft());
	}

	/**
	 * Sets the view's distance from the top edge of its parent, as explained in
	 * {@link android.view.View#getY()}.
	 */
	public void setY(float y) {
		final View target = viewRef.get();

		if (target == null) {
			return;
		}

		setTranslationY(y - target.getTop());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final View target = viewRef.get();

		if (target == null) {
			return;
		}

		t.setAlpha(alpha);

		transformMatrix(t.getMatrix(), target);
	}

	/**
	 * Gets the alpha property of the view.
	 */
	public float getAlpha() {
		return alpha;
	}

	/**
	 * Gets the x location of the point around which the view is rotated and
	 * scaled.
	 */
	public float getPivotX() {
		return pivotX;
	}

	/**
	 * Gets the y location of the point around which the view is rotated and
	 * scaled.
	 */
	public float getPivotY() {
		return pivotY;
	}

	/**
	 * Gets the degrees that the view is rotated around the pivot point.
	 */
	public float getRotation() {
		return rotation;
	}

	/**
	 * Gets the degrees that the view is rotated around the horizontal axis
	 * through the pivot point.
	 */
	public float getRotationX() {
		return rotationX;
	}

	/**
	 * Gets the degrees that the view is rotated around the vertical axis
	 * through the pivot point.
	 */
	public float getRotationY() {
		return rotationY;
	}

	/**
	 * Gets the horizontal scaling factor.
	 */
	public float getScaleX() {
		return scaleX;
	}

	/**
	 * Gets the vertical scaling factor.
	 */
	public float getScaleY() {
		return scaleY;
	}

	public int getScrollX() {
		final View target = viewRef.get();

		if (target == null) {
			return 0;
		}

		return target.getScrollX();
	}

	public int getScrollY() {
		final View target = viewRef.get();

		if (target == null) {
			return 0;
		}

		return target.getScrollY();
	}

	/**
	 * Gets the translation of the view along the X axis.
	 */
	public float getTranslationX() {
		return translationX;
	}

	/**
	 * Gets the translation of the view along the Y axis.
	 */
	public float getTranslationY() {
		return translationY;
	}

	/**
	 * Gets the x location of the left edge of the view relative to its parent.
	 */
	public float getX() {
		final View target = viewRef.get();

		if (target == null) {
			return 0;
		}

		return target.getLeft() + translationX;
	}

	/**
	 * Gets the y location of the top edge of the view relative to its parent.
	 */
	public float getY() {
		final View target = viewRef.get();

		if (target == null) {
			return 0;
		}

		return target.getTop() + translationY;
	}

	/**
	 * Sets the alpha property of the view.
	 */
	public void setAlpha(float alpha) {
		// Alpha does not change the bounds, so only the view itself is invalidated.
		if (this.alpha == alpha) {
			return;
		}

		this.alpha = alpha;
		final View target = viewRef.get();

		if (target == null) {
			return;
		}

		target.invalidate();
	}

	/**
	 * Sets the x location of the point around which the view is rotated and
	 * scaled. By default, the pivot point is centered on the object. Setting
	 * this property disables this behavior and causes the view to use only the
	 * explicitly set pivotX and pivotY values.
	 */
	public void setPivotX(float pivotX) {
		// The equality shortcut applies only after a pivot was set. The first call always switches
		// from the center pivot. After that, the other pivot coordinate is its stored value, 0
		// unless it was set, rather than the center.
		if (pivotSet && this.pivotX == pivotX) {
			return;
		}

		refreshBounds();
		pivotSet = true;
		this.pivotX = pivotX;
		invalidateParent();
	}

	/**
	 * Sets the y location of the point around which the view is rotated and
	 * scaled. By default, the pivot point is centered on the object. Setting
	 * this property disables this behavior and causes the view to use only the
	 * explicitly set pivotX and pivotY values.
	 */
	public void setPivotY(float pivotY) {
		if (pivotSet && this.pivotY == pivotY) {
			return;
		}

		refreshBounds();
		pivotSet = true;
		this.pivotY = pivotY;
		invalidateParent();
	}
}

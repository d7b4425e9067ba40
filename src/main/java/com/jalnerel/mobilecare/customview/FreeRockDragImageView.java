/*
 * An ImageView that pans and pinch-zooms its image through an image matrix and hands long drags to
 * a DragListener as swipes. Setting an image records its size, resets all gesture state, picks the
 * scale limits from the parent size and centres the image. The parent size is read at that point,
 * so setParentSize has to be called before the image is set. onTouchEvent runs a small state
 * machine. A press snapshots the matrix, a second finger starts a zoom, and moves rebuild the
 * matrix from that snapshot. Lifting the second finger snaps the scale, and the final lift may
 * fire a swipe.
 */
package com.jalnerel.mobilecare.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import com.jalnerel.mobilecare.util.DisplayUtil;

public class FreeRockDragImageView extends ImageView {

	private final int MODE_NONE = 0;
	private final int MODE_DRAG = 1;
	private final int MODE_ZOOM = 2;
	
	/**
	 * savedMatrix is the snapshot taken when a gesture starts; currentMatrix is rebuilt from it on
	 * every move and is the one applied to the view.
	 */
	private Matrix savedMatrix = new Matrix();
	private Matrix currentMatrix = new Matrix();
	private int touchMode = MODE_NONE;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float startDistance = 1;
	private float minScale;
	private float maxScale;
	
	private int imageWidth;
	private int imageHeight;
	private int parentWidth;
	private int parentHeight;

	/**
	 * Divisor in the zoom factor. A larger parent needs a wider finger spread for the same zoom.
	 */
	private float parentDiagonal = 1;
	private float[] matrixValues = new float[9];
	private Point screenCenter;
	/**
	 * Absolute scale last accepted during a pinch. clampScale snaps to it when the second finger
	 * lifts.
	 */
	private float lastScale = 1;
	
	private float lastDistance = 0;
	
	private DragListener dragListener;

	public FreeRockDragImageView(Context context) {
		super(context);
	}

	public FreeRockDragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setDragListener(DragListener listener) {
		this.dragListener = listener;
	}
	
	public void setParentSize(int parentWidth, int parentHeight) {
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
	}
	
	@Override
	public void setImageResource(int id) {
		// Going through setImageDrawable makes resource images get the same layout step.
		setImageDrawable(getResources().getDrawable(id));
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		layoutImage(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		layoutImage(bitmap.getWidth(), bitmap.getHeight());
	}
	
	private boolean laidOut = false;
	
	@SuppressLint("FloatMath")
	private void layoutImage(int width, int height) {
		this.imageWidth = width;
		this.imageHeight = height;
		resetMatrices();
		screenCenter = DisplayUtil.getScreenSize();
		parentDiagonal = (float) Math.sqrt((parentWidth * parentWidth + parentHeight * parentHeight));
		if((parentWidth >= this.imageWidth) && (parentHeight >= this.imageHeight)) {
			this.minScale = 1;
			this.maxScale = 2;
		} else {
			this.maxScale = 2;
			float smaller = Math.min(
					(float)parentWidth/this.imageWidth, (float)parentHeight/this.imageHeight);
			if(smaller < 1) {
				currentMatrix.postScale(smaller, smaller);
				this.minScale = smaller;
			} else {
				this.minScale = 1;
			}
		}
		fitInBounds();
		setImageMatrix(currentMatrix);
		// Zoom gestures are refused until this flag is set.
		laidOut = true;
	}
	
	/**
	 * Also used after a swipe is handled, so the next gesture starts from an identity matrix with
	 * no zoom.
	 */
	private void resetMatrices() {
		savedMatrix = new Matrix();
		currentMatrix = new Matrix();
		touchMode = MODE_NONE;
		startPoint = new PointF();
		midPoint = new PointF();
		startDistance = 1;
		minScale = 1;
		maxScale = 1;
		parentDiagonal = 1;
		lastScale = 1;
		lastDistance = 0;
		laidOut = false;
	}
	
	@SuppressLint("FloatMath")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean dirty = false;
		// Masking drops the pointer index, so POINTER_DOWN and POINTER_UP match for any extra
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(currentMatrix);
				startPoint.set(event.getX(), event.getY());
				touchMode = MODE_DRAG;
				break;
			case MotionEvent.ACTION_UP :
				// Only a plain drag can become a swipe. If the listener takes it, the method
				// returns before the bounds are refit.
				if(touchMode == MODE_DRAG) {
					if(triggerSwipe(event)) {
						resetMatrices();
						return true;
					}
				}
				touchMode = MODE_NONE;
				dirty = true;
				break;
			case MotionEvent.ACTION_POINTER_DOWN :
				// Until an image is laid out, extra fingers are consumed without starting a zoom.
				if(laidOut) {
					startDistance = getPointerDistance(event);
					lastDistance = startDistance;
					// Fingers closer than 10 px do not start a zoom, and the mode stays as it was.
					if(getPointerDistance(event) > 10) {
						savedMatrix.set(currentMatrix);
						computeMidpoint(midPoint, event);
						touchMode = MODE_ZOOM;
					}
				} else {
					return true;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP :
				if(laidOut) {
					clampScale();
					touchMode = MODE_NONE;
					dirty = true;
				} else {
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE :
				// handleMove returns true when nothing changed, which skips the refit below.
				if(handleMove(event)) {
					return true;
				}
				dirty = true;
				break;
		}
		if(dirty) {
			fitInBounds();
			setImageMatrix(currentMatrix);
		}
		
		// Every event is reported as consumed, so parents never receive this view's touches.
		return true;
	}

	@SuppressLint("FloatMath")
	private boolean handleMove(MotionEvent event) {
		float dx = 0, dy = 0;
		if(touchMode == MODE_DRAG) {
			currentMatrix.set(savedMatrix);
			dx = event.getX() - startPoint.x;
			dy = event.getY() - startPoint.y;
			if(dx == 0) {
				return true;
			}
			RectF r = new RectF(0, 0, imageWidth, imageHeight);
			currentMatrix.mapRect(r);

			if (parentHeight >= r.height()) {
				dy = 0;
			} else if (dy > 0) {
				if (r.top >= 0) {
					dy = 0;
				} else {
					if(r.top + dy > 0) {
						dy = -r.top;
					}
				}
			} else {
				if (r.bottom <= parentHeight) {
					dy = 0;
				} else {
					if(r.bottom + dy < parentHeight) {
						dy = parentHeight - r.bottom;
					}
				}
			}
			currentMatrix.postTranslate(dx, dy);
		} else if (touchMode == MODE_ZOOM) {
			// Moves are ignored when the fingers are within 10 px of each other, or within 10 px
			// of the last accepted spread.
			float distance = getPointerDistance(event);
			if(distance <= 10) {
				return true;
			}
			if(Math.abs(distance - lastDistance) <= 10) {
				return true;
			}
			lastDistance = distance;
			currentMatrix.set(savedMatrix);

			// Factor = 1 + spread change / diagonal. For a 1080x1920 parent the diagonal is about
			// 2203, so spreading 220 px wider gives about 1.1.
			float x_scale = (distance - startDistance + parentDiagonal)/parentDiagonal;
			currentMatrix.getValues(matrixValues);
			// Only postScale and postTranslate are ever applied, so index 0 (MSCALE_X) is the
			// current scale.
			float xScale = matrixValues[0];
			float result = xScale * x_scale;
			// A scale up to 0.1 past either limit is allowed while pinching. clampScale pulls it
			// back when a finger lifts.
			if(result < minScale - 0.1f || result > maxScale + 0.1f) {
				return true;
			}
			lastScale = result;
			currentMatrix.postScale(x_scale, x_scale, midPoint.x, midPoint.y);
		}
		return false;
	}

	/**
	 * Rescales about the pinch midpoint so the x scale becomes minScale, maxScale or lastScale,
	 * whichever applies. For example, lastScale 2.05 against maxScale 2 gives a ratio of 2/2.05. A
	 * zero current scale makes the target value itself the ratio.
	 */
	private void clampScale() {
		currentMatrix.getValues(matrixValues);
		if(lastScale <= minScale) {
			float ratio = minScale;
			if(matrixValues[0] != 0) {
				ratio = minScale/matrixValues[0];
			}
			currentMatrix.postScale(ratio, ratio, midPoint.x, midPoint.y);
		} else if (lastScale >= maxScale) {
			float ratio = maxScale;
			if(matrixValues[0] != 0) {
				ratio = maxScale/matrixValues[0];
			}
			currentMatrix.postScale(ratio, ratio, midPoint.x, midPoint.y);
		} else {
			float ratio = lastScale;
			if(matrixValues[0] != 0) {
				ratio = lastScale/matrixValues[0];
			}
			currentMatrix.postScale(ratio, ratio, midPoint.x, midPoint.y);
		}
	}

	private boolean triggerSwipe(MotionEvent event) {
		float dx = event.getX() - startPoint.x;
		float dy = event.getY() - startPoint.y;
		boolean got = false;
		RectF r = new RectF(0, 0, imageWidth, imageHeight);
		currentMatrix.mapRect(r);
		// Horizontal is tested first. The drag must cover a third of the parent, for example 360
		// px of 1080, and that side's image edge must already sit inside the parent. Codes: 3 for
		// a drag right, 1 for left, 4 for down, 2 for up.
		if (Math.abs(dx) >= parentWidth / 3.0F) {
			if (dx > 0 && r.left >= 0) {
				got = dragListener.onSwipe(3);
			} else if (dx < 0 && r.right <= parentWidth) {
				got = dragListener.onSwipe(1);
			}
		} else if (Math.abs(dy) >= parentHeight / 3.0F) {
			if (dy > 0 && r.top >= 0) {
				got = dragListener.onSwipe(4);
			} else if (dy < 0 && r.bottom <= parentHeight) {
				got = dragListener.onSwipe(2);
			}
		}
		return got;
	}

	/**
	 * Keep the image bounds in the view area
	 */
	private void fitInBounds() {
		constrainTranslation(true, true);
	}

	/**
	 * On each axis, an image smaller than the parent is centred, and a larger one is pushed so it
	 * leaves no gap at either edge. For example, width 540 in a 1080 parent with left 100 gives dx
	 * = 270 - 100 = 170.
	 */
	private void constrainTranslation(boolean horizontal, boolean vertical) {
		float dx = 0, dy = 0;
		RectF r = new RectF(0, 0, this.imageWidth, imageHeight);
		currentMatrix.mapRect(r);
		float r_height = r.height();
		float r_width = r.width();

		if (vertical) {
			if (r_height < parentHeight) {
				dy = (parentHeight - r_height) / 2 - r.top;
			} else if (r.top > 0) {
				dy = -r.top;
			} else if (r.bottom < parentHeight) {
				dy = this.getHeight() - r.bottom;
			}
		}

		if (horizontal) {
			if (r_width < parentWidth) {
				dx = (parentWidth - r_width) / 2 - r.left;
			} else if (r.left > 0) {
				dx = -r.left;
			} else if (r.right < parentWidth) {
				dx = parentWidth - r.right;
			}
		}

		currentMatrix.postTranslate(dx, dy);
	}

	@SuppressLint("FloatMath")
	private float getPointerDistance(MotionEvent event) {
		// Only the first two pointers are measured, even if more fingers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * On an axis where the image fits the parent, the pivot comes from the
	 * DisplayUtil.getScreenSize point; otherwise it is the two fingers' average. Both are halved
	 * at the end, so the finger coordinates are summed first.
	 */
	private void computeMidpoint(PointF point, MotionEvent event) {
		if(screenCenter == null)
			screenCenter = DisplayUtil.getScreenSize();
		
		RectF rectf = new RectF(0, 0, imageWidth, imageHeight);
		currentMatrix.mapRect(rectf);
		float horizontal, vertical;
		if (rectf.width() <= parentWidth) {
			horizontal = screenCenter.x;
		} else {
			horizontal = event.getX(0) + event.getX(1);
		}
		if (rectf.height() <= parentHeight) {
			vertical = screenCenter.y;
		} else {
			vertical = event.getY(0) + event.getY(1);
		}
		point.set(horizontal / 2, vertical / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Exceptions from ImageView drawing are printed and dropped, so a failed draw leaves the
		// view blank instead of stopping the app.
		try {
			super.onDraw(canvas);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
}

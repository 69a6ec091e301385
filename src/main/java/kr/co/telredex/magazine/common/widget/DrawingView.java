/*
 * A finger-drawing overlay. On ACTION_DOWN it records where the finger landed. The first move
 * beyond the system touch slop creates a Stroke whose Paint snapshots the current color, width and
 * eraser setting, appends it to mStrokes, and empties the redo list. Later moves extend that
 * stroke's path with smoothed curves until the finger lifts. undo and redo shift the newest stroke
 * between mStrokes and mRedoStrokes, and onDraw paints mStrokes in order into an offscreen layer.
 * The callback reports 1 when a stroke starts and 0 when the finger lifts without one.
 */
package kr.co.telredex.magazine.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer the finger draws on. Each stroke keeps its own paint; eraser strokes clear to
 * transparent. Strokes can be undone, redone and cleared.
 */
public class DrawingView extends View {

	/**
	 * state 0: a tap without drawing, 1: a stroke has started.
	 */
	public interface OnDrawingEventCallbacks {
		void onDrawingEvent(int state);
	}

	/**
	 * newPaint builds a new Paint for each stroke, so later color, width or eraser changes never
	 * alter strokes already drawn.
	 */
	private static class Stroke {
		final Path path = new Path();
		final Paint paint;

		Stroke(Paint paint) {
			this.paint = paint;
		}
	}

	/**
	 * Strokes in drawing order; the last element is the one undo removes.
	 */
	private final List<Stroke> mStrokes = new ArrayList<Stroke>();
	/**
	 * Redo stack with its top at the end; starting any new stroke clears it, so redo only works
	 * after undo and before new drawing.
	 */
	private final List<Stroke> mRedoStrokes = new ArrayList<Stroke>();
	/**
	 * Null between gestures, and also while the finger is still inside the touch slop.
	 */
	private Stroke mCurrent;

	private int mColor = Color.BLACK;
	private float mStrokeWidth = 4.0f;
	private boolean mEraserMode;

	/**
	 * mDown is the stroke's start point; mLast is the previous sample, used as the curve's control
	 * point.
	 */
	private float mDownX, mDownY, mLastX, mLastY;
	private final int mTouchSlop;

	private OnDrawingEventCallbacks mCallbacks;

	public DrawingView(Context context) {
		this(context, null);
	}

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnDrawingEventCallbacks(OnDrawingEventCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	/**
	 * These setters only affect strokes started afterwards, because the values are read in
	 * newPaint.
	 */
	public void setPaintStrokeWidth(float width) {
		mStrokeWidth = width;
	}

	public void setPaintColor(int color) {
		mColor = color;
	}

	public boolean isEraserMode() {
		return mEraserMode;
	}

	public void setEraserMode(boolean eraserMode) {
		mEraserMode = eraserMode;
	}

	/**
	 * Example: with strokes A, B, C, two undos leave A with redo [C, B], and redo then restores B
	 * first; on an empty list it does nothing.
	 */
	public void undo() {
		if (!mStrokes.isEmpty()) {
			mRedoStrokes.add(mStrokes.remove(mStrokes.size() - 1));
			invalidate();
		}
	}

	public void redo() {
		if (!mRedoStrokes.isEmpty()) {
			mStrokes.add(mRedoStrokes.remove(mRedoStrokes.size() - 1));
			invalidate();
		}
	}

	/**
	 * Redo history is dropped too, so cleared strokes cannot be brought back.
	 */
	public void clear() {
		mStrokes.clear();
		mRedoStrokes.clear();
		invalidate();
	}

	private Paint newPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(mStrokeWidth);
		// An eraser paint gets no color; CLEAR sets every pixel under the path in the layer to
		// transparent.
		if (mEraserMode) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		} else {
			paint.setColor(mColor);
		}
		return paint;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// getAction is not masked, so pointer-down and pointer-up events of extra fingers match no
		// case and go to the default handling.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = x;
				mDownY = mLastY = y;
				// Resetting here means only the move branch can create a stroke.
				mCurrent = null;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mCurrent == null) {
					// A stroke starts only once the finger has left the touch slop.
					if (Math.abs(x - mDownX) < mTouchSlop && Math.abs(y - mDownY) < mTouchSlop) {
						return true;
					}
					// The path starts at the down point, not where the slop was crossed, so the
					// stroke has no gap at its start.
					mCurrent = new Stroke(newPaint());
					mCurrent.path.moveTo(mDownX, mDownY);
					mStrokes.add(mCurrent);
					mRedoStrokes.clear();
					if (mCallbacks != null) {
						mCallbacks.onDrawingEvent(1);
					}
				}
				// Midpoint smoothing: with last (0,0) and new (10,4), the curve ends at (5,2) with
				// control (0,0), so the path trails the finger by half a segment.
				mCurrent.path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
				mLastX = x;
				mLastY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				if (mCurrent != null) {
					// Closes the half segment the midpoint curves left undrawn.
					mCurrent.path.lineTo(x, y);
					mCurrent = null;
					invalidate();
				} else if (mCallbacks != null) {
					// No stroke means the finger never left the slop, so the gesture counts as a
					// tap.
					mCallbacks.onDrawingEvent(0);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled stroke stays in mStrokes; it just stops growing.
				mCurrent = null;
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The strokes go on their own layer, so eraser strokes clear only the drawing and leave
		// the view behind visible.
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		// List order matters: an eraser stroke clears only strokes before it, and later strokes
		// draw over the erased area.
		for (Stroke stroke : mStrokes) {
			canvas.drawPath(stroke.path, stroke.paint);
		}
		// Restoring composites the layer, erased pixels included, onto the view's canvas.
		canvas.restoreToCount(count);
	}
}

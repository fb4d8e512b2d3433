/*
 * A Gallery that reports each scroll and fling to one optional DragListener, before the Gallery
 * handles the gesture itself.
 */
package com.norronix.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that tells its DragListener each time the user drags or flings it.
 */
public class ZGallery extends Gallery {
	private DragListener mDragListener;

	public interface DragListener {
		void onDragSuccess();
	}

	public ZGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDragSuccessListener(DragListener listener) {
		mDragListener = listener;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// onScroll is called many times during a single drag, so the listener fires repeatedly per
		// gesture, not once.
		notifyDrag();
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		notifyDrag();
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	/**
	 * When no listener is set, the call does nothing.
	 */
	private void notifyDrag() {
		if (mDragListener != null) {
			mDragListener.onDragSuccess();
		}
	}
}

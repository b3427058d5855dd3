/*
 * A ListView that watches each touch gesture and, when a press ends after a wide enough, mainly
 * horizontal drag, reports the row and the direction to a RemoveListener; removing the row is left
 * to the listener. The row is fixed when the finger goes down, and the swipe is judged when it
 * lifts.
 */
package cn.ralrarix.eononstore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 左右滑动某一行时通知删除该行的ListView
 */
public class SlideCutListView extends ListView {

	public enum RemoveDirection {
		RIGHT, LEFT
	}

	public interface RemoveListener {
		void removeItem(RemoveDirection direction, int position);
	}

	private RemoveListener removeListener;
	private float downX, downY;
	/**
	 * The row under the finger at ACTION_DOWN, or INVALID_POSITION when the press began outside
	 * any row.
	 */
	private int slidePosition = INVALID_POSITION;
	private final int touchSlop;

	public SlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			slidePosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// The drag must exceed a quarter of the width, or the touch slop if that is larger,
			// and must exceed the vertical movement: on an 800-pixel-wide list, a drag of -250
			// with 30 vertical clears 200 and reports LEFT.
			if (slidePosition != INVALID_POSITION && removeListener != null
					&& Math.abs(dx) > Math.max(getWidth() / 4, touchSlop)
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				// 滑动不当作点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
				removeListener.removeItem(dx > 0 ? RemoveDirection.RIGHT
						: RemoveDirection.LEFT, slidePosition);
			}
			break;
		}
		// Every event still reaches the ListView, so scrolling and ordinary clicks keep working.
		return super.dispatchTouchEvent(ev);
	}
}

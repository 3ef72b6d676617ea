// Stand-in for the swipe library's SwipeToDismissTouchListener (a row swiped past a third of the width is dismissed).
package com.hudomju.swipe;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.hudomju.swipe.adapter.ViewAdapter;

/**
 * Tracks one row per gesture. On down it picks the touched child if canDismiss allows. A move past
 * the touch slop that is more horizontal than vertical starts a swipe and cancels the list's own
 * touch handling. On up, a drag beyond a third of the width slides the row out and calls
 * onPendingDismiss, then onDismiss after the dismiss delay, and resets the row.
 */
public class SwipeToDismissTouchListener<SomeCollectionView extends ViewAdapter> implements View.OnTouchListener {
	private final SomeCollectionView recyclerView;
	private final DismissCallbacks<SomeCollectionView> callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int slop;
	private long dismissDelay;
	private boolean paused;
	private View downView;
	private int downPosition;
	private float downX, downY;
	private boolean swiping;

	public interface DismissCallbacks<SomeCollectionView extends ViewAdapter> {
		boolean canDismiss(int position);

		void onPendingDismiss(SomeCollectionView recyclerView, int position);

		void onDismiss(SomeCollectionView recyclerView, int position);
	}

	public SwipeToDismissTouchListener(SomeCollectionView recyclerView, DismissCallbacks<SomeCollectionView> callbacks) {
		this.recyclerView = recyclerView;
		this.callbacks = callbacks;
		slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
	}

	public void setDismissDelay(long dismissDelay) {
		this.dismissDelay = dismissDelay;
	}

	/** An AbsListView.OnScrollListener that pauses swiping while the list is dragged. */
	public Object makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				paused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downView = null;
				swiping = false;
				if (paused) {
					return false;
				}
				Rect rect = new Rect();
				for (int i = 0; i < recyclerView.getChildCount(); i++) {
					View child = recyclerView.getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) event.getX(), (int) event.getY())) {
						int position = recyclerView.getChildPosition(child);
						if (callbacks.canDismiss(position)) {
							downView = child;
							downPosition = position;
							downX = event.getX();
							downY = event.getY();
						}
						break;
					}
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (downView == null || paused) {
					return false;
				}
				float deltaX = event.getX() - downX;
				if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaX) > Math.abs(event.getY() - downY)) {
					swiping = true;
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					view.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					downView.setTranslationX(deltaX);
				}
				return swiping;
			case MotionEvent.ACTION_UP:
				if (downView == null || !swiping) {
					downView = null;
					return false;
				}
				final View row = downView;
				final int position = downPosition;
				float upDeltaX = event.getX() - downX;
				downView = null;
				swiping = false;
				int width = recyclerView.getWidth();
				if (Math.abs(upDeltaX) > width / 3) {
					row.setTranslationX(upDeltaX > 0 ? width : -width);
					callbacks.onPendingDismiss(recyclerView, position);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							callbacks.onDismiss(recyclerView, position);
							row.setTranslationX(0);
						}
					}, dismissDelay);
				} else {
					row.setTranslationX(0);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (downView != null) {
					downView.setTranslationX(0);
				}
				downView = null;
				swiping = false;
				return false;
		}
		return false;
	}
}

/*
 * Stand-in for the android-wheel widget (kankan.wheel.widget), which no registry serves:
 * only the members NativeUIComponents calls, written from those calls.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A wheel of items: it shows the visible items around the current one. A tap on an item tells the
 * clicking listeners; a drag moves the current item and tells the scrolling listeners when it starts
 * and when it finishes.
 */
public class WheelView extends View {

	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final int touchSlop;

	private ArrayWheelAdapter<?> viewAdapter;
	private int visibleItems = 5;
	private int currentItem;

	// the drag in progress
	private float downY;
	private int downItem;
	private boolean scrolling;

	public WheelView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (36 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		invalidate();
	}

	public ArrayWheelAdapter<?> getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Moves the wheel to the item; out of range indexes are ignored.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// The animated flag is ignored and the wheel jumps at once; android-wheel scrolls to the
		// item when it is true.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		currentItem = index;
		invalidate();
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), visibleItems * itemHeight);
	}

	/**
	 * @return the index of the item shown at y, which may be out of range
	 */
	private int itemAt(float y) {
		return currentItem + Math.round((y - getHeight() / 2f) / itemHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewAdapter == null) {
			return;
		}
		int center = getHeight() / 2;
		paint.setColor(Color.argb(60, 0, 0, 255));
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
		for (int i = -(visibleItems / 2); i <= visibleItems / 2; i++) {
			CharSequence text = viewAdapter.getItemText(currentItem + i);
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.DKGRAY);
				canvas.drawText(text.toString(), getWidth() / 2f, center + i * itemHeight + paint.getTextSize() / 3, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			scrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			if (!scrolling && Math.abs(dy) > touchSlop) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (scrolling) {
				int index = downItem - Math.round(dy / itemHeight);
				setCurrentItem(Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index)));
			}
			break;
		case MotionEvent.ACTION_UP:
			// Scrolling ends as the finger lifts. android-wheel first flings and settles on an
			// item, and only then calls onScrollingFinished.
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else {
				int index = itemAt(event.getY());
				if (index >= 0 && index < viewAdapter.getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, index);
					}
				}
			}
			break;
		}
		return true;
	}
}

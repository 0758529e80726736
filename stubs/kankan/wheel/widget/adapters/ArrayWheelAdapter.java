/*
 * Stand-in for the android-wheel widget (kankan.wheel.widget), which no registry serves:
 * only the members NativeUIComponents calls, written from those calls.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of a wheel, from an array.
 */
public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		// The context is not kept; android-wheel's adapter holds it to build item views.
		this.items = items;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index].toString();
	}

	public int getItemsCount() {
		return items.length;
	}
}

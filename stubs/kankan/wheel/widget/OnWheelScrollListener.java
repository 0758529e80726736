/*
 * Stand-in for the android-wheel widget (kankan.wheel.widget), which no registry serves:
 * only the members NativeUIComponents calls, written from those calls.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

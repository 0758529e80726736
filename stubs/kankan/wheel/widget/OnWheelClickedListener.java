/*
 * Stand-in for the android-wheel widget (kankan.wheel.widget), which no registry serves:
 * only the members NativeUIComponents calls, written from those calls.
 */
package kankan.wheel.widget;

public interface OnWheelClickedListener {

	/**
	 * An item of the wheel was tapped.
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}

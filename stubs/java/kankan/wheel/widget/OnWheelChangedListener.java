/*
 * Stand-in for the android-wheel widget's listener (kankan.wheel), which no package registry
 * serves: written from CityDialog, its only caller.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

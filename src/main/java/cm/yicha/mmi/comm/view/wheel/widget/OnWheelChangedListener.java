/*
 * Callback reporting a wheel's value change, with its old and new values.
 */
package cm.yicha.mmi.comm.view.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

/*
 * Callbacks marking when a wheel starts and stops scrolling.
 */
package cm.yicha.mmi.comm.view.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}

/*
 * Callback fired when a carousel page is tapped rather than swiped.
 */
package cm.yicha.mmi.comm.view.listener;

/**
 * viewPager轮播时，item点击事件接口
 *
 */
public interface ItemClickListener {
    void itemClick();
}

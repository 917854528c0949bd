/*
 * Touch listener for a carousel ViewPager that tells a gesture from a tap. With two or more pages
 * it stops the parent from intercepting touches from down until up or cancel, then returns false
 * so the pager still scrolls. An up event within 10 pixels horizontally of the down point fires
 * the item listener. With fewer than two pages it consumes every event, so the pager never
 * receives them.
 */
package cm.yicha.mmi.comm.view.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class ViewPagerOnTouchListener implements View.OnTouchListener {
    private int mNum;
    private ItemClickListener listener;
    private float downX;
    public ViewPagerOnTouchListener(int num) {
        this.mNum =num;
    }

    /**
     * 设置点击监听
     * 
     * @param listener
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        boolean result = false;
        // Returning true for a single page swallows the gesture, so a one-page pager neither
        // scrolls nor reports taps.
        if (mNum >= 2) {
            switch (event.getAction()) {
                // ACTION_DOWN deliberately falls through to ACTION_MOVE so the parent stops
                // intercepting from the first touch. downX holds the down X coordinate.
                case MotionEvent.ACTION_DOWN:
                    // 第一次
                    downX = event.getX();
                case MotionEvent.ACTION_MOVE:
                    if (v != null) {
                        ViewParent parent = v.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    //第二次
                    //移动距离不超过10像素认为点击
                    if( Math.abs(downX-event.getX())<=10&&listener!=null){
                        listener.itemClick();
                    }
                    //取消禁止拦截
                case MotionEvent.ACTION_CANCEL:
                    if (v != null) {
                        ViewParent parent = v.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            result =true;
        }
        // False lets the pager go on handling the same events it would otherwise get.
        return result;
    }

}

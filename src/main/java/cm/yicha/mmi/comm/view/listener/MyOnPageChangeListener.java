/*
 * Keeps a caption and a container view in step with a ViewPager: selecting a page writes that
 * page's model name into the caption, and every scroll callback asks the container to redraw.
 * Either view may be null, and then only its part is skipped; mData is held by reference, not
 * copied.
 */
package cm.yicha.mmi.comm.view.listener;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;

import java.util.List;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    private View viewPagerContainer;
    private TextView viewPagerText;
    private List<ComplexModel> mData;
    
    public MyOnPageChangeListener(View container, TextView text, List<ComplexModel> data) {
        viewPagerContainer = container;
        viewPagerText = text;
        mData = data;
    }

    /**
     * position indexes mData directly, so the pager must not have more pages than mData has items.
     */
    public void onPageSelected(int position) {
        if (viewPagerText != null) {
            viewPagerText.setText(mData.get(position).name);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame, so the container repaints continuously while a page is
        // moving, not just once the scroll settles.
        if (viewPagerContainer != null) {
            viewPagerContainer.invalidate();
        }
    }

    public void onPageScrollStateChanged(int state) {}
    
}

/*
 * A ViewPager adapter that shows each ComplexModel's image on its own page, filled in by the image
 * loader and sized to the full screen width at a 16:9 height. With more than one item, positions
 * wrap around the list, so swiping seems endless. Each page is a new layout added to the pager,
 * which destroyItem later removes.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.complex;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;

import java.util.ArrayList;

public class ComplexType8Adapter extends PagerAdapter {

    private ArrayList<ComplexModel> data;
    private ComplexListFragment baseFragment;

    private ImageLoader imageLoader;

    private int w = MBoxApplication.screenWidth;

    public ComplexType8Adapter(ComplexListFragment baseFragment,
            ArrayList<ComplexModel> data) {
        this.data = data;
        this.baseFragment = baseFragment;
        imageLoader = AppContent.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        // More than one item reports Integer.MAX_VALUE pages, so swiping appears endless. A
        // single item gives one page and no looping, an empty list none.
        return data.size() > 1 ? Integer.MAX_VALUE : data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout itemLayout = new LinearLayout(baseFragment.getActivity());
        itemLayout.setOrientation(LinearLayout.VERTICAL);

        // The modulo maps large positions back onto the list; for example, three items and
        // position 7 give item 1. getCount is 0 for an empty list, so no page is asked for.
        ComplexModel model = data.get(position % data.size());

        ImageView imageView = new ImageView(baseFragment.getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.DisplayImage(model.img, imageView);

        // Gives a 16:9 height; for example, a width of 1080 gives 607.
        int h = (int) (w / 1.7778f);

        LinearLayout.LayoutParams imglp = new LinearLayout.LayoutParams(w, h);
        itemLayout.addView(imageView, imglp);

        ((ViewPager) container).addView(itemLayout);
        return itemLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * instantiateItem returns the page view itself, so identity decides the match.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

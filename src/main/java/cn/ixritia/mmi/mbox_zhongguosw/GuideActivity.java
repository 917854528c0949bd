/*
 * Shows full-screen guide images from the app config in a swipeable pager, then hands over to the
 * main activity. skipGuide records whether the guide should be shown again, forwards the incoming
 * intent (with its "tabs" extra) to the main screen, and schedules an update check. The pager is
 * built in code rather than from a layout, and each page is an inflated item whose image is loaded
 * by URL through the shared ImageLoader.
 */
package cn.ixritia.mmi.mbox_zhongguosw;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.ConfigService;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;

public class GuideActivity extends Activity {

    private ImageLoader imageLoader;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = new ViewPager(this);
        imageLoader = AppContent.getInstance().getImageLoader();
        viewPager.setAdapter(new MyPagerAdapter());
        setContentView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * The public single-View signature matches what a layout's onClick attribute calls.
     */
    public void skipGuide(View v) {
        SharedPreferences spf = this.getSharedPreferences("guide_model", MODE_PRIVATE);
        // In mode 1 storing false makes WelcomeActivity skip the guide on later launches; in other
        // modes WelcomeActivity does not read this flag and shows the guide every time.
        if (AppContent.getInstance().configModel.guideMode == 1) {
            spf.edit().putBoolean("guide_has_show", false).commit();
        } else {
            spf.edit().putBoolean("guide_has_show", true).commit();
        }
        // Reusing the launch intent keeps the tabs extra WelcomeActivity put on it, so the main
        // activity gets the same data.
        Intent i = getIntent();
        i.setClass(this, SwitchUtil.initMainActivity());
        startActivity(i);
        
        // The check is posted to the main thread 3 seconds on, after finish() below has run; it
        // starts ConfigService with check_update set.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                Intent forCheckUpdate = new Intent(GuideActivity.this, ConfigService.class);
                forCheckUpdate.putExtra("check_update", true);
                GuideActivity.this.startService(forCheckUpdate);
            }
        }, 3000);
        finish();
    }
    
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // WelcomeActivity only opens this screen when guideImages is non-null and non-empty.
            return AppContent.getInstance().configModel.guideImages.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added by hand; the view itself is the page key, which
            // is why isViewFromObject compares identity.
            View convertView = getLayoutInflater().inflate(R.layout.mbox_t_guide_item, null);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.guide_img);
            imageLoader.DisplayImage(AppContent.getInstance().configModel.guideImages[position], imageView);
            ((ViewPager) container).addView(convertView);
            return convertView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    
}

/*
 * Moves a ProgressBar to mark which page of a ViewPager is selected, optionally also showing the
 * page's model name in a TextView. The size-only constructor leaves data null, and onPageSelected
 * then uses the raw page number; the list constructor takes its size from the list and wraps page
 * numbers onto it. Each selection starts a ProgressChangeTask towards the new value.
 */
package cm.yicha.mmi.comm.view.listener;

import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.task.ProgressChangeTask;

import java.util.List;

public class PageViewProgressListener implements ViewPager.OnPageChangeListener {

    public ProgressBar progressBar;
    private int size;
    private List<ComplexModel> data;//公用 显示所属频道
    private TextView indexView;
	
	public PageViewProgressListener(ProgressBar progressBar, int size) {
		this.progressBar = progressBar;
		this.size = size;
	}
	
	public PageViewProgressListener(ProgressBar progressBar, TextView indexView,
            List<ComplexModel> data) {
	    this.progressBar = progressBar;
	    this.size = data.size();
        this.data = data;
        this.indexView = indexView;
    }

    @Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int num) {
	    ProgressChangeTask mProgressTask;
	    if(data != null){
	        // The modulo wraps page numbers past the list end, so the list must be non-empty: size
	        // is also the divisor below.
	        int index=num%data.size();
	    	if (indexView != null) {
    	    	String description = data.get(index).name;
    	    	indexView.setText(description);
            }
	    	// Integer division, so the last page may fall short of max; e.g. max 100 and 3 items
	    	// give pace 33, and page 4 wraps to index 1, giving 66.
	    	int mProgressPace = progressBar.getMax() / data.size();
            int newProgress = mProgressPace * (index + 1);
	    	mProgressTask = new ProgressChangeTask(progressBar,
	                newProgress);
	    	mProgressTask.execute();
	    } else {
	        // Unlike the list branch, num is not wrapped here, and size must be non-zero.
	        int mProgressPace = progressBar.getMax() / size;
	        int newProgress = mProgressPace * (num + 1);	        
	        mProgressTask = new ProgressChangeTask(progressBar,
                    newProgress);
	        mProgressTask.execute();
	    }
	}

}

/*
 * Only onPageSelected acts; the scroll callbacks are left empty.
 */
package cm.yicha.mmi.comm.view.listener;

import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;

/**
 * Moves a progress bar along with the logo pager: page n of count fills n+1 equal segments. The
 * position wraps, because the about page's pager loops over its logos endlessly.
 */
public class AboutPageViewProgressListener implements ViewPager.OnPageChangeListener {

	private ProgressBar progressBar;
	private int count;

	public AboutPageViewProgressListener(ProgressBar progressBar, int count) {
		this.progressBar = progressBar;
		this.count = count;
	}

	@Override
	public void onPageSelected(int position) {
		// count must be positive. With max 100 and count 3, each segment is 100 / 3 = 33, so
		// position 4 gives 4 % 3 + 1 = 2 segments, or progress 66.
		progressBar.setProgress(progressBar.getMax() / count * (position % count + 1));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

/*
 * Sets a progress bar to a stored value. doInBackground only returns that value, and onPostExecute
 * applies it, so the bar is touched only on the UI thread.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.os.AsyncTask;
import android.widget.ProgressBar;

/**
 * 把进度条移动到新的进度
 */
public class ProgressChangeTask extends AsyncTask<Void, Integer, Integer> {

	private ProgressBar progressBar;
	private int newProgress;

	public ProgressChangeTask(ProgressBar progressBar, int newProgress) {
		this.progressBar = progressBar;
		this.newProgress = newProgress;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return newProgress;
	}

	@Override
	protected void onPostExecute(Integer result) {
		progressBar.setProgress(result);
	}
}

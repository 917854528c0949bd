/*
 * One start intent can carry three independent requests, handled in order: an install status, an
 * update check and a title-image download. Each call ends with stopSelf on its own startId, which
 * stops the service only if no later start has arrived. The download defers that call to
 * onPostExecute, so the service stays up while it runs.
 */
package cn.ixritia.mmi.mbox_zhongguosw.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.IBinder;

import cn.ixritia.mmi.mbox_zhongguosw.task.CheckUpdateTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台配置服务:
 * init + title_image_url: 下载标题栏背景图, 交给AppContent并通知各页面更新标题栏;
 * check_update: 在当前模板主界面上检查更新;
 * 安装状态(UpdateTask提交安装后): 需要用户确认时打开系统安装界面.
 */
public class ConfigService extends Service {

	public static final String ACTION_UPDATE_TITLE_BG = "cn.ixritia.mbox.update_title_bg";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent carries no request, so the service stops at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// A missing status reads as 0, which isn't the pending-user-action value.
		if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
			Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			if (confirm != null) {
				// Starting an activity from a Service context needs a new task.
				confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(confirm);
			}
		}
		if (intent.getBooleanExtra("check_update", false)) {
			// 更新提示框需要一个可显示对话框的Activity: 当前模板的主界面
			Context activity = SwitchUtil.getMainActivity();
			if (activity != null) {
				new CheckUpdateTask(activity, false).execute();
			}
		}
		final String url = intent.getStringExtra("title_image_url");
		if (intent.getBooleanExtra("init", false) && StringUtil.isNotBlank(url)) {
			new AsyncTask<String, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... params) {
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) new URL(url).openConnection();
						// Allows 15 s to connect and 15 s between reads. Any failure yields null,
						// so no drawable is set and no broadcast is sent.
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(15000);
						InputStream in = conn.getInputStream();
						try {
							return BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					if (bitmap != null) {
						// The drawable is handed to AppContent before the broadcast goes out.
						AppContent.getInstance().setTitleBg(new BitmapDrawable(getResources(), bitmap));
						sendBroadcast(new Intent(ACTION_UPDATE_TITLE_BG));
					}
					stopSelf(startId);
				}
			}.execute();
			return START_NOT_STICKY;
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

/*
 * Downloads a package from the URL in the first parameter straight into a PackageInstaller session
 * and commits it. When started from an Activity, a horizontal progress dialog shows the download.
 * onPreExecute shows the dialog, doInBackground streams the bytes and publishes percentages, and
 * onProgressUpdate moves the bar. onPostExecute dismisses the dialog and shows a failure toast
 * when doInBackground returned false. Any exception abandons the session, so a half-written
 * package is never committed.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.ConfigService;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并交给系统安装(PackageInstaller); 需要用户确认时由ConfigService打开确认界面.
 */
public class UpdateTask extends AsyncTask<String, Integer, Boolean> {

	private Context context;
	private ProgressDialog progress;

	public UpdateTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		// Only an Activity context gets a dialog. For any other context progress stays null, and
		// the progress and post callbacks skip it.
		if (context instanceof Activity) {
			progress = new ProgressDialog(context);
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setMessage(context.getString(R.string.download));
			progress.setCancelable(false);
			progress.show();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		PackageInstaller.Session session = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// getContentLength returns -1 when the server sends no length. That value goes to
			// openWrite as the size and turns off the percentages below.
			int total = conn.getContentLength();
			PackageInstaller installer = context.getPackageManager().getPackageInstaller();
			// The session id serves both to open the session and, below, as the request code of
			// the status PendingIntent.
			int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
			session = installer.openSession(sessionId);
			in = conn.getInputStream();
			out = session.openWrite("update.apk", 0, total);
			byte[] buf = new byte[8192];
			int n;
			long done = 0;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					// done is a long, so done * 100 cannot overflow on large files. For example,
					// 8192 of 20000 bytes gives 819200 / 20000 = 40.
					publishProgress((int) (done * 100 / total));
				}
			}
			// fsync flushes the written bytes into the session before the stream is closed and the
			// session committed.
			session.fsync(out);
			out.close();
			out = null;		// 提交前必须关闭
			Intent status = new Intent(context, ConfigService.class);
			// Using sessionId as the request code keeps one PendingIntent per session. The intent
			// is mutable because the installer adds its status extras before the intent reaches
			// ConfigService.
			PendingIntent pi = PendingIntent.getService(context, sessionId, status,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			session.commit(pi.getIntentSender());
			session.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (session != null) {
				// abandon discards the session together with any bytes already written to it.
				session.abandon();
			}
			return false;
		} finally {
			try {
				// out is non-null here only when an exception came before the close above.
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (progress != null) {
			progress.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (progress != null) {
			progress.dismiss();
		}
		if (!ok) {
			// A false result means an exception was caught and the session abandoned. A successful
			// commit shows no toast here.
			ToastUtil.showToast(context, context.getString(R.string.download_fail));
		}
	}
}

/*
 * Singleton that registers itself as the default uncaught-exception handler, appends each crash to
 * a report file, and then hands the exception on to the handler it replaced.
 */
package cn.ixritia.mmi.mbox_zhongguosw.err;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理: 把崩溃报告追加到日志文件(CrashApplication.getCrashReportFile), 再交给原来的处理器.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private static ErrorReporter instance;

	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static synchronized ErrorReporter getInstance() {
		if (instance == null) {
			instance = new ErrorReporter();
		}
		return instance;
	}

	private ErrorReporter() {
	}

	/**
	 * 可多次调用; 只在尚未注册时保存原处理器并注册自己
	 */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Comparing to this stops a repeated init from saving itself as the previous handler,
		// which would make uncaughtException call itself.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/**
	 * 恢复原来的处理器
	 */
	public void disable() {
		// Only undoes its own registration; a handler installed later is left in place.
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while writing is only logged, so the previous handler below still runs.
		try {
			CrashApplication.getInstance().onCrashed(thread, ex);
			// true opens the file for appending, so earlier reports are kept.
			PrintWriter out = new PrintWriter(new FileWriter(CrashApplication.getCrashReportFile(), true));
			try {
				out.println("==== " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " ====");
				// Without a prior init, the package line is left out.
				if (context != null) {
					PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					out.println("package: " + info.packageName + " " + info.versionName + " (" + info.versionCode + ")");
				}
				out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
				out.println("thread: " + thread.getName());
				ex.printStackTrace(out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e(CrashApplication.LOG_TAG, "crash report not written", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}

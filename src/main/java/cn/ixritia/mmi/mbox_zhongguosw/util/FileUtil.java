/*
 * Creates the app folder on external storage and the daily log file inside it. createLogFile calls
 * createAppCacheDir first, so the folders exist before the file is created.
 */
package cn.ixritia.mmi.mbox_zhongguosw.util;

import android.os.Environment;

import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
	/**
	 * 在SD卡上创建应用目录 mbox/ 及其下的 cfg、log 目录
	 */
	public static File createAppCacheDir() {
		File root = new File(Environment.getExternalStorageDirectory(), MBoxApplication.ROOT_EXTERNAL);
		// mkdirs creates root as well, and simply returns false when the folder already exists.
		new File(root, MBoxApplication.ROOT_EXTERNAL_CFG).mkdirs();
		new File(root, MBoxApplication.ROOT_EXTERNAL_ERR).mkdirs();
		return root;
	}

	/**
	 * 在 mbox/log 下创建以当天日期命名的日志文件
	 */
	public static File createLogFile() {
		File dir = new File(createAppCacheDir(), MBoxApplication.ROOT_EXTERNAL_ERR);
		// The pattern keeps year, month and day only, so every call on the same day names the same
		// file.
		File log = new File(dir, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
		try {
			// createNewFile leaves an existing file untouched, so the day's log keeps its earlier
			// content.
			log.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return log;
	}
}

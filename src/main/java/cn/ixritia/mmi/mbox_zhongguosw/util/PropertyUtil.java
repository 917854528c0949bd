/*
 * Loads configuration from two sources: the first line of a text file on external storage, and a
 * properties stream mapped into a ConfigModel. Neither method throws; I/O errors are printed and
 * null is returned.
 */
package cn.ixritia.mmi.mbox_zhongguosw.util;

import android.os.Environment;

import cn.ixritia.mmi.mbox_zhongguosw.model.ConfigModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertyUtil {
	/**
	 * 从sdcard的mbox/cfg目录中读取缓存在cfg.txt中的URL
	 * 
	 * @return
	 */
	public static String getURLFromSdcard() {
		StringBuilder sBuilder = new StringBuilder();
		// The path built here is <external storage>/mbox/cfg/cfg.txt.
		sBuilder.append(Environment.getExternalStorageDirectory());
		// 读取存放在SD卡中的参数
		File f = new File(sBuilder.append(File.separator).append("mbox")
				.append(File.separator).append("cfg").append(File.separator)
				.append("cfg.txt").toString());
		// Stays null if the file is missing or empty, or if reading fails.
		String url = null;
		if (f.exists()) {
			FileInputStream fi;
			try {
				fi = new FileInputStream(f);

				InputStreamReader inr = new InputStreamReader(fi);
				BufferedReader br = new BufferedReader(inr);
				// Only the first line is used, without its line terminator; any further lines are
				// ignored.
				url = br.readLine();
				br.close();
				inr.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	/**
	 * 加载系统配置信息
	 * 
	 * @param in
	 * @return
	 */
	public static ConfigModel loadConfig(InputStream in) {
		Properties prop = new Properties();
		ConfigModel configModel = null;
		try {
			// Any key absent from the stream leaves its field null.
			prop.load(in);
			configModel = new ConfigModel();
			configModel.name = prop.getProperty("name");
			configModel.rootUrl = prop.getProperty("url");
			// 根地址不以"/"结尾时，名称前补上"/"
			if (StringUtil.isNotBlank(configModel.rootUrl) && !configModel.rootUrl.trim().endsWith("/")) {
				configModel.name = "/" + configModel.name;
			}
			return configModel;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The caller's stream is closed here on every path, so it cannot be reused after this
			// call.
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after prop.load threw an IOException.
		return null;
	}
}

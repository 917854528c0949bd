/*
 * Queues one download with the system DownloadManager and returns the id that enqueue gives back
 * for it. The file is saved under the public Pictures directory with fileName as its name, and
 * fileName is also the notification title.
 */
package cn.ixritia.mmi.mbox_zhongguosw.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 用系统下载管理器把图片下载到公共图片目录
 */
public class DownloadManagerService {

	public long downloadImage(Context context, String url, String fileName) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// 地址保持原样，图集页按地址查找已下载的文件
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(fileName);
		// The notification stays visible while the download runs and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
		// 下载完成后登记到媒体库，分享时以content地址交出
		request.allowScanningByMediaScanner();
		return downloadManager.enqueue(request);
	}
}

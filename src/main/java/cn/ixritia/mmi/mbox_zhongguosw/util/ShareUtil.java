/*
 * Opens the system chooser to share plain text, or text together with an image.
 */
package cn.ixritia.mmi.mbox_zhongguosw.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 调用系统分享
 */
public class ShareUtil {

	public static void share(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 分享文字和图片: 媒体库中已有的图片以content地址交给其他应用
	 */
	public static void share(Context context, String text, File image) {
		// The file URI is only the fallback, used when the media store has no row for the image.
		Uri uri = Uri.fromFile(image);
		// Looks up the image's row by its absolute path in the DATA column. The first match's id
		// becomes a content URI.
		Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
				new String[] { image.getAbsolutePath() }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
			}
			c.close();
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// The read grant lets the receiving app open the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}

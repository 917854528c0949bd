/*
 * display is the common path of every public DisplayImage variant: it records the latest key for a
 * view, serves a memory hit at once, and otherwise runs load on a shared pool of three threads.
 * load reads a file cached under the URL's hash, or fetches and stores it. It then decodes the
 * bytes, downsampled to the screen width unless FULL is set, and rounds the corners for ROUND. The
 * result goes into the memory cache and is posted to the main thread, where it is set only if the
 * view still waits for that key.
 */
package cn.ixritia.mmi.mbox_zhongguosw.app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片到ImageView, 带内存缓存和文件缓存
 */
public class ImageLoader {

	/**
	 * Mode flags are bits. load reads only ROUND and FULL, so CROP acts only through the cache
	 * key, which keeps cropped and plain loads of one URL apart.
	 */
	private static final int ROUND = 1;			// 圆角
	private static final int FULL = 2;			// 原图, 不缩小
	private static final int CROP = 4;			// 填满控件(居中裁剪)

	private LruCache<String, Bitmap> memoryCache;
	private File cacheDir;
	/**
	 * Latest requested key per view. Its weak keys mean this map alone doesn't keep a view alive.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static ExecutorService executor = Executors.newFixedThreadPool(3);	// 各实例共用, 线程不随页面泄漏
	private Handler handler = new Handler(Looper.getMainLooper());
	private int maxSize;

	public ImageLoader(Context context) {
		// An eighth of the heap limit in bytes, since sizeOf counts each bitmap as row bytes times
		// height.
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
		// Target width for downsampling in load.
		maxSize = context.getResources().getDisplayMetrics().widthPixels;
	}

	public void DisplayImage(String url, ImageView imageView) {
		display(url, imageView, 0, 0);
	}

	/**
	 * 加载期间及失败时显示默认图片 defaultRes
	 */
	public void DisplayImage(String url, ImageView imageView, int defaultRes) {
		display(url, imageView, defaultRes, 0);
	}

	/** 圆角图片 */
	public void DisplayImageRound(String url, ImageView imageView) {
		display(url, imageView, 0, ROUND);
	}

	/** 原尺寸加载, 不按屏幕缩小 */
	public void DisplayImage2(String url, ImageView imageView) {
		display(url, imageView, 0, FULL);
	}

	/** crop 为 true 时图片居中裁剪填满控件 */
	public void DisplayImage3(String url, ImageView imageView, boolean crop) {
		if (crop) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		display(url, imageView, 0, crop ? CROP : 0);
	}

	/** 清空内存缓存和文件缓存 */
	public void clearCache() {
		memoryCache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private void display(final String url, final ImageView imageView, final int defaultRes, final int mode) {
		if (imageView == null) {
			return;
		}
		if (url == null || url.trim().length() == 0) {
			// Forgetting the view stops a pending load from later painting over it.
			imageViews.remove(imageView);
			if (defaultRes != 0) {
				imageView.setImageResource(defaultRes);
			}
			return;
		}
		// The mode digits prefix the URL, so mode 1 and "a.jpg" give "1a.jpg".
		final String key = mode + url;
		imageViews.put(imageView, key);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The default shows while loading; on a memory hit above it is never set.
		if (defaultRes != 0) {
			imageView.setImageResource(defaultRes);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = load(url, mode);
				if (bmp != null) {
					// Failures aren't cached, so the next display retries.
					memoryCache.put(key, bmp);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A view reused for another URL in the meantime holds a different key, so
						// this stale result is dropped.
						if (!key.equals(imageViews.get(imageView))) {
							return;			// 控件已被复用
						}
						if (bmp != null) {
							imageView.setImageBitmap(bmp);
						} else if (defaultRes != 0) {
							imageView.setImageResource(defaultRes);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url, int mode) {
		// One file per URL, shared by all modes, since it holds the raw bytes before decoding or
		// rounding.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			byte[] data;
			// An empty file counts as absent and is fetched again.
			if (file.exists() && file.length() > 0) {
				data = read(new FileInputStream(file));
			} else {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				data = read(conn.getInputStream());
				conn.disconnect();
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int scale = 1;
			if ((mode & FULL) == 0 && maxSize > 0) {
				// Halves until the next halving would fall below maxSize: width 2000 and maxSize
				// 720 give scale 2, because 2000 / 4 = 500 < 720, so the image decodes at 1000 px.
				while (opts.outWidth / (scale * 2) >= maxSize) {
					scale *= 2;
				}
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = scale;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			if (bitmap == null) {
				// Bytes that won't decode are deleted so that the next call fetches them again;
				// any exception does the same.
				file.delete();
				return null;
			}
			return (mode & ROUND) != 0 ? toRound(bitmap) : bitmap;
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}

	/**
	 * Closes the stream whether reading succeeds or fails.
	 */
	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private Bitmap toRound(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The corner radius is a tenth of the shorter side: 200 x 100 gives 10.
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
		canvas.drawRoundRect(rect, radius, radius, paint);
		// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}

/*
 * Shows one place on a full-screen map with its name and address drawn in a box above a marker.
 * onCreate reads the name, address and coordinates from the launching intent, then sets up the
 * title bar and map and centres the map on that point at zoom 16. The nested MyOverlay repaints
 * the marker and the wrapped text box each time the map draws, using the shared fields mName,
 * mAddress and geoPoint. The map manager created in initMap is started and stopped with the
 * activity's resume and pause, and destroyed with it.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.util.BitmapUtil;

import java.util.Arrays;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

public class MyFullMapActivity extends MapActivity {

	private MapView mMapView;

	private String mName;
	private String mAddress;
	private Double mLat;
	private Double mLng;

	// title
	private TextView titleView;
	private ImageButton btnLeft;

	private BMapManager mBMapMan;
	private static final String MAP_KEY = "YOUR_BAIDU_MAP_KEY";

	private GeoPoint geoPoint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent must run before initView, because initMap reads mName, mLat and mLng when
		// it builds the title and the centre point.
		handleIntent();
		this.setContentView(R.layout.mbox_t_fragment_map);
		initView();
		setListener();
		// 设置标题背景
		Drawable titleDrawable = AppContent.getInstance().getTitleBg();
		if (titleDrawable != null) {
			findViewById(R.id.title_bar).setBackgroundDrawable(titleDrawable);
		}
	}

	private void handleIntent() {
		Intent intent = this.getIntent();
		this.mName = intent.getStringExtra("name");
		this.mAddress = intent.getStringExtra("address");
		// The coordinates arrive as string extras, and a missing or non-numeric value makes
		// parseDouble throw, so onCreate fails.
		this.mLat = Double.parseDouble(intent.getStringExtra("lat"));
		this.mLng = Double.parseDouble(intent.getStringExtra("lng"));
	}

	private void initView() {

		titleView = (TextView) findViewById(R.id.text_title);
		btnLeft = (ImageButton) findViewById(R.id.show_left);
		btnLeft.setBackgroundResource(R.drawable.product_back_selector);
		initMap();
	}

	@SuppressLint("NewApi")
	private void initMap() {
		mBMapMan = new BMapManager(MyFullMapActivity.this);
		// The manager is initialised and handed to the MapActivity base before the MapView below
		// is configured.
		mBMapMan.init(MAP_KEY, null);
		super.initMapActivity(mBMapMan);

		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setOnDragListener(new View.OnDragListener() {

			@Override
			public boolean onDrag(View v, DragEvent event) {
				// Redraws on every drag event so the overlay is repainted along with the moving
				// map.
				mMapView.invalidate();
				return true;
			}
		});

		MapController mMapController = mMapView.getController();
		titleView.setText(mName);
		titleView.setTextSize(16);
		// GeoPoint takes integer microdegrees, so a latitude of 39.915 becomes 39915000, and the
		// cast drops any digits past the sixth decimal place.
		geoPoint =
		    new GeoPoint((int) (mLat * 1E6), (int) (mLng * 1E6));
		mMapView.getOverlays().add(new MyOverlay());
		mMapController.setCenter(geoPoint);
		mMapController.setZoom(16);
		mMapView.invalidate();
	}

	private void setListener() {
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyFullMapActivity.this.finish();
			}
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Sizes are given in dp and multiplied by the application density, so the marker and text box
	 * keep the same physical size across screens.
	 */
	public class MyOverlay extends Overlay {

		Paint paint = new Paint();
		TextPaint textPaint = new TextPaint();
		TextPaint addressTextPaint = new TextPaint();
		DisplayMetrics metrics;
		float density;

		public MyOverlay() {
			super();
			paint.setAntiAlias(true);
			metrics = MyFullMapActivity.this.getResources().getDisplayMetrics();
			density = MBoxApplication.density;
		}

		/**
		 * The marker is anchored at its bottom centre on the point. For example, a 28x40 px image
		 * at (500,300) is drawn with its top-left corner at (486,260).
		 */
		private void drawLocationPoint(Canvas canvas, Point position, int width, int height) {

			Bitmap baseImg =
			    BitmapFactory.decodeStream(getResources().openRawResource(R.raw.overlay_location));
			baseImg = BitmapUtil.big(baseImg, width, height);
			canvas.drawBitmap(baseImg, position.x - width / 2, position.y - height, paint);
		}

		/**
		 * 绘制背景
		 */
		private void drawInfoBox(Canvas canvas, int width, int height, int left, int top) {
			Bitmap baseImg =
			    BitmapFactory.decodeStream(getResources().openRawResource(R.raw.bg_location_info));

			// 背景图片
			baseImg = BitmapUtil.big(baseImg, width, height);
			canvas.drawBitmap(baseImg, left, top, paint);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// These are dp sizes scaled by density. At density 2 the marker is 56x80 px.
			int img_width = (int) (28 * density);
			int img_height = (int) (40 * density);
			Point position = mapView.getProjection().toPixels(geoPoint, null);
			// 绘制点
			drawLocationPoint(canvas, position, img_width, img_height);

			// 背景的padding值，用于绘制布局
			int horzPadding = (int) (22 * density);
			int topPadding = (int) (18 * density);
			int bottomPadding = (int) (60 * density);

			// 计算绘制宽度
			int contentWidth = (int) (metrics.widthPixels * 0.75 - horzPadding * 2);

			///////////////
			// 计算标题占用宽度
			int safeDistance = (int) (21 * density);
			int titleSize = (int) (18 * density);

			textPaint.setAntiAlias(true);
			textPaint.setTextSize(titleSize);
			textPaint.setColor(getResources().getColor(R.color.text_vote_dark));
			// 获得标题的长度
			int title_lengthInpx = (int) textPaint.measureText(mName);

			// 计算地址占用宽度
			int titleSize_address = (int) (14 * density);
			addressTextPaint.setAntiAlias(true);
			addressTextPaint.setTextSize(titleSize_address);
			addressTextPaint.setColor(getResources().getColor(R.color.text_vote_light));
			int address_lengthInpx = (int) addressTextPaint.measureText(mAddress);

			// Shrinks the box to its text. The width is the wider of the address and the title
			// plus safeDistance, but never more than the cap. For example, a title of 300 px (+63)
			// against an address of 250 px gives 363.
			contentWidth = Math.min(contentWidth, Math.max(address_lengthInpx, title_lengthInpx + safeDistance));

			// 背景图片宽度就是内容宽度+背景padding宽度
			int boxWidth = contentWidth + horzPadding * 2;

			// Centres the box horizontally on the map point.
			int boxLeft = position.x - boxWidth / 2;

			// shopName占有的高度
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			float lineHeight = fm.descent - fm.ascent;
			// 标题有多长就需要分为几行
			// 标题高度 = 每一行高度之和-行间距
			String[] shopNameTexts = autoSplit(mName, textPaint, contentWidth - safeDistance);
			// n rows take n line heights plus n-1 leadings, so one leading is subtracted from the
			// n full row steps.
			int shopNameHeight = (int) ((lineHeight + fm.leading) * shopNameTexts.length - fm.leading);
			// 地址占有的高度
			Paint.FontMetrics fm_addr = addressTextPaint.getFontMetrics();
			float lineHeight_addr = fm_addr.descent - fm_addr.ascent;
			String[] addressTexts = autoSplit(mAddress, addressTextPaint, contentWidth);
			int addressHeight = (int) ((lineHeight_addr + fm_addr.leading) * addressTexts.length - fm_addr.leading);

			///////////////
			// 背景图片高度等于内容高度(顶部padding+标题高度+地址高度+底部padding)
			int boxHeight = topPadding + bottomPadding + shopNameHeight + addressHeight;
			// The box's bottom edge sits at the top of the marker, and bottomPadding keeps the
			// text clear of that edge inside the box.
			int boxTop = position.y - img_height - boxHeight;

			// 绘制背景
			drawInfoBox(canvas, boxWidth, boxHeight, boxLeft, boxTop);

			// 布局起始坐标(x相同，y根据上一个布局高度变化)
			int itLeft = boxLeft + horzPadding;
			int itTop = boxTop + topPadding;

			// 绘制标题（起点为itLeft, itTop + lineHeight）
			float x_p = itLeft;
			// drawText takes a baseline y, so the first row starts one full line height below the
			// content top.
			float y_p = itTop + lineHeight;

			// 绘制shopName
			String[] texts_name = autoSplit(mName, textPaint, contentWidth - safeDistance);
			for (String rowText : texts_name) {
				canvas.drawText(rowText, x_p, y_p, textPaint);
				y_p += lineHeight + fm.leading;
			}

			// 绘制address
			String[] _address = autoSplit(mAddress, addressTextPaint, contentWidth);
			// Address rows continue from the y where the title rows stopped, at the same left
			// edge.
			for (String rowText_addr : _address) {
				canvas.drawText(rowText_addr, x_p, y_p, addressTextPaint);
				y_p += lineHeight_addr + fm_addr.leading;
			}

		}

		/**
		 * Returns the text unchanged when it fits. Otherwise it grows endIndex one character at a
		 * time and cuts a row as soon as startIndex..endIndex is wider than width, so each full
		 * row includes the character that passed the limit. For example, with 30 px characters and
		 * width 100, "abcdefg" gives the rows "abcd" and "efg". An empty string fits and comes
		 * back as one empty row.
		 */
		private String[] autoSplit(String content, Paint p, float width) {

			int length = content.length();

			float textWidth = p.measureText(content);

			if (textWidth <= width) {
				return new String[] {
					content
				};
			}

			// 计算出来文字需要的行数
			int lineCount = (int) Math.ceil(textWidth / width);
			String[] split = new String[lineCount];

			// 当前行的起点
			int startIndex = 0;
			int endIndex = 1;
			int currentCount = 0;

			while (startIndex < length) {
				// 超出宽度时，截取到当前字符（含）为一行
				if (p.measureText(content, startIndex, endIndex) > width) {
					split[currentCount] = (String) content.subSequence(startIndex, endIndex);
					startIndex = endIndex;
					currentCount++;
				}

				// 到达末尾，剩余内容作为最后一行
				if (endIndex == length) {
					split[currentCount] = (String) content.subSequence(startIndex, endIndex);
					// Rows cut past the width can be fewer than the estimate, and a cut at the last
					// character leaves an empty row: only the rows that hold text are returned.
					return Arrays.copyOf(split, startIndex < length ? currentCount + 1 : currentCount);
				}
				endIndex++;
			}

			return split;
		}

		/**
		 * Taps fall through to the base Overlay, which adds no behaviour of its own.
		 */
		@Override
		public boolean onTap(GeoPoint item, MapView mapView) {
			return super.onTap(item, mapView);
		}

	}

	@Override
	protected void onDestroy() {
		Log.i("MyMapActivity", "onDestroy...");
		if (mBMapMan != null) {
			// Nulling the manager makes the pause and resume guards skip it from here on.
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (mBMapMan != null) {
			// The manager is stopped while paused and started again in onResume, so map work
			// follows the activity's visibility.
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		// Redraws the map on return so the overlay is painted again.
		mMapView.invalidate();
		super.onResume();
	}
}

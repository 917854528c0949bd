/*
 * Opens composite blocks through SwitchUtil.selectComplexItemPage in the container page, waits for
 * the rows loaded from the backend, taps rows by title and checks the intents they start. Map
 * screens are built, laid out and drawn once. setUp fills in the screen metrics the splash would
 * have recorded, because no splash runs here.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.MapView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.TestApp;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** About page (logos, rows, web, dial, mail, map) and a store page opened from composite blocks. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Before
	public void setUp() {
		TestApp.backend();
		// The screen metrics the splash records at the start.
		DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		// These statics are set from Robolectric's display, since no splash runs to set them.
		MBoxApplication.screenWidth = metrics.widthPixels;
		MBoxApplication.density = metrics.density;
	}

	/**
	 * Opens a block of the given typeId, refType and refId. Here 0, 9, 0 gives the about page and
	 * 11, 0, 1 the store page, as their titles show. It returns once the items layout holds at
	 * least one row.
	 */
	private static Activity openBlock(int typeId, int refType, int refId) throws Exception {
		ComplexModel block = new ComplexModel();
		block.typeId = typeId;
		block.refType = refType;
		block.refId = refId;
		Intent intent = SwitchUtil.selectComplexItemPage(RuntimeEnvironment.getApplication(), block, null, 0);
		final Activity activity = Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				LinearLayout items = (LinearLayout) activity.findViewById(R.id.items);
				return items != null && items.getChildCount() > 0;
			}
		}, 15000);
		return activity;
	}

	/** Finds the row whose title is the given text and taps it; returns the activity it started. */
	private static Intent tapRow(Activity activity, String title) {
		LinearLayout items = (LinearLayout) activity.findViewById(R.id.items);
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView t = (TextView) items.getChildAt(i).findViewById(R.id.item_title);
			if (t != null && title.equals(t.getText().toString())) {
				items.getChildAt(i).performClick();
				// The shadow hands back the intent that this tap started.
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Builds the map the intent names and draws it once, overlay and all. */
	private static Activity showMap(Intent intent) {
		assertEquals(MyFullMapActivity.class.getName(), intent.getComponent().getClassName());
		Activity map = Robolectric.buildActivity(MyFullMapActivity.class, intent).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.bmapsView);
		// The map must carry exactly one overlay, the box with the place's name and address.
		assertEquals(1, mapView.getOverlays().size());
		// The view is measured and laid out at 480 by 640 first, because a view that has not been
		// laid out has no size to draw.
		mapView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		mapView.layout(0, 0, 480, 640);
		mapView.draw(new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)));
		return map;
	}

	@Test
	public void aboutPageShowsLogosAndRowsAndOpensWebDialMailAndMap() throws Exception {
		Activity activity = openBlock(0, 9, 0);
		assertEquals("关于", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());

		// The endless logo pager starts on logo 0 far from page 0, so it can be swiped back as
		// well as on (it started at page 0 when its count * 100 overflowed).
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		int start = pager.getCurrentItem();
		// The pager must start past page 0, or there would be no page to swipe back to.
		assertTrue("pager starts at " + start, start > 0);
		ProgressBar progress = (ProgressBar) activity.findViewById(R.id.viewpager_progress);
		int first = progress.getProgress();
		pager.setCurrentItem(start + 1);
		// The progress grows with the logo's position: the second logo shows twice the first
		// logo's progress. Swiping back from the start goes to a later logo, so the bar shows at
		// least that much.
		assertEquals(2 * first, progress.getProgress());
		pager.setCurrentItem(start - 1);
		assertTrue(progress.getProgress() >= 2 * first);

		Intent web = tapRow(activity, "网站");
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("http"));
		assertEquals(Intent.ACTION_DIAL, tapRow(activity, "电话").getAction());
		assertTrue(tapRow(activity, "手机").getDataString().startsWith("tel:"));
		Intent mail = tapRow(activity, "邮件");
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		// The chooser carries the SEND intent in EXTRA_INTENT; that intent must hold an address
		// with an @.
		Intent send = (Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].contains("@"));

		Activity map = showMap(tapRow(activity, "地址"));
		TextView mapTitle = (TextView) map.findViewById(R.id.text_title);
		// Row 0's title, the company name, must also be the map's title.
		TextView company = (TextView) ((LinearLayout) activity.findViewById(R.id.items)).getChildAt(0)
				.findViewById(R.id.item_title);
		assertEquals(company.getText().toString(), mapTitle.getText().toString());
		map.findViewById(R.id.show_left).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	@Config(qualifiers = "w100dp")
	public void mapBoxDrawsEachRowOfALongNameOnce() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFullMapActivity.class);
		intent.putExtra("name", "北京朝阳区建国路第一百货商场东区三层服务台");
		intent.putExtra("address", "建国路1号");
		intent.putExtra("lat", "39.915");
		intent.putExtra("lng", "116.404");
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888));
		showMap(intent).findViewById(R.id.bmapsView).draw(canvas);
		// Here a character measures 1 px and the name wraps past 10 px: 11 and 10 characters, then the address.
		assertEquals(3, shadowOf(canvas).getTextHistoryCount());
	}

	@Test
	public void storePageOpensFromBlockAndShowsItsMap() throws Exception {
		Activity activity = openBlock(11, 0, 1);
		assertEquals("门店详情", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
		assertTrue(((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount() > 0);
		assertTrue(tapRow(activity, "电话").getDataString().startsWith("tel:"));
		Intent mapIntent = tapRow(activity, "地址");
		// parseDouble throws, failing the test, unless the store's lat extra is a number.
		Double.parseDouble(mapIntent.getStringExtra("lat"));
		showMap(mapIntent);
	}
}

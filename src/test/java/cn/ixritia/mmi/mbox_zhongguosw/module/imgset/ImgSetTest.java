/*
 * Drives the image-set module. open routes a refType 3 block to the container activity, and the
 * covers ViewPager is filtered through the popup helpers shared with CustomTest. A tapped cover
 * opens a set page whose gallery, info panel, download and share are then exercised.
 * ShadowDownloadManager only records requests, so the test plays the download manager itself: it
 * copies the file, marks the request successful and broadcasts completion. The second test checks
 * that a type with no sets leaves no cover, no caption and nothing to tap.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.imgset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.MyGallery;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.TestApp;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.custom.CustomTest;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Image-set gallery of module 105 (types 风景 / 人物) and the pictures of a set; module 113 has a type but no sets. */
@RunWith(RobolectricTestRunner.class)
public class ImgSetTest {

	static FragmentActivity open(int moduleId) {
		TestApp.backend();
		ComplexModel block = new ComplexModel();
		block.refType = 3;
		block.refId = moduleId;
		block.name = "图集";
		Intent intent = SwitchUtil.selectComplexItemPage(RuntimeEnvironment.getApplication(), block, null, 0);
		return Robolectric.buildActivity(CommContainerFramgentActivity.class, intent).setup().get();
	}

	@Test
	public void galleryFiltersByTypeOpensASetThatSwipesDownloadsSharesAndShowsInfo() throws Exception {
		FragmentActivity activity = open(105);
		final ViewPager covers = (ViewPager) activity.findViewById(R.id.view_pager);
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return covers.getAdapter() != null && covers.getAdapter().getCount() == 3;
			}
		}, 15000);
		// The caption tracks the pager's current item, so it is read before and after the page
		// change.
		TextView caption = (TextView) activity.findViewById(R.id.view_pager_index);
		assertEquals("山川", caption.getText().toString());
		covers.setCurrentItem(1); // swiped to the 2nd cover
		assertEquals("湖泊", caption.getText().toString());

		// the first type picked in the popup filters the covers: only its sets show, from the first;
		// a pick while the last one still loads wins
		ListView types = CustomTest.types(activity);
		types.performItemClick(null, 1, 0); // 风景, at once replaced by
		types.performItemClick(null, 2, 0); // 人物
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return covers.getAdapter().getCount() == 1;
			}
		}, 15000);
		assertEquals("团队", caption.getText().toString());
		RelativeLayout pager = (RelativeLayout) activity.findViewById(R.id.pager_layout);
		// When present, the loading view is the last child of pager_layout, which is what this
		// check and the typeless test look at.
		assertFalse(pager.getChildAt(pager.getChildCount() - 1) instanceof LoadingView);
		assertEquals(0, covers.getCurrentItem());
		// getChildCount counts the cover pages the pager has laid out, so a page left from the
		// three earlier covers would make it more than 1.
		assertEquals(1, covers.getChildCount()); // the old covers are gone

		// A down and an up at the same point, 10 apart in event time, make a tap, which opens the
		// current set instead of swiping.
		covers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		covers.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent open = shadowOf(activity).getNextStartedActivity();
		final FragmentActivity set = Robolectric.buildActivity(CommContainerFramgentActivity.class, open).setup().get();
		final RelativeLayout container = (RelativeLayout) set.findViewById(R.id.main_container);
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return container.getChildAt(0) instanceof MyGallery;
			}
		}, 15000);
		final MyGallery gallery = (MyGallery) container.getChildAt(0);
		// The starting position is read rather than assumed; the fling must move it exactly one
		// ahead.
		final int first = gallery.getSelectedItemPosition();
		final ProgressBar progress = (ProgressBar) ((LinearLayout) set.findViewById(R.id.progress_layout)).getChildAt(0);
		// The bar scales the position to 1000: picture 1 of 2 gives 1000 * 1 / 2 = 500, and
		// picture 2 of 2 after the fling gives 1000.
		assertEquals(500, progress.getProgress()); // picture 1 of 2
		gallery.onFling(null, null, -2000, 0);
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getSelectedItemPosition() == first + 1 && progress.getProgress() == 1000;
			}
		}, 5000);
		set.findViewById(R.id.info).performClick();
		assertEquals("客服部", ((TextView) set.findViewById(R.id.info_content)).getText().toString());

		set.findViewById(R.id.download).performClick();
		assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());
		DownloadManager dm = (DownloadManager) set.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager downloads = shadowOf(dm);
		// The shadow records requests but fetches nothing, which is why the share below needs the
		// manual download steps.
		assertEquals(1, downloads.getRequestCount());

		// sharing downloads the picture again and shares it once the download completes
		set.findViewById(R.id.share).performClick();
		assertEquals(2, downloads.getRequestCount());
		long id = 0;
		// Scans ids 1 to 99 and keeps the highest one that has a request, taken as the share's
		// request; an id of 100 or more would be missed.
		for (long i = 1; i < 100; i++) {
			id = downloads.getRequest(i) != null ? i : id; // the latest request
		}
		DownloadManager.Request request = downloads.getRequest(id);
		assertTrue(shadowOf(request).getUri().toString().endsWith("/img/s3_2.png"));
		// the download manager's part: fetch the picture to the destination
		File file = new File(shadowOf(request).getDestination().getPath());
		file.getParentFile().mkdirs();
		Files.copy(new URL(shadowOf(request).getUri().toString()).openStream(), file.toPath());
		// The successful status and the completion broadcast carrying this id are what the page
		// reacts to; idling the main looper runs its receiver before the share intent is read.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		set.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent share = shadowOf(set).getNextStartedActivity();
		Intent send = (Intent) share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("客服部", send.getStringExtra(Intent.EXTRA_TEXT));
		// The share carries the info panel's text and a stream extra.
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
		assertEquals(View.VISIBLE, set.findViewById(R.id.scroll_layout).getVisibility());

		// an entry of the picture that failed or has not started has no local file: both fetch it anew
		final String url = shadowOf(request).getUri().toString();
		// Answers every query with one row for the same picture URL and a null local URI, the
		// state of an entry that has no file yet.
		DownloadManager pending = new DownloadManager(set) {
			@Override
			public Cursor query(DownloadManager.Query query) {
				MatrixCursor c = new MatrixCursor(new String[] {DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI});
				c.addRow(new Object[] {url, null});
				return c;
			}
		};
		((ShadowContextImpl) Shadow.extract(set.getBaseContext())).setSystemService(Context.DOWNLOAD_SERVICE, pending);
		set.findViewById(R.id.download).performClick();
		set.findViewById(R.id.share).performClick();
		// From 2 to 4: one new request each for the download and the share, since the matching
		// entry offers no local file.
		assertEquals(4, downloads.getRequestCount()); // both downloaded anew
	}

	@Test
	public void pickingATypeBeforeAnySetCameKeepsTheGalleryEmpty() throws Exception {
		FragmentActivity activity = open(113);
		final RelativeLayout pager = (RelativeLayout) activity.findViewById(R.id.pager_layout);
		// Ready once the last child of pager_layout is no longer a LoadingView; waited on after
		// opening and again after the pick.
		Callable<Boolean> loaded = new Callable<Boolean>() {
			public Boolean call() {
				return !(pager.getChildAt(pager.getChildCount() - 1) instanceof LoadingView);
			}
		};
		TestApp.waitUntil(loaded, 15000);
		CustomTest.types(activity).performItemClick(null, 0, 0); // 活动
		TestApp.waitUntil(loaded, 15000);
		ViewPager covers = (ViewPager) activity.findViewById(R.id.view_pager);
		// With no sets for the type, the pager has no adapter at all, not an empty one.
		assertNull(covers.getAdapter());
		// nothing shows: no cover, no caption
		assertEquals(0, covers.getChildCount());
		assertEquals("", ((TextView) activity.findViewById(R.id.view_pager_index)).getText().toString());
		covers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)); // a tap opens nothing
		covers.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		// getNextStartedActivity returns null when nothing was started since the last read, so the
		// tap opened nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		CustomTest.typelessPopupCloses(open(999));
	}
}

/*
 * Robolectric tests of the start flow against the served data file. Each test reshapes the data
 * through use or useConfig, runs the launcher with splash, and then checks the started intents,
 * services, dialogs or files. restoreData puts back the original data and voType after every test,
 * so no test leaks config into the next. nextService and TestApp.waitUntil cover the work the app
 * does away from the test thread.
 */
package cn.ixritia.mmi.mbox_zhongguosw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.ConfigService;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t1.T1_Main;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t2.T2_Main;
import cn.ixritia.mmi.mbox_zhongguosw.util.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1, 2, 8, 9: splash, guide, title image and update check of ConfigService, crash log. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestApp.backend();
	}

	@After
	public void restoreData() {
		// Reloads the original data file, undoing any copy a test served through use.
		TestApp.backend().load(TestApp.DATA);
		AppContent.getInstance().configModel.voType = 1; // the other tests' screens are T1's
	}

	static JSONObject data() throws Exception {
		// Reads the original file afresh on every call, so callers may change the returned object
		// freely.
		return new JSONObject(new String(Files.readAllBytes(TestApp.DATA.toPath()), StandardCharsets.UTF_8));
	}

	/** Serves a modified copy of the data (restored after each test). */
	static void use(JSONObject data) throws Exception {
		// A new temp file per call leaves the original data file unchanged. deleteOnExit removes
		// the copy when the JVM ends.
		File f = File.createTempFile("data", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		TestApp.backend().load(f);
	}

	/** Serves a copy of the data whose config has the given key/value pairs. */
	static void useConfig(Object... pairs) throws Exception {
		JSONObject data = data();
		// Arguments come as key, value pairs. For example, useConfig("voType", 2) sets
		// config.voType to 2, and an odd count fails on the last key.
		for (int i = 0; i < pairs.length; i += 2) {
			data.getJSONObject("config").put((String) pairs[i], pairs[i + 1]);
		}
		use(data);
	}

	/** Runs the launcher activity until it starts the next one; returns that intent. */
	public static Intent splash() throws Exception {
		// setup drives the activity through create, start and resume, which begins its loading.
		final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(welcome).peekNextStartedActivity() != null;
			}
		}, 20000);
		// getNextStartedActivity also removes the intent from the record, unlike the peek used in
		// the wait.
		return shadowOf(welcome).getNextStartedActivity();
	}

	static Intent nextService(final String extra) throws Exception {
		final Intent[] found = new Intent[1];
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				// Drains every recorded service start and keeps the last one whose boolean extra
				// named by extra is true. The other starts are dropped.
				while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
					if (i.getBooleanExtra(extra, false)) {
						found[0] = i;
					}
				}
				return found[0] != null;
			}
		}, 20000);
		// The matching start must target ConfigService.
		assertEquals(ConfigService.class.getName(), found[0].getComponent().getClassName());
		return found[0];
	}

	@Test
	public void splashLoadsConfigTabsAndTypesThenOpensTemplate() throws Exception {
		// With the default data, the splash opens T1_Main with 9 tabs and 3 types and sets the
		// configured name. The init start carries the title image URL.
		Intent main = splash();
		assertEquals(T1_Main.class.getName(), main.getComponent().getClassName());
		assertEquals(9, main.getParcelableArrayListExtra("tabs").size());
		assertEquals(3, MBoxApplication.types.size());
		assertEquals("示例商城", AppContent.getInstance().configModel.applicationName);
		Intent init = nextService("init");
		assertEquals("http://127.0.0.1:8765/img/custom_title.png", init.getStringExtra("title_image_url"));
	}

	/** Fault: a failed config call (here a config the app cannot read) left the tabs null instead of those of the last start. */
	@Test
	public void failedConfigCallOpensTheCachedTabs() throws Exception {
		splash();
		// The first splash fills the cache. An empty voType then makes the config unreadable, and
		// the second splash must still pass the cached 9 tabs.
		useConfig("voType", "");
		assertEquals(9, splash().getParcelableArrayListExtra("tabs").size());
	}

	@Test
	public void splashWithoutTabsOffersOnlyExit() throws Exception {
		JSONObject data = data();
		// An empty tabs array leaves the app with nothing to show, so the launcher must stop at a
		// dialog.
		data.put("tabs", new JSONArray());
		use(data);
		final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		}, 20000);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("没有获取到任何数据，无法正常使用该应用", shadowOf(dialog).getMessage().toString());
		// No activity starts while the dialog is up, and its positive button finishes the
		// launcher.
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the click before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void guideShowsItsPagesAndSkipOpensTemplateOnce() throws Exception {
		// guideEnable true sends the splash to GuideActivity, and voType 2 selects T2_Main as the
		// template behind it.
		useConfig("guideEnable", true, "voType", 2);
		Intent guide = splash();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		// The ViewPager is the first child of the content frame.
		ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		// Idling lets the pager create its first page before 跳过 is searched.
		shadowOf(Looper.getMainLooper()).idle();
		View skip = findText(pager.getChildAt(0), "跳过");
		skip.performClick();
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(T2_Main.class.getName(), main.getComponent().getClassName());
		assertEquals(9, main.getParcelableArrayListExtra("tabs").size());
		assertTrue(activity.isFinishing());
		// guideMode 1: shown once
		assertEquals(T2_Main.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void titleImageOfConfigReachesTheTitleBar() throws Exception {
		// Clearing the title image first makes the wait below see only the image loaded in this
		// run.
		AppContent.getInstance().setTitleBg(null);
		Intent main = splash();
		final Intent init = nextService("init");
		Activity t1 = Robolectric.buildActivity(T1_Main.class, main).setup().get();
		// The init start is run by hand, since Robolectric records service starts without running
		// them.
		Robolectric.buildService(ConfigService.class, init).create().startCommand(0, 1);
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppContent.getInstance().getTitleBg() != null;
			}
		}, 20000);
		shadowOf(Looper.getMainLooper()).idle();
		// assertSame requires the title bar to hold the very drawable kept by AppContent, not
		// merely an equal one.
		assertSame(AppContent.getInstance().getTitleBg(), t1.findViewById(R.id.title_bar).getBackground());
	}

	@Test
	public void updateNamedByDataIsOfferedAndDownloaded() throws Exception {
		// the server serves the named file from the folder of its data file (a temp file here)
		File apk = File.createTempFile("mbox-", ".apk");
		apk.deleteOnExit();
		Files.write(apk.toPath(), new byte[] { 'P', 'K', 3, 4 });
		// The config names version 2.0 and a downloadUrl whose last segment is the temp file's
		// name.
		useConfig("voType", 2, "version", "2.0", "downloadUrl", "http://127.0.0.1:8765/download/" + apk.getName());
		Intent main = splash();
		Robolectric.buildActivity(T2_Main.class, main).setup();
		// The check_update start is run by hand, since Robolectric records service starts without
		// running them.
		Robolectric.buildService(ConfigService.class, nextService("check_update")).create().startCommand(0, 1);
		final AlertDialog[] offer = new AlertDialog[1];
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					// Dialogs are matched by message, because other dialogs may be shown at the
					// same time.
					if (d instanceof AlertDialog && "发现新版本".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
						offer[0] = (AlertDialog) d;
					}
				}
				return offer[0] != null;
			}
		}, 20000);
		AlertDialog dialog = offer[0];
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The test passes once the download has created an install session, the step UpdateTask
		// writes into.
		TestApp.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller().getAllSessions().isEmpty();
			}
		}, 20000);
	}

	@Test
	public void crashIsWrittenToTheLogFile() throws Exception {
		final String mark = "crash-" + System.nanoTime();
		// Throwing on a separate thread keeps the test thread alive and hands the exception to the
		// default uncaught-exception handler.
		Thread t = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException(mark);
			}
		});
		t.start();
		t.join();
		// createLogFile returns the existing file for today, so this reads what was written after
		// the crash.
		String log = new String(Files.readAllBytes(FileUtil.createLogFile().toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("java.lang.IllegalStateException: " + mark));
	}

	/**
	 * The same depth-first, exact-text search as StartApp.find, returning null when nothing
	 * matches.
	 */
	static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

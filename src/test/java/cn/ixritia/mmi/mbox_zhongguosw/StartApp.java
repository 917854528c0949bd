/*
 * Runs as a single JUnit method under Robolectric, so the whole app starts inside the JVM without
 * a device. Native graphics mode makes the final draw produce real pixels. The qualifier fixes a
 * 360 by 640 dp xhdpi screen, so the printed texts and the PNG do not depend on the machine.
 */
package cn.ixritia.mmi.mbox_zhongguosw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: Robolectric is the host. It starts the backend stand-in, builds the launcher
 * activity (MBoxApplication comes from the manifest), lets the splash and InitTask finish, follows the
 * started activities to the template's main screen (tapping 跳过 when the guide shows), runs the services
 * the app starts, prints the texts on that screen and writes target/start.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		TestApp.backend();
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Each pass waits for the current activity to start another one and builds that one from
		// the started intent. The loop stops at the first activity that is not GuideActivity.
		while (true) {
			// The final copy lets the anonymous Callable read this pass's activity.
			final Activity current = activity;
			TestApp.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(current).peekNextStartedActivity() != null;
				}
			}, 30000);
			Intent next = shadowOf(current).getNextStartedActivity();
			// Building from the started intent keeps its extras, such as the tabs, for the new
			// activity.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("started " + activity.getClass().getSimpleName());
			if (!(activity instanceof GuideActivity)) {
				break;
			}
			// Settling first gives the guide's pages time to appear before the 跳过 button is
			// searched.
			TestApp.settle(1000);
			Button skip = (Button) find(activity.getWindow().getDecorView(), "跳过");
			skip.performClick();
		}
		Application app = RuntimeEnvironment.getApplication();
		// For 6000 ms, every service the app starts is built, created and given one start command
		// with start id 1. Robolectric only records startService calls and does not run them.
		long end = System.currentTimeMillis() + 6000;
		while (System.currentTimeMillis() < end) {
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
						.create().startCommand(0, 1);
			}
			TestApp.settle(200);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("---- " + activity.getClass().getSimpleName() + " ----");
		print(root);
		// The bitmap takes the decor view's laid-out size, so the PNG matches the screen set by
		// the qualifier.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen written to " + png.getAbsolutePath());
	}

	/**
	 * Prints the text of every visible, non-empty TextView, depth-first. A hidden group hides its
	 * whole subtree.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/**
	 * Returns the first view, depth-first, whose text equals text exactly, or null when there is
	 * none.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

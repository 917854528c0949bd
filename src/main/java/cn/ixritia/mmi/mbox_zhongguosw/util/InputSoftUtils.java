/*
 * Hides the soft keyboard tied to a given text view's window and, if the input method manager
 * still reports itself active, sets the activity window's soft input mode fields. Both overloads
 * run the same steps. A FragmentActivity argument binds to the first overload because it is the
 * more specific type.
 */
package cn.ixritia.mmi.mbox_zhongguosw.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 输入键盘管理
 * 
 */
public class InputSoftUtils {

	/**
	 * 隐藏软键盘
	 * 
	 * @param activity
	 */
	public static void hiddenInputSoft(FragmentActivity activity, TextView item) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		// The text view's window token picks the window whose keyboard is hidden; flag 0 hides it
		// even if it was shown explicitly.
		imm.hideSoftInputFromWindow(item.getWindowToken(), 0); // 隐藏键盘
		// Only when the input method is still active are the window fields rewritten, so the
		// window's mode is left as it was otherwise.
		if (imm.isActive()) {
			/**
			 * 设置Activity的Soft Input 隐藏.
			 */
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			/**
			 * 设置Activity的Soft Input 不指定调整方式.
			 */
			activity.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
		}
	}
	
	public static void hiddenInputSoft(Activity activity, TextView item) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		// Same call as the FragmentActivity overload, reached for any other Activity.
		imm.hideSoftInputFromWindow(item.getWindowToken(), 0); // 隐藏键盘
		if (imm.isActive()) {
			/**
			 * 设置Activity的Soft Input 隐藏.
			 */
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			/**
			 * 设置Activity的Soft Input 不指定调整方式.
			 */
			activity.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
		}
	}

}

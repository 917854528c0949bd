package cn.ixritia.mmi.mbox_zhongguosw.err;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.ixritia.mmi.mbox_zhongguosw.util.FileUtil;

import java.io.File;

/**
 * Control class for crash reporting. On application start, call
 * CrashApplication.getInstance(context).onCreate(), which initializes the
 * ErrorReporter when crash reporting is enabled.
 */
public final class CrashApplication implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Key in the default shared preferences. When it is absent, reporting is on, because
	 * isCrashReportEnableByDefault returns true.
	 */
	public static final String PREF_ENABLE_ACRA = "acra.enable";

	protected static final String LOG_TAG = "ACRA";

	public static final String RES_DIALOG_TEXT = "RES_DIALOG_TEXT";

	public static final String RES_DIALOG_ICON = "RES_DIALOG_ICON";

	public static final String RES_DIALOG_TITLE = "RES_DIALOG_TITLE";

	public static final String RES_BUTTON_CANCEL = "RES_BUTTON_CANCEL";

	public static final String RES_BUTTON_REPORT = "RES_BUTTON_REPORT";

	public static final String RES_BUTTON_RESTART = "RES_BUTTON_RESTART";

	public static final String RES_EMAIL_SUBJECT = "RES_EMAIL_SUBJECT";

	public static final String RES_EMAIL_TEXT = "RES_EMAIL_TEXT";

	/**
	 * HasContextInstance Always inited
	 */
	private static CrashApplication sInstanceHasContext = null;

	/**
	 * NoContext Instance Inited with getInstance()
	 **/
	private static CrashApplication sInstanceNoContext = null;

	/**
	 * One static context is shared by both instances. The no-context instance sees whatever
	 * getInstance(Context) stored last, or null if that was never called.
	 */
	private static Context mContext;

	/**
	 * The instance is created once, but every call replaces the static context with the one
	 * passed.
	 */
	public static CrashApplication getInstance(Context context) {
		if (null == sInstanceHasContext) {
			sInstanceHasContext = new CrashApplication(context);
		}
		mContext = context;
		return sInstanceHasContext;
	}

	/**
	 * This is a separate instance from getInstance(Context). Its context-based methods work only
	 * after getInstance(Context) has stored a context.
	 */
	public static CrashApplication getInstance() {
		if (null == sInstanceNoContext) {
			sInstanceNoContext = new CrashApplication();
		}
		return sInstanceNoContext;
	}

	private CrashApplication() {
	}

	/**
	 * Construct the error handling
	 * 
	 * @param context
	 */
	private CrashApplication(Context context) {
		mContext = context;
	}

	/**
	 * Returns the list of e-mail addresses for crash reports; empty.
	 * 
	 * @return
	 */
	public String[] getReportEmail() {
		// An empty array means there are no recipient addresses.
		return new String[] {};
	}

	/**
	 * Returns the resources used to show crash toasts or dialogs; empty.
	 * 
	 * @return
	 */
	public Bundle getCrashResources() {
		// 设置字段的内容暂时不用
		return new Bundle();
	}

	/**
	 * Registers for preference changes and initializes crash reporting if
	 * enabled.
	 */
	public void onCreate() {
		SharedPreferences prefs = getACRASharedPreferences();
		// Registered so that later writes of acra.enable turn reporting on or off at runtime.
		// Preferences hold listeners weakly, and this instance stays reachable through its static
		// field.
		prefs.registerOnSharedPreferenceChangeListener(this);

		boolean enableAcra = true;
		// If the key holds a non-boolean, getBoolean throws. The exception is ignored and the
		// default true is kept.
		try {
			enableAcra = prefs.getBoolean(PREF_ENABLE_ACRA,
					isCrashReportEnableByDefault());
		} catch (Exception e) {
		}

		if (enableAcra) {
			initAcra();
		} else {
			Log.d(LOG_TAG, "ACRA is disabled for "
					+ mContext.getPackageName() + ".");
		}
	}

	private void initAcra() {
		Log.d(LOG_TAG, "ACRA is enabled for " + mContext.getPackageName()
				+ ",intializing...");
		// initAcra runs at start and again each time the preference turns true, so
		// ErrorReporter.init may run several times.
		ErrorReporter errorReporter = ErrorReporter.getInstance();
		errorReporter.init(mContext);
	}

	public void onRestart() {

	}

	public void onCrashed(Thread thread, Throwable exception) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content
	 * .SharedPreferences, java.lang.String)
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the enable key matters here; changes to other default preferences are ignored.
		if (PREF_ENABLE_ACRA.equals(key)) {
			Boolean enableAcra = true;
			try {
				enableAcra = sharedPreferences.getBoolean(key,
						isCrashReportEnableByDefault());
			} catch (Exception e) {
			}
			if (enableAcra) {
				initAcra();
			} else {
				// The listener stays registered, so a later change back to true re-enables
				// reporting.
				ErrorReporter.getInstance().disable();
			}
		}

	}

	public void setCrashReportEnable(boolean enable) {
		SharedPreferences prefs = getACRASharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_ENABLE_ACRA, enable);
		// commit() notifies registered listeners when the stored value changes, so the change
		// takes effect at once.
		editor.commit();
	}

	/**
	 * Gets the SharedPreference instance that stores ACRA settings.
	 * 
	 * @return The SharedPreference instance to use to get ACRA shared
	 *         preferences
	 */
	public SharedPreferences getACRASharedPreferences() {
		// Uses the app's default preferences file, so acra.enable sits alongside other default
		// preferences.
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * Returns the crash log file.
	 * 
	 * @return
	 */
	public static File getCrashReportFile() {
		// Where the log file is placed is decided by FileUtil.
		return FileUtil.createLogFile();
	}

	/**
	 * Defines the default user preference for crash report sending. Default
	 * to "true".
	 * 
	 * @return The default value for the crash report enable/disable preference.
	 */
	public boolean isCrashReportEnableByDefault() {
		return true;
	}

}

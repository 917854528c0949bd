/*
 * Splash screen that waits for two things before leaving: data loading by InitTask, which ends in
 * initDone, and a fixed 2-second timer. Each sets its own flag and calls startMain, which acts
 * only once both flags are set, so whichever arrives second leads on. It then shows an exit-only
 * dialog if no tabs were loaded, or opens GuideActivity or the main activity with the tabs
 * attached. The handler also loads a startup image sized to the screen when asked with message -1.
 * Screen size, density and status-bar height are stored in MBoxApplication statics for the rest of
 * the app.
 */
package cn.ixritia.mmi.mbox_zhongguosw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.ConfigService;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.task.InitTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;

public class WelcomeActivity extends Activity{
    
    private ImageView welcome_bg;
	private boolean init;
	private boolean auto;
	private ArrayList<TabModel> tabs;

	private Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
            // Message -1 loads the startup image; message 0 is accepted and ignored.
            if (msg.what == -1) {
                String newUrl = null;
                /*启动图按屏幕尺寸拼接地址*/
                if (StringUtil.isNotBlank(AppContent.getInstance().configModel.startupImage)) {   
                    // The suffix runs from the last dot, so startupImage must contain one; e.g.
                    // "p/a.jpg" on a 720x1280 screen gives "p/a.jpg!t720x1280.jpg".
                    String endSuf = (String)AppContent.getInstance().configModel.startupImage.subSequence(AppContent.getInstance().configModel.startupImage.lastIndexOf("."), AppContent.getInstance().configModel.startupImage.length());
                    newUrl = AppContent.getInstance().configModel.startupImage + "!t" + MBoxApplication.screenWidth + "x" + MBoxApplication.screenHeight + endSuf;
                }
                if (newUrl != null) {
                    AppContent.getInstance().getImageLoader().DisplayImage(newUrl, welcome_bg);
                }
            } else if (msg.what == 0) {
            }
        }
    };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mbox_welcome_layout);
		welcome_bg = (ImageView)findViewById(R.id.welcome_bg);
		start();
	}

    private void start() {
        // The handler runs on the main thread, so any message from this task is handled only after
        // start() returns and the screen sizes below are set.
        new InitTask(this, handler).execute();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Rect frame = new Rect();
		        // Read after 2 seconds, when the window has been laid out, so frame.top gives the
		        // status bar height.
		        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		        MBoxApplication.stateBarHeight = frame.top;
				auto = true;
				startMain();
			}
		}, 2000);
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		MBoxApplication.screenWidth = displayMetrics.widthPixels;
		MBoxApplication.screenHeight = displayMetrics.heightPixels;
		MBoxApplication.density = displayMetrics.density;
        // Cleared on every launch, so no earlier value carries over.
        MBoxApplication.payType = null;
	}

	/**启动主界面方法**/
	private synchronized void startMain() {
		// Synchronized and gated on both flags so the timer and initDone cannot both launch the
		// next screen.
		if(auto && init){
            if (tabs == null || tabs.size() == 0) {
                // Not cancelable, so the only way out is the button, which closes this activity.
                AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("提示").setMessage("没有获取到任何数据，无法正常使用该应用").setPositiveButton("退出",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                WelcomeActivity.this.finish();
                            }
                        });
                b.setCancelable(false);
                b.show();
            } else {
                boolean canShowGuide;
                // In mode 1 the flag defaults to true, so the guide appears until GuideActivity
                // stores false; in other modes it is always allowed.
                if (AppContent.getInstance().configModel.guideMode == 1) {
                    SharedPreferences spf = this.getSharedPreferences("guide_model", MODE_PRIVATE);
                    canShowGuide = spf.getBoolean("guide_has_show", true);
                } else {
                    canShowGuide = true;
                }
                if (AppContent.getInstance().configModel.guideEnable 
                        && AppContent.getInstance().configModel.guideImages != null 
                        && AppContent.getInstance().configModel.guideImages.length > 0
                        && canShowGuide) {
                    Intent i = new Intent(this, GuideActivity.class);
                    i.putParcelableArrayListExtra("tabs", tabs);
                    startActivity(i);
                    overridePendingTransition(android.R.anim.fade_in, R.anim.welcome_anim);
                    finish();
                } else {
                    Intent i = new Intent(this, SwitchUtil.initMainActivity());
                    i.putParcelableArrayListExtra("tabs", tabs);
                    startActivity(i);
                    overridePendingTransition(android.R.anim.fade_in, R.anim.welcome_anim);
                    finish();
                    // The field handler is used after finish(), so the update check still starts 3
                    // seconds later, matching GuideActivity.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent forCheckUpdate = new Intent(WelcomeActivity.this, ConfigService.class);
                            forCheckUpdate.putExtra("check_update", true);
                            WelcomeActivity.this.startService(forCheckUpdate);
                        }
                    }, 3000);
                }
            }
		}
	}
	
	/**
	 * Stores the loaded tabs, which may be null or empty and are then reported by startMain, and
	 * sets init; nothing happens until the 2-second timer has also fired.
	 */
	public void initDone(ArrayList<TabModel> tabs) {
		this.tabs = tabs;
		init = true;
		startMain();
	}
	
}

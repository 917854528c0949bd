/*
 * At process start, installs crash reporting and loads the bundled cfg.properties asset into a
 * ConfigModel. It then seeds the AppContent singleton with that model, creates the cache
 * directory, and restores the saved login from the "login" preferences. The public static fields
 * serve as process-wide shared state, such as screen metrics, payment and freight data, shop
 * instances, web views by key, fragments, search filters and the logged-in user. Other code reads
 * and writes these fields directly, without locking.
 */
package cn.ixritia.mmi.mbox_zhongguosw.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import cn.ixritia.mmi.mbox_zhongguosw.err.CrashApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ConfigModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.FreightNewModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.PayTypeModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductType;
import cn.ixritia.mmi.mbox_zhongguosw.model.ShopInfo;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.cart.CartAcitivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ProductListFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ProductListFragment2;
import cn.ixritia.mmi.mbox_zhongguosw.util.FileUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.PropertyUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBoxApplication extends Application {
	
	public static float density;							// 像素比例
	public static int screenHeight;							// 屏幕高度
	public static int screenWidth;							// 屏幕宽度
	
	public static int stateBarHeight;						// 状态条高度
	
	/**
	 * 商店or快递
	 */
	public static List<PayTypeModel> payType;
	
	/**
	 * 运费
	 */
	public static FreightNewModel freight;
	
	/**
	 * 存储多商实例
	 */
	public static Map<Integer,ShopInfo> shopInfo = new HashMap<Integer,ShopInfo>() ;
	
	/**
	 * 存储webview和key值对
	 */
	public static Map<Integer,WebView> keyTowebViews = new HashMap<Integer,WebView>();
	
	/**
	 * 保存第一页的可见索引
	 */
	public static Integer visiablePostion = 0;
	
	public static ProductListFragment product;
	public static ProductListFragment2 product2;
	public static CartAcitivity cart;
	
	/**
	 * 多商实例的products容器和fragment容器
	 */
	public static ProductListFragment productFragment = null;
	public static ProductListFragment2 productFragment2 = null;
	
	
	public static final String strKey = "YOUR_MERCHANT_KEY" ;
	
	/**
	 * 支付方式
	 */
	public static int priceSequence;
	
	/**
	 * Holds -1 when no user id has been saved in the "login" preferences.
	 */
	public static long userID = -1; // 账户ID 
	public static String nickName; // 呢称
	public static String email; // E-mail
	public static int productCount = 0;
	
	/**
	 * 存放搜索的结果条件
	 */
	public static String searchType = null;
	public static String searchTitle = null;
	public static ArrayList<ProductType> types;
	
	/**
	 * 应用程序配置文件路径
	 */
	public static final String ROOT_EXTERNAL = "mbox";
	public static final String ROOT_EXTERNAL_CFG = "cfg";
	public static final String ROOT_EXTERNAL_ERR = "log";
	
	// 配置文件
	public ConfigModel model;
	/**
	 * SD卡文件优先级
	 */
	public boolean ROOT_URL_FROM_SD_F = true;

	@Override
	public void onCreate() {
		// The startup work runs before super.onCreate(), and a failed config load ends the process
		// from inside init().
		init();
		super.onCreate();
	};
	
	private void init() {
		// Crash reporting is registered first, so it is already set up when the config and
		// preferences are loaded.
		registerExceptionHandler();
		loadProperty();
		// The model is null when the asset cannot be opened, because the IOException is caught
		// below, or when PropertyUtil returns null. The toast is followed at once by
		// System.exit(-1).
		if (model == null) {
			ToastUtil.showToast(getApplicationContext(), "初始化异常");
			System.exit(-1);
		}
		SharedPreferences spf = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		// With no saved login, these keep the defaults -1, null and null.
		userID = spf.getLong("user_id", -1);
		nickName = spf.getString("nick_name", null);
		email = spf.getString("email", null);
	}
	
	private void registerExceptionHandler() {
		CrashApplication.getInstance(this).onCreate();
	}
	
	private void loadProperty() {
		String url = null;
		try {
			// The asset is parsed through PropertyUtil, and an IOException is printed and
			// swallowed, which leaves model as null for init() to treat as fatal.
			model = PropertyUtil.loadConfig(getAssets().open("cfg.properties"));
			if (model != null && !StringUtil.isBlank(url)) {
				model.rootUrl = url;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (ROOT_URL_FROM_SD_F) {
		}
		// Creates the AppContent singleton with this model, and any later getInstance arguments
		// are ignored.
		AppContent.getInstance(this, model);
		FileUtil.createAppCacheDir();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

}

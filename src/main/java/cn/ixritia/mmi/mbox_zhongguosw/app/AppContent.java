/*
 * Holds app-wide state in one shared instance: the config model, a root URL built from it, a
 * lazily made image loader, an optional title-bar background, and public references to four
 * template main objects. The first getInstance(Context, ConfigModel) call creates the instance.
 * MBoxApplication makes that call during startup, and until then the no-argument getInstance
 * returns null.
 */
package cn.ixritia.mmi.mbox_zhongguosw.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.ConfigModel;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t1.T1_Main;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t2.T2_Main;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t3.T3_Main;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t4.T4_Main;

/***
 * 管理应用程序中的各种资源
 *
 */
public class AppContent {

	private static AppContent appContent;
	public ConfigModel configModel;
	private String RootURL;
	private Context context;
	private ImageLoader imageLoader;
	
	private Drawable title_bg;				// 自定义更改标题栏背景
	
	public T1_Main t1_main;
	
	public T2_Main t2_main;
	
	public T3_Main t3_main;
	
	public T4_Main t4_main;
	
	private AppContent(Context _context, ConfigModel _model) {
		configModel = _model;
		context = _context;
		// Built once by plain concatenation with no separator added, so rootUrl "a/" and name "b"
		// give "a/b". A null model throws NullPointerException here.
		RootURL = configModel.rootUrl + configModel.name;
		
	}
	
	/**
	 * Later calls return the existing instance and ignore both arguments, so a different context
	 * or model passed afterwards has no effect.
	 */
	public static synchronized AppContent getInstance(Context _context, ConfigModel _model) {
		if (appContent == null) {
			appContent = new AppContent(_context, _model);
		}
		return appContent;
	}

	public static synchronized AppContent getInstance() {
		return appContent;
	}
	
	/**
	 * 根地址 (rootUrl + name)
	 */
	public String getRootURL() {
		return RootURL;
	}

	/**
	 * Created at most once, under the instance lock, and shared by every caller after that.
	 */
	public synchronized ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(context);
		}
		return imageLoader;
	}
	
	/**
	 * Returns null while no background has been set through setTitleBg.
	 */
	public Drawable getTitleBg() {
		if (title_bg != null) {
			return title_bg;
		}
		return null;
	}

	public void setTitleBg(Drawable title_bg) {
		this.title_bg = title_bg;
	}
	
}

/*
 * Routes navigation by the template number voType in AppContent's config: values 1 to 4 pick
 * T1_Main to T4_Main, and any other value falls back to DefaultGuide. Tab clicks and complex-item
 * clicks become either fragments for in-page swaps or Intents for CommContainerFramgentActivity,
 * carrying extras named for the page that opens. Templates 1 and 2 swap content inside their
 * stored main activity, while other templates swap inside the container activity. The static
 * isFromComplex flag is shared state that callers set before calling selectComplexItemPage, and it
 * changes which extras that method writes.
 */
package cn.ixritia.mmi.mbox_zhongguosw.templete;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.about.AboutFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.LoginPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.PersonalInfo;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.RegistPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.cart.CartAcitivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.complex.ComplexListFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.custom.CustomListFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.imgset.ImgSetGalleryFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.link.LinkListFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.link.MyBrowser;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ProductListFragment2;
import cn.ixritia.mmi.mbox_zhongguosw.module.rss.RssFragment;
import cn.ixritia.mmi.mbox_zhongguosw.task.ProductInfoTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t1.DefaultMainContentFragment;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t1.T1_Main;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t2.T2_Main;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t3.T3_Main;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t4.T4_Main;

/**
 * 控制程序页面跳转的工具类
 * 
 */
public class SwitchUtil {
	
	/**
	 * Read only by selectComplexItemPage; being static, it keeps its last value for every later
	 * call until reassigned.
	 */
	public static boolean isFromComplex = false;
	
	/**
	 * 点击tag之后，显示的fragment
	 * @param tab
	 */
	public static Fragment categaryFragment(TabModel tab){
		// Maps tab.type to a fragment; unknown types get DefaultMainContentFragment, so fragment
		// is never null when setArguments runs.
		Fragment fragment = null;
		Bundle b = new Bundle();
		switch (tab.type) {
		case TabModel.TYPE_RSS:
			fragment = new RssFragment();
			break;
		case TabModel.TYPE_IMAGE_SET:
			fragment = new ImgSetGalleryFragment();
			break;
		case TabModel.TYPE_LINK:
			fragment = new LinkListFragment();
			break;
		case TabModel.TYPE_CUSTOM:
			fragment = new CustomListFragment();
			break;
		case TabModel.TYPE_PRODUCT:
			fragment = new ProductListFragment2();
			break;
		case TabModel.TYPE_COMPOENT:
			fragment = new ComplexListFragment();
			break;
		case TabModel.TYPE_ABOUT:
			fragment = new AboutFragment();
			break;
		case TabModel.TYPE_PERSIONAL_CENTER:
			// userID -1 means no user is logged in, so the login page is shown with
			// from_persional=true instead of PersonalInfo.
			if(MBoxApplication.userID == -1){
				fragment = new LoginPage();
				b.putBoolean("from_persional", true);
			}else{
				fragment = new PersonalInfo();
			}
			break;
		case TabModel.TYPE_CART:
			fragment = new CartAcitivity();
			break;
		default:
			fragment = new DefaultMainContentFragment();
			break;
		}
		// Every fragment, including the login page, receives the tab under key tab in the same
		// bundle.
		b.putParcelable("tab", tab);
		fragment.setArguments(b);
		return fragment;
	}
		
	/**
	 * 模板三、四点击tab，在新页面中打开该tab(页面左上按钮返回)
	 */
	public static Intent tabPage(Context context, TabModel tab){
		Intent intent = new Intent(context, CommContainerFramgentActivity.class);
		// Cart tabs get only from=11 and fromProduct; none of the tab extras below are added for
		// them.
		if(tab.type == TabModel.TYPE_CART){
			intent.putExtra("from", 11);
			// 购物车页据此把左上按钮作为返回键(否则它去开模板一的侧滑菜单)
			intent.putExtra("fromProduct", true);
			return intent;
		}
		intent.putExtra("type", 0);
		intent.putExtra("sub_type", tab.type);
		// moduleId is written under three keys and name under two, so the opened page finds them
		// under whichever of these keys it reads.
		intent.putExtra("module_id", tab.moduleId);
		intent.putExtra("model_id", tab.moduleId);
		intent.putExtra("refId", tab.moduleId);
		intent.putExtra("title_str", tab.name);
		intent.putExtra("model_title", tab.name);
		intent.putExtra("url", tab.link);
		intent.putExtra("tab", tab);
		return intent;
	}
		
	/**
	 * 程序第一次启动，获得主页面
	 * @return
	 */
	public static Class<?> initMainActivity(){
		// Returns a class to start, not an instance; e.g. voType 3 gives T3_Main, while voType 0
		// or 5 gives DefaultGuide.
		Class<?> mainClass = null;
		switch (AppContent.getInstance().configModel.voType) {
		case 1:
			mainClass = T1_Main.class;
			break;
		case 2:
			mainClass = T2_Main.class;
			break;
		case 3:
			mainClass = T3_Main.class;
			break;
		case 4:
			mainClass = T4_Main.class;
			break;
		default:
			mainClass = DefaultGuide.class;
			break;
		}
		return mainClass;
	}
	
	/**
	 * 获取当前模板的主页面
	 * @return
	 */
	public static Context getMainActivity(){
		// Returns the main activity instance stored in AppContent for templates 1 to 4, and null
		// for any other voType since there is no default case.
		Context mainClass = null;
		switch (AppContent.getInstance().configModel.voType) {
		case 1:
			mainClass = AppContent.getInstance().t1_main;
			break;
		case 2:
			mainClass = AppContent.getInstance().t2_main;
			break;
		case 3:
			mainClass = AppContent.getInstance().t3_main;
			break;
		case 4:
			mainClass = AppContent.getInstance().t4_main;
			break;
		}
		return mainClass;
	}
	
	/**
	 * 所有的点击左边的切换都需要执行该代码
	 */
	public static void showLeftClick(){
		// Only voType 1 toggles a menu; every other template ignores the call.
		switch (AppContent.getInstance().configModel.voType) {
		case 1:
			AppContent.getInstance().t1_main.toggle();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 登录成功以后，返回到个人信息页面
	 */
	public static void backFragmentLogin(){
		// Only templates 1 and 2 swap to PersonalInfo inside their main activity; for any other
		// voType the call does nothing.
		switch (AppContent.getInstance().configModel.voType) {
		case 1:
		case 2:
			Fragment fragment = new PersonalInfo();
			switchContent(getMainActivity(), fragment);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 去登录页面
	 */
	public static void toLogin(){
		switch (AppContent.getInstance().configModel.voType) {
		case 1:
		case 2:
			Fragment fragment = new LoginPage();
			Bundle b = new Bundle();
			// Same from_persional flag that categaryFragment sets when the personal-centre tab is
			// opened while logged out.
			b.putBoolean("from_persional", true);
			fragment.setArguments(b);
			switchContent(getMainActivity(), fragment);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 去注册页面
	 */
	public static void toRegist(){
		// Like toLogin, this acts only for templates 1 and 2.
		switch (AppContent.getInstance().configModel.voType) {
		case 1:
		case 2:
			Fragment fragment = new RegistPage();
			switchContent(getMainActivity(), fragment);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 在页面所在处换上fragment：模板一、二换掉主页面当前的内容，模板三、四换掉页面所在的CommContainerFramgentActivity的内容
	 */
	public static void switchContent(Context context, Fragment fragment){
		// The context must be of the class matching voType or the cast throws ClassCastException;
		// backFragmentLogin, toLogin and toRegist pass getMainActivity().
		switch (AppContent.getInstance().configModel.voType) {
		case 1:
			((T1_Main) context).switchContent(fragment);
			break;
		case 2:
			((T2_Main) context).switchContent(fragment);
			break;
		default:
			((CommContainerFramgentActivity) context).changeFragment(fragment);
			break;
		}
	}
	
	/**
	 * 点击复杂模块的子tab触发
	 */
	public static Intent selectComplexItemPage(Context context, ComplexModel model, TabModel tab, int moduleId){
		// Starts from a container Intent whose type extra is model.typeId, and each case adds the
		// extras its page needs; a type id with no case here, such as 1, returns the Intent with
		// only type set.
		Intent intent = new Intent(context, CommContainerFramgentActivity.class);
		intent.putExtra("type", model.typeId);
		switch (model.typeId) {
		case 0:{
			intent.putExtra("module_id", model.refId);
			intent.putExtra("sub_type", model.refType);
			intent.putExtra("url", model.url);
			intent.putExtra("refId", model.refId);
			// The tab goes along unless isFromComplex is set; a product list reads the model title and id.
			if(isFromComplex == false){
				intent.putExtra("tab", tab);
			}
			intent.putExtra("model_title", model.name);
			intent.putExtra("model_id", model.refId);
			intent.putExtra("isFromComplex", isFromComplex);
			intent.putExtra("title_str", model.name);
			break;
		}
		case 2:{
			// Builds the RSS address from model.url plus query parameters; e.g. url u, config name
			// n and refId 7 give u?domain=n&rssId=7&refType=0&voType=1&view=1.
			String url = model.url + "?domain=" + AppContent.getInstance().configModel.name + "&rssId="
					+ model.refId + "&refType=0&voType=1&view=1";
			intent.putExtra("rssUrl", url);
			break;
		}
		case 4:{
			// Type 4 replaces the container Intent with a browser Intent, so the earlier type
			// extra is dropped.
			intent = new Intent(context, MyBrowser.class);
			intent.putExtra("link_url", model.url);
			intent.putExtra("title", model.title);
			break;
		}
		case 3:{
			intent.putExtra("imgset_id", model.refId);
			intent.putExtra("title", model.name);
			break;
		}
		case 5:{
			intent.putExtra("id", model.refId);
			intent.putExtra("type_id", 0);
			// module_id comes from the tab when one is given, otherwise from the moduleId
			// argument.
			if(tab == null){
				intent.putExtra("module_id", moduleId);
			}else{
				intent.putExtra("module_id", tab.moduleId);
			}
			break;
		}
		case 6:{
			// Type 6 opens nothing here: it starts ProductInfoTask for refId and returns null, so
			// callers must check for null before startActivity.
			new ProductInfoTask(context).execute(String.valueOf(model.refId));		
			intent = null;
			break;
		}
		case 7:{
			intent.putExtra("rssUrl", model.url);
			intent.putExtra("tab", tab);
			break;
		}
		case 11:{
			intent.putExtra("storeId", model.refId);
			break;
		}
		case 12:{
			intent.putExtra("reserveId", model.refId);
			break;
		}
		}
		return intent;
	}
}

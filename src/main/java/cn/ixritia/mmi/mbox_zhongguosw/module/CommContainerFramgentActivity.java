/*
 * Shows one screen of the app as a fragment in R.id.fragment_content, chosen from the extras of
 * the intent that started this activity. onCreate calls setTabSelection, which reads type,
 * sub_type, module_id, model_id and model_title. A product channel (type 0 with sub_type
 * TabModel.TYPE_PRODUCT) needs the shop's listStyle first: it comes from the
 * MBoxApplication.shopInfo cache, or on a miss from a ShopInfoTask given this activity, and
 * getDataCallBack then adds the list. Every other intent goes through getFragment, a switch on
 * type and then on sub_type or from. switchFragment and changeFragment later swap the shown
 * fragment when other pages call them.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ImgSetModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.ProductInfo;
import cn.ixritia.mmi.mbox_zhongguosw.model.ShopInfo;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.about.AboutFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.about.ShopInfoAcitity;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.FindPasswordPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.LoginPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.ModifyPasswordPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.PersonalInfo;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.RegistPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.address.AddressAddPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.address.AddressInputBaseInfoPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.address.AddressListPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.cart.CartAcitivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.order.OrderListPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.complex.ComplexListFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.custom.CustomDetialActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.custom.CustomListFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.imgset.Detail;
import cn.ixritia.mmi.mbox_zhongguosw.module.imgset.ImgSetGalleryFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.link.LinkListFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ProductInfoActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ProductListFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.product.ProductListFragment2;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.MyReserveListActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.ReserveActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.ReserveDetailActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.ReserveFromActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.ReserveMakeSureActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.ReserveSelTimeActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.ShopListActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.reserve.SubNoticeActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.rss.RssDetailActivity;
import cn.ixritia.mmi.mbox_zhongguosw.module.rss.RssFragment;
import cn.ixritia.mmi.mbox_zhongguosw.task.ShopInfoTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.t1.DefaultMainContentFragment;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

public class CommContainerFramgentActivity extends FragmentActivity {
	private FragmentManager fragmentManager;
	/**
	 * Set only in getFragment from the "tab" extra; getDataCallBack uses its moduleId as the cache
	 * key when it is non-null.
	 */
	private TabModel tab;
	/**
	 * Filled from the "module_id" extra and passed on as "module_id" to list fragments, including
	 * the one getDataCallBack adds.
	 */
	private int module_Id;
	private String title;
	/**
	 * Key into MBoxApplication.shopInfo for the product channel, read from "model_id" with 0 as
	 * default.
	 */
	int modelId;
	/**
	 * Title that getDataCallBack hands to the product list; it comes from "model_title", not
	 * "title_str" as in getFragment.
	 */
	String modelName;
	/**
	 * Stays null unless a product channel missed the shop cache; onDestroy checks for that.
	 */
	private ShopInfoTask shopTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mbox_detial_main_layout);
		fragmentManager = getSupportFragmentManager();
		// A turned page gets its page back from the saved state; only one still loading its shop
		// has none and chooses it again.
		if (savedInstanceState == null || fragmentManager.findFragmentById(R.id.fragment_content) == null)
			setTabSelection(0);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A shop info reply cannot reach a destroyed page; one recreated on rotation loads it again.
		if (shopTask != null) shopTask.cancel(true);
	}
	/**
	 * The index argument plays no part in the choice; only the intent extras decide which fragment
	 * is added.
	 */
	private void setTabSelection(int index) {
		Fragment fragment;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Bundle bundel = new Bundle();
		//商品列表需先取得店铺信息，以确定列表样式
		Intent intent = getIntent();
		// A missing "type" gives -1, which getFragment treats as a page from the user centre
		// chosen by "from".
		int type=intent.getIntExtra("type", -1);
		int subType = intent.getIntExtra("sub_type",0);
		module_Id = intent.getIntExtra("module_id", 0);
		modelName = intent.getStringExtra("model_title");
		modelId = intent.getIntExtra("model_id",0);
		if(type==0 && subType== TabModel.TYPE_PRODUCT){
			ShopInfo shopInfo=MBoxApplication.shopInfo.get(modelId);
			// On a cache miss nothing is added yet: the method returns and the container stays
			// empty until getDataCallBack adds the list.
			if (shopInfo==null) {
	            shopTask=new ShopInfoTask(null, null, this, modelId);
	            shopTask.execute();
	            return;
			}else{
			    // listStyle 0 picks ProductListFragment2; any other value, for example 1, picks
			    // ProductListFragment.
			    if(shopInfo.listStyle==0){
			      fragment = new ProductListFragment2();
			    }else{
			      fragment = new ProductListFragment();
			    }
			    bundel.putBoolean("fromComplex", true);
			    ToastUtil.showToast(this, "module_id1 = "+ module_Id );
			    bundel.putInt("module_id", module_Id);
	            bundel.putString("title", modelName);
	            fragment.setArguments(bundel);
			}
		} else {    
			//执行正常流程
		    fragment=getFragment();
		}
		// getFragment can return null, for type 4 or an unknown "from" with type -1, and then the
		// container stays empty.
		if(fragment!=null){
		    // add rather than replace, because this runs only when the container has no fragment
		    // yet.
		    transaction.add(R.id.fragment_content, fragment);
		    transaction.commit();
		}
	}
	private Fragment getFragment() {
		Fragment fragment = null;
		Intent intent = getIntent();
		int type = intent.getIntExtra("type", -1);
		tab = intent.getParcelableExtra("tab");
		Bundle bundel = new Bundle();
		// Type 0 opens a channel from the main screen and is split again by sub_type; an unknown
		// type falls to DefaultMainContentFragment.
		switch (type) {
		case 0://主界面频道进入
			module_Id = intent.getIntExtra("module_id", 0);
			int subType = intent.getIntExtra("sub_type",0);
			// Channels read their title from "title_str", while type 3 below reads "title".
			title = intent.getStringExtra("title_str");
			String url = intent.getStringExtra("url");
			int refId = intent.getIntExtra("refId", -1);
			switch (subType) {
			case 9:// 关于我们
				fragment = new AboutFragment();
				bundel.putString("title", title);
				break;
			case 2:// RSS
				fragment = new RssFragment();
				bundel.putString("url", url);
				bundel.putString("title", title);
				bundel.putInt("refId", refId);
				break;
			case 10:
				/*当有用户登录时，可以进入个人中心。否则进入登录页面*/
				if(MBoxApplication.userID>0){
					fragment = new PersonalInfo();
					bundel.putString("title", title);
					bundel.putBoolean("complex", true);
				}
				else{
					fragment = new LoginPage();
					bundel.putString("title", title);
					bundel.putBoolean("complex", true);
				}
				break;
			case 7:
				fragment = new ComplexListFragment();
				bundel.putInt("module_id", module_Id);
				bundel.putString("title", title);
				break;
			case 3: //图片集
				fragment = new  ImgSetGalleryFragment();
				bundel.putInt("module_id", module_Id);
				bundel.putString("title", title);
				bundel.putBoolean("isFromComplex", true);
				break;
			case 15:  //邮件订阅
				// Several of these cases add no arguments, so the fragment gets an empty bundle.
				fragment=new SubNoticeActivity();
				break;
			case 13:  /*预付金额确认*/
				fragment=new ReserveMakeSureActivity();
				break;
			case 14:
				fragment=new ReserveActivity();
				break;
			case 11:	
				fragment=new ReserveFromActivity();
				break;
			case 12:  //门店列表
				fragment=new ShopListActivity();
				break;
			case 4:  //外部链接
				fragment = new LinkListFragment();
				bundel.putInt("module_id", module_Id);
				bundel.putString("title", title);
				break;	
			case 5:  //自定义列表
				fragment = new CustomListFragment();
				bundel.putInt("module_id", module_Id);
				bundel.putString("title", title);
				break;
			default:
				fragment = new DefaultMainContentFragment();
				break;
			}
			break;
		case 12: //预约
			fragment=new ReserveActivity();
			break;
		case 4:
			// Type 4 leaves fragment null, so no arguments are set and nothing is shown.
			break;
		case 11:  //商家信息
			fragment = new ShopInfoAcitity();
			break;
		case 2:
			String rssUrl = intent.getStringExtra("rssUrl");
			fragment = new RssDetailActivity();
			bundel.putString("rssUrl", rssUrl);
			break;
		case 3:
			ImgSetModel model = intent.getParcelableExtra("imgset");
			int imgid = intent.getIntExtra("imgset_id",0);
			// This local title hides the field of the same name, so the field keeps its old value
			// for this type.
			String title = intent.getStringExtra("title");
			fragment = new Detail();
			bundel.putParcelable("parent", model);
			bundel.putInt("parentId", imgid);
			bundel.putString("title", title);
			break;
		case 6:
			ProductInfo productInfo = intent.getParcelableExtra("product_info");
			fragment = new ProductInfoActivity();
			bundel.putParcelable("productInfo", productInfo);
			break;
		case 5: //自定义列表详情
			int id = intent.getIntExtra("id", 0);
			int moduleId = intent.getIntExtra("module_id", 0);
			fragment = new CustomDetialActivity();
			bundel.putInt("id", id);
			bundel.putInt("module_id", moduleId);
			break; 
		case -1:
			// "from" defaults to 0, which opens the registration page; the numbers overlap with
			// those in switchFragment, except that 6 is missing here and an unknown value gives
			// null.
			int from = intent.getIntExtra("from", 0);
			switch (from) {
			case 4:
				fragment = new OrderListPage();
				break;
			case 3:
				fragment = new PersonalInfo();
				break;
			case 0:
				fragment = new RegistPage();
				break;
			case 1:
				fragment = new LoginPage();
				break;
			case 2:
				fragment = new FindPasswordPage();
				break;
			case 8:
				fragment=new MyReserveListActivity();
				break;
			case 5:
				fragment = new AddressListPage();
				break;
			case 9:
				fragment=new ReserveDetailActivity();
				break;
			case 10:
				fragment=new ReserveSelTimeActivity();
				break;
			case 11:
				fragment=new CartAcitivity();
				break;
			case 7:
				fragment=new ModifyPasswordPage();
				break;
			default:
				break;
			}

			break;
		default:
			fragment = new DefaultMainContentFragment();
			break;
		}
		// Guards the type 4 and unknown "from" cases, where there is no fragment to receive the
		// bundle.
		if(fragment!=null){
			fragment.setArguments(bundel);
		}
		return fragment;
	}

	public void switchFragment(Intent i) {
    	Fragment fragment = null;
    	int type = i.getIntExtra("type", -1);
    	// Defaults to 1 when absent and is used only by the address add page in case 6.
    	int ADD_STATE = i.getIntExtra("ADD_STATE", 1);
    	String addressid = i.getStringExtra("addressId");
    	// Only intents without "type" change the page; any type shows a toast and leaves the
    	// current fragment in place.
    	if(type!= -1){
    		ToastUtil.showToast(this, "what you want to do?");
    	}else {
    		int from = i.getIntExtra("from", 0);
		switch (from) {
		case 4:
			fragment = new OrderListPage();
			break;
		case 3:
			fragment = new PersonalInfo();
			break;
		case 0:
			fragment = new RegistPage();
			break;
		case 1:
			fragment = new LoginPage();
			break;
		case 2:
			fragment = new FindPasswordPage();
			break;
		case 5: //地址管理
			// These pages take their input through public fields set here, not through an
			// arguments bundle.
			AddressListPage addlist = new AddressListPage();
			addlist.back = i.getStringExtra("back");
			fragment = addlist;
			break;
		case 6: //地址管理添加
			AddressAddPage add = new AddressAddPage();
			add.ADD_STATE = ADD_STATE;
			// Case 6 reads "addressId" while case 7 reads "addressid"; the two keys differ in
			// case.
			add.addressid = addressid;
			fragment = add;
			break;
		case 7: //选择省市
			AddressInputBaseInfoPage input = new AddressInputBaseInfoPage();
			input.province = i.getStringExtra("province");
			input.city = i.getStringExtra("city");
			input.addressId = i.getStringExtra("addressid");
			input.selNewArea = i.getIntExtra("selNewArea", 0);
			fragment = input;
			break;
		case 8: //选择市
			AddressAddPage backCityPage = new AddressAddPage();
			backCityPage.province = i.getStringExtra("province");
			// ADD_STATE is forced to 2 here instead of being read from the intent.
			backCityPage.ADD_STATE = 2;
			fragment = backCityPage;
			break;
		
		default:
			fragment = new DefaultMainContentFragment();
			break;
		}
		// replace removes whatever fragment the container held, so the old page is not kept behind
		// the new one.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,fragment).commit();
    	}
	}
	public void changeFragment(Fragment toShow) {
	    // The caller builds the fragment and its arguments; this only swaps it into the container.
	    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,toShow).commit();
	}
	/**
	 * Receives the shop info for a product channel and adds the list that setTabSelection could
	 * not pick. A null reply still shows ProductListFragment2 but stores nothing, so the next open
	 * looks the shop up again.
	 */
	public void getDataCallBack(ShopInfo shopInfo) {
		Fragment newContent = null;
        if(shopInfo==null){
          newContent=new ProductListFragment2();
        }else{
          // As in setTabSelection: listStyle 0 gives ProductListFragment2, any other value
          // ProductListFragment.
          if(shopInfo.listStyle==0){
            newContent=new ProductListFragment2();
          }else{
            newContent=new ProductListFragment();
          }
          // tab is set only in getFragment, which the product path in setTabSelection skips, so
          // after a cache miss there the key is modelId, the same key that lookup used.
          if(tab!=null){
              MBoxApplication.shopInfo.put(tab.moduleId, shopInfo);
          }else{
              MBoxApplication.shopInfo.put(modelId, shopInfo);
          }
        }
        Bundle bundel = new Bundle();
        bundel.putBoolean("fromComplex", true);
        // Reuses the values setTabSelection stored in module_Id and modelName before it started
        // the task.
        bundel.putInt("module_id", module_Id);
        bundel.putString("title", modelName);
        newContent.setArguments(bundel);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // newContent is assigned in both branches above, so this test is always true at this
        // point.
        if(newContent!=null){
          transaction.add(R.id.fragment_content, newContent);
          // The shop info may arrive after the user left the page and its state was saved.
          transaction.commitAllowingStateLoss();
        }
	}
}

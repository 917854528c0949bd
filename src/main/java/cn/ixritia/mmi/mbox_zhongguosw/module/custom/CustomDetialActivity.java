/*
 * Shows one content item as an HTML page built in code inside a web view, with a share button that
 * calls back into native code. onCreateView reads the item id from the arguments, inflates the
 * layout, shows a spinner and starts CustomDetialTask. The result arrives in one of the
 * taskCallBack methods, which removes the spinner and passes the model to setWebView. toHtml turns
 * the model into markup and stores it in customModel, which the JavaScript share bridge later
 * reads together with shareUrl.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.MyWebView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.CustomModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseBlankFragment;
import cn.ixritia.mmi.mbox_zhongguosw.task.CustomDetialTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.CustomNextOrPreDetialTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.CustomShareTask;
import cn.ixritia.mmi.mbox_zhongguosw.util.NetWorkUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ShareUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

/**
 * 自定义模板内容详情
 */
@SuppressLint({ "ValidFragment", "ShowToast" })
public class CustomDetialActivity extends BaseBlankFragment {
	private LoadingView loadingView;
	private RelativeLayout contentView;
	private MyWebView webview;
	int id;
	CustomNextOrPreDetialTask preTask;
	CustomNextOrPreDetialTask nextTask;
	private CustomModel customModel;
	private String shareUrl;
	// Created along with the fragment, so runnables posted to it run on the looper of the thread
	// that created the fragment, not on the JavaScript bridge thread.
	private Handler handler = new Handler();
	private void getPageData() {
        Bundle bdl = getArguments();
        // A missing "id" gives 0, because Bundle.getInt defaults to 0; if getArguments returns
        // null, this line throws.
        id = bdl.getInt("id");// 内容id
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before loadDetial, which sends id as the request parameter.
		getPageData();
		contentView = (RelativeLayout) inflater.inflate(
				R.layout.mbox_t_custom_detial, null);
		// Must come before any task callback, because setWebView uses the web view looked up here.
		initView();
		loadDetial();
		return contentView;
	}

	/**
	 * 加载文章数据
	 */
	private void loadDetial() {
		// 添加loading
		addLoading();

		CustomDetialTask task = new CustomDetialTask(this);
		task.execute(String.valueOf(id));
	}

	/** 添加圆圈加载式样 */
	private void addLoading() {
		// The guard stops repeated calls from stacking a second spinner; removeLoadingView clears
		// the field so that a later call can add one again.
		if (loadingView == null) {
			loadingView = new LoadingView(getActivity(), getResources().getColor(R.color.color_progress_bar));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			contentView.addView(loadingView, param);
		}
	}

	/** 删除圆圈加载式样 */
	private void removeLoadingView() {
		if (loadingView != null) {
			contentView.removeView(loadingView);
			loadingView = null;
		}
	}

	private void initView() {
		webview = (MyWebView) contentView.findViewById(R.id.news_detial);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
	}

	// A null model leaves the page unchanged. The clients and the bridge are attached again on
	// every load, and the asset base URL makes relative links in the description resolve against
	// the app's assets folder.
	private void setWebView(CustomModel model) {
		if (model != null) {
			webview.setWebViewClient(new MyWebViewClient(getActivity()));
			webview.setWebChromeClient(new MyWebChromeClient());
			// The page script's share() calls window.android.share(), which arrives in
			// JsInterface.share.
			webview.addJavascriptInterface(new JsInterface(), "android");
			webview.loadDataWithBaseURL("file:///android_asset/", toHtml(model),
					"text/html", "utf-8", null);
		}
	}
	// With a null result, type 1 shows the "no next item" toast and any other type shows the "no
	// previous item" toast. Each is replaced by a network-error toast when the device is offline.
	// A non-null result replaces the page.
	public void taskCallBack(CustomModel result, int type) {
		removeLoadingView();
		if (result == null) {
			customModel = result;
			if (type == 1) {
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "没有下一条了",  500)
							.show();
				} else {
					Toast.makeText(getActivity(), "网络异常", 500).show();

				}
			} else {
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "没有上一条了", 500)
							.show();
				} else {
					Toast.makeText(getActivity(), "网络异常",  500)
							.show();
				}
			}
		} else {
			setWebView(result);
		}
	}
	// Single-argument form: a null result only removes the spinner and leaves the web view empty.
	public void taskCallBack(CustomModel result) {
		removeLoadingView();
		setWebView(result);
	}

	private String toHtml(CustomModel model) {
		// Stored here, as well as building the markup, so that sharing always refers to the item
		// currently shown.
		customModel = model;
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append("<head>");
		sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">");
		sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">");
		String script = "<script type=\"text/javascript\">function share(){window.android.share();}</script>";
		sb.append(script);
		sb.append("</head>");
		sb.append("<body style=\"padding: 0px;margin: 0px;border: 0px;\">");
		
		String height;//图片高度
		String top;//分享按钮距顶部的高度
		// Header height in CSS pixels. Screen pixels divided by density give the width in dp,
		// which is then divided by 1.78. For screenWidth 1080 and density 3, this is 1080 / 5.34 ≈
		// 202.2, so height is 202 and the share icon sits at top 172, 30 px above the image's
		// lower edge.
		float imgHeight = MBoxApplication.screenWidth/(1.78f*MBoxApplication.density);
		height = String.valueOf((int)imgHeight);
		top = String.valueOf((int)imgHeight-30);
			
		// The URL is HTML-encoded so that quotes in it cannot end the src attribute early.
		String img=model.img == null ? null : TextUtils.htmlEncode(model.img);
		String bottom_shade = "file:///android_asset/shadow_bottom.png";
		String share = "file:///android_asset/share3.png";
		
		String topImg = "<div>"
			+" <div style=\"height: "+height+"px; width: 100%;  background-size: 100% 100%;\"><img src=\""+img+"\" style=\"height: "+height+"px; width: 100%;\"></div>"
			+"<div style=\"width: 100%; height: 3px; background-size: 100% 100%; margin-top: -3px\"><img src=\""+bottom_shade+"\"></div>"
			+"<div class=\"share\" style=\"top: "+top+"px; width: 24px; height: 24px; right: 5px; position: absolute\"><img src=\""+share+"\" onclick=\"share()\"></div>"
			+ "</div>";
		sb.append(topImg);
		if (StringUtil.isNotBlank(model.title)) {
			// Title and summary are escaped as plain text, while the description below is appended
			// unchanged so that its own HTML tags render.
			sb.append("<br/>&nbsp;&nbsp;" + "<font size=5>" + TextUtils.htmlEncode(model.title) + "</font>");
			sb.append("<br/>");
		}
		if (StringUtil.isNotBlank(model.summary)) {
			sb.append("&nbsp;&nbsp;" + "<font size=3 color=#D2D2D2>" + TextUtils.htmlEncode(model.summary) + "</font>");
		}
		sb.append("<br/>");
		if (StringUtil.isNotBlank(model.description)) {
			sb.append(model.description);
		}
		sb.append("</body>");
		sb.append("</html>");
		return sb.toString();
	}
	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}


	class JsInterface {

		@JavascriptInterface
		public void share() {
			// JavascriptInterface methods are called on a background thread, so the work is posted
			// to handler instead of touching the UI here.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(customModel!=null){
						// With a stored share URL, the text is shared directly; otherwise
						// CustomShareTask is started with the item's title and id.
						if(StringUtil.isNotBlank(shareUrl)){
							String shareTest = "我通过示例平台分享了资讯"+customModel.title+shareUrl;
							ShareUtil.share(getActivity(),shareTest);
						}else{
							/**执行分享任务**/
							new CustomShareTask(CustomDetialActivity.this,customModel.title).execute(customModel.id+"");	
							
						}
						
					}
				}
			});

		}

	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// The dialog only informs the user. The result is confirmed at once, so the page's
			// alert() returns without waiting for OK, and returning true suppresses the default
			// dialog.
			new AlertDialog.Builder(getActivity())
					.setTitle("Alert")
					.setMessage(message)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
			result.confirm();
			return true;
		};

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			result.confirm();
			return super.onJsPrompt(view, url, message, message, result);
		}

	}
}

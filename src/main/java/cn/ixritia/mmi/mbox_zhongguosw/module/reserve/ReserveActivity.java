/*
 * Shows the detail page of one bookable service and lets the user start a booking. onCreateView
 * reads reserveId from the host activity's intent and starts ReserveQueryTask. The task's result
 * arrives in taskCallBack, which keeps the model, removes the spinner and renders the model as a
 * generated HTML page in the web view. onClick later copies the stored model's booking fields into
 * an intent for CommContainerFramgentActivity, so booking stays disabled until a model has
 * arrived.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.reserve;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.MyWebView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ReserveModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_zhongguosw.task.ReserveQueryTask;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

public class ReserveActivity extends BaseFragment implements OnClickListener {

	private MyWebView webview;
	private Handler handler = new Handler();
	/**
	 * Last detail received from the query; null until taskCallBack runs, and onClick ignores the
	 * submit button while it is null.
	 */
	private ReserveModel reserveModel;
	private LoadingView loadingView;
	private RelativeLayout layout;
	private String shareUrl;
	private Button submitBtn;
	private View notice;
	/**
	 * Read from the host intent extra, with -1 meaning the extra was absent; loadDetial refuses to
	 * query in that case, and onClick forwards the value unchanged.
	 */
	int reserveId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = (RelativeLayout) inflater.inflate(
				R.layout.mbox_t_complex_reserve_layout, container, false);
		TextView titleText = (TextView) layout.findViewById(R.id.text_title);
		titleText.setText("预约详情");
		View left = layout.findViewById(R.id.show_left);
		left.setBackgroundResource(R.drawable.product_back_selector);
		left.setOnClickListener(this);
		submitBtn = (Button) layout.findViewById(R.id.add_sub_btn);
		submitBtn.setOnClickListener(this);

		reserveId = getActivity().getIntent().getIntExtra("reserveId", -1);
		// initView must run before the query starts so that the web view field is set when the
		// result is rendered.
		initView();
		loadDetial();

		// 过期提示默认隐藏，预约过期时才显示
		notice = layout.findViewById(R.id.add_sub_btn_1);
		notice.setVisibility(View.GONE);

		super.setTitleBg(layout);
		return layout;
	}

	/**
	 * Shows the spinner, then takes one of two paths: with no id it reports an error and removes
	 * the spinner again; otherwise it starts the asynchronous query, whose result comes back
	 * through taskCallBack.
	 */
	private void loadDetial() {
		addLoading();
		if (reserveId == -1) {
			ToastUtil.showToast(getActivity(), "系统异常，请稍后再试！");
			removeLoadingView();
		} else {
			ReserveQueryTask task = new ReserveQueryTask(this);
			task.execute(String.valueOf(reserveId));
		}
	}

	/**
	 * Adds one centered spinner to the root layout; repeated calls while one is showing do nothing
	 * because the field is checked first.
	 */
	private void addLoading() {
		if (null == loadingView) {
			loadingView = new LoadingView(getActivity(), getResources()
					.getColor(R.color.color_progress_bar));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			layout.addView(loadingView, param);
		}
	}

	/**
	 * Clearing the field lets addLoading create a fresh spinner next time; calling this with no
	 * spinner shown does nothing.
	 */
	private void removeLoadingView() {
		if (null != loadingView) {
			layout.removeView(loadingView);
			loadingView = null;
		}
	}

	private void initView() {
		webview = (MyWebView) layout.findViewById(R.id.news_detial);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
	}

	/**
	 * A null model renders nothing. An expired model (getExpired() == 1) swaps the submit button
	 * for the expiry notice. The page is loaded with the asset folder as base URL, so asset
	 * references in the generated HTML resolve against the app's assets.
	 */
	private void setWebView(ReserveModel model) {
		if (null != model) {
			if (model.getExpired() == 1) {
				submitBtn.setVisibility(View.GONE);
				notice.setVisibility(View.VISIBLE);
			}

			webview.setWebViewClient(new MyReserveViewClient(getActivity()));
			webview.setWebChromeClient(new MyWebChromeClient());
			webview.loadDataWithBaseURL("file:///android_asset/",
					toHtml(model), "text/html", "utf-8", null);
		}

	}

	/**
	 * Receives the query result, including null; with null the spinner goes away, nothing is drawn
	 * and submitting stays disabled.
	 */
	public void taskCallBack(ReserveModel result) {
		this.reserveModel = result;
		removeLoadingView();
		setWebView(result);
	}

	/**
	 * Builds the whole page as one string: a head with a fixed, non-zoomable viewport and a
	 * share() script that calls window.android.share(); then the cover image, the name and the
	 * summary as text; and last the model's content inserted as raw HTML. Picture URL, name and
	 * summary pass through escapeHtml, but content does not, so it can carry its own markup.
	 */
	private String toHtml(ReserveModel modlel) {
		this.reserveModel = modlel;
		StringBuilder str = new StringBuilder();
		str.append("<html><head>");
		str.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">");
		// 设置webview 宽度
		str.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">");
		String call = "<script type=\"text/javascript\">";
		call += "function share(){";
		call += "window.android.share();";
		call += "}";
		call += "</script>";
		str.append(call);
		str.append("</head><body style=\"padding: 0px;margin: 0px;border: 0px;\">");

		// 为图片添加阴影
		int shade_div = (int) (MBoxApplication.screenWidth / (1.78f * MBoxApplication.density));
		String pic_hight = String.valueOf(shade_div);
		String shadow_left_right_hight = String.valueOf(shade_div - 30);

		String img = escapeHtml(modlel.getBookPic());
		String bottom_shade = "file:///android_asset/shadow_bottom.png";
		// Wraps the cover image at that height and full width, followed by a 3px shadow strip
		// pulled up by a negative margin so it overlaps the image's lower edge.
		String str_shade = "<div>"// 整体背景
				+ " <div style=\"height: " + pic_hight
				+ "px; width: 100%;  background-size: 100% 100%;\">"// 设置宽高
				+ "<img src=\""+ img+ "\" style=\"height: "+ pic_hight
				+ "px; width: 100%;\">"// 内容部图片
				+ "</div>"
				+ "<div style=\"width: 100%; height: 3px; background-size: 100% 100%; margin-top: -3px\">"// 底部阴影
				+ "<img src=\"" + bottom_shade + "\">"
				+ "</div>" + "</div>";
		str.append(str_shade);

		// The service name is shown only when a cover picture URL is present.
		if (StringUtil.isNotBlank(modlel.getBookPic())) {
			str.append("<br/>&nbsp;&nbsp;&nbsp;<font size=5>"
					+ escapeHtml(modlel.getServiceName()) + "</font>");
			str.append("<br/>");
		}

		if (StringUtil.isNotBlank(modlel.getSummary())) {
			str.append("&nbsp;&nbsp;&nbsp;<font size=3 color=#D2D2D2>"
					+ escapeHtml(modlel.getSummary()) + "</font>");
		}

		str.append("<br/>");
		if (StringUtil.isNotBlank(modlel.getContent())) {
			str.append(modlel.getContent());
		}
		str.append("</body></html>");

		return str.toString();
	}

	/**
	 * Encodes characters such as <, > and & so model text shows as text rather than markup; null
	 * passes through as null.
	 */
	private static String escapeHtml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {

			// Shows the script's message in a native dialog and confirms at once, so the page does
			// not wait for OK; returning true tells the WebView the alert was handled.
			new AlertDialog.Builder(getActivity()).setTitle("Alert")
					.setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
			result.confirm();
			return true;
		}
		/**
		 * Confirm and prompt calls from page scripts are accepted immediately, before the
		 * superclass handler runs, so scripts get a positive answer without user input.
		 */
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

	@Override
	public void onClick(View v) {
		// The intent is built for every click but only started for the submit button.
		Intent intent = new Intent(getActivity(),
				CommContainerFramgentActivity.class);
		switch (v.getId()) {
		case R.id.show_left:
			getActivity().finish();
			break;
		case R.id.add_sub_btn:
			// 详情尚未加载时不能预约
			if (reserveModel == null) {
				break;
			}
			// A userID of -1 marks a user who is not logged in; each branch sets different type
			// extras, and the booking fields below are added in both cases.
			if (MBoxApplication.userID == -1) {
				//没有登录
				intent.putExtra("type",-1);
				intent.putExtra("from", 1);
				intent.putExtra("fromReserve", true);
			}else{
				//已经登录
				intent.putExtra("type", 0);
				intent.putExtra("sub_type", 11);
			}
			// 直接到预约的页面
			intent.putExtra("bookCountFlag", reserveModel.getBookCountFlag());
			intent.putExtra("servicePerson", reserveModel.getServicePerson());
			intent.putExtra("bookTimeFlag", reserveModel.getBookTimeFlag());
			intent.putExtra("bookTimeStart", reserveModel.getBookTimeStart());
			intent.putExtra("bookTimeEnd", reserveModel.getBookTimeEnd());
			intent.putExtra("bookMHour", reserveModel.getBookMHour());
			intent.putExtra("bookAHour", reserveModel.getBookAHour());
			intent.putExtra("storeFlag", reserveModel.getStoreFlag());
			intent.putExtra("services", reserveModel.getServices());
			intent.putExtra("serviceCount", reserveModel.getServiceCount());
			intent.putExtra("bookPic", reserveModel.getBookPic());
			intent.putExtra("serviceName", reserveModel.getServiceName());
			// The id comes from the original intent, not from the loaded model.
			intent.putExtra("reserveId", reserveId);
			intent.putExtra("serviceCount", reserveModel.getServiceCount());
			intent.putExtra("serviceDesc", reserveModel.getSummary());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}

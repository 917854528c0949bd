/*
 * Loads the user's delivery addresses for AddressListPage on a background thread, either from the
 * local database or from the server's /address/search endpoint. onPreExecute shows a modal
 * progress dialog, doInBackground picks the source from from_page and back, and onPostExecute
 * dismisses the dialog. Only when the code is 1 does onPostExecute hand the list to the page and
 * send message 1 to its handler. The data field carries the list from the worker thread to the UI
 * thread. A successful remote load replaces the "address" table, so later local loads see the
 * server's copy.
 */
package cn.ixritia.mmi.mbox_zhongguosw.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.DBManager;
import cn.ixritia.mmi.mbox_zhongguosw.model.AddressModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.address.AddressListPage;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址列表请求
 *
 */
public class AddressListTask extends AsyncTask<String, Integer, Integer> {

    private AddressListPage page;
    /**
     * Written on the background thread and read in onPostExecute. It stays null when the server
     * answers success=false, but that gives code 2, so setData is skipped.
     */
    private ArrayList<AddressModel> data;
    private ProgressDialog dialog;
    private String from_page;
    private String back;

    public AddressListTask(AddressListPage page,String from_page,String back) {
        this.page = page;
        this.from_page = from_page;
        this.back =back;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(page.getActivity());
        dialog.setMessage("正在获取地址列表...");
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the page
                // receives no data and no handler message.
                cancel(true);
                ToastUtil.showToast(page.getActivity(), "您取消了获取地址列表...");
            }
        });
        // Only the back key can cancel the dialog; taps outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        super.onPreExecute();
    }

    public static final String TASK_NAME = "/address/search";

    @Override
    protected Integer doInBackground(String... params) {
        // The vararg params are ignored. For example, from_page "edit" reads locally, from_page
        // "add" with a blank back goes remote, and any non-blank back reads locally whatever
        // from_page is.
        if((!StringUtil.isBlank(from_page)&&!from_page.equals("add"))||(!StringUtil.isBlank(back))){
            Log.i("data", "from local++++++++++++++++++++++++++++++2222");
            return getDataFromLocal();

        }else {
            Log.i("data", "from remote++++++++++++++++++++++++++++++111");
            return getDataFromRemote();
        }

    }


    /**
     * An empty or null table falls through to the server, so a first visit still shows addresses.
     * A database exception gives -1, which onPostExecute ignores.
     */
    private Integer getDataFromLocal() {
        int resultCode = 1;
        try {
            data = DBManager.getInstance(page.getActivity()).getAllAdd();
            if(data==null||data.size()==0){
                return getDataFromRemote();
            }
        } catch (Exception e) {
            resultCode = -1;
        }
        return resultCode;
    }

    private Integer getDataFromRemote() {
        // Returns 1 on success or on cache fallback, 2 when the server refuses, and -1 when the
        // body is blank.
        int resultCode = -1;
        String url = AppContent.getInstance().getRootURL() + TASK_NAME;
        AndroidHttpClient client = AndroidHttpClient.newInstance("mbox");
        try {
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("userId", "" + MBoxApplication.userID));
            httpPost.setEntity(new UrlEncodedFormEntity(nvps,HTTP.UTF_8));
            httpPost.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31");//模拟访问浏览器的信息
            httpPost.addHeader("charset", HTTP.UTF_8);
            HttpResponse response = client.execute(httpPost);
            String result = EntityUtils.toString(response.getEntity(), "utf-8");
            if(StringUtil.isNotBlank(result)){
                JSONObject resultObj=new JSONObject(result);
                boolean isSuccess = resultObj.getBoolean("success");
                if(!isSuccess){
                    resultCode = 2;
                }else{
                    resultCode = 1;
                    data = new ArrayList<AddressModel>();
                    // getJSONArray throws when "data" is missing. The catch below then serves the
                    // cache, and the result is still 1.
                    JSONArray datas = resultObj.getJSONArray("data");
                    // The table is cleared before the inserts so it mirrors the server list. If
                    // item 3 fails to parse, only items 0 to 2 remain, and the catch reloads
                    // exactly those.
                    DBManager.getInstance(page.getActivity()).clearDatas("address");
                    if (datas != null && datas.length() > 0) {
                        for (int i = 0; i < datas.length(); i++) {
                            AddressModel item = AddressModel.toAddressModel(datas.getJSONObject(i));
                            data.add(item);
                            DBManager.getInstance(page.getActivity()).insertAdd(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any network or parse failure is reported as success using the cached rows, so the
            // page may show stale addresses with no error.
            data = DBManager.getInstance(page.getActivity()).getAllAdd();
            Log.d("data", "from local");
            e.printStackTrace();
            resultCode = 1;
        }finally{
            client.close();
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Codes 2 and -1 only close the dialog; nothing is shown to the user.
        if (result == 1) {
            page.setData(data);
            page.handler.sendEmptyMessage(1);
        }
        super.onPostExecute(result);
    }
}

/*
 * Shows the pictures of one image set in an endlessly wrapping gallery, loads them page by page
 * from a background task, and lets the user save, share or read the caption of the picture on
 * screen. onCreateView reads the arguments, wires the bottom buttons, asks for page 1 and
 * registers for download-complete broadcasts. imgSetitemTaskCallBack takes each page and builds or
 * refills the gallery, whose selection listener updates the caption and the progress bar and asks
 * for the next page near the end of a full list. Sharing looks for an already downloaded copy
 * through DownloadManager; if there is none it remembers the URL and summary, starts a download,
 * and the completion broadcast replays the share.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.imgset;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.MyGallery;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.ImgSetItem;
import cn.ixritia.mmi.mbox_zhongguosw.model.ImgSetModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.task.ImgSetDetialTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.ProgressChangeTask;
import cn.ixritia.mmi.mbox_zhongguosw.util.BeanUtils;
import cn.ixritia.mmi.mbox_zhongguosw.util.DownloadManagerService;
import cn.ixritia.mmi.mbox_zhongguosw.util.ShareUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class Detail extends BaseFragment implements View.OnClickListener {

    private LoadingView loadingView;
    private RelativeLayout mainContainer;
    private RelativeLayout bootomLayout;
    private ImgSetModel parent;
    private String title;

    private ImageButton info, download, share, back;
    private TextView infoContent;
    private RelativeLayout layout;
    private LinearLayout progressLayout;
    private MyGallery gallery;
    /**
     * Items asked for per request; also used to work out the next page number and whether the last
     * page came back full.
     */
    public static final int PAGE_SIZE = 50;
    protected ProgressBar mProgress;
    /**
     * Used as the request id only when no parent model was passed.
     */
    private int parentId;
    private ScrollView scrollView;
    private MyGalleryAdapter adapter;
    /**
     * Stays null until the first non-empty page arrives; download, share and info treat null or
     * empty as having no data.
     */
    private List<ImgSetItem> items;
    /**
     * Registered in onCreateView and unregistered in onDestroy; it gets every finished download,
     * and 0 is used when the intent carries no id.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 接受下载完成广播事件
            long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            queryDownloadStatus(downloadID);
        }
    };
    /**
     * currentUrl and currentSummary are set by share when no local file exists yet and cleared in
     * queryDownloadStatus; a non-blank currentUrl means a share is waiting for a download to
     * finish.
     */
    private String currentSummary;
    private String currentUrl;
    private DownloadManagerService downloadService;

    /**
     * Must run before loadData, which reads parent and parentId; getArguments is expected to be
     * non-null.
     */
    private void getPageData() {
        parent = getArguments().getParcelable("parent");
        parentId = getArguments().getInt("parentId");// parent id
        title = getArguments().getString("title");// name
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getPageData();
        layout = (RelativeLayout) inflater.inflate(cn.ixritia.mmi.mbox_zhongguosw.R.layout.mbox_t_comm_images_detial_gallery_style, null);
        mainContainer = (RelativeLayout) layout.findViewById(cn.ixritia.mmi.mbox_zhongguosw.R.id.main_container);
        bootomLayout = (RelativeLayout) layout.findViewById(cn.ixritia.mmi.mbox_zhongguosw.R.id.bottom_layout);
        scrollView = (ScrollView) layout.findViewById(cn.ixritia.mmi.mbox_zhongguosw.R.id.scroll_layout);
        initBottomView();
        // Shows the spinner and requests page 1.
        loadData(false);

        getActivity().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return layout;
    }

    /**
     * Builds the three task parameters: set id, 1-based page number and page size. For paging the
     * page follows from the count already held, e.g. 100 items gives 100 / 50 + 1 = page 3.
     */
    private void loadData(boolean loadMore) {
        if (!loadMore) {
            // Only the first load shows the centred spinner, so later pages load without covering
            // the gallery.
            addLoading();
        }
        ImgSetDetialTask task = new ImgSetDetialTask(this);
        String[] param = new String[3];
        if (this.parent != null) {
            param[0] = String.valueOf(this.parent.id);
        } else {
            param[0] = String.valueOf(this.parentId);
        }
        if (!loadMore) {
            param[1] = String.valueOf(1);
        } else {
            param[1] = String.valueOf(items.size() / PAGE_SIZE + 1);
        }
        param[2] = String.valueOf(PAGE_SIZE);
        task.execute(param);
    }

    private void addLoading() {
        loadingView = new LoadingView(getActivity(), getResources().getColor(cn.ixritia.mmi.mbox_zhongguosw.R.color.color_progress_bar));
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainContainer.addView(loadingView, param);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView so the receiver does not outlive the
        // fragment.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Does nothing when no spinner is shown, so it can run after hasNoData has already cleared the
     * container.
     */
    private void removeLoadingView() {
        if (loadingView != null) {
            mainContainer.removeView(loadingView);
            loadingView = null;
        }
    }

    /**
     * Called by ImgSetDetialTask with one page of results. A null or empty page adds nothing. The
     * first non-empty page becomes the items list itself and builds the gallery; later pages are
     * appended to it.
     */
    public void imgSetitemTaskCallBack(ArrayList<ImgSetItem> data) {
        if (data != null && data.size() > 0) {
            if (items == null) {
                items = data;
                initpage();
            } else {
                // Setting a new adapter resets the gallery, so the item shown is saved first and
                // selected again afterwards, from the middle as in initpage, since the wrap onto
                // the list changes with its size.
                int currentPosition = gallery.getSelectedItemPosition() % items.size();
                items.addAll(data);
                adapter = new MyGalleryAdapter();
                gallery.setAdapter(adapter);
                // Example: with 50 items and selection 5007, currentPosition is 7; after a second
                // page of 50 the selection becomes 100 * 100 + 7 = 10007, which still maps to item
                // 7.
                gallery.setSelection(items.size() * 100 + currentPosition);
            }
        }
        // Only reached with no items when the first load came back empty, so the empty view
        // replaces the spinner.
        if (items == null || items.size() == 0) {
            hasNoData();
        }
        removeLoadingView();
    }

    private void hasNoData() {
        // Clears whatever the container holds, spinner included, before adding the empty picture.
        mainContainer.removeAllViews();
        ImageView emptyView = new ImageView(getActivity());
        emptyView.setBackgroundColor(getResources().getColor(cn.ixritia.mmi.mbox_zhongguosw.R.color.color_white));
        emptyView.setImageResource(R.drawable.nodata_bg);
        LinearLayout emptyContainer = new LinearLayout(getActivity());
        emptyContainer.setBackgroundColor(getResources().getColor(cn.ixritia.mmi.mbox_zhongguosw.R.color.color_white));
        emptyContainer.setGravity(Gravity.CENTER);
        emptyContainer.addView(emptyView);
        mainContainer.addView(emptyContainer
                , new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only called while items was still null, so in practice the gallery is built here; the first
     * branch just refreshes an existing adapter.
     */
    private void initpage() {
        if (gallery != null) {
            adapter.notifyDataSetChanged();
        } else {
            gallery = new MyGallery(getActivity());
            mainContainer.removeAllViews();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mainContainer.addView(gallery, lp);
            adapter = new MyGalleryAdapter();
            gallery.setAdapter(adapter);
            // Starting at size * 100 leaves room to scroll backwards in the wrapping list; with 50
            // items selection 5000 maps to item 0.
            gallery.setSelection(items.size() * 100);
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Maps the wrapped gallery position back to a list index, e.g. position 5047
                    // with 50 items gives 47.
                    int realIndex = position % items.size();
                    if (infoContent != null) {
                        String description = adapter.getItem(realIndex).description;
                        infoContent.setText(description);
                    }
                    // Integer division spreads the bar's 1000 steps over the items: with 50 items
                    // each step is 20, so index 2 shows 60. With 30 items the step is 33 and the
                    // last item reaches 990, not 1000.
                    int mProgressPace = mProgress.getMax() / items.size();
                    int newProgress = mProgressPace * (realIndex + 1);
                    new ProgressChangeTask(mProgress, newProgress).execute();
                    Log.d("gallery", "position=" + position);
                    Log.d("gallery", "realIndex=" + realIndex);
                    // A size that is a multiple of PAGE_SIZE means the last page was full and more
                    // may exist; the next page is asked for once the user reaches the fifth item
                    // from the end, e.g. index 45 of 50. A short last page stops further requests.
                    int remainder = items.size() % PAGE_SIZE;
                    if (remainder == 0 && realIndex == items.size() - 5) {
                        loadData(true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Needs items already set, since it divides by the item count.
            addBottomProgress();
        }
    }

    /**
     * Runs after bootomLayout is looked up in onCreateView; every button routes to onClick.
     */
    private void initBottomView() {
        back = (ImageButton) bootomLayout.findViewById(cn.ixritia.mmi.mbox_zhongguosw.R.id.back);
        download = (ImageButton) bootomLayout.findViewById(cn.ixritia.mmi.mbox_zhongguosw.R.id.download);
        share = (ImageButton) bootomLayout.findViewById(cn.ixritia.mmi.mbox_zhongguosw.R.id.share);
        info = (ImageButton) bootomLayout.findViewById(cn.ixritia.mmi.mbox_zhongguosw.R.id.info);
        back.setOnClickListener(this);
        download.setOnClickListener(this);
        share.setOnClickListener(this);
        info.setOnClickListener(this);
    }

    private void addBottomProgress() {
        progressLayout = (LinearLayout) bootomLayout.findViewById(cn.ixritia.mmi.mbox_zhongguosw.R.id.progress_layout);
        mProgress = new ProgressBar(getActivity());
        {
            // setIndeterminate(false) is ignored while the bar's mOnlyIndeterminate flag is true,
            // as it is for a bar built with the default spinner style, so that flag is cleared
            // through BeanUtils first.
            BeanUtils.setFieldValue(mProgress, "mOnlyIndeterminate", false);
            mProgress.setIndeterminate(false);
            // 2 dp converted to pixels with the screen density.
            int progressH = (int) (2 * MBoxApplication.density);
            android.view.ViewGroup.LayoutParams progressparam = null;
            mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.gallery_progress));
            progressparam = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, progressH);
            progressLayout.addView(mProgress, progressparam);
        }
        // A scale of 1000 lets onItemSelected compute whole-number steps; the bar starts at the
        // first item's share.
        mProgress.setMax(1000);
        mProgress.setProgress(mProgress.getMax() / items.size());
    }

    /**
     * Downloads the selected picture unless a local copy already exists. With forShare true a
     * found copy does not stop the download; the URL always comes from the gallery selection, not
     * from currentUrl.
     */
    public void download(boolean forShare) {
        if (items == null || items.size() == 0) {
            return;
        }
        final String url = adapter.getItem(gallery.getSelectedItemPosition()).url;
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        // The unfiltered query returns every download known to DownloadManager, which is matched
        // against the picture URL by exact string.
        Cursor c = downloadManager.query(query);
        String filePath = "";
        boolean hasDownLoad = false;
        while (c.moveToNext()) {
            String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
            if (uri.equals(url)) {
                filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // A failed or not yet started entry has no local file.
                if (filePath == null) {
                    continue;
                }
                // COLUMN_LOCAL_URI holds a file URI string; if that file was deleted hasDownLoad
                // stays false and the picture is fetched again.
                File f = new File(URI.create(filePath));
                if (f.exists()) {
                    hasDownLoad = true;
                    break;
                }
            }
        }
        c.close();
        if (hasDownLoad) {
            ToastUtil.showToast(getActivity(), "已下载完成");
            if (!forShare) {
                return;
            }
        }
        try {
            URL imageUrl = new URL(url);
            String fileName = new File(imageUrl.getFile()).getName();
            // Created on first use and reused for later downloads.
            if (downloadService == null) {
                downloadService = new DownloadManagerService();
            }
            ToastUtil.showToast(getActivity(), "正在下载中...");
            downloadService.downloadImage(getActivity(), url, fileName);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            ToastUtil.showToast(getActivity(), "地址解析异常");
        }
    }

    /**
     * Null arguments mean the selected picture and its caption; queryDownloadStatus passes the
     * saved URL and summary instead.
     */
    private void share(String url, String summary) {
        if (items == null || items.size() == 0) {
            ToastUtil.showToast(getActivity(), "无可分享的数据");
            return;
        }
        String url_image = "";
        if (StringUtil.isNotBlank(url)) {
            url_image = url;
        } else {
            // Null or blank arguments fall back to the selected picture's URL and caption.
            url_image = adapter.getItem(gallery.getSelectedItemPosition()).url;
        }
        String summary_share = "";
        if (StringUtil.isNotBlank(summary)) {
            summary_share = summary;
        } else {
            summary_share = adapter.getItem(gallery.getSelectedItemPosition()).description;
        }
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor c = downloadManager.query(query);
        String filePath = "";
        boolean hasShared = false;
        while (c.moveToNext()) {
            String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
            if (uri.equals(url_image)) {
                filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // A failed or not yet started entry has no local file.
                if (filePath == null) {
                    continue;
                }
                File f = new File(URI.create(filePath));
                if (f.exists()) {
                    // A finished local copy is shared right away without touching the network.
                    ShareUtil.share(getActivity(), summary_share, f);
                    hasShared = true;
                    break;
                }
            }
        }
        c.close();
        // With no local copy the share is parked in the fields and a download started; the
        // completion broadcast then calls share again, which finds the new file.
        if (!hasShared) {
            currentSummary = summary_share;
            currentUrl = url_image;
            download(true);
        }
    }

    /**
     * Reacts to one finished download id. Paused and pending fall through to the running case, so
     * a paused download logs all three lines. Any other status, such as failed, only closes the
     * cursor and leaves a waiting share in place.
     */
    private void queryDownloadStatus(long id) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.v("down", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("down", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    Log.v("down", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    File f = new File(URI.create(filePath));
                    if (f.exists()) {
                        // Any successful download replays a waiting share, not only the one share
                        // started; clearing the fields afterwards keeps the next completion from
                        // sharing again.
                        if (StringUtil.isNotBlank(currentUrl)) {
                            share(currentUrl, currentSummary);
                            currentUrl = null;
                            currentSummary = null;
                        }
                    } else {
                        currentUrl = null;
                        currentSummary = null;
                    }
                    Log.v("down", "下载完成");
                    break;
            }
        }
        c.close();
    }

    /**
     * Toggles the caption panel: a non-null infoContent means it is shown, which is also what lets
     * onItemSelected update its text. With no items the set's name, or the title argument when
     * there is no parent, is shown.
     */
    private void info() {
        if (items == null || items.size() == 0) {
            if (infoContent == null) {
                String description = "";
                if (this.parent != null) {
                    description = this.parent.name;
                } else {
                    description = this.title;
                }
                scrollView.setVisibility(View.VISIBLE);
                infoContent = (TextView) layout.findViewById(cn.ixritia.mmi.mbox_zhongguosw.R.id.info_content);
                infoContent.setVisibility(View.VISIBLE);
                infoContent.setText(description);
            } else {
                scrollView.setVisibility(View.GONE);
                infoContent.setVisibility(View.GONE);
                infoContent = null;
            }
            return;
        }
        if (infoContent == null) {
            String description = "";
            // A blank caption falls back to the set name, then to the title argument.
            description = adapter.getItem(gallery.getSelectedItemPosition()).description;
            if (StringUtil.isBlank(description)) {
                if (this.parent != null) {
                    description = this.parent.name;
                } else {
                    description = this.title;
                }
            }
            scrollView.setVisibility(View.VISIBLE);
            infoContent = (TextView) layout.findViewById(cn.ixritia.mmi.mbox_zhongguosw.R.id.info_content);
            infoContent.setVisibility(View.VISIBLE);
            infoContent.setText(description);
        } else {
            scrollView.setVisibility(View.GONE);
            infoContent.setVisibility(View.GONE);
            infoContent = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.ixritia.mmi.mbox_zhongguosw.R.id.back:
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case cn.ixritia.mmi.mbox_zhongguosw.R.id.download:
                download(false);
                break;
            case cn.ixritia.mmi.mbox_zhongguosw.R.id.share:
                share(null, null);
                break;
            case cn.ixritia.mmi.mbox_zhongguosw.R.id.info:
                info();
                break;
        }
    }

    /**
     * Reports Integer.MAX_VALUE items so the gallery appears endless; every position maps onto the
     * list by modulo, so items must hold at least one entry before this adapter is used.
     */
    class MyGalleryAdapter extends BaseAdapter {

        private ImageLoader imageLoader;

        public MyGalleryAdapter() {
            imageLoader = AppContent.getInstance().getImageLoader();
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public ImgSetItem getItem(int position) {
            return items.get(position % items.size());
        }

        @Override
        public long getItemId(int position) {
            // All items share id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ImageView in the ViewHold tag, so the layout is inflated
            // only for new rows.
            ViewHold hold = null;
            if (convertView == null) {
                hold = new ViewHold();
                convertView = getActivity().getLayoutInflater().inflate(
                        cn.ixritia.mmi.mbox_zhongguosw.R.layout.mbox_t_layout_image_set_detial_item, null);
                hold.img = (ImageView) convertView.findViewById(cn.ixritia.mmi.mbox_zhongguosw.R.id.item);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            // Same wrap as getItem, so the picture shown matches the caption and URL used
            // elsewhere.
            ImgSetItem temp = items.get(position % items.size());
            imageLoader.DisplayImage(temp.url, hold.img);
            return convertView;
        }

    }

    /**
     * Holder stored as the row view's tag to skip findViewById on reuse.
     */
    static class ViewHold {
        ImageView img;
        LoadingView loading;
    }
}

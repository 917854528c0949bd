/*
 * Feeds a list view with rows built from ComplexModel entries, where every row is the same
 * inflated item layout holding one section per display style. getView inflates that layout once
 * per new view, caches each section and child view in a ViewHold stored as the view's tag, then
 * hands the holder and model to a ComplexInflaterViewUtil handler chosen by the model's styleId,
 * falling back to typeId. ViewHold.setVisible hides every section and then shows at most one, so a
 * recycled row does not keep the section of the model it showed before. The list, image loader,
 * inflater and screen-derived sizes are set once in the constructor and shared by all rows.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.complex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.MyViewPager;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.AppContent;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * The adapter keeps the caller's list itself, not a copy, so clear() and the caller's own edits
 * act on the same list.
 */
public class ComplexAdapter extends BaseAdapter {
    /**
     * Passed only to handleType8, together with screenWidth, when a style 8 row is bound.
     */
    private final float aspectRatio_8 = 1.77778F;
    private ArrayList<ComplexModel> data;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private ComplexListFragment fragment;
    private int screenWidth;
    private int type4ItemWidth;
    private int type4ItemHeight;
    private ComplexInflaterViewUtil inflaterUtil;

    /**
     * The fragment must already be attached to an activity, because its activity supplies the
     * inflater here; screenWidth is read once from MBoxApplication, so later changes to that
     * static value do not reach this adapter.
     */
    public ComplexAdapter(ComplexListFragment fragment,
                          ArrayList<ComplexModel> data) {
        this.fragment = fragment;
        this.data = data;
        // This one loader instance is handed to every handler that takes an image loader.
        this.imageLoader = AppContent.getInstance().getImageLoader();
        this.inflater = fragment.getActivity().getLayoutInflater();
        this.screenWidth = MBoxApplication.screenWidth;
        // Half of the screen width less 14, with integer division: a 720-wide screen gives (720 -
        // 14) / 2 = 353, and the next line gives 353 / 2 = 176 for the height; styles 4 and 9
        // receive these sizes.
        this.type4ItemWidth = (screenWidth - 14) / 2;
        this.type4ItemHeight = type4ItemWidth / 2;
        this.inflaterUtil = new ComplexInflaterViewUtil();
    }

    /**
     * Swaps in the new list reference rather than copying its items, then asks the attached view
     * to redraw; the old list is left untouched.
     */
    public synchronized void setData(ArrayList<ComplexModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so the list the caller passed to the constructor or setData is
     * emptied too.
     */
    public synchronized void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, which setData accepts without a check, makes this throw
        // NullPointerException.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException, as
        // ArrayList.get does.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        // A null convertView means no row can be recycled, so the full item layout is inflated and
        // every section is looked up once; later binds reuse the cached references instead of
        // searching the view tree again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mbox_t_complex_item, null);
            hold = new ViewHold();
            // 初始化布局
            {

                hold.breakLineLayout = (LinearLayout) convertView
                        .findViewById(R.id.complex_type_0_style_0);
                // 分割线布局
                hold.breakLine = (ImageView) hold.breakLineLayout.findViewById(R.id.break_line);
                hold.breakLineTitle = (TextView) hold.breakLineLayout.findViewById(R.id.break_line_title);

                hold.type1Style0Layout = (LinearLayout) convertView
                        .findViewById(R.id.complex_type_1_style_0);
                hold.type1Style1Layout = (LinearLayout) convertView
                        .findViewById(R.id.complex_type_1_style_1);

                hold.type1Style2Layout = (LinearLayout) convertView
                        .findViewById(R.id.complex_type_1_style_2);
                hold.type2Layout = (RelativeLayout) convertView
                        .findViewById(R.id.complex_type_2_style_0);

                hold.tpye2Image = (ImageView) hold.type2Layout
                        .findViewById(R.id.type_2_image);

                hold.type3Layout0 = (RelativeLayout) convertView
                        .findViewById(R.id.complex_type_3_style_0);

                hold.type3Layout12 = (RelativeLayout) convertView
                        .findViewById(R.id.complex_type_3_style_1);

                hold.type4Layout = (RelativeLayout) convertView
                        .findViewById(R.id.complex_type_4_style_0);

                // These four ids are used again inside the type 9 items below.
                hold.type4Image0 = (ImageView) hold.type4Layout
                        .findViewById(R.id.type_4_item_1);
                hold.type4Image1 = (ImageView) hold.type4Layout
                        .findViewById(R.id.type_4_item_2);
                hold.type4Image2 = (ImageView) hold.type4Layout
                        .findViewById(R.id.type_4_item_3);
                hold.type4Image3 = (ImageView) hold.type4Layout
                        .findViewById(R.id.type_4_item_4);

                hold.type5Layout0 = (RelativeLayout) convertView
                        .findViewById(R.id.complex_type_5_style_0);

                hold.type5Layout1 = (LinearLayout) convertView
                        .findViewById(R.id.complex_type_5_style_1);
                hold.type6Layout = (LinearLayout) convertView
                        .findViewById(R.id.complex_type_6_style_0);
                hold.type6Image = (ImageView) hold.type6Layout
                        .findViewById(R.id.type_6_image);
                hold.type6Text = (TextView) hold.type6Layout
                        .findViewById(R.id.view_pager_index);

                hold.type7Layout = (RelativeLayout) convertView
                        .findViewById(R.id.complex_type_7_style_0);

                hold.name = (TextView) hold.type7Layout
                        .findViewById(R.id.type_7_title);
                hold.summary = (TextView) hold.type7Layout
                        .findViewById(R.id.type_7_summary);

                hold.type8Layout = (RelativeLayout) convertView
                        .findViewById(R.id.complex_type_8_style_0);
                hold.progressbar = (ProgressBar) hold.type8Layout
                        .findViewById(R.id.viewpager_progress);

                hold.viewPager = (MyViewPager) hold.type8Layout
                        .findViewById(R.id.type_8);

                hold.tipText = (TextView) hold.type8Layout
                        .findViewById(R.id.tip_text);

                hold.type9Layout = (RelativeLayout) convertView
                        .findViewById(R.id.complex_type_9_style_0);
                hold.item_layout_1 = (LinearLayout) hold.type9Layout.findViewById(R.id.type_9_item_1);
                hold.item_layout_2 = (LinearLayout) hold.type9Layout.findViewById(R.id.type_9_item_2);
                hold.item_layout_3 = (LinearLayout) hold.type9Layout.findViewById(R.id.type_9_item_3);
                hold.item_layout_4 = (LinearLayout) hold.type9Layout.findViewById(R.id.type_9_item_4);

                // These reuse the type_4_item ids, but each lookup is scoped to its own item
                // layout, so it finds the image inside that type 9 item and not the one in
                // type4Layout.
                hold.imageView1 = (ImageView) hold.item_layout_1.findViewById(R.id.type_4_item_1);
                hold.imageView2 = (ImageView) hold.item_layout_2.findViewById(R.id.type_4_item_2);
                hold.imageView3 = (ImageView) hold.item_layout_3.findViewById(R.id.type_4_item_3);
                hold.imageView4 = (ImageView) hold.item_layout_4.findViewById(R.id.type_4_item_4);

                hold.item_text_1 = (TextView) hold.item_layout_1.findViewById(R.id.item_1_text);
                hold.item_text_2 = (TextView) hold.item_layout_2.findViewById(R.id.item_2_text);
                hold.item_text_3 = (TextView) hold.item_layout_3.findViewById(R.id.item_3_text);
                hold.item_text_4 = (TextView) hold.item_layout_4.findViewById(R.id.item_4_text);

                // The sections from here on are fetched straight from the row root; no children of
                // them are looked up here.
                hold.type10LayoutLeft = (LinearLayout) convertView.findViewById(R.id.mbox_t_complex_type_10_include_for_style_left);
                hold.type10LayoutRight = (LinearLayout) convertView.findViewById(R.id.mbox_t_complex_type_10_include_for_style_right);
                hold.type12LayoutLeft = (LinearLayout) convertView.findViewById(R.id.mbox_t_complex_type_12_include_for_style_left);
                hold.type12LayoutRight = (LinearLayout) convertView.findViewById(R.id.mbox_t_complex_type_12_include_for_style_right);
                hold.type13Layout = (LinearLayout) convertView.findViewById(R.id.mbox_t_complex_type_13_include_for_style);
                hold.type14Layout = (LinearLayout) convertView.findViewById(R.id.mbox_t_complex_type_14_include_for_style);
                hold.type15LayoutBookMark = (LinearLayout) convertView.findViewById(R.id.mbox_t_complex_type_15_include_for_style_bookmark);

                hold.type16Style1 = (LinearLayout) convertView.findViewById(R.id.mbox_t_complex_type_16_call_1);
                hold.type16Style2 = (LinearLayout) convertView.findViewById(R.id.mbox_t_complex_type_16_call_2);
                hold.type17 = (LinearLayout) convertView.findViewById(R.id.mbox_t_complex_type_17_14);
                hold.type18 = (LinearLayout) convertView.findViewById(R.id.mbox_t_complex_type_17_15);
                hold.type19 = (LinearLayout) convertView.findViewById(R.id.mbox_t_complex_type_17_16);
                hold.type20 = (LinearLayout) convertView.findViewById(R.id.mbox_t_complex_type_17_17);
            }


            // The holder rides on the view as its tag, which is how the else branch gets it back
            // for a recycled row.
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        // Binding runs for both new and recycled rows, so every visible section is refilled each
        // time a row scrolls into view.
        ComplexModel model = (ComplexModel) getItem(position);

        getView(hold, model, position);

        return convertView;
    }

    /**
     * styleId is tested first, values 1 to 16 each going to one handler; only when styleId is none
     * of those is typeId checked for 8, 14, 15, 16 and 17, and anything else goes to handleType1.
     * For example a model with styleId 3 and typeId 8 goes to handleType3, while styleId 0 and
     * typeId 8 takes the divider branch. Handler numbers do not all match the ids: styleId 16
     * calls handleType20, and typeIds 14, 15, 16 and 17 call handleType17, 18, 16 and 19.
     */
    public void getView(ViewHold hold, ComplexModel model, int position) {
        if (model.styleId == 1) { //左右无选项  左有选项 右无选项
            inflaterUtil.handleType1(hold, imageLoader, model, screenWidth);
        } else if (model.styleId == 2) { // 综合模块
            inflaterUtil.handleType2(hold, imageLoader, model, screenWidth);
        } else if (model.styleId == 3) { //图文列表
            inflaterUtil.handleType3(hold, imageLoader, model);
        } else if (model.styleId == 4) {
            // Style 4 gets the precomputed item height rather than screenWidth.
            inflaterUtil.handleType4(hold, fragment, imageLoader, model, type4ItemHeight);
        } else if (model.styleId == 5) { //阵容
            inflaterUtil.handleType5(hold, fragment, inflater, imageLoader, model);
        } else if (model.styleId == 6) { //供求
            inflaterUtil.handleType6(hold, imageLoader, model, screenWidth);
        } else if (model.styleId == 7) { //之前的问答样式
            // Style 7 receives neither the image loader nor a size.
            inflaterUtil.handleType7(hold, model);
        } else if (model.styleId == 8) { //第二版广告样式
            inflaterUtil.handleType8(hold, fragment, model, screenWidth, aspectRatio_8);
        } else if (model.styleId == 9) {// 图文列表 和4相兼容
            // Style 9 receives both precomputed type 4 sizes.
            inflaterUtil.handleType9(hold, fragment, inflater, imageLoader, model, type4ItemWidth, type4ItemHeight);
        } else if (model.styleId == 10) {
            //左右无选项  左有选项 右无选项 --样式 两个出现互斥的条件，包括底部的箭头与视频的播放
            inflaterUtil.handleType10(hold, model, screenWidth, imageLoader, fragment.getActivity());
        } else if (model.styleId == 11) {
            //左右无选项  左有选项 右无选项 --样式 (样式为列表A，此列表没有默认头像，外链无图片）
            inflaterUtil.handleType11(hold, model, screenWidth, imageLoader, fragment.getActivity());
        } else if (model.styleId == 12) {
            //左右无选项  左有选项 右无选项 --样式 (右侧只显示时间)
            inflaterUtil.handleType12(hold, model, screenWidth, imageLoader, fragment.getActivity());
        } else if (model.styleId == 13) {
            //左右无选项  左有选项 右无选项 --样式 (无左侧外链URL：直接隐藏的左侧图片--隐藏左侧图片，保留文字md_mcwest 代表用户名，md_mccontent 代表用户信息)
            inflaterUtil.handleType13(hold, model, screenWidth, imageLoader, fragment.getActivity(), inflater,fragment.moduleId,fragment.tab);
        } else if (model.styleId == 14) {
            //14 七巧版样式, 3个可以编辑的跳转，和标题
            inflaterUtil.handleType14(hold,model, screenWidth, imageLoader,fragment.getActivity(),inflater,fragment.moduleId,fragment.tab);
        } else if (model.styleId == 15) {
            //15 房价比较样式, 图片, 优惠信息
            inflaterUtil.handleType15(hold,model, screenWidth, imageLoader,fragment.getActivity(),inflater,fragment.moduleId,fragment.tab);
        } else if (model.styleId == 16) {
            // styleId 16 is handled by handleType20, which receives the fragment's moduleId and
            // tab just as styles 13 to 15 do.
            inflaterUtil.handleType20(hold,model, screenWidth, imageLoader,fragment.getActivity(),inflater,fragment.moduleId,fragment.tab);
        } else if (model.typeId == 8) { //活动  详情 问答样式
            // setVisible(0, 0) falls to the switch's default case, so it hides every section and
            // shows only breakLineLayout, which the next two lines fill with the model's image and
            // name.
            hold.setVisible(0, 0);
            imageLoader.DisplayImage(model.url, hold.breakLine);
            hold.breakLineTitle.setText(model.name);
        } else if (model.typeId == 14) {
            inflaterUtil.handleType17(hold,model,fragment.getActivity(),fragment.moduleId,fragment.tab);
        } else if (model.typeId == 15) {
            inflaterUtil.handleType18(hold,model,imageLoader,screenWidth);
        } else if (model.typeId == 16) {
            inflaterUtil.handleType16(hold,model,fragment.getActivity(),fragment.moduleId,fragment.tab);
        } else if (model.typeId == 17) {

            // Only this handler also receives the row position.
            inflaterUtil.handleType19(hold,model,imageLoader,screenWidth,fragment.getActivity(),position);
        } else { //动态列表
            // Models matching no styleId or typeId above are drawn with the style 1 handler.
            inflaterUtil.handleType1(hold, imageLoader, model, screenWidth);
        }
    }


    /**
     * Lives as the tag of one inflated row and is reused for every model later bound to that row,
     * so any state a handler leaves on these views carries over to the next model unless it is
     * reset.
     */
    class ViewHold {
        WebView webView;
        ImageView leftImageView;
        TextView leftTextView;
        ImageView rightImageView;
        TextView rightTextView;
        ImageView breakLine;
        //分割线布局
        LinearLayout breakLineLayout;
        TextView breakLineTitle;
        // 支付布局
        LinearLayout type1Style0Layout;
        //房源会员布局
        LinearLayout type1Style1Layout;
        // 小区百事通布局
        LinearLayout type1Style2Layout;
        // 积分兑换布局
        RelativeLayout type2Layout;
        ImageView tpye2Image;
        //文章列表 出租房，二手房，新房
        RelativeLayout type3Layout0;
        //文章列表
        RelativeLayout type3Layout12;
        //图片列表,周边列表
        RelativeLayout type4Layout;
        ImageView type4Image0;
        ImageView type4Image1;
        ImageView type4Image2;
        ImageView type4Image3;
        //阵容列表
        RelativeLayout type5Layout0;
        LinearLayout type5Layout1;
        //供求
        LinearLayout type6Layout;
        ImageView type6Image;
        TextView type6Text;
        //问答
        RelativeLayout type7Layout;
        TextView name;
        TextView summary;
        //第二版广告位样式,类似4
        RelativeLayout type8Layout;
        MyViewPager viewPager;
        TextView tipText;
        ProgressBar progressbar;
        //第二版广告位样式：图片列表+文字
        RelativeLayout type9Layout;
        LinearLayout item_layout_1;
        LinearLayout item_layout_2;
        LinearLayout item_layout_3;
        LinearLayout item_layout_4;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;
        TextView item_text_1;
        TextView item_text_2;
        TextView item_text_3;
        TextView item_text_4;

        //新版列表  左边有图片
        LinearLayout type10LayoutLeft;
        //新版列表   右边有显示 style=10 但不是左侧带头像的react
        LinearLayout type10LayoutRight;
        //新版列表  左边有图片  样式为列表A，此列表没有默认头像，外链无图片
        LinearLayout type12LayoutLeft;
        //新版列表  左边有图片  样式 (右侧只显示时间)
        LinearLayout type12LayoutRight;
        //新版列表  左边有图片  样式 无左侧外链URL：直接隐藏的左侧图片--隐藏左侧图片，保留文字
        //md_mcwest 代表用户名，md_mccontent 代表用户信息
        LinearLayout type13Layout;
        //7巧版，包括分组和链接，可配置
        LinearLayout type14Layout;
        //房价比较
        LinearLayout type15LayoutBookMark;
        //一周推荐
        //列表A,左侧无选择 无右侧element
        LinearLayout type16Style1;
        //列表A,左侧可以选择 有右侧可以点选
        LinearLayout type16Style2;
        /**
         * Found under id mbox_t_complex_type_17_14; like type18 to type20 it is hidden by
         * setVisible but shown by no case of its switch.
         */
        LinearLayout type17;
        //资讯列表--无图 两个element
        LinearLayout type18;
        //资讯列表--无图 四个element
        LinearLayout type19;
        /**
         * Found under id mbox_t_complex_type_17_17 and, like type17, only hidden by setVisible.
         */
        LinearLayout type20;
        ImageView leftIconView;
        ImageView jiantouLayout;
        //------------------------------------大家都在选-------------------------
        //列表A 左  标题 图片
        ImageView icon;
        ImageView image;
        //左图片, 产品名， 旧价格， 新价格
        TextView productName;
        ImageView iconLayout;
        ImageView icon1;
        TextView oldPrice;
        TextView price1;
        TextView oldPrice1;
        //列表A 右 标题, 简介， 日期
        TextView title;
        TextView title1;
        RelativeLayout leftLayout;
        RelativeLayout rightLayout;
        TextView id;
        TextView price;
        RelativeLayout imgLayout;
        ImageView picLayout;
        TextView telTextView;
        ImageView rightIconView;
        //列表A, 左 带选择按钮  右带页面跳转
        RelativeLayout leftLayoutImg;
        RelativeLayout rightLayoutImg;
        //--------------------------------------------------------
        RelativeLayout type14LeftLayout;
        RelativeLayout type14RightLayout;
        RelativeLayout type14CenterLayout;
        TextView type14LeftText;
        TextView type14RightText;
        TextView type14CenterText;
        ImageView type14LeftImg;
        ImageView type14RightImg;
        ImageView type14CenterImg;
        LinearLayout textLayout;
        /**
         * Resets the row before a model is shown: it first reloads every WebView cached in
         * MBoxApplication.keyTowebViews whose key differs from MBoxApplication.visiablePostion,
         * skipping null entries, then hides every section and finally shows one chosen by styleId
         * and styletype. Hiding first is what stops a recycled row from showing two sections at
         * once. Each call repeats the reload loop, so binding any row can restart those pages.
         */
        public void setVisible(int styleId, int styletype) {
            Map<Integer, WebView> datas = MBoxApplication.keyTowebViews;
            // A null or empty map skips the reload loop entirely.
            if (datas != null && datas.size() > 0) {
                for (Map.Entry<Integer, WebView> entry : datas.entrySet()) {
                    if (entry.getKey() != MBoxApplication.visiablePostion && entry.getValue() != null)
                        (entry.getValue()).reload();
                }
            }
            breakLineLayout.setVisibility(View.GONE);
            type1Style0Layout.setVisibility(View.GONE);
            type1Style1Layout.setVisibility(View.GONE);
            type1Style2Layout.setVisibility(View.GONE);
            type2Layout.setVisibility(View.GONE);
            type3Layout0.setVisibility(View.GONE);
            type3Layout12.setVisibility(View.GONE);
            type4Layout.setVisibility(View.GONE);
            type5Layout0.setVisibility(View.GONE);
            type5Layout1.setVisibility(View.GONE);
            type6Layout.setVisibility(View.GONE);
            type7Layout.setVisibility(View.GONE);
            type8Layout.setVisibility(View.GONE);
            type9Layout.setVisibility(View.GONE);
            type10LayoutLeft.setVisibility(View.GONE);
            type10LayoutRight.setVisibility(View.GONE);

            type12LayoutLeft.setVisibility(View.GONE);
            type12LayoutRight.setVisibility(View.GONE);
            type13Layout.setVisibility(View.GONE);

            type14Layout.setVisibility(View.GONE);
            type15LayoutBookMark.setVisibility(View.GONE);
            type16Style1.setVisibility(View.GONE);
            type16Style2.setVisibility(View.GONE);
            type17.setVisibility(View.GONE);
            type18.setVisibility(View.GONE);
            type19.setVisibility(View.GONE);
            type20.setVisibility(View.GONE);

            // -1 leaves everything hidden, 1 to 9 show their own section, and any other id, such
            // as 0 or 10 and up, shows only breakLineLayout; the sections for styles 10 onward are
            // never turned on by this switch.
            switch (styleId) {
                case -1:
                    break;
                case 1:
                    // styletype 0 and 1 pick style 0 and style 1; any other value, such as 2 or
                    // -1, picks type1Style2Layout.
                    if (styletype == 0)
                        type1Style0Layout.setVisibility(View.VISIBLE);
                    else {
                        if (styletype == 1)
                            type1Style1Layout.setVisibility(View.VISIBLE);
                        else
                            type1Style2Layout.setVisibility(View.VISIBLE);
                    }
                    break;

                case 2:
                    type2Layout.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    // Any nonzero styletype picks type3Layout12.
                    if (styletype == 0)
                        type3Layout0.setVisibility(View.VISIBLE);
                    else
                        type3Layout12.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    type4Layout.setVisibility(View.VISIBLE);
                    break;

                case 5:
                    // Any nonzero styletype picks type5Layout1.
                    if (styletype == 0)
                        type5Layout0.setVisibility(View.VISIBLE);
                    else
                        type5Layout1.setVisibility(View.VISIBLE);
                    break;

                case 6:
                    type6Layout.setVisibility(View.VISIBLE);
                    break;

                case 7:
                    type7Layout.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    type8Layout.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    type9Layout.setVisibility(View.VISIBLE);
                    break;
                default:
                    breakLineLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }
}

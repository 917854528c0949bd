/*
 * Fills the views of one list row from a ComplexModel, with one public handleTypeN method for each
 * row kind. Each handler first calls hold.setVisible to pick the row's sub-layout, then looks up
 * its children. It sizes them from the screen width and density, loads images through ImageLoader
 * and applies text and colors from the model's strings. Multi-cell rows take their first cell from
 * the model itself and the rest from model.guoup. Taps ask SwitchUtil.selectComplexItemPage for an
 * Intent and start it only when one comes back. The list field and the left and right bitmaps are
 * instance state that some handlers overwrite on every call.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.complex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.CustomImageView1;
import cm.yicha.mmi.comm.view.RoundImageView;
import cm.yicha.mmi.comm.view.listener.ItemClickListener;
import cm.yicha.mmi.comm.view.listener.PageViewProgressListener;
import cm.yicha.mmi.comm.view.listener.ViewPagerOnTouchListener;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.BeanUtils;
import cn.ixritia.mmi.mbox_zhongguosw.util.BitmapUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个inflate view的数据填充工具类
 */
public class ComplexInflaterViewUtil {

    /**
     * Triangle bitmap that handleType15 decodes from right_sjx on every call; initRectStyle
     * replaces it with the tinted copy it shows when an item has position 1.
     */
    Bitmap left;
    /**
     * Counterpart of left, decoded from left_sjx by handleType15 and replaced with a tinted copy
     * by initRectStyle for items whose position is not 1.
     */
    Bitmap right;
    /**
     * Scratch list of the cells of a circle-menu row, the model followed by its guoup entries;
     * handleType13 and handleTypeRound15 clear and refill it on each call, so its contents only
     * describe the most recent row bound.
     */
    List<ComplexModel> list = new ArrayList<ComplexModel>();

    /**
     * 多行ListView (图片的真实比例为16:9)
     */
    public void handleType1(final ComplexAdapter.ViewHold hold, final ImageLoader imageLoader, final ComplexModel model, int screenWidth) {
        // Style 1 shows type1Style0Layout with image and title, style 2 shows type1Style2Layout
        // with a summary as well, and every other style, 3 included, shows type1Style1Layout with
        // a summary. The image and title are bound after the branch, whichever layout was chosen.
        ImageView image;
        TextView title;
        if (model.styleType == 1) {
            hold.setVisible(1, 0);
            image = (ImageView) hold.type1Style0Layout.findViewById(R.id.type_1_image);
            title = (TextView) hold.type1Style0Layout.findViewById(R.id.type_1_title);
        } else if (model.styleType == 2) {
            hold.setVisible(1, 2);
            image = (ImageView) hold.type1Style2Layout.findViewById(R.id.type_1_image);
            title = (TextView) hold.type1Style2Layout.findViewById(R.id.type_1_title);
            TextView summary = (TextView) hold.type1Style2Layout.findViewById(R.id.type_1_summary);
            summary.setText(model.summary);
        } else {
            // For this branch setVisible(1, 0) is followed by explicit visibility changes, so
            // style1 is the sub-layout left showing and styles 0 and 2 end up hidden.
            hold.setVisible(1, 0);
            hold.type1Style0Layout.setVisibility(View.GONE);
            hold.type1Style1Layout.setVisibility(View.VISIBLE);
            hold.type1Style2Layout.setVisibility(View.GONE);
            image = (ImageView) hold.type1Style1Layout.findViewById(R.id.type_1_image);
            title = (TextView) hold.type1Style1Layout.findViewById(R.id.type_1_title);
            TextView summary = (TextView) hold.type1Style1Layout.findViewById(R.id.type_1_summary);
            summary.setText(model.summary);
        }
        // The height is the width divided by 1.78, close to 16:9. On a 1080 px screen that gives
        // 1080 / 1.78 = 606.7, truncated to 606 px. The width itself comes from the layout.
        int viewHeight = (int) (screenWidth / 1.78f);
        image.getLayoutParams().height = viewHeight;
        // Only style 3 uses the rounded loader; because of the branch above, style 3 is also the
        // style shown in type1Style1Layout.
        if (model.styleType == 3) {
            imageLoader.DisplayImageRound(model.img, image);
        } else {
            imageLoader.DisplayImage(model.img, image);
        }

        title.setText(model.name);
    }

    /**
     * 一行3图片组合--type2
     *
     * @param scrennWidth screenWidth
     */
    public void handleType2(final ComplexAdapter.ViewHold hold, ImageLoader imageLoader, ComplexModel model, int scrennWidth) {
        // A single square-ish image cell, one third of a row of three. Its height is (screenWidth
        // - 6) / 3, so 1080 px gives 1074 / 3 = 358 px; the 6 px is taken off before dividing,
        // leaving room for the gaps between the three cells.
        hold.setVisible(2, 0);
        hold.tpye2Image.getLayoutParams().height = (int) ((scrennWidth - 6) / 3f);
        if (model.styleType == 3) {
            imageLoader.DisplayImageRound(model.img, hold.tpye2Image);
        } else {
            imageLoader.DisplayImage(model.img, hold.tpye2Image);
        }
    }

    /**
     * 平铺列表
     */
    public void handleType3(final ComplexAdapter.ViewHold hold, ImageLoader imageLoader, ComplexModel model) {
        TextView title;
        TextView summary;
        // Styles 1 and 2 use the plain loader and style 3 the rounded one. Style 1 fills
        // type3Layout0, while styles 2 and 3 share type3Layout12 and differ only in the second
        // argument to setVisible and in how the image is loaded.
        if (model.styleType == 1) {
            hold.setVisible(3, 0);
            ImageView imageView = (ImageView) hold.type3Layout0.findViewById(R.id.type_3_image);
            title = (TextView) hold.type3Layout0.findViewById(R.id.type_3_title);
            summary = (TextView) hold.type3Layout0.findViewById(R.id.type_3_summary);
            imageLoader.DisplayImage(model.img, imageView);
        } else if (model.styleType == 2) {
            hold.setVisible(3, 2);
            ImageView imageView = (ImageView) hold.type3Layout12.findViewById(R.id.type_3_image);
            title = (TextView) hold.type3Layout12.findViewById(R.id.type_3_title);
            summary = (TextView) hold.type3Layout12.findViewById(R.id.type_3_summary);
            imageLoader.DisplayImage(model.img, imageView);
        } else {
            hold.setVisible(3, 3);
            ImageView imageView = (ImageView) hold.type3Layout12.findViewById(R.id.type_3_image);
            title = (TextView) hold.type3Layout12.findViewById(R.id.type_3_title);
            summary = (TextView) hold.type3Layout12.findViewById(R.id.type_3_summary);
            imageLoader.DisplayImageRound(model.img, imageView);
        }

        title.setText(model.name);
        summary.setText(model.summary);
    }

    /**
     * 二列二行
     */
    public void handleType4(final ComplexAdapter.ViewHold hold, final ComplexListFragment fragment, ImageLoader imageLoader, final ComplexModel model, final int type4ItemHeight) {
        // Lays out a 2 x 2 image grid. The model's own image goes in cell 0 and guoup entries 0 to
        // 2 fill cells 1 to 3. The second horizontal row (h_layout_2) is shown only when the group
        // holds at least two entries, that is, three or more cells in all.
        hold.setVisible(4, 0);
        if (model.guoup != null && model.guoup.size() >= 2) {
            hold.type4Layout.findViewById(R.id.h_layout_2).setVisibility(View.VISIBLE);
        } else {
            hold.type4Layout.findViewById(R.id.h_layout_2).setVisibility(View.GONE);
        }
        // The caller passes in the height shared by all four cells, so the grid stays uniform
        // whatever each image's own size.
        hold.type4Image0.getLayoutParams().height = type4ItemHeight;
        hold.type4Image1.getLayoutParams().height = type4ItemHeight;
        hold.type4Image2.getLayoutParams().height = type4ItemHeight;
        hold.type4Image3.getLayoutParams().height = type4ItemHeight;
        // Cell 0 always opens the row's own model. The Intent can be null, and then the tap does
        // nothing; fragment.tab and fragment.moduleId travel with the item to the page selector.
        hold.type4Image0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model, fragment.tab, fragment.moduleId);
                if (intent != null) {
                    fragment.getActivity().startActivity(intent);
                }
            }
        });

        //第一行
        if (model.styleType == 3) {
            imageLoader.DisplayImageRound(model.img, hold.type4Image0);
        } else {
            imageLoader.DisplayImage(model.img, hold.type4Image0);
        }

        // The group size picks how many of cells 1 to 3 are filled. Unused cells are made
        // INVISIBLE rather than GONE, so they keep their grid slot. A group of four or more
        // entries matches none of the branches below, so cells 1 to 3 are left as they were.
        if (model.guoup != null) {
            int i = model.guoup.size();
            //第二行
            if (i == 0) {
                hold.type4Image1.setVisibility(View.INVISIBLE);
                hold.type4Image2.setVisibility(View.INVISIBLE);
                hold.type4Image3.setVisibility(View.INVISIBLE);
            } else if (i == 1) {
                // Each listener reads model.guoup.get(n) again at tap time instead of a copy, so
                // it sees the group list as it stands when tapped.
                if (model.styleType == 3) {
                    imageLoader.DisplayImageRound(model.guoup.get(0).img, hold.type4Image1);
                } else {
                    imageLoader.DisplayImage(model.guoup.get(0).img, hold.type4Image1);
                }
                hold.type4Image2.setVisibility(View.INVISIBLE);
                hold.type4Image3.setVisibility(View.INVISIBLE);
                hold.type4Image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model.guoup.get(0), fragment.tab, fragment.moduleId);
                        if (intent != null) {
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                });
            } else if (i == 2) {
                if (model.styleType == 3) {
                    imageLoader.DisplayImageRound(model.guoup.get(0).img, hold.type4Image1);
                    imageLoader.DisplayImageRound(model.guoup.get(1).img, hold.type4Image2);
                } else {
                    imageLoader.DisplayImage(model.guoup.get(0).img, hold.type4Image1);
                    imageLoader.DisplayImage(model.guoup.get(1).img, hold.type4Image2);
                }
                hold.type4Image3.setVisibility(View.INVISIBLE);

                hold.type4Image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model.guoup.get(0), fragment.tab, fragment.moduleId);
                        if (intent != null) {
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                });
                hold.type4Image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model.guoup.get(1), fragment.tab, fragment.moduleId);
                        if (intent != null) {
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                });
            } else if (i == 3) {
                if (model.styleType == 3) {
                    imageLoader.DisplayImageRound(model.guoup.get(0).img, hold.type4Image1);
                    imageLoader.DisplayImageRound(model.guoup.get(1).img, hold.type4Image2);
                    imageLoader.DisplayImageRound(model.guoup.get(2).img, hold.type4Image3);
                } else {
                    imageLoader.DisplayImage(model.guoup.get(0).img, hold.type4Image1);
                    imageLoader.DisplayImage(model.guoup.get(1).img, hold.type4Image2);
                    imageLoader.DisplayImage(model.guoup.get(2).img, hold.type4Image3);
                }

                hold.type4Image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model.guoup.get(0), fragment.tab, fragment.moduleId);
                        if (intent != null) {
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                });
                hold.type4Image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model.guoup.get(1), fragment.tab, fragment.moduleId);
                        if (intent != null) {
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                });
                hold.type4Image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model.guoup.get(2), fragment.tab, fragment.moduleId);
                        if (intent != null) {
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                });
            }
        } else {
            // A null group is handled like an empty one: only cell 0 stays visible.
            hold.type4Image1.setVisibility(View.INVISIBLE);
            hold.type4Image2.setVisibility(View.INVISIBLE);
            hold.type4Image3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 2行2列
     */
    public void handleType5(final ComplexAdapter.ViewHold hold, final ComplexListFragment fragment, LayoutInflater inflater, ImageLoader imageLoader, final ComplexModel model) {
        // Each cell is a square of (screenWidth - 36 dp) / 2. With 1080 px and density 3 that is
        // (1080 - 108) / 2 = 486 px. The same value serves as the width of the captions, so text
        // and image line up.
        int type4ItemWidth = (int) ((MBoxApplication.screenWidth - (36 * MBoxApplication.density)) / 2);
        int type4ItemHeight = type4ItemWidth;

        ImageView imageView1;
        ImageView imageView2;
        TextView tx1;
        TextView tx2;
        // Style 2 fills type5Layout1 and every other style fills type5Layout0; both hold two
        // image-plus-caption cells with the same child ids.
        if (model.styleType == 2) {
            hold.setVisible(5, 2);
            imageView1 = (ImageView) hold.type5Layout1.findViewById(R.id.type_5_item_1);
            imageView2 = (ImageView) hold.type5Layout1.findViewById(R.id.type_5_item_2);
            tx1 = (TextView) hold.type5Layout1.findViewById(R.id.type_5_item_1_text);
            tx2 = (TextView) hold.type5Layout1.findViewById(R.id.type_5_item_2_text);
        } else {
            hold.setVisible(5, 0);
            imageView1 = (ImageView) hold.type5Layout0.findViewById(R.id.type_5_item_1);
            imageView2 = (ImageView) hold.type5Layout0.findViewById(R.id.type_5_item_2);
            tx1 = (TextView) hold.type5Layout0.findViewById(R.id.type_5_item_1_text);
            tx2 = (TextView) hold.type5Layout0.findViewById(R.id.type_5_item_2_text);
        }


        imageView1.getLayoutParams().height = type4ItemHeight;
        imageView2.getLayoutParams().height = type4ItemHeight;
        imageView1.getLayoutParams().width = type4ItemHeight;
        imageView2.getLayoutParams().width = type4ItemHeight;

        // The first cell's image is requested before the style check below, which then requests it
        // again, rounded for style 3.
        imageLoader.DisplayImage(model.img, imageView1);
        tx1.getLayoutParams().width = type4ItemWidth;
        tx2.getLayoutParams().width = type4ItemWidth;

        tx1.setText(model.name);

        //第一行
        if (model.styleType == 3) {
            imageLoader.DisplayImageRound(model.img, imageView1);
        } else {
            imageLoader.DisplayImage(model.img, imageView1);
        }
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model, fragment.tab, fragment.moduleId);
                if (intent != null) {
                    fragment.getActivity().startActivity(intent);
                }
            }
        });
        //第二行
        if (model.guoup != null && model.guoup.size() == 1) {
            tx2.setText(model.guoup.get(0).name);

            if (model.styleType == 3) {
                imageLoader.DisplayImageRound(model.guoup.get(0).img, imageView2);
            } else {
                imageLoader.DisplayImage(model.guoup.get(0).img, imageView2);
            }

            imageLoader.DisplayImage(model.guoup.get(0).img, imageView2);
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model.guoup.get(0), fragment.tab, fragment.moduleId);
                    if (intent != null) {
                        fragment.getActivity().startActivity(intent);
                    }
                }
            });
        } else {
            imageView2.setVisibility(View.INVISIBLE);
            tx2.setVisibility(View.INVISIBLE);
            hold.type5Layout1.findViewById(R.id.type_5_item_2_layout).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 一行一图
     */
    public void handleType6(final ComplexAdapter.ViewHold hold, ImageLoader imageLoader, ComplexModel model, int screenWidth) {
        hold.setVisible(6, 0);
        //宽高比为2.5：1
        int mPagerH = (int) (screenWidth / 2.5f);
        hold.type6Image.getLayoutParams().height = mPagerH;
        imageLoader.DisplayImage(model.img, hold.type6Image);
        hold.type6Text.setText(model.name);
    }

    public void handleType7(final ComplexAdapter.ViewHold hold, ComplexModel model) {
        // A text-only row: the name and the summary go straight into the holder's shared views,
        // with no sizing and no click handling.
        hold.setVisible(7, 0);
        hold.name.setText(model.name);
        hold.summary.setText(model.summary);
    }

    /**
     * 无限循环的viewpager
     */
    public void handleType8(final ComplexAdapter.ViewHold hold, final ComplexListFragment fragment, ComplexModel model,
                            int screenWidth, final float aspectRatio_8) {
        // Builds an endlessly scrolling carousel. The pages are the model followed by its group. A
        // ComplexType8Adapter serves the pages, a touch listener turns taps into navigation, and a
        // page listener moves the progress bar and tip text as pages change.
        hold.setVisible(8, 0);
        // With clipping turned off, the pager's children may draw beyond the pager's own bounds.
        hold.viewPager.setClipChildren(false);
        hold.tipText.setText(model.name);

        // The pager height is the screen width divided by the aspect ratio the caller passes. With
        // a ratio of 2 on 1080 px the pager is 540 px high.
        int mPagerH = (int) (screenWidth / aspectRatio_8);
        hold.viewPager.getLayoutParams().height = mPagerH;

        // The page list always holds at least the model itself, so type8s.size() is at least 1,
        // and the modulo and division below never see zero.
        final ArrayList<ComplexModel> type8s = new ArrayList<>();
        type8s.add(model);
        if (model.guoup != null) {
            type8s.addAll(model.guoup);
        }
        // The offscreen limit equals the page count, so every distinct page can stay attached next
        // to the current one.
        hold.viewPager.setOffscreenPageLimit(type8s.size());

        hold.viewPager.setAdapter(new ComplexType8Adapter(fragment, type8s));
        // Starting at size * 100 leaves about a hundred full cycles of room to swipe backwards.
        // With 3 pages the pager starts on item 300, and 300 % 3 = 0 maps it to the first model.
        hold.viewPager.setCurrentItem(type8s.size() * 100);

        // The 3 handed to ViewPagerOnTouchListener is a threshold passed to that class; its
        // itemClick callback below runs when the listener reports a tap.
        final ViewPagerOnTouchListener onTouch = new ViewPagerOnTouchListener(3);
        onTouch.setListener(new ItemClickListener() {
            @Override
            public void itemClick() {
                // The pager's item index runs past the real page count, so the modulo folds it
                // back. Item 301 with 3 pages gives index 1, the first group entry.
                int postion = hold.viewPager.getCurrentItem() % type8s.size();
                if (postion >= 0 && postion < type8s.size()) {
                    ComplexModel model = type8s.get(postion);
                    Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model, fragment.tab, fragment.moduleId);
                    if (intent != null) {
                        fragment.getActivity().startActivity(intent);
                    }
                }
            }
        });
        hold.viewPager.setOnTouchListener(onTouch);

        // BeanUtils.setFieldValue receives the progress bar, the field name mOnlyIndeterminate and
        // false; this happens before setIndeterminate(false), so the bar is switched to
        // determinate mode after that field has been set.
        BeanUtils.setFieldValue(hold.progressbar, "mOnlyIndeterminate", false);
        hold.progressbar.setIndeterminate(false);
        hold.progressbar.getLayoutParams().width = screenWidth;
        hold.progressbar.getLayoutParams().height = (int) (3 * MBoxApplication.density);
        // A scale of 1000 leaves room for fine steps. The first page's share is 1000 / size in
        // integer division, so 3 pages start at 333.
        hold.progressbar.setMax(1000);
        hold.progressbar.setProgress(hold.progressbar.getMax() / type8s.size());

        // PageViewProgressListener is given the bar, the tip text and the same page list, and the
        // tip text and bar follow page changes from there.
        hold.viewPager.setOnPageChangeListener(new PageViewProgressListener(hold.progressbar, hold.tipText, type8s));
    }

//------------------------------------------------ Type 9 ----------------------------------------------------

    public void handleType9(final ComplexAdapter.ViewHold hold, final ComplexListFragment fragment, LayoutInflater inflater,
                            ImageLoader imageLoader, final ComplexModel model, int type4ItemWidth, int type4ItemHeight) {

        // Same 2 x 2 grid as type 4, but each cell is a clickable wrapper with image and caption.
        // The caller supplies the cell width and the image height, and the second row is shown
        // only for two or more group entries.
        hold.setVisible(9, 0);
        if (model.guoup != null && model.guoup.size() >= 2) {
            hold.type9Layout.findViewById(R.id.t_9_h_layout_2).setVisibility(View.VISIBLE);
        } else {
            hold.type9Layout.findViewById(R.id.t_9_h_layout_2).setVisibility(View.GONE);
        }
        // Widths go on the wrappers and heights on the images, so a caption can sit below its
        // image inside the same cell width.
        hold.item_layout_1.getLayoutParams().width = type4ItemWidth;
        hold.item_layout_2.getLayoutParams().width = type4ItemWidth;
        hold.item_layout_3.getLayoutParams().width = type4ItemWidth;
        hold.item_layout_4.getLayoutParams().width = type4ItemWidth;

        hold.imageView1.getLayoutParams().height = type4ItemHeight;
        hold.imageView2.getLayoutParams().height = type4ItemHeight;
        hold.imageView3.getLayoutParams().height = type4ItemHeight;
        hold.imageView4.getLayoutParams().height = type4ItemHeight;

        //第一行
        hold.item_layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model, fragment.tab, fragment.moduleId);
                if (intent != null) {
                    fragment.getActivity().startActivity(intent);
                }
            }
        });
        imageLoader.DisplayImage(model.img, hold.imageView1);
        hold.item_text_1.setText(model.name);
        // Group sizes 0 to 3 fill cells 2 to 4 in order; a group of four or more matches no branch
        // and leaves those cells untouched.
        if (model.guoup != null) {
            int i = model.guoup.size();
            //第二行

            if (i == 0) {
                hold.item_layout_2.setVisibility(View.INVISIBLE);
                hold.item_layout_3.setVisibility(View.INVISIBLE);
                hold.item_layout_4.setVisibility(View.INVISIBLE);
            } else if (i == 1) {
                imageLoader.DisplayImage(model.guoup.get(0).img, hold.imageView2);
                hold.item_text_2.setText(model.guoup.get(0).name);

                hold.item_layout_3.setVisibility(View.INVISIBLE);
                hold.item_layout_4.setVisibility(View.INVISIBLE);

                hold.item_layout_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model.guoup.get(0), fragment.tab, fragment.moduleId);
                        if (intent != null) {
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                });
            } else if (i == 2) {
                imageLoader.DisplayImage(model.guoup.get(0).img, hold.imageView2);
                hold.item_text_2.setText(model.guoup.get(0).name);

                imageLoader.DisplayImage(model.guoup.get(1).img, hold.imageView3);
                hold.item_text_3.setText(model.guoup.get(1).name);
                // With two group entries the fourth cell is made GONE, where the other empty cases
                // use INVISIBLE.
                hold.item_layout_4.setVisibility(View.GONE);

                hold.item_layout_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model.guoup.get(0), fragment.tab, fragment.moduleId);
                        if (intent != null) {
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                });
                hold.item_layout_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model.guoup.get(1), fragment.tab, fragment.moduleId);
                        if (intent != null) {
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                });

            } else if (i == 3) {
                imageLoader.DisplayImage(model.guoup.get(0).img, hold.imageView2);
                hold.item_text_2.setText(model.guoup.get(0).name);

                imageLoader.DisplayImage(model.guoup.get(1).img, hold.imageView3);
                hold.item_text_3.setText(model.guoup.get(1).name);
                imageLoader.DisplayImage(model.guoup.get(2).img, hold.imageView4);
                hold.item_text_4.setText(model.guoup.get(2).name);

                hold.item_layout_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model.guoup.get(0), fragment.tab, fragment.moduleId);
                        if (intent != null) {
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                });
                hold.item_layout_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model.guoup.get(1), fragment.tab, fragment.moduleId);
                        if (intent != null) {
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                });
                hold.item_layout_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = SwitchUtil.selectComplexItemPage(fragment.getActivity(), model.guoup.get(2), fragment.tab, fragment.moduleId);
                        if (intent != null) {
                            fragment.getActivity().startActivity(intent);
                        }
                    }
                });
            }
        } else {
            // A null group shows only the first cell, the same as an empty group.
            hold.item_layout_2.setVisibility(View.INVISIBLE);
            hold.item_layout_3.setVisibility(View.INVISIBLE);
            hold.item_layout_4.setVisibility(View.INVISIBLE);
        }
    }

    public void handleType10(final ComplexAdapter.ViewHold hold, final ComplexModel model,
                             int screenWidth, ImageLoader imageLoader, Context context) {
        // A banner made of an image and a square text block. position 1 shows the left-hand
        // variant, decorated with the right_sjx triangle; any other position shows the right-hand
        // variant with left_sjx. Everything after the branch works on whichever layout currentView
        // points to.
        hold.setVisible(-1, 0);
        View currentView;
        Bitmap sjx;
        if (model.position == 1) {
            hold.type10LayoutLeft.setVisibility(View.VISIBLE);
            hold.type10LayoutRight.setVisibility(View.GONE);
            currentView = hold.type10LayoutLeft;
            sjx = BitmapFactory.decodeResource(context.getResources(), R.drawable.right_sjx);
        } else {
            hold.type10LayoutLeft.setVisibility(View.GONE);
            hold.type10LayoutRight.setVisibility(View.VISIBLE);
            currentView = hold.type10LayoutRight;
            sjx = BitmapFactory.decodeResource(context.getResources(), R.drawable.left_sjx);

        }

        // The arrow icon beside the text is always hidden in this row type; type 11 fills the same
        // view instead.
        hold.jiantouLayout = (ImageView) currentView.findViewById(R.id.text_icon_layout);
        hold.jiantouLayout.setVisibility(View.GONE);

        // The text block takes 27.4% of the width left after 14 dp of margins, and the image takes
        // the rest. With 1080 px and density 3 the width left is 1038, so the text block is
        // (int)(1038 * 0.274) = 284 and the image is 754. The image height is set to 284 as well,
        // matching the square text block.
        int textViewWidth = (int) (((screenWidth - 14 * MBoxApplication.density)) * 0.274);
        int imageWidth = (int) (screenWidth - 14 * MBoxApplication.density - textViewWidth);
        hold.imgLayout = (RelativeLayout) currentView.findViewById(R.id.img_layout);
        // The cast to LinearLayout.LayoutParams assumes img_layout's parent is a LinearLayout, and
        // the cast below assumes pic_layout sits in a RelativeLayout; a layout with other parents
        // would throw ClassCastException here.
        LinearLayout.LayoutParams bigLayout = (LinearLayout.LayoutParams) hold.imgLayout.getLayoutParams();
        bigLayout.width = imageWidth;
        bigLayout.height = textViewWidth;

        hold.picLayout = (ImageView) currentView.findViewById(R.id.pic_layout);
        RelativeLayout.LayoutParams imgLayout = (RelativeLayout.LayoutParams) hold.picLayout.getLayoutParams();
        imgLayout.width = imageWidth;
        imgLayout.height = textViewWidth;
        imageLoader.DisplayImage(model.img, hold.picLayout);

        hold.textLayout = (LinearLayout) currentView.findViewById(R.id.text_layout);

        hold.productName = (TextView) currentView.findViewById(R.id.name_layout);

        LinearLayout.LayoutParams textLayout = (LinearLayout.LayoutParams) hold.textLayout.getLayoutParams();
        textLayout.width = textViewWidth;
        textLayout.height = textViewWidth;

        LinearLayout.LayoutParams text = (LinearLayout.LayoutParams) hold.productName.getLayoutParams();
        text.leftMargin = (int) (10 * MBoxApplication.density);
        text.topMargin = (int) (10 * MBoxApplication.density);
        text.bottomMargin = (int) (10 * MBoxApplication.density);
        text.rightMargin = (int) (10 * MBoxApplication.density);

        // fontBackground and fontColor must be strings that Color.parseColor accepts, such as
        // #RRGGBB or #AARRGGBB; anything else makes it throw IllegalArgumentException while the
        // row is being bound.
        hold.textLayout.setBackgroundColor(Color.parseColor(model.fontBackground));
        hold.productName.setBackgroundColor(Color.parseColor(model.fontBackground));

        // The triangle is passed to BitmapUtil.getAlphaBitmap with the background color, so the
        // pointer is drawn in the same color as the text block it joins.
        sjx = BitmapUtil.getAlphaBitmap(sjx, Color.parseColor(model.fontBackground));

        hold.productName.setTextColor(Color.parseColor(model.fontColor));
        hold.productName.setText(model.title);

        hold.iconLayout = (ImageView) currentView.findViewById(R.id.icon_layout);

        // fontArrow 2 hides the triangle; every other value shows the tinted one.
        if (model.fontArrow == 2) {
            hold.iconLayout.setVisibility(View.GONE);
        } else {
            hold.iconLayout.setVisibility(View.VISIBLE);
            hold.iconLayout.setImageBitmap(sjx);
        }
    }

    public void handleType11(final ComplexAdapter.ViewHold hold, ComplexModel model,
                             int screenWidth, ImageLoader imageLoader, Context context) {
        // Same left/right structure as type 10, but the width is split evenly between image and
        // text, and an arrow icon tinted with the font color is shown under the text.
        hold.setVisible(-1, 0);
        View currentView;
        Bitmap sjx;
        if (model.position == 1) {
            hold.type10LayoutLeft.setVisibility(View.VISIBLE);
            hold.type10LayoutRight.setVisibility(View.GONE);
            currentView = hold.type10LayoutLeft;
            sjx = BitmapFactory.decodeResource(context.getResources(), R.drawable.right_sjx);

        } else {
            hold.type10LayoutLeft.setVisibility(View.GONE);
            hold.type10LayoutRight.setVisibility(View.VISIBLE);
            currentView = hold.type10LayoutRight;
            sjx = BitmapFactory.decodeResource(context.getResources(), R.drawable.left_sjx);

        }
        // Both parts get half the width left after 14 dp. On 1080 px at density 3 that is 1038 *
        // 0.5 = 519 px each, and the image height is 519 too.
        int textViewWidth = (int) (((screenWidth - 14 * MBoxApplication.density)) * 0.5);
        int imageWidth = (int) (((screenWidth - 14 * MBoxApplication.density)) * 0.5);

        hold.imgLayout = (RelativeLayout) currentView.findViewById(R.id.img_layout);
        LinearLayout.LayoutParams bigLayout = (LinearLayout.LayoutParams) hold.imgLayout.getLayoutParams();
        bigLayout.width = imageWidth;
        bigLayout.height = textViewWidth;

        hold.picLayout = (ImageView) currentView.findViewById(R.id.pic_layout);
        RelativeLayout.LayoutParams imgLayout = (RelativeLayout.LayoutParams) hold.picLayout.getLayoutParams();
        imgLayout.width = imageWidth;
        imgLayout.height = textViewWidth;
        imageLoader.DisplayImage(model.img, hold.picLayout);

        hold.textLayout = (LinearLayout) currentView.findViewById(R.id.text_layout);
        hold.productName = (TextView) currentView.findViewById(R.id.name_layout);
        LinearLayout.LayoutParams textLayout = (LinearLayout.LayoutParams) hold.textLayout.getLayoutParams();
        textLayout.width = textViewWidth;
        textLayout.height = textViewWidth;
        LinearLayout.LayoutParams text = (LinearLayout.LayoutParams) hold.productName.getLayoutParams();
        text.leftMargin = (int) (25 * MBoxApplication.density);
        text.rightMargin = (int) (25 * MBoxApplication.density);

        hold.textLayout.setBackgroundColor(Color.parseColor(model.fontBackground));
        hold.productName.setBackgroundColor(Color.parseColor(model.fontBackground));
        sjx = BitmapUtil.getAlphaBitmap(sjx, Color.parseColor(model.fontBackground));

        hold.productName.setTextColor(Color.parseColor(model.fontColor));
        hold.productName.setText(model.title);

        // The jiantou drawable is decoded fresh on each bind and tinted with fontColor, so the
        // arrow matches the title text.
        hold.jiantouLayout = (ImageView) currentView.findViewById(R.id.text_icon_layout);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.jiantou);
        icon = BitmapUtil.getAlphaBitmap(icon, Color.parseColor(model.fontColor));
        hold.jiantouLayout.setImageBitmap(icon);

        hold.iconLayout = (ImageView) currentView.findViewById(R.id.icon_layout);

        if (model.fontArrow == 2) {
            hold.iconLayout.setVisibility(View.GONE);
        } else {
            hold.iconLayout.setVisibility(View.VISIBLE);
            hold.iconLayout.setImageBitmap(sjx);
        }
    }

    public void handleType12(final ComplexAdapter.ViewHold hold, ComplexModel model,
                             int screenWidth, ImageLoader imageLoader, Context context) {
        // Like type 10 but using the type12 layouts and the larger triangles; the text block is
        // shorter than it is wide and the triangle is always shown.
        hold.setVisible(-1, 0);
        View currentView;
        Bitmap sjx;


        if (model.position == 1) {
            hold.type12LayoutLeft.setVisibility(View.VISIBLE);
            hold.type12LayoutRight.setVisibility(View.GONE);
            currentView = hold.type12LayoutLeft;
            sjx = BitmapFactory.decodeResource(context.getResources(), R.drawable.sjx_right_big);

        } else {
            hold.type12LayoutLeft.setVisibility(View.GONE);
            hold.type12LayoutRight.setVisibility(View.VISIBLE);
            currentView = hold.type12LayoutRight;
            sjx = BitmapFactory.decodeResource(context.getResources(), R.drawable.sjx_left_big);

        }

        // The text block is 27.4% wide and 84.2% of that high. With 1038 px available, 284 * 0.842
        // = 239.1 becomes 239, and the image gets the remaining 754 px of width at the same 239 px
        // height.
        int textViewWidth = (int) (((screenWidth - 14 * MBoxApplication.density)) * 0.274);
        int textViewHeight = (int) (textViewWidth * 0.842);
        int imageWidth = (int) (screenWidth - 14 * MBoxApplication.density - textViewWidth);

        hold.productName = (TextView) currentView.findViewById(R.id.name_layout);
        LinearLayout.LayoutParams textLayout = (LinearLayout.LayoutParams) hold.productName.getLayoutParams();
        textLayout.width = textViewWidth;
        textLayout.height = textViewHeight;
        // 8 dp of padding on left and right only, since the block's height is already fixed.
        hold.productName.setPadding((int) (8 * MBoxApplication.density), 0, (int)(8 * MBoxApplication.density),0);

        hold.productName.setBackgroundColor(Color.parseColor(model.fontBackground));
        sjx = BitmapUtil.getAlphaBitmap(sjx, Color.parseColor(model.fontBackground));

        hold.productName.setTextColor(Color.parseColor(model.fontColor));
        hold.productName.setText(model.title);

        hold.imgLayout = (RelativeLayout) currentView.findViewById(R.id.img_layout);
        LinearLayout.LayoutParams bigLayout = (LinearLayout.LayoutParams) hold.imgLayout.getLayoutParams();
        bigLayout.width = imageWidth;
        bigLayout.height = textViewHeight;

        hold.picLayout = (ImageView) currentView.findViewById(R.id.pic_layout);
        RelativeLayout.LayoutParams imgLayout = (RelativeLayout.LayoutParams) hold.picLayout.getLayoutParams();
        imgLayout.width = imageWidth;
        imgLayout.height = textViewHeight;
        imageLoader.DisplayImage(model.img, hold.picLayout);

        hold.iconLayout = (ImageView) currentView.findViewById(R.id.icon_layout);
        // No fontArrow check here, so the tinted triangle shows for every model of this type.
        hold.iconLayout.setImageBitmap(sjx);

        hold.productName.setGravity(Gravity.CENTER);

    }

    /**
     * 入口菜单
     */
    public void handleType13(final ComplexAdapter.ViewHold hold, final ComplexModel model,
                             int screenWidth, ImageLoader imageLoader, final Context context, LayoutInflater inflater, final int moduleId, final TabModel tab) {
        // hasLoad is set on the model itself, so the flag stays with the data after this row is
        // bound.
        model.hasLoad = true;
        // The cells are the model and then its group entries, rebuilt into the shared list field
        // on each call.
        list.clear();
        list.add(model);
        if (model.guoup != null && model.guoup.size() > 0) {
            list.addAll(model.guoup);
        }

        hold.setVisible(-1, 0);

        LinearLayout currentView = hold.type13Layout;
        // All old children are removed before new ones are added, so rebinding a row does not
        // stack duplicate cells.
        hold.type13Layout.removeAllViews();
        currentView.setVisibility(View.VISIBLE);

        // Three circles per row with four 7 dp gaps. On 1080 px at density 3: (1080 - 84) / 3 =
        // 332 px for both the width and the height of each cell.
        int circlR = (int) ((screenWidth - 7 * 4 * MBoxApplication.density) / 3);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circlR, circlR);
        FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(circlR, circlR);
        int count = 0;
        if (list != null && list.size() > 0) {
            for (final ComplexModel item : list) {

                View view;
                // moduleStyle 1 inflates a drawn circle with a caption and a tinted arrow; any
                // other style creates a RoundImageView that shows the item's image.
                if (item.moduleStyle == 1) {
                    view = inflater.inflate(R.layout.mbox_t_complex_type_13_include_for_style_1, null);
                    RelativeLayout realtive;
                    CustomImageView1 newView = (CustomImageView1) view.findViewById(R.id.my_circle_view);
                    newView.setData(null, item.name, item.fontBackground, item.moduleStyle, item.fontColor);
                    params.setMargins(0, 0, 0, 0);
                    newView.setLayoutParams(fparams);
                    realtive = (RelativeLayout) view.findViewById(R.id.my_relative);
                    params.setMargins(0, 0, 0, 0);
                    realtive.setLayoutParams(fparams);
                    TextView textView = (TextView) view.findViewById(R.id.text_layout);
                    textView.setTextColor(Color.parseColor(item.fontColor));
                    textView.setText(item.name);
                    // hold.jiantouLayout is overwritten in each loop pass, so after the loop it
                    // refers to the arrow of the last style-1 cell.
                    hold.jiantouLayout = (ImageView) view.findViewById(R.id.img_layout);

                    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.jiantou);
                    icon = BitmapUtil.getAlphaBitmap(icon, Color.parseColor(item.fontColor));
                    hold.jiantouLayout.setImageBitmap(icon);
                } else {
                    RoundImageView circleView = new RoundImageView(context, item.name, item.fontBackground, item.fontColor, item.moduleStyle);
                    view = circleView;
                    imageLoader.DisplayImage(item.img, circleView);
                }
                // The same params object is passed for every child; its right margin is set to 7
                // dp after each add, and both branches of the count check set the same value.
                currentView.addView(view, params);
                if (count < 2) {
                    params.setMargins(0, 0, (int) (7 * MBoxApplication.density), 0);
                } else {
                    params.setMargins(0, 0, (int) (7 * MBoxApplication.density), 0);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Items with typeId 8 ignore taps. For the others the static
                        // SwitchUtil.isFromComplex flag is set before the Intent is built.
                        if (item.typeId == 8)
                            return;
                        SwitchUtil.isFromComplex = true;
                        Intent intent = SwitchUtil.selectComplexItemPage(context, item, tab, moduleId);
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                });
                count++;
            }
        }
    }

    /**
     * 三图
     */
    public void handleType14(final ComplexAdapter.ViewHold hold, final ComplexModel model,
                             int screenWidth, ImageLoader imageLoader, final Context context, LayoutInflater inflater, final int moduleId, final TabModel tab) {
        // Up to three square tiles side by side: the model is the left tile and group entries 0
        // and 1 become the center and right tiles. Entries past the second are ignored. Each tile
        // has two looks chosen by its own moduleStyle.
        hold.setVisible(-1, 0);

        LinearLayout currentView = hold.type14Layout;
        currentView.setVisibility(View.VISIBLE);

        // A single decoded arrow bitmap is passed through getAlphaBitmap for each tile that needs
        // it, and each result replaces the variable, so every tile is tinted starting from the
        // previous result.
        Bitmap jiantou = BitmapFactory.decodeResource(context.getResources(), R.drawable.jiantou);

        // The tile width is (screenWidth - 28 dp) / 3, and the caption strip is 22.7% of it. On
        // 1080 px at density 3: (1080 - 84) / 3 = 332 wide and (int)(332 * 0.227) = 75 high, so
        // each tile is 407 px tall.
        int itemWidth = (int) ((screenWidth - 7 * 4 * MBoxApplication.density) / 3);
        int textHeight = (int) (itemWidth * 0.227);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(itemWidth, itemWidth + textHeight);
        RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(itemWidth, textHeight);

        // The row height is fixed to one tile's image plus caption, so all three tiles share the
        // same height.
        currentView.getLayoutParams().height = itemWidth + textHeight;
        hold.type14LeftLayout = (RelativeLayout) currentView.findViewById(R.id.left_layout);
        hold.type14LeftLayout.setLayoutParams(layoutParam);
        hold.type14LeftLayout.setBackgroundColor(Color.RED);

        // Style 2 shows the image filling the tile with a colored caption strip pinned to its
        // bottom. Other styles color the whole tile, center a two-line caption and place a tinted
        // arrow under it.
        if (model.moduleStyle == 2) {
            hold.type14LeftImg = (ImageView) currentView.findViewById(R.id.left_img);
            hold.type14LeftImg.setLayoutParams(imgParam);
            imageLoader.DisplayImage(model.img, hold.type14LeftImg);

            hold.type14LeftText = (TextView) currentView.findViewById(R.id.left_textview);
            hold.type14LeftText.setTextColor(Color.parseColor(model.fontColor));
            hold.type14LeftText.setBackgroundColor(Color.parseColor(model.fontBackground));
            hold.type14LeftText.setText(model.name);
            // RelativeLayout.TRUE turns on a rule that takes no anchor.
            textParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            hold.type14LeftText.setLayoutParams(textParam);
        } else {
            hold.type14LeftLayout.setBackgroundColor(Color.parseColor(model.fontBackground));
            hold.type14LeftText = (TextView) currentView.findViewById(R.id.left_textview);
            hold.type14LeftText.setPadding((int) (10 * MBoxApplication.density), (int) (10 * MBoxApplication.density),
                    (int) (10 * MBoxApplication.density), (int) (10 * MBoxApplication.density));
            hold.type14LeftText.setTextColor(Color.parseColor(model.fontColor));
            hold.type14LeftText.setLines(2);
            hold.type14LeftText.setText(model.name);
            textParam = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            textParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            hold.type14LeftText.setLayoutParams(textParam);

            hold.type14LeftImg = (ImageView) currentView.findViewById(R.id.left_img);
            jiantou = BitmapUtil.getAlphaBitmap(jiantou, Color.parseColor(model.fontColor));
            hold.type14LeftImg.setImageBitmap(jiantou);

            imgParam = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imgParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // The BELOW rule anchors the arrow to the caption's view id, so it stays under the
            // centered text however tall the text is.
            imgParam.addRule(RelativeLayout.BELOW, hold.type14LeftText.getId());
            imgParam.setMargins(0, 0, 0, 0);
            hold.type14LeftImg.setLayoutParams(imgParam);
        }
        // Copied into a final local so the anonymous listener can capture it.
        final ComplexModel left = model;
        hold.type14LeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (left.typeId == 8)
                    return;

                SwitchUtil.isFromComplex = true;
                Intent intent = SwitchUtil.selectComplexItemPage(context, left, tab, moduleId);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
        // Looping over the whole group while acting only on indexes 0 and 1 means a longer group
        // costs nothing extra and a one-entry group leaves the right tile as it was.
        if (model.guoup != null && model.guoup.size() > 0) {
            for (int i = 0; i < model.guoup.size(); i++) {
                if (i == 0) {
                    // New params are made for each tile; unlike the left tile, the center and
                    // right tiles get a 7 dp left margin that spaces them apart.
                    layoutParam = new LinearLayout.LayoutParams(itemWidth, itemWidth + textHeight);
                    imgParam = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
                    textParam = new RelativeLayout.LayoutParams(itemWidth, textHeight);
                    hold.type14CenterLayout = (RelativeLayout) currentView.findViewById(R.id.center_layout);

                    layoutParam.setMargins((int) (7 * MBoxApplication.density), 0, 0, 0);
                    hold.type14CenterLayout.setLayoutParams(layoutParam);

                    if (model.guoup.get(0).moduleStyle == 2) {
                        hold.type14CenterImg = (ImageView) currentView.findViewById(R.id.center_img);
                        hold.type14CenterImg.setLayoutParams(imgParam);
                        imageLoader.DisplayImage(model.guoup.get(0).img, hold.type14CenterImg);

                        hold.type14CenterText = (TextView) currentView.findViewById(R.id.center_textview);
                        hold.type14CenterText.setTextColor(Color.parseColor(model.guoup.get(0).fontColor));
                        hold.type14CenterText.setBackgroundColor(Color.parseColor(model.guoup.get(0).fontBackground));
                        hold.type14CenterText.setText(model.guoup.get(0).name);

                        textParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        hold.type14CenterText.setLayoutParams(textParam);
                    } else {
                        hold.type14CenterLayout.setBackgroundColor(Color.parseColor(model.guoup.get(0).fontBackground));

                        hold.type14CenterText = (TextView) currentView.findViewById(R.id.center_textview);
                        hold.type14CenterText.setPadding((int) (10 * MBoxApplication.density), (int) (10 * MBoxApplication.density),
                                (int) (10 * MBoxApplication.density), (int) (10 * MBoxApplication.density));

                        hold.type14CenterText.setTextColor(Color.parseColor(model.guoup.get(0).fontColor));
                        hold.type14CenterText.setLines(2);
                        hold.type14CenterText.setText(model.guoup.get(0).name);
                        textParam = new RelativeLayout.LayoutParams
                                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                        textParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        hold.type14CenterText.setLayoutParams(textParam);

                        hold.type14CenterImg = (ImageView) currentView.findViewById(R.id.center_img);
                        jiantou = BitmapUtil.getAlphaBitmap(jiantou, Color.parseColor(model.guoup.get(0).fontColor));
                        hold.type14CenterImg.setImageBitmap(jiantou);

                        imgParam = new RelativeLayout.LayoutParams
                                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        imgParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        imgParam.addRule(RelativeLayout.BELOW, hold.type14CenterText.getId());
                        imgParam.setMargins(0, 0, 0, 0);
                        hold.type14CenterImg.setLayoutParams(imgParam);
                    }
                    final ComplexModel center = model.guoup.get(0);
                    hold.type14CenterLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (center.typeId == 8)
                                return;

                            SwitchUtil.isFromComplex = true;
                            Intent intent = SwitchUtil.selectComplexItemPage(context, center, tab, moduleId);
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        }
                    });
                }
                if (i == 1) {
                    layoutParam = new LinearLayout.LayoutParams(itemWidth, itemWidth + textHeight);
                    imgParam = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
                    textParam = new RelativeLayout.LayoutParams(itemWidth, textHeight);
                    hold.type14RightLayout = (RelativeLayout) currentView.findViewById(R.id.right_layout);

                    layoutParam.setMargins((int) (7 * MBoxApplication.density), 0, 0, 0);
                    hold.type14RightLayout.setLayoutParams(layoutParam);

                    if (model.guoup.get(1).moduleStyle == 2) {
                        hold.type14RightImg = (ImageView) currentView.findViewById(R.id.right_img);
                        hold.type14RightImg.setLayoutParams(imgParam);
                        imageLoader.DisplayImage(model.guoup.get(1).img, hold.type14RightImg);

                        hold.type14RightText = (TextView) currentView.findViewById(R.id.right_textview);
                        hold.type14RightText.setBackgroundColor(Color.parseColor(model.guoup.get(1).fontBackground));
                        hold.type14RightText.setTextColor(Color.parseColor(model.guoup.get(1).fontColor));
                        hold.type14RightText.setText(model.guoup.get(1).name);

                        textParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        hold.type14RightText.setLayoutParams(textParam);

                    } else {
                        hold.type14RightLayout.setBackgroundColor(Color.parseColor(model.guoup.get(1).fontBackground));

                        hold.type14RightText = (TextView) currentView.findViewById(R.id.right_textview);
                        hold.type14RightText.setPadding((int) (10 * MBoxApplication.density), (int) (10 * MBoxApplication.density),
                                (int) (10 * MBoxApplication.density), (int) (10 * MBoxApplication.density));

                        hold.type14RightText.setTextColor(Color.parseColor(model.guoup.get(1).fontColor));
                        hold.type14RightText.setLines(2);
                        hold.type14RightText.setText(model.guoup.get(1).name);
                        textParam = new RelativeLayout.LayoutParams
                                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        hold.type14RightText.setLayoutParams(textParam);

                        hold.type14RightImg = (ImageView) currentView.findViewById(R.id.right_img);
                        jiantou = BitmapUtil.getAlphaBitmap(jiantou, Color.parseColor(model.guoup.get(1).fontColor));

                        hold.type14RightImg.setImageBitmap(jiantou);

                        imgParam = new RelativeLayout.LayoutParams
                                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        imgParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        imgParam.addRule(RelativeLayout.BELOW, hold.type14RightText.getId());
                        imgParam.setMargins(0, 0, 0, 0);
                        hold.type14RightImg.setLayoutParams(imgParam);
                    }
                    final ComplexModel right = model.guoup.get(1);
                    hold.type14RightLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (right.typeId == 8)
                                return;

                            SwitchUtil.isFromComplex = true;
                            Intent intent = SwitchUtil.selectComplexItemPage(context, right, tab, moduleId);
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    public void handleTypeRound15(final ComplexAdapter.ViewHold hold, final ComplexModel model,
                                  int screenWidth, ImageLoader imageLoader, final Context context, LayoutInflater inflater, final int moduleId, final TabModel tab) {
        // A four-across circle menu built like type 13, but fontArrow picks each cell's look
        // instead of moduleStyle, and the caption color and arrow are not applied.
        model.hasLoad = true;
        list.clear();
        list.add(model);
        if (model.guoup != null && model.guoup.size() > 0) {
            list.addAll(model.guoup);
        }

        hold.setVisible(-1, 0);
        LinearLayout currentView = hold.type13Layout;
        hold.type13Layout.removeAllViews();
        currentView.setVisibility(View.VISIBLE);
        // Four circles with five 7 dp gaps. On 1080 px at density 3: (1080 - 105) / 4 = 243.75,
        // truncated to 243 px.
        int circlR = (int) ((screenWidth - 7 * 5 * MBoxApplication.density) / 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circlR, circlR);
        FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(circlR, circlR);
        int count = 0;
        if (list.size() > 0) {
            for (final ComplexModel item : list) {

                View view;
                // fontArrow 2 gives a drawn circle with a 14 sp caption and the arrow view hidden;
                // any other value gives an image circle in the item's background color.
                if (item.fontArrow == 2) {
                    view = inflater.inflate(R.layout.mbox_t_complex_type_13_include_for_style_1, null);
                    RelativeLayout realtive;
                    CustomImageView1 newView = (CustomImageView1) view.findViewById(R.id.my_circle_view);
                    newView.setData(null, item.name, item.fontBackground, item.moduleStyle);
                    params.setMargins(0, 0, 0, 0);
                    newView.setLayoutParams(fparams);
                    realtive = (RelativeLayout) view.findViewById(R.id.my_relative);
                    params.setMargins(0, 0, 0, 0);
                    realtive.setLayoutParams(fparams);
                    realtive.setPadding(0, 0, 0, 0);
                    TextView textView = (TextView) view.findViewById(R.id.text_layout);
                    textView.setText(item.name);
                    textView.setTextSize(14);
                    view.findViewById(R.id.img_layout).setVisibility(View.GONE);

                    if (count < 3) {
                        params.setMargins(0, 0, (int) (7 * MBoxApplication.density), 0);
                    } else {
                        params.setMargins(0, 0, (int) (7 * MBoxApplication.density), 0);
                    }
                } else {
                    RoundImageView circleView = new RoundImageView(context, item.fontBackground, true);
                    view = circleView;
                    imageLoader.DisplayImage(item.img, circleView);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.typeId == 8) {
                            return;
                        }
                        SwitchUtil.isFromComplex = true;
                        Intent intent = SwitchUtil.selectComplexItemPage(context, item, tab, moduleId);
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                });
                // Unlike type 13, the listener is attached before the view is added; the order
                // makes no difference to either.
                currentView.addView(view, params);
                count++;
            }
        }
    }

    public void handleTypeBookMark15(final ComplexAdapter.ViewHold hold, final ComplexModel model,
                                     int screenWidth, ImageLoader imageLoader, final Context context, LayoutInflater inflater, final int moduleId, final TabModel tab) {
        // Two bookmark cells, the model and its first group entry, each pairing a square text
        // block with a square image. The position value decides which side each part sits on.
        model.hasLoad = true;

        hold.setVisible(-1, 0);
        LinearLayout currentView = hold.type15LayoutBookMark;
        currentView.setVisibility(View.VISIBLE);
        // These locals hide the fields of the same names, so this method does not touch the state
        // that handleType15 and initRectStyle share.
        Bitmap left = BitmapFactory.decodeResource(context.getResources(), R.drawable.right_sjx);
        Bitmap right = BitmapFactory.decodeResource(context.getResources(), R.drawable.left_sjx);

        // itemWidth is (screenWidth - 7 dp) / 4. On 1080 px at density 3 that is (1080 - 21) / 4 =
        // 264 px; each cell's LinearLayout params ask for 528 x 528 while the row's height is set
        // to 264.
        int itemWidth = (int) ((screenWidth - 7 * 1 * MBoxApplication.density) / 4);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth * 2, itemWidth * 2);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);

        currentView.getLayoutParams().height = itemWidth;
        hold.leftLayout = (RelativeLayout) currentView.findViewById(R.id.left_layout);
        params.setMargins((int) (7 * MBoxApplication.density), 0, 0, 0);
        hold.leftLayout.setLayoutParams(params);

        hold.leftTextView = (TextView) currentView.findViewById(R.id.left_name_layout);
        hold.leftTextView.setBackgroundColor(Color.parseColor(model.fontBackground));
        hold.leftTextView.setText(model.name);

        // position 1 puts the text on the left and the image on the right; any other value swaps
        // them. The two rule blocks must stay opposite or the parts would overlap.
        if (model.position == 1) {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        hold.leftTextView.setLayoutParams(relativeParams);

        relativeParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);

        if (model.position == 1) {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        }
        hold.leftLayoutImg = (RelativeLayout) currentView.findViewById(R.id.left_img_layout);
        hold.leftLayoutImg.setLayoutParams(relativeParams);

        hold.leftImageView = (ImageView) currentView.findViewById(R.id.left_pic_layout);
        imageLoader.DisplayImage(model.img, hold.leftImageView);
        hold.leftIconView = (ImageView) currentView.findViewById(R.id.left_icon_layout);
        // The left cell shows its triangle only when fontArrow is 1, and the icon view used
        // depends on the side the text is on.
        if (model.fontArrow == 1) {
            if (model.position == 1) {
                left = BitmapUtil.getAlphaBitmap(left, Color.parseColor(model.fontBackground));
                currentView.findViewById(R.id.left_icon_layout).setVisibility(View.VISIBLE);
                ((ImageView) currentView.findViewById(R.id.left_icon_layout)).setImageBitmap(left);
            } else {
                right = BitmapUtil.getAlphaBitmap(right, Color.parseColor(model.fontBackground));
                currentView.findViewById(R.id.left_icon_layout_1).setVisibility(View.VISIBLE);
                ((ImageView) currentView.findViewById(R.id.left_icon_layout_1)).setImageBitmap(right);
            }
        }
        hold.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model.typeId == 8)
                    return;
                SwitchUtil.isFromComplex = true;
                Intent intent = SwitchUtil.selectComplexItemPage(context, model, tab, moduleId);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
        // With no group the right cell is hidden and the method returns before touching its views.
        if (model.guoup == null || model.guoup.size() == 0) {
            hold.rightLayout = (RelativeLayout) currentView.findViewById(R.id.right_layout);
            hold.rightLayout.setVisibility(View.GONE);
            return;
        }

        final ComplexModel model1 = model.guoup.get(0);

        hold.rightLayout = (RelativeLayout) currentView.findViewById(R.id.right_layout);

        params = new LinearLayout.LayoutParams(itemWidth * 2, itemWidth * 2);
        params.setMargins(0, 0, 0, 0);
        hold.rightLayout.setPadding((int) (7 * MBoxApplication.density), 0, 0, 0);
        hold.rightLayout.setLayoutParams(params);

        hold.rightTextView = (TextView) currentView.findViewById(R.id.right_name_layout);
        hold.rightTextView.setBackgroundColor(Color.parseColor(model1.fontBackground));
        hold.rightTextView.setText(model1.name);

        relativeParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        if (model1.position == 1) {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        hold.rightTextView.setLayoutParams(relativeParams);

        relativeParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);

        if (model1.position == 1) {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        }
        hold.rightLayoutImg = (RelativeLayout) currentView.findViewById(R.id.right_img_layout);
        hold.rightLayoutImg.setLayoutParams(relativeParams);

        hold.rightImageView = (ImageView) currentView.findViewById(R.id.right_pic_layout);
        imageLoader.DisplayImage(model1.img, hold.rightImageView);

        hold.rightIconView = (ImageView) currentView.findViewById(R.id.right_icon_layout);

        // Unlike the left cell, the right cell's triangle is shown without a fontArrow check.
        if (model1.position == 1) {
            left = BitmapUtil.getAlphaBitmap(left, Color.parseColor(model1.fontBackground));
            currentView.findViewById(R.id.right_icon_layout).setVisibility(View.VISIBLE);
            ((ImageView) currentView.findViewById(R.id.right_icon_layout)).setImageBitmap(left);
        } else {
            right = BitmapUtil.getAlphaBitmap(right, Color.parseColor(model1.fontBackground));
            currentView.findViewById(R.id.right_icon_layout_1).setVisibility(View.VISIBLE);
            ((ImageView) currentView.findViewById(R.id.right_icon_layout_1)).setImageBitmap(right);
        }
        hold.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model1.typeId == 8)
                    return;
                SwitchUtil.isFromComplex = true;
                Intent intent = SwitchUtil.selectComplexItemPage(context, model1, tab, moduleId);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
    }

    public void handleType15(final ComplexAdapter.ViewHold hold, final ComplexModel model,
                             int screenWidth, ImageLoader imageLoader, final Context context, LayoutInflater inflater, final int moduleId, final TabModel tab) {
        // Rebuilds the bookmark row from scratch: it removes old children, then adds one cell for
        // the model and, when there is a group, one for the first group entry. shape 1 picks the
        // rectangular cell and any other shape the circular one.
        model.hasLoad = true;
        hold.setVisible(-1, 0);
        LinearLayout currentView = hold.type15LayoutBookMark;
        currentView.setVisibility(View.VISIBLE);
        // These fresh decodes go into the fields, so initRectStyle starts from untinted triangles
        // for the model's cell.
        left = BitmapFactory.decodeResource(context.getResources(), R.drawable.right_sjx);
        right = BitmapFactory.decodeResource(context.getResources(), R.drawable.left_sjx);
        currentView.removeAllViews();

        if (model.shape == 1) {//长方形
            View item = inflater.inflate(R.layout.mbox_t_complex_type_15_bookmark_item, null);
            initRectStyle(hold, model, screenWidth, imageLoader, context, inflater, moduleId, tab, currentView, item);
        } else {
            initCircleStyle(hold, model, screenWidth, imageLoader, context, inflater, moduleId, tab, currentView);
        }

        // With no group entries the row holds the single cell added above.
        if (model.guoup == null || model.guoup.size() == 0) return;

        final ComplexModel model1 = model.guoup.get(0);

        if (model1.shape == 1) {//长方形
            View item = inflater.inflate(R.layout.mbox_t_complex_type_15_bookmark_item, null);
            initRectStyle(hold, model1, screenWidth, imageLoader, context, inflater, moduleId, tab, currentView, item);
        } else {
            initCircleStyle(hold, model1, screenWidth, imageLoader, context, inflater, moduleId, tab, currentView);
        }
    }

    private void initRectStyle(final ComplexAdapter.ViewHold hold, final ComplexModel model,
                               int screenWidth, ImageLoader imageLoader, final Context context, LayoutInflater inflater, final int moduleId, final TabModel tab, LinearLayout currentView, View item) {
        // A rectangular cell is built inside the freshly inflated item, which is added last. With
        // 1080 px at density 3, itemWidth is (1080 - 63) / 4 = 254, so text and image are 254 px
        // squares and the item is requested at 508 x 508.
        int itemWidth = (int) ((screenWidth - 7 * 3 * MBoxApplication.density) / 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth * 2, itemWidth * 2);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        // Each call sets the row height to one itemWidth; both cell builders compute the same
        // value, so whichever runs last leaves the same height.
        currentView.getLayoutParams().height = itemWidth;
        hold.leftLayout = (RelativeLayout) item.findViewById(R.id.left_layout);
        params.setMargins((int) (7 * MBoxApplication.density), 0, 0, 0);
        hold.leftTextView = (TextView) item.findViewById(R.id.left_name_layout);
        hold.leftTextView.setBackgroundColor(Color.parseColor(model.fontBackground));
        hold.leftTextView.setTextColor(Color.parseColor(model.fontColor));
        hold.leftTextView.setText(model.name);

        // position 1 puts the text on the left and the image on the right; any other value swaps
        // them.
        if (model.position == 1) {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        hold.leftTextView.setLayoutParams(relativeParams);
        relativeParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);

        if (model.position == 1) {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        }
        hold.leftLayoutImg = (RelativeLayout) item.findViewById(R.id.left_img_layout);
        hold.leftLayoutImg.setLayoutParams(relativeParams);

        hold.leftImageView = (ImageView) item.findViewById(R.id.left_pic_layout);
        imageLoader.DisplayImage(model.img, hold.leftImageView);
        hold.leftIconView = (ImageView) item.findViewById(R.id.left_icon_layout);
        // When fontArrow is 1 the triangle field for the text's side is replaced by its copy
        // tinted with the background color and shown; other fontArrow values leave the icons as
        // the inflated layout has them.
        if (model.fontArrow == 1) {
            if (model.position == 1) {
                left = BitmapUtil.getAlphaBitmap(left, Color.parseColor(model.fontBackground));
                item.findViewById(R.id.left_icon_layout).setVisibility(View.VISIBLE);
                ((ImageView) item.findViewById(R.id.left_icon_layout)).setImageBitmap(left);
            } else {
                right = BitmapUtil.getAlphaBitmap(right, Color.parseColor(model.fontBackground));
                item.findViewById(R.id.left_icon_layout_1).setVisibility(View.VISIBLE);
                ((ImageView) item.findViewById(R.id.left_icon_layout_1)).setImageBitmap(right);
            }
        }
        hold.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model.typeId == 8)
                    return;
                SwitchUtil.isFromComplex = true;
                Intent intent = SwitchUtil.selectComplexItemPage(context, model, tab, moduleId);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
        // The item joins the row only after all its children are set up, with params carrying a 7
        // dp left margin.
        currentView.addView(item, params);
    }

    private void initCircleStyle(final ComplexAdapter.ViewHold hold, final ComplexModel model,
                                 int screenWidth, ImageLoader imageLoader, final Context context, LayoutInflater inflater, final int moduleId, final TabModel tab, LinearLayout currentView) {//圆形
        // A circular cell: itemWidth is (screenWidth - 21 dp) / 4 and the circle is 93.7% of it.
        // At 1080 px and density 3 that is 254, and (int)(254 * 0.937) = 237.
        int itemWidth = (int) ((screenWidth - 7 * 3 * MBoxApplication.density) / 4);

        int imgHight = (int) (itemWidth * 0.937);
        // The cell is two items wide and one high; params' margins are set several times below,
        // and the 7 dp left margin set just before addView is the one that counts.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth * 2, itemWidth);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        currentView.getLayoutParams().height = itemWidth;

        View view = inflater.inflate(R.layout.mbox_t_complex_type_15_circle_item, null);

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.text_view_layout);

        FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(imgHight, imgHight);

        CustomImageView1 newView = (CustomImageView1) view.findViewById(R.id.my_circle_view);
        newView.setData(null, model.name, model.fontBackground, model.moduleStyle);
        params.setMargins((int) (7 * MBoxApplication.density), 0, 0, 0);
        newView.setLayoutParams(fparams);
        RelativeLayout realtive;
        realtive = (RelativeLayout) view.findViewById(R.id.my_relative);
        params.setMargins(0, 0, 0, 0);
        realtive.setLayoutParams(fparams);
        realtive.setPadding(0, 0, 0, 0);

        TextView textView = (TextView) view.findViewById(R.id.text_layout);
        textView.setTextColor(Color.parseColor(model.fontColor));
        textView.setText(model.name);
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor(model.fontColor));
        RoundImageView circleView = (RoundImageView) view.findViewById(R.id.my_circle_layout);

        // The RoundImageView's public fields are set directly: the background color, the style-15
        // round flag and the side the cell's position names.
        circleView.fontBackground = model.fontBackground;
        circleView.isStyle15Round = true;
        circleView.postion = model.position;

        RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(itemWidth, imgHight);
        relativeParams1.setMargins(0, 0, 0, 0);
        imageLoader.DisplayImage(model.img, circleView);

        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(imgHight, imgHight);

        // The framed circle with the caption goes on the side that position names, and the image
        // view below goes on the opposite side, with the same left/right rule as the rectangular
        // cell.
        if (model.position == 1) {
            relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        frameLayout.setLayoutParams(relativeParams2);

        relativeParams2 = new RelativeLayout.LayoutParams(itemWidth, itemWidth);

        if (model.position == 1) {
            relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        }
        circleView.setLayoutParams(relativeParams2);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model.typeId == 8)
                    return;
                SwitchUtil.isFromComplex = true;
                Intent intent = SwitchUtil.selectComplexItemPage(context, model, tab, moduleId);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });

        params.setMargins((int) (7 * MBoxApplication.density), 0, 0, 0);

        currentView.addView(view, params);
    }

    /**
     * 电商跳电话
     */
    public void handleType16(final ComplexAdapter.ViewHold hold, final ComplexModel model, final Context context, final int moduleId, final TabModel tab) {
        // Builds a tap-to-dial row. The model's url field holds a JSON object rather than a link;
        // type picks between two layouts, and the other keys give the label text, its color and
        // the number to dial.
        hold.setVisible(-1,0);
        String url = model.url;
        int type = 0;
        String fontColor = null;
        String phone = null;
        String font = "";
        // A blank url leaves the row without any of the settings below.
        if(!StringUtil.isBlank(url)){
            try {
                JSONObject newObj = new JSONObject(url);
                // contains checks the raw JSON text, so it is true whenever the word appears
                // anywhere, as a key or inside a value; has, used for font, checks for the key
                // itself.
                if(url.contains("type")){
                    type = newObj.getInt("type");
                }
                if(url.contains("fontColor")){
                    fontColor = newObj.getString("fontColor");
                }
                if(url.contains("phone")){
                    phone = newObj.getString("phone");
                }
                if(newObj.has("font")){
                    font = newObj.getString("font");
                }
                LinearLayout view;
                // type 1 shows type16Style1; any other value, including the default 0 when the key
                // is missing, shows type16Style2.
                if(type == 1){
                    view = hold.type16Style1;
                    hold.type16Style1.setVisibility(View.VISIBLE);
                }else{
                    view = hold.type16Style2;
                    hold.type16Style2.setVisibility(View.VISIBLE);
                }

                hold.telTextView = (TextView) view.findViewById(R.id.telphone_layout);
                // The label is the font text, a space and the phone number; font defaults to an
                // empty string, so without it the label starts with a space.
                hold.telTextView.setText(font + " " + phone);
                hold.telTextView.setTextColor(Color.parseColor(fontColor));

                final String number = phone;
                // The tap opens the dialer with the number filled in via ACTION_DIAL, which does
                // not place the call by itself.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri_tel = Uri.parse("tel:" + number);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri_tel);
                        context.startActivity(intent);
                    }
                });

            } catch (JSONException e) {
            }

        }

    }

    /**
     * 文字
     */
    public void handleType17(final ComplexAdapter.ViewHold hold, final ComplexModel model,
                             final Context context, final int moduleId, final TabModel tab) {
        // A text-only row whose content, size, alignment and color all come from JSON held in the
        // model's url field. A JSONException or a blank url leaves the text view as it was.
        hold.setVisible(-1,0);

        LinearLayout view = hold.type17;
        view.setVisibility(View.VISIBLE);

        String url = model.url;
        int fontSize = 0;
        String text = null;
        int position = 0;
        String fontColor = null;
        if(!StringUtil.isBlank(url)){
            try {
                JSONObject newObj = new JSONObject(url);
                if(url.contains("fontSize")){
                    fontSize = newObj.getInt("fontSize");
                }
                if(url.contains("text")){
                    text = newObj.getString("text");
                }
                if(url.contains("position")){
                    position = newObj.getInt("position");
                }
                if(url.contains("fontColor")){
                    fontColor = newObj.getString("fontColor");
                }

                hold.telTextView = (TextView) view.findViewById(R.id.telphone_layout);
                hold.telTextView.setText(text);
                hold.telTextView.setTextColor(Color.parseColor(fontColor));
                // The fontSize codes map to sp values: 1 gives 25, 2 gives 20, and any other
                // value, including a missing key, gives 15.
                if(fontSize == 1){
                    hold.telTextView.setTextSize(25);
                }else if(fontSize == 2){
                    hold.telTextView.setTextSize(20);
                }else{
                    hold.telTextView.setTextSize(15);
                }
                // position 1 aligns left and 2 centers; any other value, including 0 when the key
                // is missing, aligns right.
                if(position == 1){
                    view.setGravity(Gravity.LEFT);
                }else if(position == 2){
                    view.setGravity(Gravity.CENTER);
                }else{
                    view.setGravity(Gravity.RIGHT);
                }
                // Setting a listener also makes the view clickable, and the handler body does
                // nothing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } catch (JSONException e) {
            }

        }

    }

    /**
     * Image
     */
    public void handleType18(final ComplexAdapter.ViewHold hold, final ComplexModel model, final ImageLoader imageLoader, int width) {
        // The image is sized to the width given by the caller at about 16:9: width / 1.78, so 1080
        // gives (int) 606.7 = 606. Fresh LinearLayout params replace whatever the view had before.
        hold.setVisible(-1,0);
        LinearLayout view = hold.type18;
        view.setVisibility(View.VISIBLE);

        String url = model.img;
        int height = (int) (width / 1.78);

        hold.image = (ImageView) view.findViewById(R.id.image_layout);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        hold.image.setLayoutParams(params);

        imageLoader.DisplayImage(url, hold.image);

        // As in type 17, the empty listener only makes the container clickable.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }
    /**
     * video
     */
    public void handleType19(final ComplexAdapter.ViewHold hold, final ComplexModel model, final ImageLoader imageLoader, int width, final Context context, int postion) {
        // Shows the model's url in an embedded WebView at about 16:9, the height being width /
        // 1.78. Touches on the WebView do not reach the page; lifting the finger opens
        // FullScreenVideoActivity with the same url.
        hold.setVisible(-1,0);

        LinearLayout view = hold.type19;
        view.setVisibility(View.VISIBLE);

        int height = (int) (width / 1.78);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        hold.webView = (WebView) view.findViewById(R.id.myWebView);
        // The WebView is registered in the application-wide keyTowebViews map under the list
        // position, replacing any entry already stored for that position.
        MBoxApplication.keyTowebViews.put(postion, hold.webView);
        hold.webView.setLayoutParams(params);
        hold.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings ws = hold.webView.getSettings();
        // JavaScript and plugins are switched on for embedded players, and LOAD_NO_CACHE makes
        // every load fetch from the network.
        ws.setJavaScriptEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // This second scrollbar call overrides the INSIDE_OVERLAY style set a few lines above.
        hold.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        hold.webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // With a WebViewClient set, link navigation stays inside this WebView rather than being
        // handed to another app.
        hold.webView.setWebViewClient(new WebViewClient() {
        });
        hold.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });
        // The load is skipped for a blank url, leaving the WebView with whatever it last showed.
        if(StringUtil.isNotBlank(model.url)){
            hold.webView.loadUrl(model.url);
        }

        // Returning true for every event consumes all touches, so the page never scrolls or plays
        // inline; only ACTION_UP starts the full-screen activity, so one tap starts it once.
        hold.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(context, FullScreenVideoActivity.class);
                    intent.putExtra("url", model.url);
                    context.startActivity(intent);
                }
                return true;
            }
        });

    }

    /**
     * 产品
     */
    public void handleType20(final ComplexAdapter.ViewHold hold, final ComplexModel model,
                             int screenWidth, ImageLoader imageLoader, final Context context, LayoutInflater inflater, final int moduleId, final TabModel tab) {
        // Shows up to two products side by side: the model and the first group entry. Each has a
        // square picture, a name, a price and an optional struck-through old price read from the
        // productVo JSON string.
        hold.setVisible(-1, 0);

        LinearLayout currentView = hold.type20;
        currentView.setVisibility(View.VISIBLE);

        // The cast applies before the division, so the result is integer division: 1080 px at
        // density 3 gives (int)(1080 - 60) / 2 = 510 px for each square picture.
        int iconWidth = (int) ((screenWidth - 20 * MBoxApplication.density)) / 2;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, iconWidth);
        hold.icon = (ImageView)currentView.findViewById(R.id.img_icon);
        hold.icon.setLayoutParams(params);
        imageLoader.DisplayImage3(model.img, hold.icon, true);

        hold.title = (TextView)currentView.findViewById(R.id.title);
        hold.title.setText(model.name);

        hold.price = (TextView)currentView.findViewById(R.id.price);
        hold.oldPrice = (TextView)currentView.findViewById(R.id.price_old);
        // A recycled row may still hold the old price of the product it showed before.
        hold.oldPrice.setText("");

        String price = "";
        String oldPrice = "";
        // A blank or malformed productVo returns here, before the price is written, the first
        // card's click listener is attached and the second card is touched.
        try {
            if(StringUtil.isBlank(model.productVo)){
                return;
            }
            JSONObject newObj = new JSONObject(model.productVo);

            // contains tests the raw JSON text for the word; each key that is found has its value
            // read as a string.
            if(model.productVo.contains("price")){
                price = newObj.getString("price");
            }
            if(model.productVo.contains("oldPrice")){
                oldPrice = newObj.getString("oldPrice");
            }

        } catch (JSONException e) {
            return;
        }
        // The price is wrapped in an HTML font tag with a fixed color and rendered through
        // Html.fromHtml, with a yuan sign in front.
        hold.price.setText(Html.fromHtml("<font color='#FD7F28'>¥ "+price+"</font>"));
        // The old price appears only when one is present, struck through via the paint flag;
        // otherwise the text cleared earlier stays empty.
        if(StringUtil.isNotBlank(oldPrice)){
            hold.oldPrice.getPaint().setFlags (Paint.STRIKE_THRU_TEXT_FLAG);
            hold.oldPrice.setText("¥ "+oldPrice);
        }
        currentView.findViewById(R.id.first_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model.typeId == 8)
                    return;
                SwitchUtil.isFromComplex = true;
                Intent intent = SwitchUtil.selectComplexItemPage(context, model, tab, moduleId);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
        // With no group the second card is hidden and binding stops after the first card.
        if (model.guoup == null || model.guoup.size() == 0) {
            currentView.findViewById(R.id.second_layout).setVisibility(View.GONE);
            return;
        }
        final ComplexModel model1 = model.guoup.get(0);
        currentView.findViewById(R.id.second_layout).setVisibility(View.VISIBLE);
        hold.icon1 = (ImageView)currentView.findViewById(R.id.img_icon_1);
        hold.icon1.setLayoutParams(params);
        imageLoader.DisplayImage3(model1.img, hold.icon1, true);

        hold.title1 = (TextView)currentView.findViewById(R.id.title_1);
        hold.title1.setText(model1.name);

        hold.price1 = (TextView)currentView.findViewById(R.id.price_1);
        hold.oldPrice1 = (TextView)currentView.findViewById(R.id.price_old_1);
        hold.oldPrice1.setText("");

        // The second card's prices go through the same checks, and a blank or malformed productVo
        // returns before its price and click listener are set.
        try {
            if(StringUtil.isBlank(model1.productVo)){
                return;
            }
            JSONObject newObj = new JSONObject(model1.productVo);
            price = "";
            oldPrice = "";

            if(model1.productVo.contains("price")){
                price = newObj.getString("price");
            }
            if(model1.productVo.contains("oldPrice")){
                oldPrice = newObj.getString("oldPrice");
            }

        } catch (JSONException e) {
            return;
        }

        hold.price1.setText(Html.fromHtml("<font color='#FD7F28'>¥ "+price+"</font>"));
        if(StringUtil.isNotBlank(oldPrice)){
            hold.oldPrice1.getPaint().setFlags (Paint.STRIKE_THRU_TEXT_FLAG);
            hold.oldPrice1.setText("¥ "+oldPrice);
        }
        // The second card opens the first group entry, and like the first card it ignores taps on
        // items with typeId 8.
        currentView.findViewById(R.id.second_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model1.typeId == 8)
                    return;
                SwitchUtil.isFromComplex = true;
                Intent intent = SwitchUtil.selectComplexItemPage(context, model1, tab, moduleId);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
    }

}

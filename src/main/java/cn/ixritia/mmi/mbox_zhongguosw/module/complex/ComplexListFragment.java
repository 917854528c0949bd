/*
 * A fragment that shows one module's items as a list, filtered by a row of tag tabs, with a title
 * bar on top. On creation it reads its arguments, sets up the title bar and fetches the tags;
 * tagTaskCallBack then builds up to five tag views and selects the first one, which starts the
 * first data load. loadDataByTag shows rows cached per tag id in mappingData, or starts a
 * ComplexModelTask whose reply comes back through complexTaskCallBack. When there are more than
 * five tags, the fifth view opens a popup listing the remaining tags. The scroll listener and
 * onPause both work on the shared web-view map in MBoxApplication.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.complex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.model.ComplexModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.TabModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.Tag;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.task.ComplexModelTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.TagTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.view.TypePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "ValidFragment", "UseSparseArrays" })
public class ComplexListFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// Sent as the page size of every ComplexModelTask request, so a fresh load asks for up to
	// 10000 rows starting at 0.
	public final static int PAGE_SIZE = 10000;
	private ArrayList<Tag> tags;
	// Holds at most five views; the view at index i has view id i + 1, which tagSelected maps back
	// to tags.get(id - 1).
	private TextView[] tagViews;
	private ListView listview;
	private ComplexAdapter adapter;
	// Starts as a new Tag, so loadData can read its id even when no tags arrive and initTagView
	// loads with it.
	private Tag currentTag = new Tag();
	private LinearLayout tagLayout;
	private RelativeLayout listLayout;
	// Rows cached per tag id, created on the first non-empty reply; key -1 holds a shared empty
	// list that is shown while an uncached tag's rows load.
	private Map<Integer, ArrayList<ComplexModel>> mappingData;
	public String title;
	private TypePopupWindow typePopupWindow;
	private LoadingView mLoadingView;
	public TabModel tab;
	// Replaced in getPageData, where Bundle.getInt gives 0 if "module_id" is absent; requests use
	// it only when tab is null.
	public int moduleId = -1;
	private View layout;
	private ImageView nodataView;

	// Needs the arguments bundle to be set; tab may be null, which switches the title bar to
	// back-arrow mode and makes requests use moduleId.
	private void getPageData() {
		tab = getArguments().getParcelable("tab");
		moduleId = getArguments().getInt("module_id");
		title = getArguments().getString("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs first, because the title bar and loadTag both depend on tab and moduleId.
		getPageData();
		layout = inflater.inflate(R.layout.mbox_t_complex_layout, null);
		tagLayout = (LinearLayout) layout.findViewById(R.id.tag_layout);
		listLayout = (RelativeLayout) layout.findViewById(R.id.list_layout);
		listview = (ListView) listLayout.findViewById(R.id.complex_list);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs only when scrolling stops. It checks rows from the first visible one up to,
				// but not including, first visible plus the count saved by onScroll, and stores
				// the first row that is a key in keyTowebViews. Example: first visible 3, count 4,
				// keys {5, 9} gives rows 3 to 6 and stores 5.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					for (int i = listview.getFirstVisiblePosition(); i < listview.getFirstVisiblePosition() + visibleItemCount; i++) {
						if (MBoxApplication.keyTowebViews != null && MBoxApplication.keyTowebViews.size() > 0) {
							for (Map.Entry<Integer, WebView> entry : MBoxApplication.keyTowebViews.entrySet()) {
								if (i == entry.getKey()) {
									MBoxApplication.visiablePostion = i;
									System.out.println("11******************** === "+ MBoxApplication.visiablePostion);
									return;
								}
							}
						}
					}
					// no visible row holds a web view
					MBoxApplication.visiablePostion = -1;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScrollStateChanged receives no counts, so they are kept in fields for it to
				// read.
				ComplexListFragment.this.firstVisibleItem = firstVisibleItem;
				ComplexListFragment.this.visibleItemCount = visibleItemCount;
			}
		});
		listview.setOnItemClickListener(this);
		nodataView = (ImageView) listLayout.findViewById(R.id.nodata_view);

		ImageButton left = (ImageButton) layout.findViewById(R.id.show_left);
		left.setOnClickListener(this);
		/**
		 * 没有tab时显示返回箭头
		 */
		if (tab == null) {
			// In this mode onClick finishes the activity; the title comes from the "title"
			// argument, or is empty if that is null.
			left.setBackgroundResource(R.drawable.product_back_selector);
			TextView titleView = (TextView) layout.findViewById(R.id.text_title);
			titleView.setText(title != null ? title : "");
		} else {
			// With a tab, the title is the tab's name and onClick calls SwitchUtil.showLeftClick
			// instead.
			TextView titleView = (TextView) layout.findViewById(R.id.text_title);
			titleView.setText(tab.name);
		}

		setLeftMenuVisible(left);
		// No list data is requested here; the first load starts from initTagView once the tags
		// arrive.
		loadTag();
		super.setTitleBg(layout);
		return layout;
	}

	public void updateTitleBg() {
		super.setTitleBg(layout);
	}

	// Uses the tab's module id when a tab is given, otherwise the argument; the reply arrives in
	// tagTaskCallBack.
	private void loadTag() {
		TagTask tagTask = new TagTask(this);
		if (tab == null) {
			tagTask.execute(String.valueOf(moduleId));
		} else {
			tagTask.execute(String.valueOf(tab.moduleId));
		}
	}

	private int firstVisibleItem = 0;
	private int visibleItemCount = 0;

	// The parameters are module id, tag id, start and size, and a null tag is sent as id 0. A
	// fresh load shows the spinner and starts at 0, while loadMore sends a null start with no
	// spinner. The task is also given the tag id so that the reply can report it back as tagId.
	private void loadData(boolean loadMore) {
		if (!loadMore) {
			addLoading();
		}
		ComplexModelTask task = new ComplexModelTask(this, currentTag == null ? 0 : currentTag.id);
		if (!loadMore) {
			task.execute(tab == null ? String.valueOf(moduleId) : String.valueOf(tab.moduleId),
					currentTag == null ? String.valueOf(0) : String.valueOf(currentTag.id),
					String.valueOf(0), String.valueOf(PAGE_SIZE));
		} else {
			task.execute(tab == null ? String.valueOf(moduleId) : String.valueOf(tab.moduleId),
					currentTag == null ? String.valueOf(0) : String.valueOf(currentTag.id),
					null, String.valueOf(PAGE_SIZE));
		}
	}

	// Non-empty results replace the rows of the tag's cached list, as each reply holds the tag's
	// whole list. The adapter changes only if that tag is still the one shown, so late replies
	// for other tags just fill the cache.
	@Override
	public void complexTaskCallBack(ArrayList<ComplexModel> data, int tagId) {
		// A reply for a page no longer shown (another tab was picked meanwhile) is left alone.
		if (getActivity() == null) return;
		/* 数据不为空的情况 */
		if (data != null && data.size() > 0) {
			// When no cache exists yet, the reply's own list becomes the cached entry.
			if (mappingData == null) {
				mappingData = new HashMap<Integer, ArrayList<ComplexModel>>();
				mappingData.put(tagId, data);
			} else {
				// The cached list is refilled in place, so the object stored under the key stays
				// the one loadDataByTag hands to the adapter.
				if (mappingData.containsKey(tagId)) {
					ArrayList<ComplexModel> temp = mappingData.get(tagId);
					temp.clear();
					temp.addAll(data);
				} else {
					mappingData.put(tagId, data);
				}
			}
			if (currentTag != null && currentTag.id == tagId) {
				if (adapter == null) {
					// The adapter is created lazily, on the first non-empty result for the shown
					// tag or when a tag cached meanwhile is picked. Until then checkHasData shows
					// the no-data image.
					adapter = new ComplexAdapter(this, data);
					listview.setAdapter(adapter);
				} else {
					adapter.setData(mappingData.get(tagId));
				}
			}
		}
		/* 数据为空的情况下 */
		else {
			/* 只有是当前显示界面的数据请求才处理 */
			if (currentTag.id == tagId) {
				// An empty reply keeps the rows already cached for the tag; if none are cached,
				// the adapter is given an empty list.
				if (mappingData != null && mappingData.containsKey(tagId)) {
					ArrayList<ComplexModel> temp = mappingData.get(tagId);
					adapter.setData(temp);
				} else {
					if (adapter != null) {
						adapter.setData(new ArrayList<ComplexModel>());
					}
				}
			}
		}
		// Runs for every reply that gets this far, including replies for tags no longer shown.
		removeLoadingView();
		checkHasData();
	}

	// Cached rows are shown at once, with no new request. An uncached tag is blanked with the
	// shared list under key -1 and then requested. Example: picking tag 7 with no entry 7 shows
	// the empty list and adds the spinner; the reply with tagId 7 then fills the cache and the
	// adapter.
	private void loadDataByTag() {
		if (mappingData == null) {
			loadData(false);
		} else {
			if (mappingData.containsKey(currentTag.id)) {
				ArrayList<ComplexModel> tempArray = mappingData
						.get(currentTag.id);
				if (adapter == null) {
					// The rows came while another tag was shown, before any adapter was made.
					adapter = new ComplexAdapter(this, tempArray);
					listview.setAdapter(adapter);
				} else {
					adapter.setData(tempArray);
				}
			} else {
				if (adapter != null) {
					ArrayList<ComplexModel> empty = mappingData.get(-1);
					if (empty == null) {
						empty = new ArrayList<ComplexModel>();
						mappingData.put(-1, empty);
					}
					adapter.setData(empty);
				}
				loadData(false);
			}
			// Only the cache branch updates the no-data image here; a fresh request does it in
			// complexTaskCallBack.
			checkHasData();
		}
	}

	private void checkHasData() {
		if (adapter == null || adapter.getCount() == 0) {
			nodataView.setVisibility(View.VISIBLE);
		} else {
			nodataView.setVisibility(View.GONE);
		}
	}

	// Keeps at most one spinner, centred in the list area; removeLoadingView clears the field so
	// the next call makes a new one.
	public void addLoading() {
		if (mLoadingView == null) {
			mLoadingView = new LoadingView(getActivity(), this.getResources()
					.getColor(R.color.color_progress_bar));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			listLayout.addView(mLoadingView, param);
		}
	}

	public void removeLoadingView() {
		if (mLoadingView != null) {
			listLayout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	private void initTagView() {
		// With no tags, the list loads with the initial currentTag and no tab row is shown.
		if (tags == null || tags.size() == 0) {
			loadData(false);
		} else {
			if (tags.size() > 5) {
				tagViews = new TextView[5];
				// The weight sum equals the number of views and each view has weight 1, so the
				// views share the width equally.
				tagLayout.setWeightSum(5);
			} else {
				tagViews = new TextView[tags.size()];
				tagLayout.setWeightSum(tags.size());
			}
			for (int i = 0; i < tags.size(); i++) {
				TextView tx = new TextView(getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * MBoxApplication.density));
				lp.weight = 1;
				tx.setId(i + 1);
				tx.setGravity(Gravity.CENTER);
				tx.setOnClickListener(this);
				tx.setTextSize(14);
				tagLayout.addView(tx, lp);
				tagViews[i] = tx;
				if (i == 0) {
					tx.setTextColor(getResources().getColor(
							R.color.color_tag_name));
					tx.setBackgroundResource(R.drawable.type_detial_tab_down);
					currentTag = tags.get(i);
					loadDataByTag();
				} else {
					tx.setTextColor(getResources().getColor(R.color.color_black));
					tx.setBackgroundResource(R.drawable.type_detial_tab_up);
				}
				// The loop stops after the view with id 5. With seven tags, five views are made
				// and the fifth reads "更多", leaving the tags at indices 4 to 6 for the popup; with
				// exactly five tags, the fifth shows its own name.
				if (tx.getId() == 5) {
					if (tags.size() > 5) {
						tx.setText("更多");
					} else {
						tx.setText(tags.get(i).tagName);
					}
					break;
				}
				tx.setText(tags.get(i).tagName);
			}
		}
	}

	// clickId is a tag view id (1-based). When there are more than five tags, id 5 opens the
	// popup, which is created once and reused. Clicking the current tag again does nothing.
	private void tagSelected(int clickId) {
		int totalTag = tags.size();
		if (clickId >= 1 && clickId <= totalTag) {
			if (clickId == 5 && tags.size() > 5) {
				if (typePopupWindow == null) {
					typePopupWindow = new TypePopupWindow(getActivity());
					typePopupWindow.initPopup();
				}
				showMoreTags();
			} else {
				Tag tag = tags.get(clickId - 1);
				if (!tag.equals(currentTag)) {
					currentTag = tag;
					viewForSelected(clickId);
					loadDataByTag();
				}
			}
		}
	}

	// Resets every view to the unselected style, then highlights the one at 1-based selectedIndex.
	private void viewForSelected(int selectedIndex) {
		for (int i = 0; i < tagViews.length; i++) {
			tagViews[i].setTextColor(getResources().getColor(R.color.color_black));
			tagViews[i].setBackgroundResource(R.drawable.type_detial_tab_up);
		}
		tagViews[selectedIndex - 1].setTextColor(getResources().getColor(
				R.color.color_tag_name));
		tagViews[selectedIndex - 1]
				.setBackgroundResource(R.drawable.type_detial_tab_down);
	}

	// Builds a new adapter on each call over the tags from index 4 onward, so popup row p is
	// tags[p + 4], and highlights the current tag. setHeight(50) is in pixels. The popup is
	// anchored to the fifth tag view.
	private void showMoreTags() {
		ArrayAdapter<Tag> adapter = new ArrayAdapter<Tag>(getActivity(),
				android.R.layout.simple_list_item_1,
				tags.subList(4, tags.size())) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Tag tag = tags.get(position + 4);
				TextView tx = new TextView(getActivity());
				tx.setText(tag.tagName);
				tx.setGravity(Gravity.CENTER);
				tx.setHeight(50);
				if (currentTag != null) {
					if (currentTag.id == tag.id) {
						tx.setBackgroundColor(getResources().getColor(
								R.color.color_progress_bar));
					} else {
						tx.setBackgroundColor(getResources().getColor(
								R.color.color_white));
					}
				} else {
					tx.setBackgroundColor(getResources().getColor(
							R.color.color_white));
				}
				return tx;
			}
		};
		typePopupWindow.addListView(adapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setTypeAndRefreshData(tags.get(position + 4));
				typePopupWindow.dismissPopup();
			}
		});
		typePopupWindow.showPopup(tagViews[4]);
	}

	private void setTypeAndRefreshData(Tag tag) {
		currentTag = tag;
		// All popup tags share the fifth view, so that view is highlighted whatever tag is picked.
		viewForSelected(5);
		loadDataByTag();
	}

	@Override
	public void tagTaskCallBack(ArrayList<Tag> data) {
		// Stores the tags before building the views, because initTagView reads them and may start
		// the first data load.
		this.tags = data;
		initTagView();
		super.tagTaskCallBack(data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			if (tab == null) {
				getActivity().finish();
			} else {
				SwitchUtil.showLeftClick();
			}
			break;
		default:
			tagSelected(v.getId());
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ComplexModel model = (ComplexModel) adapter.getItem(position);
		if (model.typeId != 8) {
			SwitchUtil.isFromComplex = true;
			Intent intent = SwitchUtil.selectComplexItemPage(getActivity(),
					model, tab, moduleId);
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (MBoxApplication.keyTowebViews != null && MBoxApplication.keyTowebViews.size() > 0) {
			for (Map.Entry<Integer, WebView> entry : MBoxApplication.keyTowebViews.entrySet()) {
				if (entry.getValue() != null) {
					entry.getValue().reload();
				}
			}
		}
	}
}

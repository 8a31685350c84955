/*
 * Lists the programs of one VOD column, with category tabs, filter rows and paged loading.
 * onCreate reads the cached column, requests its categories and filter groups, and then reload()
 * starts at page 0. Each page request keeps its JSON vars in mPageVars, and onDataSaveCompletion
 * accepts only a page whose vars are that same object, dropping stale pages from DataManager's
 * page list. Category and filter clicks change mCategoryId or mFilters and call reload, which
 * clears the stored pages and the grid. Scrolling to the last item requests the next page only
 * while no request is pending and the previous page was full.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanCategoryInfoList;
import com.torsazo.ivideo.datacore.beans.BeanColumnInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.SBeanFilterInfo;
import com.torsazo.ivideo.datacore.beans.SBeanFilterInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DCategoryInfoList;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.ivideo.datacore.datastructure.SDGetVodFilterList;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.VodSubGridAdapter;
import com.torsazo.sanping.phone.widget.VodSubCategory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播栏目的节目列表：分类标签、筛选条件、节目海报，滑到底部时加载下一页。
 * 栏目(BeanColumnInfoList)由调用者放在DataManager缓存里，extra "backUrl"为返回的界面(缺省VOD)。
 * 每页经addArrayData取得，列表由DataManager保存的各页(DProgramInfoList)拼成；点击节目进入详情。
 */
public class VodSubActivity extends BaseSlidingMenuActivity implements OnDataManagerListener {

	/**
	 * A page with fewer than 18 programs ends automatic paging.
	 */
	private static final int PAGE_SIZE = 18;

	/**
	 * Its column id goes into every request this screen makes.
	 */
	private BeanColumnInfoList mColumn;
	private LinearLayout mLl;
	private VodSubCategory mVodSubCategory;
	private LinearLayout mLlFilter;
	private GridView mGridView;
	private VodSubGridAdapter mAdapter;
	/** 选中的分类，""为全部 */
	private String mCategoryId = "";
	/** 筛选组名 → 选中项id，没有选的组不在里面 */
	private Map<String, String> mFilters = new LinkedHashMap<String, String>();
	/** 正在加载的页的参数，null为没有在加载；返回的页不是用它请求的就丢掉（分类或筛选已改变） */
	private JSONObject mPageVars;
	/** 上一页是满的，可能还有下一页 */
	private boolean mHasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// super.initView is named explicitly because this class declares its own private
		// initView().
		super.initView(3, R.layout.vod_sub);
		ActivityTaskManager.getInstance().putActivity(getClass().getName(), this);

		mColumn = (BeanColumnInfoList) DataManager.getInstance().getCacheData(BeanColumnInfoList.class);
		// Without a cached column there is nothing to list.
		if (mColumn == null) {
			finish();
			return;
		}
		String backUrl = getIntent().getStringExtra("backUrl");
		mHeader.addBackBtn(StringUtil.isEmpty(backUrl) ? "com.torsazo.sanping.phone.VOD" : backUrl);
		mHeader.addTitle(mColumn.getImageUrl(), mColumn.getColumnName());

		initView();
		setSkin();
		initData();
	}

	private void initView() {
		mLl = (LinearLayout) findViewById(R.id.ll);
		mVodSubCategory = (VodSubCategory) findViewById(R.id.vodSubCategory);
		mVodSubCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position -1 是"全部"
				mCategoryId = position < 0 ? ""
						: mVodSubCategory.getmBeanCategoryInfoLists().get(position).getCategoryId();
				// Changing the category starts over from page 0.
				reload();
			}
		});
		mLlFilter = (LinearLayout) findViewById(R.id.llFilter);

		mGridView = (GridView) findViewById(R.id.gvVodSub);
		// Starts empty; updatemBeanProgramInfos fills it from the stored pages.
		mAdapter = new VodSubGridAdapter(this, null);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail((BeanProgramInfo) mAdapter.getItem(position));
			}
		});
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 最后一个节目露出来时加载下一页
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& mPageVars == null && mHasMore) {
					// The next start is the number of items already shown: after one full page
					// totalItemCount is 18, so the request covers 18 to 36.
					loadPage(totalItemCount);
				}
			}
		});
	}

	private void initData() {
		// Categories and filter groups need only the column id.
		DataManager.getInstance().setData(this, DCategoryInfoList.METHOD, DCategoryInfoList.class, columnVars());
		DataManager.getInstance().setData(this, SDGetVodFilterList.METHOD, SDGetVodFilterList.class, columnVars());
		reload();
	}

	private JSONObject columnVars() {
		JSONObject vars = new JSONObject();
		try {
			// On JSONException the stack trace is printed and the object is returned as it is.
			vars.put("columnId", mColumn.getColumnId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vars;
	}

	/**
	 * 清空列表，按当前分类和筛选从第一页重新加载
	 */
	private void reload() {
		// Dropping the stored pages makes the new list consist only of pages for the new query.
		DataManager.getInstance().removeData(DProgramInfoList.class);
		mAdapter.updatemBeanProgramInfos(null);
		mAdapter.notifyDataSetChanged();
		// A new query may have more pages, even if the previous one had run out.
		mHasMore = true;
		// loadPage replaces mPageVars, so a page still in flight for the old query is discarded
		// when it arrives.
		loadPage(0);
	}

	/**
	 * @param start 第一个节目的序号，本页为 start 到 start + PAGE_SIZE
	 */
	private void loadPage(int start) {
		JSONObject vars = columnVars();
		try {
			vars.put("categoryId", mCategoryId);
			// start and end are sent as strings.
			vars.put("start", String.valueOf(start));
			vars.put("end", String.valueOf(start + PAGE_SIZE));
			JSONArray filters = new JSONArray();
			// One {name, id} object per chosen group, in the order the groups were first chosen;
			// with no choice the array is empty.
			for (Map.Entry<String, String> entry : mFilters.entrySet()) {
				JSONObject filter = new JSONObject();
				filter.put("name", entry.getKey());
				filter.put("id", entry.getValue());
				filters.put(filter);
			}
			vars.put("filters", filters);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// onDataSaveCompletion compares the response's vars with this object by reference.
		mPageVars = vars;
		DataManager.getInstance().addArrayData(this, DProgramInfoList.METHOD, DProgramInfoList.class, vars);
	}

	/**
	 * 每个筛选组一行：组内选项做成标签，"全部"为不按这一组筛选
	 */
	private void initFilters(List<SBeanFilterInfo> filters) {
		// Each option is copied into a BeanCategoryInfoList so that VodSubCategory can show it
		// like a category tab.
		for (final SBeanFilterInfo filter : filters) {
			final List<BeanCategoryInfoList> options = new ArrayList<BeanCategoryInfoList>();
			for (SBeanFilterInfoItem item : filter.getFilterList()) {
				BeanCategoryInfoList option = new BeanCategoryInfoList();
				option.setCategoryId(item.getId());
				option.setCategoryName(item.getName());
				options.add(option);
			}
			VodSubCategory row = new VodSubCategory(this);
			row.setHorizontalScrollBarEnabled(false);
			row.addView(new LinearLayout(this), new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			row.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A negative position is the "All" tab, which removes this group's filter.
					if (position < 0) {
						mFilters.remove(filter.getName());
					} else {
						mFilters.put(filter.getName(), options.get(position).getCategoryId());
					}
					reload();
				}
			});
			row.initView(options);
			// Each filter row is 36 dp high.
			mLlFilter.addView(row, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, UITool.dip2px(this, 36)));
		}
	}

	private void openDetail(BeanProgramInfo program) {
		Intent intent = new Intent("com.torsazo.sanping.phone.VODDETAIL");
		// The detail screen reads backUrl and the program from the cache, so both are set before
		// it starts.
		DataManager.getInstance().setCacheData("backUrl", "com.torsazo.sanping.phone.VODSUB");
		DataManager.getInstance().setCacheData(program);
		ActivityTaskManager.getInstance().startActivity(this, intent, VodDetailActivity.class.getName());
	}

	@Override
	public void onDataSaveCompletion(Class<?> awClass, Object a_Object) {
		if (awClass == DProgramInfoList.class) {
			DProgramInfoList page = (DProgramInfoList) a_Object;
			List<DProgramInfoList> pages = DataManager.getInstance().getArrayData(DProgramInfoList.class);
			// The page belongs to an older query; it is removed from the stored list so it never
			// shows up in the merged grid.
			if (page.getVars() != mPageVars) {
				if (pages != null) {
					pages.remove(page);
				}
				return;
			}
			hideProgressBar();
			mPageVars = null;
			// A full page of 18 allows another load; a page of 7 ends automatic paging.
			mHasMore = page.getBean().size() >= PAGE_SIZE;
			// The adapter gets all stored pages, not only the new one.
			mAdapter.updatemBeanProgramInfos(pages);
			mAdapter.notifyDataSetChanged();
		} else if (awClass == DCategoryInfoList.class) {
			mVodSubCategory.initView(((DCategoryInfoList) a_Object).getBean());
		} else if (awClass == SDGetVodFilterList.class) {
			initFilters(((SDGetVodFilterList) a_Object).getBean());
		}
	}

	@Override
	public void onDataLoaderError(Class<?> awClass, String method, Integer errorId, String errorMessage,
			String appendInfo) {
		// Automatic paging stops until a category or filter change calls reload.
		if (awClass == DProgramInfoList.class) {
			// 不再自动翻页，换分类或筛选时重新加载
			hideProgressBar();
			mPageVars = null;
			mHasMore = false;
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> awClass, String method) {
		if (awClass == DProgramInfoList.class) {
			// Cancelling clears the pending flag without touching mHasMore, so the next scroll can
			// try again.
			mPageVars = null;
		}
	}

	@Override
	public void onSkinChanged(Context context) {
		super.onSkinChanged(context);
		setSkin();
	}

	private void setSkin() {
		mLl.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		// 分类标签建好之前还没有选中的标签
		if (mVodSubCategory.getmBeanCategoryInfoLists() != null) {
			mVodSubCategory.setSkin();
		}
		// Redraws the grid cells so they pick up the new skin.
		mAdapter.notifyDataSetChanged();
	}
}

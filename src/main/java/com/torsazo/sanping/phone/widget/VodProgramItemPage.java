/*
 * Shows one category's VOD search results as a paged list. initView wires the views and sends the
 * first searchVod request, and the scroll listener asks for the next block as the user nears the
 * end. Results come back through onDataSaveCompletion, which builds the adapter on the first page
 * and appends later pages to the same list. The isLoading flag is shared between the scroll
 * listener and the three callbacks, so only one paging request is outstanding at a time. Tapping a
 * row caches the program ID and opens the VOD detail screen.
 */
package com.torsazo.sanping.phone.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanCategorys;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanVod;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DSearch;
import com.torsazo.ivideo.widget.ViewPageItem;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.core.Commom;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.activity.VodDetailActivity;
import com.torsazo.sanping.phone.ui.adpter.SearchVODListAdapter;

import java.util.List;

public class VodProgramItemPage extends ViewPageItem implements OnDataManagerListener {
	private Context mContext;
	private ListView mListView;
	private List<BeanVod> mBeanVods;
	private SearchVODListAdapter mSearchVODListAdapter;
	/**
	 * Holds this page so the anonymous scroll listener can pass the page, not itself, as the
	 * searchVod callback.
	 */
	private Object mDataListener;
	private BeanCategorys mBeanCategorys;
	private String mKeyWords;
	/**
	 * Page size: the first request asks for the range 0 to 50, and each later one for
	 * totalItemCount to totalItemCount + 50.
	 */
	private static final int DEFAULT_COUNT = 50;
	private boolean isInit = false;
	private boolean isLoading = false;
	private TextView mTvSearchContent;
	private TextView mTvSearchCount;
	private LinearLayout mLlSearchCount;
	private ProgressBar mProgressBar;

	public VodProgramItemPage(Context context) {
		super(context);
		mContext = context;
	}

	public VodProgramItemPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void initView(BeanCategorys beanCategorys, String content) {
		// Runs only once per page; later calls are ignored, even with a different category or
		// keyword.
		if (!isInit) {
			isInit = true;
			mListView = (ListView) findViewById(R.id.listView1);
			mTvSearchContent = (TextView) findViewById(R.id.tvSearchContent);
			mTvSearchCount = (TextView) findViewById(R.id.tvSearchCount);
			mLlSearchCount = (LinearLayout) findViewById(R.id.llSearchCount);
			mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
			mDataListener = this;
			mBeanCategorys = beanCategorys;
			mKeyWords = content;
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (totalItemCount != 0) {
						// Pages only while fewer rows are loaded than the category's total, which
						// must be a numeric string for parseInt.
						if (totalItemCount < Integer.parseInt(mBeanCategorys.getCounts())) {
							// Fires when exactly one row is still off screen below. With 50 rows,
							// first visible 40 and 9 visible, 40 + 9 == 49, so the range 50 to 100
							// is requested. isLoading blocks repeats until a callback clears it.
							if (!isLoading && firstVisibleItem + visibleItemCount == totalItemCount - 1) {
								isLoading = true;
								PortalManager.getInstance().searchVod(mDataListener, mKeyWords,
										mBeanCategorys.getSubId(), totalItemCount, totalItemCount + DEFAULT_COUNT, 1);
							}
						}
					}
				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BeanVod item = (BeanVod) parent.getItemAtPosition(position);
					Intent intent = new Intent("com.torsazo.sanping.phone.VODDETAIL");
					// Both cache entries are set before the activity starts so the detail screen
					// can read the back target and the program to show. Only the program ID is
					// filled in.
					DataManager.getInstance().setCacheData("backUrl", "com.torsazo.sanping.phone.SEARCHRESULT");
					BeanProgramInfo beanProgramInfo = new BeanProgramInfo();
					beanProgramInfo.setProgramID(item.getProgramID());
					DataManager.getInstance().setCacheData(beanProgramInfo);

					ActivityTaskManager.getInstance().startActivity(mContext, intent, VodDetailActivity.class.getName());
				}
			});

			PortalManager.getInstance().searchVod(this, content, mBeanCategorys.getSubId(), 0, DEFAULT_COUNT, 1);
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> classType, Object returnResult) {
		// Types are matched by simple class name. isLoading is cleared for any DSearch result,
		// even one with no list.
		if (classType.getSimpleName().equals(DSearch.class.getSimpleName())) {
			isLoading = false;
			// The first result that has a list builds the adapter over mBeanVods and shows the
			// count header and list in place of the progress bar.
			if (mSearchVODListAdapter == null && returnResult != null && ((DSearch) returnResult).getListVods() != null) {
				mBeanVods = Commom.copyBySerialize(((DSearch) returnResult).getListVods());
				mSearchVODListAdapter = new SearchVODListAdapter(mContext, mBeanVods);
				mListView.setAdapter(mSearchVODListAdapter);
				mTvSearchCount.setText(mBeanCategorys.getCounts());
				mTvSearchContent.setText("\"" + mKeyWords + "\"" + mBeanCategorys.getSubName() + mContext.getString(R.string.search_vod_result));
				mLlSearchCount.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
			} else if (returnResult != null && ((DSearch) returnResult).getListVods() != null) {
				List<BeanVod> beanVods = ((DSearch) returnResult).getListVods();
				for (BeanVod beanVod : beanVods) {
					mBeanVods.add(beanVod);
				}
				mSearchVODListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Errors only let paging request again, so if the first load fails the progress bar stays visible.
	 */
	@Override
	public void onDataLoaderError(Class<?> classType, String id, Integer errorCode, String status, String msg) {
		isLoading = false;
	}

	@Override
	public void onDataLoaderCannel(Class<?> classType, String id) {
		// A cancelled request also lets paging ask again.
		isLoading = false;
	}

	/**
	 * Applies the current skin. A page that initView has not built yet has nothing to colour.
	 */
	public void setSkin() {
		if (!isInit) {
			return;
		}
		setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		mTvSearchContent.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mTvSearchCount.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		// The adapter exists only after the first result; refreshing it makes the list rebuild its
		// rows.
		if (mSearchVODListAdapter != null) {
			mSearchVODListAdapter.notifyDataSetChanged();
		}
	}
}

/*
 * Shows live TV categories in a three-column grid and sends a tapped category to a list screen or
 * an "other" screen through implicit intent actions. The categories come from DataManager: on each
 * resume initData checks its cache and, if it is empty, asks it to load getLiveCategoryList with
 * this activity as the listener, and onDataSaveCompletion then builds the adapter. When the cache
 * is already filled, the adapter is built directly, and only if none exists yet. Skin changes
 * re-colour the container.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DLiveCategoryList;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.LiveCategoryGridAdapter;

import org.json.JSONObject;

public class LiveActivity extends BaseSlidingMenuActivity implements
		OnDataManagerListener {
	private Activity mContext;
	private LinearLayout mContainer;
	private GridView mGrid;

	private LiveCategoryGridAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		super.initView(2, R.layout.live_category);
		ActivityTaskManager.getInstance().putActivity(getClass().getName(),
				this);
		mContext = this;
		initView();
		setSkin();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		mContainer = (LinearLayout) findViewById(R.id.ll_container);
		mGrid = (GridView) findViewById(R.id.grid_category);
		// The column count is set in code here, whatever the layout declares.
		mGrid.setNumColumns(3);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any exception thrown while building or starting the intent is caught and
				// ignored, so a failing tap does nothing.
				try {
					String categoryId = mAdapter.getItem(position)
							.getCategoryID();
					String categoryName = mAdapter.getItem(position)
							.getCategoryName();
					Intent it = new Intent();
					// Only "liveSD", "netchannel" and "local" go to the LIVEOTHER action; every
					// other id, including "all" and "hotchannel", goes to LIVELIST. For example,
					// "local" opens the other screen and "sports" opens the list screen.
					if (categoryId.equals("all")) {// 全部
						it.setAction("com.torsazo.sanping.phone.LIVELIST");
					} else if (categoryId.equals("hotchannel")) {// 热门频道
						it.setAction("com.torsazo.sanping.phone.LIVELIST");
					} else if (categoryId.equals("liveSD")
							|| categoryId.equals("netchannel")
							|| categoryId.equals("local")) {
						it.setAction("com.torsazo.sanping.phone.LIVEOTHER");
					} else {
						it.setAction("com.torsazo.sanping.phone.LIVELIST");
					}
					// Both extras are sent whichever action was chosen, so the target screen gets
					// the id and the display name.
					it.putExtra("categoryId", categoryId);
					it.putExtra("categoryName", categoryName);
					mContext.startActivity(it);
				} catch (Exception e) {

				}
			}
		});
	}

	private void initData() {
		// A null entry means the category list has not been loaded yet; the request's result
		// arrives later through onDataSaveCompletion, since this activity is passed as the
		// listener.
		if (DataManager.getInstance().getData(DLiveCategoryList.class) == null) {
			JSONObject vars = new JSONObject();
			DataManager.getInstance().setData(this, "getLiveCategoryList",
					DLiveCategoryList.class, vars);
		} else {
			hideProgressBar();
			// Keeps the existing adapter on later resumes instead of rebuilding it from the same
			// cached data.
			if (mAdapter == null) {
				mAdapter = new LiveCategoryGridAdapter(mContext,
						DataManager.getInstance().getData(
								DLiveCategoryList.class).getBean());
				mGrid.setAdapter(mAdapter);
			}
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// Matches by class name, so callbacks for other data types loaded through DataManager are
		// ignored here.
		if (DLiveCategoryList.class.getName().equals(cls.getName())) {
			hideProgressBar();
			mAdapter = new LiveCategoryGridAdapter(mContext,
					((DLiveCategoryList) obj).getBean());
			mGrid.setAdapter(mAdapter);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what,
			String status, String msg) {
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}

	/******************************** 更换换肤管理 ********************************/
	@Override
	public void onSkinChanged(Context context) {
		super.onSkinChanged(context);
		setSkin();
	}

	private void setSkin() {
		// Re-reads bgcolor_1 from the skin manager so the container follows the current skin.
		mContainer.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
	}
}

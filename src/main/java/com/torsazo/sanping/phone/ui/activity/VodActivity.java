/*
 * Shows the video-on-demand columns in a grid inside the sliding-menu base screen. Column data
 * comes from DataManager as DColumnInfoList. If it is already cached, initView builds the adapter
 * at once; otherwise initData, which runs on every resume, requests it with this activity as
 * listener, and onDataSaveCompletion builds the adapter when it arrives. A tap either opens a web
 * view screen for the "letv" column or caches the chosen column and opens the sub-listing screen.
 * Skin changes recolour the background and redraw the grid.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DColumnInfoList;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.VodGridAdapter;

import org.json.JSONObject;

public class VodActivity extends BaseSlidingMenuActivity implements OnDataManagerListener{
	private LinearLayout mLl;
	private GridView mGridView;
	private VodGridAdapter mVodGridAdapter;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView and setSkin look up R.id.ll and R.id.gridView1, so they run only after this
        // base-class view setup.
        super.initView(3, R.layout.vod);
        ActivityTaskManager.getInstance().putActivity(
                getClass().getName(), VodActivity.this);

        initView();
        setSkin();
     }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume: data is requested again if the cached column list is gone, and
        // otherwise the existing grid is refreshed.
        initData();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
     
    private void initView() {
    	mLl=(LinearLayout) findViewById(R.id.ll);
    	mGridView=(GridView) findViewById(R.id.gridView1);
    	mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) 
            {
            	// A null item makes the tap a no-op.
            	if (mVodGridAdapter.getItem(position) != null) {
            		if (mVodGridAdapter.getItem(position).getColumnId()
    						.equals("letv")) {
                    	Intent it = new Intent();
        				it.setAction("com.torsazo.sanping.phone.BUSINESSWEBVIEW");
                		it.putExtra("url", AppConfig.leTvUrl);
                		it.putExtra("categoryName", mVodGridAdapter.getItem(position).getColumnName());
                		startActivity(it);
                    } else {
                		Intent intent = new Intent("com.torsazo.sanping.phone.VODSUB");
                		Bundle bundle = new Bundle();
                		// The selected column reaches the VODSUB screen through DataManager's
                		// cache, not through the Intent, whose bundle stays empty. Removing
                		// DProgramInfoList drops program data cached for a previously opened
                		// column.
                		DataManager.getInstance().setCacheData(mVodGridAdapter.getItem(position));
                		DataManager.getInstance().removeData(DProgramInfoList.class);
                		intent.putExtras(bundle);
                		startActivity(intent);
                     }
            	}
            }
         });
    	// Builds the adapter right away only when column data is already cached and no adapter is
    	// bound yet; otherwise onDataSaveCompletion does it later.
    	if (DataManager.getInstance().getData(DColumnInfoList.class) != null && mVodGridAdapter == null) {
    		hideProgressBar();
    		mVodGridAdapter=new VodGridAdapter(VodActivity.this,
					DataManager.getInstance().getData(DColumnInfoList.class).getBean());
		    mGridView.setAdapter(mVodGridAdapter);
    	}
    }
     
    /**
     * With no cached column list, a request is made with empty parameters, passing this activity
     * as the OnDataManagerListener that receives the result.
     */
    private void initData() {
    	if (DataManager.getInstance().getData(DColumnInfoList.class) == null) {
    	 JSONObject vars = new JSONObject();
  	    DataManager.getInstance().setData(this, "getColumnInfoList",
  				DColumnInfoList.class, vars);
    	}
    	else {
    		if (mVodGridAdapter != null) {
    			mVodGridAdapter.notifyDataSetChanged();
    		}
    	}
    }

	@Override
	public void onDataSaveCompletion(Class<?> awClass, Object a_Object) {
		// Classes are matched by simple name. Only the column list is handled, and only while no
		// adapter exists, so repeated completions do not rebuild the grid.
		if (awClass.getSimpleName().equals(DColumnInfoList.class.getSimpleName())) {
			if (mVodGridAdapter == null) {
				mVodGridAdapter=new VodGridAdapter(VodActivity.this,
						DataManager.getInstance().getData(DColumnInfoList.class).getBean());
				hideProgressBar();
				mGridView.setAdapter(mVodGridAdapter);
			}
		}
	}
	
	@Override
	public void onDataLoaderError(Class<?> awClass, String columnId,
			Integer errorId, String errorMessage, String appendInfo) {
		
	}

	@Override
	public void onDataLoaderCannel(Class<?> awClass, String columnId) {
		
	}
	

	@Override
	public void onSkinChanged(Context context) {
		super.onSkinChanged(context);
		setSkin();
	}
	
	private void setSkin() {
		mLl.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		// The adapter is null until column data has arrived; before that, only the background is
		// recoloured.
		if (mVodGridAdapter != null) mVodGridAdapter.notifyDataSetChanged();
	}
}

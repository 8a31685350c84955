/*
 * Shows the user's reminders in one ListView with two tabs: booked ones in mAdapter and expired
 * ones in mAdapterExpired, each a RemindListAdapter built with a different boolean. Switching tab
 * swaps the ListView's adapter, restyles the two tab buttons and rewrites the count line through
 * setTvCount. onResume asks DataManager to query DTableRemind with this activity as listener, and
 * onDataSaveCompletion rebuilds both adapters and shows the active tab again. The trash button
 * toggles an edit mode on the expired adapter, and leaving by the back button or back key deletes
 * the reminders the booked adapter has marked.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.commom.Hex;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.RemindListAdapter;

public class RemindActivity extends Activity implements View.OnClickListener,OnDataManagerListener {
    private Context mContext;
    private ImageButton mBtnBack;
    private ImageButton mBtnEdit;
    private ListView mListView;
    private RemindListAdapter mAdapter;
    private RemindListAdapter mAdapterExpired;
    private Button mIbtnExpired;
    private Button mIbtnBook;
    private TextView mTvCount;
    /**
     * Mirrors mAdapterExpired.isEditFlag; the two are set together, and the value is copied into
     * each rebuilt expired adapter.
     */
    private boolean isEditFlag = false;

    /**
     * Message code that the expired adapter can post to handler, which it receives through
     * setHandler, to have the count line redrawn.
     */
    public static final int REFRESH_COUNT = 1638;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == REFRESH_COUNT){
                // Counts through the field, so it uses whichever expired adapter is current,
                // including one rebuilt by onDataSaveCompletion.
                setTvCount(mAdapterExpired.getCount(), getString(R.string.have_expired));
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        setContentView(R.layout.remind);

        mContext = this;
        mBtnBack = (ImageButton) findViewById(R.id.imgbtnRmdBack);
        mBtnBack.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.lstRmd);
        mAdapter = new RemindListAdapter(mContext, false);
        mAdapterExpired = new RemindListAdapter(mContext, true);
        // The expired adapter needs the handler to post REFRESH_COUNT.
        mAdapterExpired.setHandler(handler);
        mIbtnExpired = (Button) findViewById(R.id.ibtnExpired);
        mIbtnBook = (Button) findViewById(R.id.ibtnBook);
        mTvCount = (TextView) findViewById(R.id.tvCount);
        mBtnEdit = (ImageButton) findViewById(R.id.remind_btnEdit);
        mBtnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches first switch to the expired tab, so tapping trash from the booked
				// tab jumps there as it flips the mode; trash_2 is shown while editing and trash_1
				// otherwise.
				if(isEditFlag){
					onIbtnExpiredClick(v);
					mBtnEdit.setImageResource(R.drawable.commen_button_trash_1);
                    isEditFlag = false;
                    mAdapterExpired.isEditFlag = false;
                    mAdapterExpired.notifyDataSetChanged();

				}else{
					onIbtnExpiredClick(v);
					mBtnEdit.setImageResource(R.drawable.commen_button_trash_2);
					isEditFlag = true;
                    mAdapterExpired.isEditFlag = true;
                    mAdapterExpired.notifyDataSetChanged();
				}
			}
		});
        setSkin();
        // Starts on the booked tab, where the edit button is hidden.
        onIbtnBookClick(null);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            // 删除列表中标记的提醒
            DTableRemind.getInstance().delete(mAdapter.getDelList());

            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Results of this query come back through the listener callbacks, where
        // onDataSaveCompletion rebuilds the adapters.
        DataManager.getInstance().query(this, DTableRemind.class);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setSkin() {
        ((LinearLayout) findViewById(R.id.ll))
                .setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
        ((LinearLayout) findViewById(R.id.llTitle)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.commen_head_titlebg));
        ((ImageButton) findViewById(R.id.imgbtnRmdBack)).setBackgroundDrawable(SkinManager.getManager()
                .getImageDrawable(R.drawable.commen_button_back));
        ((TextView) findViewById(R.id.tvRmdTitle)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));

        ((ImageView) findViewById(R.id.imgRmdIcon)).setImageDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.pc_icon_playlist_1));
        mListView.setDivider(SkinManager.getManager().getImageDrawable(R.drawable.live_line_leftright_1));
    }

    @Override
    public void onDataSaveCompletion(Class<?> arg0, Object data) {
        // Both adapters are rebuilt from the table; the list shows the one of its tab again.
        boolean expired = mListView.getAdapter() == mAdapterExpired;
        mAdapter = new RemindListAdapter(mContext, false);
        mAdapterExpired = new RemindListAdapter(mContext, true);
        mAdapterExpired.setHandler(handler);
        // Carries edit mode over, so a refresh while editing keeps the new expired list editable.
        mAdapterExpired.isEditFlag = isEditFlag;
        if (expired) {
            onIbtnExpiredClick(null);
        } else {
            onIbtnBookClick(null);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mAdapterExpired != null) {
            mAdapterExpired.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataLoaderError(Class<?> arg0, String arg1, Integer arg2, String arg3, String arg4) {
    }

    @Override
    public void onDataLoaderCannel(Class<?> arg0, String arg1) {
    }

    @Override
    public void onBackPressed() {
        onClick(mBtnBack);
    }

    public void onIbtnBookClick(View v) {
        mIbtnBook.setBackgroundResource(R.drawable.commen_classification_bg_androin);
        mIbtnExpired.setBackgroundResource(R.color.transparent);

        mIbtnBook.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_7));
        mIbtnExpired.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));

        mListView.setAdapter(mAdapter);
        setTvCount(mAdapter.getCount(), getString(R.string.have_book));
        // INVISIBLE keeps the edit button's space in the layout; the button is shown only on the
        // expired tab.
        mBtnEdit.setVisibility(View.INVISIBLE);

    }

    public void onIbtnExpiredClick(View v) {
        mIbtnExpired.setBackgroundResource(R.drawable.commen_classification_bg_androin);
        mIbtnBook.setBackgroundResource(R.color.transparent);

        mIbtnExpired.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_7));
        mIbtnBook.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));

        mListView.setAdapter(mAdapterExpired);
        setTvCount(mAdapterExpired.getCount(), getString(R.string.have_expired));

        mBtnEdit.setVisibility(View.VISIBLE);
    }

    public void setTvCount(int count, String str) {

        StringBuffer buf = new StringBuffer();
        // Builds three font spans: the all_have text in textcolor_1, the count in textcolor_8,
        // then str in textcolor_1. The first two characters of each Hex.int2Hex result are dropped
        // before it follows the "#". For example, count 3 with have_expired gives the all_have
        // text, then 3, then the have_expired text, each in its own span.
        buf.append("<font color=\"").append("#").append(Hex.int2Hex(getResources().getColor(R.color.textcolor_1), 4).substring(2)).append("\">")
                .append(getString(R.string.all_have)).append("</font>").append("<font color=\"").append("#")
                .append(Hex.int2Hex(getResources().getColor(R.color.textcolor_8), 4).substring(2)).append("\">").append(count).append("</font>")
                .append("<font color=\"").append("#").append(Hex.int2Hex(getResources().getColor(R.color.textcolor_1), 4).substring(2)).append("\">").append(str)
                .append("</font>");
        // Html.fromHtml turns the font tags into coloured text spans.
        mTvCount.setText(Html.fromHtml(buf.toString()));
    }

}

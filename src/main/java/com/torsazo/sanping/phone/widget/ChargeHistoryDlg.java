/*
 * Shows a customer's payment records for the six months ending with the current one, as a row of
 * six month tabs above a list. onCreate links the tab views into index-aligned arrays, builds a
 * start and end timestamp for each month and at once queries the newest month. A tab click, or a
 * long horizontal drag over the list relayed through mHandler, highlights one tab, clears the list
 * and sends a new getPaymentInfo request through DataManager. Replies come back through the
 * OnDataManagerListener callbacks, which fill a lazily created adapter.
 */
package com.torsazo.sanping.phone.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDGetChargeHistory;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.ChargeHistoryAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeHistoryDlg extends Dialog implements View.OnClickListener, OnDataManagerListener{

    private ListView mList;
    
    private LinearLayout mLlDate1;
    
    private LinearLayout mLlDate2;
    
    private LinearLayout mLlDate3;
    
    private LinearLayout mLlDate4;
    
    private LinearLayout mLlDate5;
    
    private LinearLayout mLlDate6;
    
    private TextView mTvMonth1;
    
    private TextView mTvMonth2;
    
    private TextView mTvMonth3;
    
    private TextView mTvMonth4;
    
    private TextView mTvMonth5;
    
    private TextView mTvMonth6;
    
    private TextView mTvYear1;
    
    private TextView mTvYear2;
    
    private TextView mTvYear3;
    
    private TextView mTvYear4;
    
    private TextView mTvYear5;
    
    private TextView mTvYear6;
    
    /**
     * The six underline views are never kept in an array; each is reached through the tag of its
     * month label, which initMonthView uses to draw or clear the selection underline.
     */
    private TextView mTvLine1;
    
    private TextView mTvLine2;
    
    private TextView mTvLine3;
    
    private TextView mTvLine4;
    
    private TextView mTvLine5;
    
    private TextView mTvLine6;
    
    /**
     * Month labels in display order: index 0 is five months back and index 5 the current month,
     * matching mTvArrayYear, mTvArrayDate and mArrayDate.
     */
    private TextView[] mTvArrayMonth;
    
    private TextView[] mTvArrayYear;
    
    private LinearLayout[] mTvArrayDate;
    
    private ChargeHistoryAdapter mAdp;
    
    /**
     * Assigned near the end of onCreate, after the list touch listener that uses it; that listener
     * reads the field only when a touch arrives, by which time it is set.
     */
    private GestureDetector mGestureDetector;
    
    /**当前选中的月份索引*/
    private int mCurIndex = 5;
    
    /**
     * Set only by the three-argument constructor; colour lookups, the adapter and the gesture
     * detector all read it.
     */
    private Context mCtx;
    
    private String mOperatorId;
    
    private String mCusNum;

    private DateDuration[] mArrayDate;

    private int mWidthPixels;

    public ChargeHistoryDlg(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener){
        super(context, cancelable, cancelListener);
    }
    
    public ChargeHistoryDlg(Context context){
        super(context);
    }
    
    public ChargeHistoryDlg(Context context, int theme, int widthPixels){
        super(context, theme);
        mWidthPixels = widthPixels;
        mCtx = context;
    }
    
    /**
     * Stores the ids sent with every query; onCreate sends the first query, so call this before
     * the dialog is first shown.
     */
    public void setData(String customerNum, String id){
        mCusNum = customerNum;
        mOperatorId = id;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.charge_history_dlg);
        // Width is 39/40 of the given width and height 1.3 times it, e.g. 1080 gives a 1053 by
        // 1404 window, both truncated to whole pixels.
        this.getWindow().setLayout(mWidthPixels *39/40, (int)(mWidthPixels *1.3));
        mList = (ListView)this.findViewById(R.id.list_his);
        mTvMonth1 = (TextView)this.findViewById(R.id.tv_month_1);
        mTvYear1 = (TextView)this.findViewById(R.id.tv_year_1);
        mTvLine1 = (TextView)this.findViewById(R.id.tv_line_1);
                
        mTvMonth2 = (TextView)this.findViewById(R.id.tv_month_2);
        mTvYear2 = (TextView)this.findViewById(R.id.tv_year_2);
        mTvLine2 = (TextView)this.findViewById(R.id.tv_line_2);
        
        mTvMonth3 = (TextView)this.findViewById(R.id.tv_month_3);
        mTvYear3 = (TextView)this.findViewById(R.id.tv_year_3);
        mTvLine3 = (TextView)this.findViewById(R.id.tv_line_3);
        
        mTvMonth4 = (TextView)this.findViewById(R.id.tv_month_4);
        mTvYear4 = (TextView)this.findViewById(R.id.tv_year_4);
        mTvLine4 = (TextView)this.findViewById(R.id.tv_line_4);
        
        mTvMonth5 = (TextView)this.findViewById(R.id.tv_month_5);
        mTvYear5 = (TextView)this.findViewById(R.id.tv_year_5);
        mTvLine5 = (TextView)this.findViewById(R.id.tv_line_5);
        
        mTvMonth6 = (TextView)this.findViewById(R.id.tv_month_6);
        mTvYear6 = (TextView)this.findViewById(R.id.tv_year_6);
        mTvLine6 = (TextView)this.findViewById(R.id.tv_line_6);
        
        mLlDate1 = (LinearLayout)this.findViewById(R.id.ll_date_1);
        mLlDate2 = (LinearLayout)this.findViewById(R.id.ll_date_2);
        mLlDate3 = (LinearLayout)this.findViewById(R.id.ll_date_3);
        mLlDate4 = (LinearLayout)this.findViewById(R.id.ll_date_4);
        mLlDate5 = (LinearLayout)this.findViewById(R.id.ll_date_5);
        mLlDate6 = (LinearLayout)this.findViewById(R.id.ll_date_6);
        
        mTvMonth1.setTag(mTvLine1);
        mTvMonth2.setTag(mTvLine2);
        mTvMonth3.setTag(mTvLine3);
        mTvMonth4.setTag(mTvLine4);
        mTvMonth5.setTag(mTvLine5);
        mTvMonth6.setTag(mTvLine6);
        
        mTvArrayMonth = new TextView[6];
        mTvArrayMonth[0] = mTvMonth1;
        mTvArrayMonth[1] = mTvMonth2;
        mTvArrayMonth[2] = mTvMonth3;
        mTvArrayMonth[3] = mTvMonth4;
        mTvArrayMonth[4] = mTvMonth5;
        mTvArrayMonth[5] = mTvMonth6;
                
        mTvArrayYear = new TextView[6];
        mTvArrayYear[0] = mTvYear1;
        mTvArrayYear[1] = mTvYear2;
        mTvArrayYear[2] = mTvYear3;
        mTvArrayYear[3] = mTvYear4;
        mTvArrayYear[4] = mTvYear5;
        mTvArrayYear[5] = mTvYear6;
        
        mTvArrayDate = new LinearLayout[6];
        mTvArrayDate[0] = mLlDate1;
        mTvArrayDate[1] = mLlDate2;
        mTvArrayDate[2] = mLlDate3;
        mTvArrayDate[3] = mLlDate4;
        mTvArrayDate[4] = mLlDate5;
        mTvArrayDate[5] = mLlDate6;
        
        mArrayDate = new DateDuration[6];
        for(int i = 0; i < 6; i++){
            mArrayDate[i] = new DateDuration();
            mTvArrayDate[i].setOnClickListener(this);
        }
        
        // Needs the arrays above filled, and sends the first query for the current month.
        initDate();
        // The detector's result becomes the consumed flag: true for a down event because onDown
        // returns true, false for scrolls because onScroll returns false.
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent paramMotionEvent) {
                return mGestureDetector.onTouchEvent(paramMotionEvent);
            }
        });
        
        mGestureDetector = new GestureDetector(mCtx, new GestureDetector.OnGestureListener() {
            
            @Override
            public boolean onSingleTapUp(MotionEvent arg0) {
                return false;
            }
            
            @Override
            public void onShowPress(MotionEvent arg0) {
            }
            
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float arg2, float arg3) {
                // Compares the current point with the gesture's start: more than 300 pixels
                // leftward queues message 0 (newer month), more than 300 rightward queues message
                // 1 (older month). Removing the pending message first means repeated onScroll
                // calls in one drag leave a single step of that direction, fired 300 ms after the
                // last qualifying event.
                if (e1.getX() - e2.getX() > 300) {
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 300);
                } else if (e2.getX() - e1.getX() > 300) {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 300);
                }
                
                return false;
            }
            
            @Override
            public void onLongPress(MotionEvent arg0) {
            }
            
            @Override
            public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
                return false;
            }
            
            @Override
            public boolean onDown(MotionEvent arg0) {
                return true;
            }
        });
        
        
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        // Drops queued swipe steps so none changes the month or sends a query after the dialog
        // closes.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Query window of one tab as the strings sent to the server, e.g. a 30-day month runs from day
     * 01 at 00:00:00 to day 30 at 23:59:59.
     */
    private final class DateDuration{
        /**
         * 开始时间
         */
        String startDate;
        
        /**
         * 结束时间
         */
        String endDate;
    }
    
    /**
     * Walks six consecutive months from five months ago up to the current one, filling labels and
     * query ranges, then selects and loads index 5; formatting uses the device's default time
     * zone.
     */
    @SuppressLint("SimpleDateFormat")
    private void initDate(){
        Date dt=new Date();
        SimpleDateFormat sdfM = new SimpleDateFormat("MM");
        SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
        SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(dt);
        // Only the month counts here; whatever day this lands on is replaced by day 1 inside the
        // loop.
        rightNow.add(Calendar.MONTH,-5);
        
        for (int i = 0; i < 6; i++) {
            // Parsing the two-digit month drops the leading zero, so "03" is shown as 3 followed
            // by the month suffix.
            mTvArrayMonth[i].setText(Integer.valueOf(sdfM.format(rightNow.getTime())) + "月");
            mTvArrayYear[i].setText(sdfY.format(rightNow.getTime()));
            // Rolling day 1 back by one wraps to the last day of the same month without changing
            // the month, e.g. day 30 for a 30-day month.
            rightNow.set(Calendar.DAY_OF_MONTH, 1);  
            rightNow.roll(Calendar.DAY_OF_MONTH, -1);
            Date endTime = rightNow.getTime();
            String endDate = datef.format(endTime) + " 23:59:59";

            // Back to day 1 for the start string, which also keeps the following month increment
            // from clamping a day such as the 31st.
            rightNow.set(Calendar.DAY_OF_MONTH, 1);
            Date beginTime = rightNow.getTime();
            String startDate = datef.format(beginTime) + " 00:00:00";

            
            mArrayDate[i].startDate = startDate;
            mArrayDate[i].endDate = endDate;
            // Moves to the next tab's month; the year carries over, so a run crossing December
            // shows the new year under later tabs.
            rightNow.add(Calendar.MONTH,1);
        }
        mCurIndex = 5;
        initMonthView(mCurIndex);
        getChargeHistory(mArrayDate[5].startDate, mArrayDate[5].endDate);
    }
    
    /**
     * 高亮选中的月份
     */
    private void initMonthView(int curtIndex){
        // Exactly one tab gets the highlight colour and underline when curtIndex is 0 to 5; any
        // other value leaves all six plain.
        for(int i = 0; i < 6; i++){
            if(curtIndex == i){
                mTvArrayMonth[i].setTextColor(mCtx.getResources().getColor(R.color.textcolor_8));
                mTvArrayYear[i].setTextColor(mCtx.getResources().getColor(R.color.textcolor_8));
                ((TextView)mTvArrayMonth[i].getTag()).setBackgroundResource(R.color.textcolor_8);
            }else{
                mTvArrayMonth[i].setTextColor(mCtx.getResources().getColor(R.color.textcolor_1));
                mTvArrayYear[i].setTextColor(mCtx.getResources().getColor(R.color.textcolor_1));
                ((TextView)mTvArrayMonth[i].getTag()).setBackgroundResource(0);
            }
        }
    }
    
    /**
     * 查询指定时间段的缴费记录
     */
    private void getChargeHistory(String startTime, String endTime){
        // A JSONException here is only printed and the request is still sent.
        JSONObject vars = new JSONObject();
        try {
            vars.put("customerNumber", mCusNum);
            vars.put("operatorID", mOperatorId);
            vars.put("startTime", startTime);
            vars.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog registers itself as listener, so the reply or error comes back through the
        // callbacks below, matched by result class.
        DataManager.getInstance().setData(this, "getPaymentInfo", SDGetChargeHistory.class, vars);
    }

    @Override
    public void onDataSaveCompletion(Class<?> cls, Object data) {
        // Matched by simple class name; results for other data classes are ignored.
        if (cls.getSimpleName().equals(SDGetChargeHistory.class.getSimpleName())) {
            if (mAdp == null) {
                mAdp = new ChargeHistoryAdapter(mCtx);
                mList.setAdapter(mAdp);
            }
            mAdp.setData(((SDGetChargeHistory)data).getBean());
            mAdp.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataLoaderError(Class<?> cls, String paramString, Integer paramInteger,
            String paramString1, String paramString2) {
        // A failed query only shows a toast; the list stays empty because onClick cleared it
        // before requesting.
        if (cls.getSimpleName().equals(SDGetChargeHistory.class.getSimpleName())) {
            SanpingToast.show("查询失败");
        }
        
    }

    @Override
    public void onDataLoaderCannel(Class<?> cls, String paramString) {
        
    }
    
    /**
     * Created with the dialog object, so it posts to that thread's looper; message 0 moves one tab
     * toward the current month, 1 one tab back.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
            case 0:
                // Keeps the index within 0 to 5, so a swipe past either end does nothing; the step
                // then reuses the tap path to highlight, clear and reload.
                if(mCurIndex < 5){
                    mCurIndex += 1;
                    onClick(mTvArrayDate[mCurIndex]);
                }
                break;
            case 1:
                if(mCurIndex > 0){
                    mCurIndex -= 1;
                    onClick(mTvArrayDate[mCurIndex]);
                }
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    public void onClick(View view) {
        for(int i = 0; i < 6; i++){
            // Tabs are identified by view id, so each of the six containers needs a distinct id in
            // the layout.
            if(mTvArrayDate[i].getId() == view.getId()){
                initMonthView(i);
                // Empties the list at once so the previous month's rows are not shown while the
                // new query is pending.
                if(mAdp != null){
                    mAdp.setData(null);
                    mAdp.notifyDataSetChanged();
                }
                mCurIndex = i;
                getChargeHistory(mArrayDate[i].startDate, mArrayDate[i].endDate);
                break;
            }
        }
    }
}

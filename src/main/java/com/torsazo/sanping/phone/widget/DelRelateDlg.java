/*
 * Lists the customer numbers bound to the logged-in user so some can be picked and unbound. show
 * uses customer info already stored in DataManager, or requests it for a real user name, then
 * fills the adapter; OK sends one cancelRelateCA request per picked entry. mPendingDel and
 * mDelFailed track the replies, and only a batch where every reply succeeds ends with a toast,
 * dismissal and a "refreshuserinfo" broadcast.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.SDGetCustomerInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.CustomerNumAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DelRelateDlg extends Dialog implements View.OnClickListener, OnDataManagerListener{

    private ListView mLstView;
    
    private Button mTvOk;
    
    private Button mTvCancel;
    
    private CustomerNumAdapter mAdapter;

    private int mWidthPixels;
    
    private Context mCtx;
    
    /**最后一次删除*/
    private boolean mIsLastDel = false;

    /**
     * Unbind replies still outstanding; set to the batch size on OK and lowered by each success or
     * error.
     */
    private int mPendingDel = 0;

    /**
     * Set by any failed unbind in the current batch; it blocks the success handling when the count
     * reaches zero.
     */
    private boolean mDelFailed = false;
    
    public DelRelateDlg(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener){
        super(context, cancelable, cancelListener);
    }
    
    public DelRelateDlg(Context context){
        super(context);
    }
    
    public DelRelateDlg(Context context, int theme, int widthPixels) {
        super(context, theme);
        mWidthPixels = widthPixels;
        mCtx = context;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.del_relateca_dialog);
        // Width is the given width minus 1/40; height follows the content unless initCustomerInfo
        // fixes it for long lists.
        this.getWindow().setLayout(mWidthPixels *39/40, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLstView = (ListView)this.findViewById(R.id.list_customer);
        mTvOk = (Button)this.findViewById(R.id.btnOk);
        mTvCancel = (Button)this.findViewById(R.id.btnCancel);
        mTvOk.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        
        mAdapter = new CustomerNumAdapter(mCtx);
        mLstView.setAdapter(mAdapter);

    }

    @Override
    public void show() {
        // Runs after super.show so onCreate has already built the adapter that initCustomerInfo
        // fills.
        super.show();
        SDGetCustomerInfo customerInfo = DataManager.getInstance().getData(SDGetCustomerInfo.class);
        if (customerInfo == null) {
            String userName = DataManager.getInstance().getUniversalVars().getUser();
            // An empty name or "freeuser" has nothing to fetch, so the dialog closes at once.
            if (!TextUtils.isEmpty(userName) && !"freeuser".equals(userName)) {
                getCustomerInfo(userName);
            } else {
                dismiss();
            }
        } else {
            this.initCustomerInfo();
        }
    }
    
    @Override
    public void onClick(View v) {
        if (mTvOk.getId() == v.getId()) {
            // Keys are sent as operatorID and values as customerNum by delRelateCA.
            HashMap<String,String> customerNums = mAdapter.getDelNumbers();
            if (customerNums == null || customerNums.size() == 0) {
                this.dismiss();
                return;
            }

            // One cancel request is sent per entry. mIsLastDel is set just before the last request
            // is sent. The success toast, dismiss and broadcast happen only once every
            // DUniversalDataLoader reply has arrived and none of them failed.
            mPendingDel = customerNums.size();
            // Cleared per batch so a failure from an earlier OK press cannot block this batch's
            // success.
            mDelFailed = false;
            Iterator<Map.Entry<String, String>> iter = customerNums.entrySet().iterator();
            int i = 0;
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                i++;
                if (i == customerNums.size()) {
                    mIsLastDel = true;
                }
                this.delRelateCA(key, val);
            }
        } else if (mTvCancel.getId() == v.getId()) {
            this.dismiss();
        }
    }

    /**
     * 获取客户信息
     */
    private void getCustomerInfo(String userName){
        JSONObject var = new JSONObject();
        try {
            var.put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setData(this, "getCustomerInfo", SDGetCustomerInfo.class, var);
    }
    
    private void initCustomerInfo() {
        // Reads the list back from DataManager's store, not from a callback argument, so it relies
        // on the fetched result having been saved there.
        ArrayList<SBeanCustomerNumInfo> listInfo = DataManager.getInstance()
                .getData(SDGetCustomerInfo.class).getBean();
        // With no bound numbers the dialog closes with a toast; the adapter still receives the
        // empty list.
        if (listInfo.size() == 0) {
            this.dismiss();
            SanpingToast.show("没有绑定的账号");
        }
        mAdapter.setData(listInfo);
        // Beyond six entries the container gets a fixed height of 1.2 times the width, e.g. 1296
        // pixels for 1080, so the list scrolls instead of growing.
        if (listInfo.size() > 6) {
            findViewById(R.id.ll).setLayoutParams(
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (mWidthPixels * 1.2)));
        }

    }
    
    /**
     * 删除关联的CA
     */
    private void delRelateCA(String operatorID, String customerNums){
        String userName = DataManager.getInstance().getUniversalVars().getUser();
        JSONObject var = new JSONObject();
        try {
            var.put("userName", userName);
            var.put("operatorID", operatorID);
            var.put("customerNum", customerNums);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every unbind uses DUniversalDataLoader as its result class, which is how the callbacks
        // tell unbind replies from the customer-info reply.
        DataManager.getInstance().setData(this, "cancelRelateCA", DUniversalDataLoader.class, var);
    }

    @Override
    public void onDataSaveCompletion(Class<?> cls, Object data) {
        if(cls.getSimpleName().equals(SDGetCustomerInfo.class.getSimpleName())){
            this.initCustomerInfo();
        }
        
        if (cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {
            // Example: three picked entries set the count to 3; the third success brings it to 0
            // and, with no failure seen, shows success, closes and broadcasts. After any failure,
            // reaching 0 here does nothing more.
            if (--mPendingDel == 0 && !mDelFailed) {
                SanpingToast.show("删除成功");
                this.dismiss();
                Intent it = new Intent("refreshuserinfo");
                this.getContext().sendBroadcast(it);
            }
        }
        
    }

    @Override
    public void onDataLoaderError(Class<?> cls, String paramString, Integer paramInteger,
            String paramString1, String paramString2) {
        // Without customer info there is nothing to list, so the dialog closes.
        if(cls.getSimpleName().equals(SDGetCustomerInfo.class.getSimpleName())){
            SanpingToast.show("获取关联信息失败");
            this.dismiss();
        }
        
        if (cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {
            // Counts the failed reply as finished and marks the batch failed; the dialog stays
            // open.
            mDelFailed = true;
            mPendingDel--;
            SanpingToast.show("删除失败");
        }
        
    }

    @Override
    public void onDataLoaderCannel(Class<?> cls, String paramString) {
        
    }

}

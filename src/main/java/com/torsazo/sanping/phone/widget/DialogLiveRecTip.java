/*
 * Two-choice prompt whose labels forward taps to an optional OnChooseListener, one calling
 * onGotoRecord and the other onKeepWatching. The dialog neither closes itself nor acts on the
 * choice; the listener decides what follows.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;

/**
 * 录制完成提示对话框
 */
public class DialogLiveRecTip extends Dialog implements View.OnClickListener{
    

    public DialogLiveRecTip(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    public DialogLiveRecTip(Context context, int theme) {
        super(context, theme);
    }
    
    public DialogLiveRecTip(Context context) {
        super(context);
    }

    private TextView mTxtGotoBufferCenter;

    private TextView mTxtKeepWatching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_record_finish_tip);
        initViews();
    }

    private void initViews() {
        mTxtGotoBufferCenter = (TextView) this.findViewById(R.id.tv_lable_bufer);
        mTxtKeepWatching = (TextView) this.findViewById(R.id.tv_lable_contiue);
        // Both labels share this dialog as click listener; onClick tells them apart by view id.
        mTxtGotoBufferCenter.setOnClickListener(this);
        mTxtKeepWatching.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mTxtKeepWatching.getId()) {
            // With no listener set, a tap does nothing at all, not even closing the dialog.
            if (mListener != null) {
                mListener.onKeepWatching();
            }
        }
        if (v.getId() == mTxtGotoBufferCenter.getId()) {
            if (mListener != null) {
                mListener.onGotoRecord();
            }
        }

    }

    /**
     * Can be called before or after show, since onClick reads the field at tap time.
     */
    public void setListener(OnChooseListener listener) {
        this.mListener = listener;
    }

    OnChooseListener mListener;

    public interface OnChooseListener {
        public void onGotoRecord();

        public void onKeepWatching();
    }
}

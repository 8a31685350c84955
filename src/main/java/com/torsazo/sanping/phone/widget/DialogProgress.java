/*
 * Dialog showing a text message over a skinned background, with the text colour and background
 * drawable applied from SkinManager when it is created. setMessage and onSkinChanged both use
 * views found in onCreate, so they need the dialog to have been shown at least once.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;

/**
 * 进度条
 */
public class DialogProgress extends Dialog implements
        View.OnClickListener {

    private LinearLayout mContainer;
    private TextView mTitle;
    
    public DialogProgress(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    public DialogProgress(Context context, int theme) {
        super(context, theme);
    }
    
    public DialogProgress(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_progress);
        mContainer = (LinearLayout)this.findViewById(R.id.progress_dlg_container);
        mTitle = (TextView)this.findViewById(R.id.progress_text);
        this.onSkinChanged(SkinManager.getManager().getContext());
    }
    
    /**
     * Sets the text and schedules a redraw through postInvalidate.
     */
    public void setMessage(String msg){
        mTitle.setText(msg);
        mTitle.postInvalidate();
    }
    

    @Override
    public void onClick(View v) {
    }

    /**
     * Reapplies both skinned values, so it can run again after a skin switch: the text colour from
     * SkinManager and the background from the given context's resources.
     */
    public void onSkinChanged(Context context) {
        mTitle.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
        mContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_background_style));
    }
}

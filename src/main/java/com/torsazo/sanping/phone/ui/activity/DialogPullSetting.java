/*
 * Shows a three-option choice for the "xmpp.receive" preference: play, prompt or ignore. setSkin
 * colours the views, reads the stored value and makes exactly one of the three check images
 * visible. Tapping an option row only updates mSetting and the images in memory. OK writes
 * mSetting to PreferencesService and then notifies the optional listener; Cancel closes without
 * writing.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;

public class DialogPullSetting extends Dialog implements View.OnClickListener
{
    private Context mCtx;

    private LinearLayout mPlayContainer;

    private LinearLayout mPromptContainer;

    private LinearLayout mIgnoreContainer;

    private Button mOk;

    private Button mCancel;

    private ImageView mImgPlay;

    private ImageView mImgPrompt;

    private ImageView mImgIgnore;

    /**
     * Holds the chosen option's localized string (pull_setting_play, pull_setting_prompt or
     * pull_setting_ignore), not an index. The value read back is matched by comparing it with
     * those same strings.
     */
    private String mSetting;

    /**
     * Package-private and assigned only through setListener; while it is null, OK saves the value
     * but notifies no one.
     */
    OnChangeSettingListener mListener;

    public DialogPullSetting(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        mCtx = context;
    }

    public DialogPullSetting(Context context, int theme)
    {
        super(context, theme);
        mCtx = context;
    }

    public DialogPullSetting(Context context)
    {
        super(context);
        mCtx = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pull_setting);
        initViews();
        // setSkin depends on initViews having already assigned mOk, mCancel and the three mImg*
        // views.
        setSkin();
    }

    private void initViews()
    {
        mOk = (Button) findViewById(R.id.btnOk);
        mCancel = (Button) findViewById(R.id.btnCancel);

        mPlayContainer = (LinearLayout) findViewById(R.id.ll_play);
        mPromptContainer = (LinearLayout) findViewById(R.id.ll_prompt);
        mIgnoreContainer = (LinearLayout) findViewById(R.id.ll_ignore);

        mImgPlay = (ImageView) findViewById(R.id.img_play);
        mImgPrompt = (ImageView) findViewById(R.id.img_prompt);
        mImgIgnore = (ImageView) findViewById(R.id.img_ignore);

        mPlayContainer.setOnClickListener(DialogPullSetting.this);
        mPromptContainer.setOnClickListener(DialogPullSetting.this);
        mIgnoreContainer.setOnClickListener(DialogPullSetting.this);

        mOk.setOnClickListener(DialogPullSetting.this);
        mCancel.setOnClickListener(DialogPullSetting.this);
    }

    private void setSkin()
    {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        ll.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.dialog_background_style));
        TextView tvMsg = (TextView) findViewById(R.id.gm_dlg_msg);
        tvMsg.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
        TextView tvPlay = (TextView) findViewById(R.id.tv_play);
        tvPlay.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
        TextView tvPrompt = (TextView) findViewById(R.id.tv_prompt);
        tvPrompt.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
        TextView tvIgnore = (TextView) findViewById(R.id.tv_ignore);
        tvIgnore.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));

        mOk.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
        mCancel.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));

        // The preference is read here, inside onCreate's setSkin call, so the dialog's starting
        // state comes from the stored value at creation time.
        mSetting = PreferencesService.getString("xmpp.receive");

        // A stored value that matches neither the play nor the prompt string falls into the ignore
        // branch. That includes the ignore string itself and any other non-empty text.
        if (mSetting != null && !mSetting.isEmpty())
        {
            if (mSetting.equals(mCtx.getString(R.string.pull_setting_play)))
            {
                mImgPlay.setVisibility(View.VISIBLE);
                mImgPrompt.setVisibility(View.INVISIBLE);
                mImgIgnore.setVisibility(View.INVISIBLE);
            }
            else if (mSetting.equals(mCtx.getString(R.string.pull_setting_prompt)))
            {
                mImgPlay.setVisibility(View.INVISIBLE);
                mImgPrompt.setVisibility(View.VISIBLE);
                mImgIgnore.setVisibility(View.INVISIBLE);
            }
            else
            {
                mImgPlay.setVisibility(View.INVISIBLE);
                mImgPrompt.setVisibility(View.INVISIBLE);
                mImgIgnore.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // A null or empty preference defaults to prompt and is also written into mSetting, so
            // pressing OK without a tap saves prompt.
            mSetting = mCtx.getString(R.string.pull_setting_prompt);
            mImgPlay.setVisibility(View.INVISIBLE);
            mImgPrompt.setVisibility(View.VISIBLE);
            mImgIgnore.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v)
    {
        // Save, dismiss, then notify: the listener sees the new preference already stored.
        if (v.getId() == mOk.getId())
        {
            PreferencesService.putString("xmpp.receive", mSetting);
            dismiss();
            if (mListener != null)
            {
                mListener.OnChangeSetting();
            }
        }
        // Cancel only dismisses; the preference keeps its old value even if a row was tapped.
        if (v.getId() == mCancel.getId())
        {
            dismiss();
        }

        // Each row tap selects its option by showing that row's image and hiding the other two, so
        // exactly one mark stays visible.
        if (v.getId() == mPlayContainer.getId())
        {
            mSetting = mCtx.getString(R.string.pull_setting_play);
            mImgPlay.setVisibility(View.VISIBLE);
            mImgPrompt.setVisibility(View.INVISIBLE);
            mImgIgnore.setVisibility(View.INVISIBLE);
        }
        if (v.getId() == mPromptContainer.getId())
        {
            mSetting = mCtx.getString(R.string.pull_setting_prompt);
            mImgPlay.setVisibility(View.INVISIBLE);
            mImgPrompt.setVisibility(View.VISIBLE);
            mImgIgnore.setVisibility(View.INVISIBLE);
        }
        if (v.getId() == mIgnoreContainer.getId())
        {
            mSetting = mCtx.getString(R.string.pull_setting_ignore);
            mImgPlay.setVisibility(View.INVISIBLE);
            mImgPrompt.setVisibility(View.INVISIBLE);
            mImgIgnore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be called before OK is pressed for the change to be reported.
     */
    public void setListener(OnChangeSettingListener l)
    {
        this.mListener = l;
    }

    public interface OnChangeSettingListener
    {
        public void OnChangeSetting();
    }
}

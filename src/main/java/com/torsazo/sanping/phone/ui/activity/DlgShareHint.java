/*
 * Activity shown as a dialog that asks whether to jump to a shared program. Its data comes from
 * the intent extras SHAREMESSAGE (JSON), HINTMESSAGE, PROGRAMNAME and TOPACTIVITY. OK runs
 * goPlaying, which reads the JSON. If the matching player is already the top activity, it
 * broadcasts "ShareBroadcastAction"; otherwise it starts that player by action. goPlaying finishes
 * the activity in every case. Cancel just finishes, and the decreaseTime runnable finishes it
 * after a countdown.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.sanping.phone.R;

import org.json.JSONObject;

public class DlgShareHint extends Activity implements
        View.OnClickListener
{
    private Context mContext;

    private Button mOk;

    private Button mCancel;

    private TextView mMsg;

    private String mShareMsg;

    private BeanChannelInfoList mBeanChannelInfoList;

    /**
     * Class name of the activity on top when the hint was raised. goPlaying checks it for
     * "LivePlayerActivity" or "VodPlayerActivity".
     */
    private String mTopActivityName;

    private Handler mHandler = new Handler();

    /**
     * Countdown for decreaseTime: from 5, runs at 0, 1, 2 and 3 s leave 4, 3, 2, 1 and repost, and
     * the run at 4 s reaches 0 and finishes.
     */
    private int mTime = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_hint);
        mContext = this;

        mOk = (Button) findViewById(R.id.btnOk);
        mCancel = (Button) findViewById(R.id.btnCancel);
        mMsg = (TextView) findViewById(R.id.gm_dlg_msg);

        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        ll.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.dialog_background_style));

        mMsg.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
        mOk.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
        mCancel.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));

        mShareMsg = getIntent().getStringExtra("SHAREMESSAGE");

        String hintMsg = getIntent().getStringExtra("HINTMESSAGE");

        String ProgramName = getIntent().getStringExtra("PROGRAMNAME");

        // The final text is the hint extra, then the share_hint string, then the program name in
        // 《》, then a Chinese question asking whether to jump.
        hintMsg = hintMsg + getString(R.string.share_hint) + "《" + ProgramName
                + "》" + "，" + "是否跳转？";

        mTopActivityName = getIntent().getStringExtra("TOPACTIVITY");

        mMsg.setText(hintMsg);

        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    /**
     * Only command 1 does anything. Types 1, 3 and 5 go to the live player and type 2 to the VOD
     * player; any other command or type just finishes.
     */
    public void goPlaying()
    {

        try
        {
            JSONObject jsonObject = new JSONObject(mShareMsg);
            int command = jsonObject.getInt("command");
            JSONObject parametersJsonObject = jsonObject
                    .getJSONObject("parameters");

            // Malformed JSON, missing keys or a null mTopActivityName throw; the exception is
            // caught below, so those cases also just reach finish().
            if (command == 1)
            {
                int type = parametersJsonObject.getInt("type");

                if (type == 1)
                {
                    if (mTopActivityName.contains("LivePlayerActivity"))
                    {
                        Intent it = new Intent("ShareBroadcastAction");
                        mContext.sendBroadcast(it);
                    }
                    else
                    {
                        Intent it = new Intent(
                                "com.torsazo.sanping.phone.LIVEPLAYERSD");
                        mContext.startActivity(it);
                    }

                }
                else if (type == 2)
                {

                    if (mTopActivityName.contains("VodPlayerActivity"))
                    {
                        Intent it = new Intent("ShareBroadcastAction");
                        mContext.sendBroadcast(it);
                    }
                    else
                    {
                        Intent it = new Intent(
                                "com.torsazo.sanping.phone.VODPLAYER");
                        // Types 2 and 3 add FLAG_ACTIVITY_NEW_TASK to the start intent; types 1
                        // and 5 start their player without it.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(it);
                    }

                }
                else if (type == 3)
                {
                    if (mTopActivityName.contains("LivePlayerActivity"))
                    {
                        Intent it = new Intent("ShareBroadcastAction");
                        mContext.sendBroadcast(it);
                    }
                    else
                    {
                        Intent it = new Intent(
                                "com.torsazo.sanping.phone.LIVEPLAYERSD");
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(it);
                    }

                }
                else if (type == 5)
                {
                    if (mTopActivityName.contains("LivePlayerActivity"))
                    {
                        Intent it = new Intent("ShareBroadcastAction");
                        mContext.sendBroadcast(it);
                    }
                    else
                    {
                        Intent it = new Intent(
                                "com.torsazo.sanping.phone.LIVEPLAYERSD");
                        mContext.startActivity(it);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        // Runs after every branch and after a caught exception, so the hint always closes once OK
        // is pressed.
        finish();
    }

    // counts down once per second and closes the hint when it reaches zero
    Runnable decreaseTime = new Runnable()
    {

        @Override
        public void run()
        {
            mTime--;
            if (mTime > 0)
            {
                // Reposts itself one second later while time remains; the null check means a
                // cleared handler stops the countdown without finishing.
                if (mHandler != null)
                {
                    mHandler.postDelayed(this, 1000);
                }
            }
            else
            {
                DlgShareHint.this.finish();
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        // OK and Cancel both end in finish(), OK only after trying to open the shared program.
        if (v.getId() == mOk.getId())
        {
            goPlaying();
        }

        if (v.getId() == mCancel.getId())
        {
            finish();
        }
    }

}

/*
 * Shows a dialog that takes a group name and a join password, checks them locally, and sends an
 * "addGroupInfo" request through DataManager with the dialog itself as the callback listener.
 * onCreate loads the layout, then initViews binds the widgets and click handlers, then setSkin
 * colours them. Pressing OK runs createGroup. The result comes back through onDataSaveCompletion
 * or onDataLoaderError, which react only to DAddGroupInfo results. On success the dialog is
 * dismissed and the optional OnCreateFinishListener is told.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DAddGroupInfo;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.sanping.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogCreateFamily extends Dialog implements View.OnClickListener,
        OnDataManagerListener
{

    private Context mCtx;

    private EditText mName;

    private EditText mPsw;

    private Button mOk;

    private Button mCancel;

    private ProgressBar mProgressBar;

    /**
     * Built on the thread that constructs the dialog, so runnables posted from onDataLoaderError
     * run on that thread whatever thread delivers the error.
     */
    private Handler mHandler = new Handler();

    /**
     * Only the theme constructor assigns this; the other two leave it null, which
     * onDataSaveCompletion checks before calling it.
     */
    private OnCreateFinishListener mListener;

    public DialogCreateFamily(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        mCtx = context;
    }

    public DialogCreateFamily(Context context, int theme,
            OnCreateFinishListener l)
    {
        super(context, theme);
        mCtx = context;
        mListener = l;
    }

    public DialogCreateFamily(Context context)
    {
        super(context);
        mCtx = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_family);
        initViews();
        // setSkin must run after initViews, because it sets text colours on mName, mOk and
        // mCancel, which stay null until initViews assigns them.
        setSkin();
    }

    private void initViews()
    {
        mName = (EditText) findViewById(R.id.edt_family_name);
        mPsw = (EditText) findViewById(R.id.edt_psw);
        mOk = (Button) findViewById(R.id.btnOk);
        mCancel = (Button) findViewById(R.id.btnCancel);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);

        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    private void setSkin()
    {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        ll.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.dialog_background_style));
        TextView tvMsg = (TextView) findViewById(R.id.gm_dlg_msg);
        tvMsg.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
        mName.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
        mOk.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
        mCancel.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
    }

    /**
     * Checks run in a fixed order and only the first failure shows a toast: a user name of
     * "freeuser" gets the unlogin message, then an empty name, then a bad password.
     */
    private void createGroup(String name, String psw)
    {
        String user = DataManager.getInstance().getmImplHeader().getUser();
        if ("freeuser".equals(user))
        {
            Toast.makeText(mCtx, mCtx.getString(R.string.unlogin),
                    Toast.LENGTH_SHORT).show();
        }
        else if (name.isEmpty())
        {
            Toast.makeText(mCtx, mCtx.getString(R.string.create_group_params_error),
                    Toast.LENGTH_SHORT).show();
        }
        else if (psw.isEmpty()||psw.length()<6||psw.length()>32)
        {
            Toast.makeText(mCtx, mCtx.getString(R.string.create_group_psw_error),
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
        	// The spinner is shown before the request; only the error path in onDataLoaderError
        	// hides it again.
        	mProgressBar.setVisibility(View.VISIBLE);
            JSONObject vars = new JSONObject();
            try
            {
                vars.put("userName", user);
                vars.put("groupName", name);
                vars.put("description", "");
                vars.put("flg", "1");
                vars.put("joinPassword", psw);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Passing this as the listener routes the reply to onDataSaveCompletion or
            // onDataLoaderError, with DAddGroupInfo.class as the class argument those callbacks
            // test.
            DataManager.getInstance().setDataSNS(this,
                    "addGroupInfo",
                    DAddGroupInfo.class,
                    vars);
        }
    }

    /**
     * Sends a "getGroupInfoList" request with the same login check. Both callbacks act only on
     * DAddGroupInfo, so a reply to this request changes nothing in the dialog.
     */
    private void getFamilies()
    {
        String user = DataManager.getInstance().getmImplHeader().getUser();
        if ("freeuser".equals(user))
        {
            Toast.makeText(mCtx, mCtx.getString(R.string.unlogin),
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            JSONObject vars = new JSONObject();
            try
            {
                vars.put("userName", user);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            DataManager.getInstance().setDataSNS(this,
                    "getGroupInfoList",
                    DGroupInfo.class,
                    vars);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == mCancel.getId())
        {
            dismiss();
        }
        // Separate ifs, not else-if: each compares the clicked view's id with one button.
        if (v.getId() == mOk.getId())
        {
            createGroup(mName.getText().toString(), mPsw.getText().toString());
        }
    }

    @Override
    public void onDataSaveCompletion(Class<?> c, Object obj)
    {
        // Matches on the simple class name, so results for any other data class are ignored.
        if (c.getSimpleName().equals(DAddGroupInfo.class.getSimpleName()))
        {
            Toast.makeText(mCtx, mCtx.getString(R.string.create_group_success),
                    Toast.LENGTH_SHORT).show();
            // dismiss() comes before the listener call, so the listener runs after the dialog has
            // closed.
            dismiss();
            if (mListener != null)
            {
                mListener.OnCreateFinish();
            }
        }
    }

    @Override
    public void onDataLoaderError(Class<?> c, String method, Integer responceCode,
            String errorString, String desc)
    {
        if (c.getSimpleName().equals(DAddGroupInfo.class.getSimpleName()))
        {
            // Hiding the spinner, showing the failure toast and dismissing all go through mHandler
            // so they run on the dialog's thread.
            mHandler.post(new Runnable()
            {

                @Override
                public void run()
                {
                	mProgressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(mCtx, mCtx.getString(R.string.create_group_fail),
                            Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            });

        }
    }

    /**
     * Cancelled requests are ignored; the spinner stays as it was.
     */
    @Override
    public void onDataLoaderCannel(Class<?> cls, String method)
    {
    }

    public interface OnCreateFinishListener
    {
        public void OnCreateFinish();
    }

}

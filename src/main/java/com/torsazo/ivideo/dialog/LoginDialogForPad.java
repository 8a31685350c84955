/*
 * Shows a login form, checks the typed name and password, replaces the password with its digest,
 * and sends a "login" request through DataManager with this dialog as the callback. The stored
 * "AutoLogin" preference is shared by setSkin, the checkbox toggle and the login path. DataManager
 * answers through onDataSaveCompletion or onDataLoaderError. On success both the spinner and the
 * dialog close, the DialogClickListener gets onOkClick(1), the token and user id move into User,
 * and the DRM listener is asked to retry. setLisner and setLinster must be called before a reply
 * arrives, or that reply reaches no listener.
 */
package com.torsazo.ivideo.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.baseframe.tools.DialogClickListener;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.baseclass.BaseSafeHandler;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DLogin;
import com.torsazo.ivideo.drm.drminterface.IDrm;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialogForPad extends Dialog implements View.OnClickListener,
        OnDataManagerListener {
    /**
     * Message codes are offsets from MSG_BASE: MSG_LOGIN_SUCCESS is 0x90001 and MSG_LOGIN_ERROR is
     * 0x90002.
     */
    public static final int MSG_BASE = 0x90000;
    public static final int MSG_LOGIN_SUCCESS = MSG_BASE + 1;
    public static final int MSG_LOGIN_ERROR = MSG_BASE + 2;
    private Button btnLogin;
    private Button btnCancel;
    private ImageView mAutoLogin;
    private EditText userName;
    private EditText password;
    private TextView toRegAc;
    private TextView quickRe;
    /**
     * Read only by setSkin: when both are non-null, the name field is prefilled with newUser and
     * the password field stays empty.
     */
    private String newUser;
    private String newPass;
    /**
     * Set by the constructor. This is the listener that onDataSaveCompletion calls onRetry on.
     * setLinster replaces it and also fills mDrmListener.
     */
    IDrm.IDrmListenr drmListener;

    /**
     * Both fields get the same listener, so after a successful login onRetry goes to dl instead of
     * the listener given to the constructor.
     */
    public void setLinster(IDrm.IDrmListenr dl) {
        mDrmListener = dl;
        drmListener = dl;
    }

    /**
     * A new spinner is made for each valid login click. Both reply callbacks dismiss it, so they
     * rely on a login having been started from this dialog.
     */
    private ProgressDialog mpDialog;
    /**
     * mUser holds the trimmed name. mPasswd first holds the typed text and is then replaced by its
     * digest before anything is saved or sent.
     */
    private String mUser;
    private String mPasswd;
    private int mWidthPixels;
    private IDrm.IDrmListenr mDrmListener;
    private DialogClickListener mListener;
    Context mContext;
    private BaseSafeHandler mHandler;

    public LoginDialogForPad(Context context, int theme, int width,
            IDrm.IDrmListenr mDrmListenr) {
        super(context, theme);
        mWidthPixels = width;
        mContext = context;
        this.drmListener = mDrmListenr;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        // The window takes 39/40 of the given width with integer division. For example, 1280 gives
        // 1248 pixels and 801 gives 780.
        getWindow().setLayout(mWidthPixels * 39 / 40, WindowManager.LayoutParams.WRAP_CONTENT);
        userName = (EditText) this.findViewById(R.id.edUserName);
        password = (EditText) this.findViewById(R.id.edPassword);
        // quickRe and toRegAc are found by the same id, so they are one view. Its clicks end in
        // the last onClick branch, which calls onOkClick(2).
        quickRe = (TextView) this.findViewById(R.id.toRegdialog);// 快速注册
        quickRe.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mAutoLogin = (ImageView) this.findViewById(R.id.chkAutoLogin);
        btnLogin = (Button) this.findViewById(R.id.btnOk);
        btnCancel = (Button) this.findViewById(R.id.btnCancel);
        toRegAc = (TextView) this.findViewById(R.id.toRegdialog);
        toRegAc.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        mAutoLogin.setOnClickListener(this);
        // setSkin runs after the views are found because it writes to userName and mAutoLogin.
        setSkin();
    }

    /**
     * Sets the checkbox image from the stored "AutoLogin" flag, so the picture matches the value
     * that onClick toggles.
     */
    private void setSkin() {
        if (newUser != null && newPass != null) {
            userName.setText(newUser);
        }
        if (PreferencesService.getBoolean("AutoLogin")) {
            mAutoLogin.setBackgroundDrawable(SkinManager.getManager()
                    .getImageDrawable(R.drawable.pc_button_nosingle_yes));
        } else {
            mAutoLogin.setBackgroundDrawable(SkinManager.getManager()
                    .getImageDrawable(R.drawable.pc_button_nosingle));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnCancel.getId()) {
            if (mListener != null) {
                mListener.onCancelClick();
            }
            this.dismiss();
        } else if (v.getId() == mAutoLogin.getId()) {
            // The toggle flips the stored flag and swaps the image at once. It does not wait for a
            // login.
            if (!PreferencesService.getBoolean("AutoLogin")) {
                PreferencesService.putBoolean("AutoLogin", true);
                mAutoLogin.setBackgroundDrawable(SkinManager.getManager()
                        .getImageDrawable(R.drawable.pc_button_nosingle_yes));
            } else {
                PreferencesService.putBoolean("AutoLogin", false);
                mAutoLogin.setBackgroundDrawable(SkinManager.getManager()
                        .getImageDrawable(R.drawable.pc_button_nosingle));
            }
        } else if (v.getId() == R.id.btnOk) {
            Log.v("aaaa", "aaaa");
            // The name is trimmed but the password is not, so leading or trailing spaces count
            // toward the password length.
            mUser = userName.getText().toString().trim();
            Log.d("tian LoginDialogForPad", "mUser is "+mUser);
            mPasswd = password.getText().toString();
            // The checks run in order: an empty field first, then a name of 4 to 32 characters,
            // then a password of 6 to 32 characters. For example, "abc" with a valid password
            // shows only the username_length toast. Lengths are measured before the digest.
            if ((mUser.length() == 0) || (mPasswd.length() == 0)) {
                Toast.makeText(mContext, R.string.userpswnull,
                        Toast.LENGTH_SHORT).show();
            } else if (mUser.length() < 4 || mUser.length() > 32) {
                Toast.makeText(mContext, R.string.username_length,
                        Toast.LENGTH_SHORT).show();
            } else if (mPasswd.length() < 6 || mPasswd.length() > 32) {
                Toast.makeText(mContext, R.string.pswlength, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The digest replaces the typed text, so the saved "UserPassword" and the request
                // both carry the digest.
                mPasswd = StringUtil.digestPassword(mPasswd);
                // Name and password are saved only while auto-login is on. When it is off, any
                // earlier saved values are left as they were.
                if (PreferencesService.getBoolean("AutoLogin")) {
                    PreferencesService.putBoolean("AutoLogin", true);
                    PreferencesService.putString("UserName", mUser);
                    PreferencesService.putString("UserPassword", mPasswd);
                } else {
                    PreferencesService.putBoolean("AutoLogin", false);
                }
                mpDialog = new ProgressDialog(mContext);
                mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                String strTitle = mContext.getResources().getString(
                        R.string.logintitle);
                String strMsg = mContext.getResources().getString(
                        R.string.logMsg);
                mpDialog.setTitle(strTitle);
                mpDialog.setMessage(strMsg);
                mpDialog.setIndeterminate(false);
                // Cancelling the spinner only closes the spinner. Nothing here cancels the
                // request, and a later reply still closes the dialog.
                mpDialog.setCancelable(true);
                mpDialog.show();
                // Sends user, the password digest and "protected" = "1". DLogin.class is passed so
                // the callbacks can recognise this request's reply by class.
                JSONObject vars = new JSONObject();
                try {
                    vars.put("user", mUser);
                    vars.put("password", mPasswd);
                    vars.put("protected", "1");
                    DataManager.getInstance().setData(this, "login",
                            DLogin.class, vars);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == quickRe.getId()) {
            if (mListener != null) {
                mListener.onOkClick(2);
            }

        }

    }

    @Override
    public void onDataSaveCompletion(Class<?> cls, Object obj) {
        // Replies are matched by simple class name, so any other result class is ignored.
        if (cls.getSimpleName().equals(DLogin.class.getSimpleName())) {
            // The spinner closes first, then the dialog. After that the listener gets 1, which
            // tells a login apart from the 2 sent for the registration link.
            mpDialog.dismiss();
            this.dismiss();
            if (mListener != null) {
                mListener.onOkClick(1);
            }
            Log.d("LoginDialog", "User is "+DataManager.getInstance().getUniversalVars().getUser());
            // The token and user id are copied from DataManager's universal vars into the User
            // singleton before onRetry. This way the DRM retry sees the new values.
            User.getInstance().setToken(DataManager
                    .getInstance().getUniversalVars().getToken());
            User.getInstance().setUid(DataManager.getInstance()
                    .getUniversalVars().getUser());
            if (drmListener != null) {
                drmListener.onRetry();
            }
        }
    }

    @Override
    public void onDataLoaderError(Class<?> cls, String cmd, Integer errCode,
            String errDomain, String errInfo) {
        String ErrInfo = errInfo;
        if (cls.getSimpleName().equals(DLogin.class.getSimpleName())) {
            // errDomain "1" swaps the server text for the localized loginerror string. Any other
            // domain shows errInfo unchanged. Both paths close only the spinner, so the dialog
            // stays open for another try.
            if ("1".equals(errDomain)) {
                ErrInfo = (String) mContext.getText(R.string.loginerror);
                mpDialog.dismiss();
            } else {
                mpDialog.dismiss();
            }
            Toast.makeText(mContext, ErrInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancellation is not handled, so nothing is dismissed here.
     */
    @Override
    public void onDataLoaderCannel(Class<?> cls, String cmd) {

    }

    /**
     * The listener receives onCancelClick from Cancel, onOkClick(1) after a successful login and
     * onOkClick(2) from the registration link.
     */
    public void setLisner(DialogClickListener l) {
        mListener = l;
    }

}

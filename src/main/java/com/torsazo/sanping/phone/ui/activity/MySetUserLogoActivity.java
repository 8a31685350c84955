/*
 * Lets the user replace their avatar through a dialog-styled activity: one button opens the
 * gallery picker, one launches the camera to write head.jpg in external storage, and a third
 * closes it. Both sources feed cropPhoto, which asks the system crop activity for a square image
 * returned inline. onActivityResult routes by request code 1, 2 or 3 along that chain. The cropped
 * Bitmap is kept in head, Base64-encoded and sent to DataManager as "uploadPhoto", while mpDialog
 * spins until onDataSaveCompletion or onDataLoaderError reports back for DUniversalDataLoader.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.BmpBase64Transfer;
import com.torsazo.sanping.phone.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置用户头像，从相册选择或拍照
 */
public class MySetUserLogoActivity extends Activity implements View.OnClickListener,OnDataManagerListener{
    private TextView btnPhotos;
    private TextView btnTakephoto;
    private TextView btnCancel;
    /**
     * Set only from the crop result in onActivityResult and read by getUploadImageString; it stays
     * null until a crop has returned a bitmap.
     */
    private Bitmap head;
    private ProgressDialog mpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_user_logo);
        initWindow();
        initView();
        // Touches outside the dialog window do not close it, so the activity ends only through the
        // cancel button, back, or a successful upload.
        setFinishOnTouchOutside(false);

        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String strTitle = getResources().getString(R.string.logintitle);
        String strMsg = "正在更新，请稍后……";
        mpDialog.setTitle(strTitle);
        mpDialog.setMessage(strMsg);
        mpDialog.setIndeterminate(false);
        // Cancelable, so the user can dismiss the spinner with back while the upload is still
        // running; the later callbacks call cancel on it anyway.
        mpDialog.setCancelable(true);
    }

    /**
     * 初始化窗口配置
     */
    private void initWindow(){
        Window epgWnd = getWindow();
        WindowManager.LayoutParams lpEpg = epgWnd.getAttributes();

        // Only the gravity changes; the attributes are read and written back otherwise as they
        // were.
        epgWnd.setGravity(Gravity.CENTER_VERTICAL);
        epgWnd.setAttributes(lpEpg);
    }

    /**
     * 初始化控件
     */
    private void initView(){
        btnPhotos = (TextView)findViewById(R.id.textView3);
        btnTakephoto = (TextView)findViewById(R.id.textView2);
        btnCancel = (TextView)findViewById(R.id.textView4);

        btnPhotos.setOnClickListener(this);
        btnTakephoto.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * 设置对应的监听事件
     */
    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, so the three ids looked up in initView must differ.
        if(v.getId() == btnPhotos.getId()){         //从相册中获取照片
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1);
        } else if(v.getId() == btnTakephoto.getId()){   //拍照并保存到指定路径
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full-size photo to this fixed file instead of returning it;
            // request 2 rebuilds the same path to find it.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
            startActivityForResult(intent, 2);
        } else if(v.getId() == btnCancel.getId()){
            finish();
        }
    }

    /**
     * 重写onActivityResult，在这里完成对图片的解析
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes form a chain: 1 (gallery) and 2 (camera) both lead to cropPhoto, which
        // starts request 3, and only request 3 carries the final bitmap. A pick or shot that does
        // not return RESULT_OK ends the chain with no message.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    cropPhoto(data.getData());//裁剪图片
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    File temp = new File(Environment.getExternalStorageDirectory()
                            + "/head.jpg");
                    cropPhoto(Uri.fromFile(temp));//裁剪图片
                }
                break;
            case 3:
                // Request 3 does not look at resultCode; it depends on data being non-null and on
                // the "data" extra, and any exception while reading it shows a failure toast.
                if (data != null) {
                    try {
                        //设置要保存的头像
                        head = data.getExtras().getParcelable("data");

                        if (head != null) {
                            // The spinner is shown before uploading and is cancelled by
                            // uploadImage when encoding gives null, or later by the result
                            // callbacks.
                            mpDialog.show();
                            uploadImage();
                        }
                    } catch (Exception e) {
                        Log.d("头像设置异常：",e.toString());
                        SanpingToast.postShow("头像设置失败，请重新设置");
                        mpDialog.cancel();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        // "return-data" true asks the crop activity to put the bitmap in the result extras under
        // "data", which request 3 reads; aspect 1:1 with output 150 by 150 gives a 150x150 square
        // small enough to pass inline.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 上传图片
     */
    public void uploadImage(){
        JSONObject obj = new JSONObject();
        String b64Data = getUploadImageString();
        // A null encoding stops here with a failure toast, and no request is sent.
        if (b64Data == null) {
            mpDialog.cancel();
            SanpingToast.postShow("头像更新失败！");
        } else {
            try {
                obj.put("photo", b64Data);
                // Passing this activity as listener makes the outcome arrive in
                // onDataSaveCompletion or onDataLoaderError, both matched on DUniversalDataLoader.
                DataManager.getInstance().setData(this,"uploadPhoto", DUniversalDataLoader.class, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * BitMap转Base64
     */
    private String getUploadImageString(){
        return BmpBase64Transfer.bitmapToBase64(head);
    }

    @Override
    public void onDataSaveCompletion(Class<?> cls, Object data) {
        // Classes are compared by simple name, so only the upload loader's completion closes the
        // dialog and the activity.
        if(cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())){
            mpDialog.cancel();
            SanpingToast.postShow("头像更新成功！");
            // Drops the cached DUserInfo so the next read fetches user info again instead of
            // reusing the copy with the old avatar.
            DataManager.getInstance().removeData(DUserInfo.class);
            finish();
        }
    }
    @Override
    public void onDataLoaderError(Class<?> cls, String conditionStr, Integer networkErrorCode, String responseStatus, String msg) {
        if(cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())){
            mpDialog.cancel();
            SanpingToast.postShow("头像更新失败！");
        }
    }

    @Override
    public void onDataLoaderCannel(Class<?> cls, String arg1) {

    }
}

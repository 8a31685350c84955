/*
 * Shows the comments page for a video in a WebView, with a back button and a skinned title bar.
 * onCreate reads the "info" and "title" extras and builds the page address from the SNS server
 * path held in DConfig. It sets the title shortened by makeTitle. Entering and leaving both
 * request the right_in/right_out transition.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.sanping.phone.R;

public class VodCommentActivity extends Activity implements View.OnClickListener {
	private ImageButton mbtnBack;
	private WebView mWebView;
	private String info = "";
	@Override
 	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);

		 overridePendingTransition(R.anim.right_in, R.anim.right_out);
	     setContentView(R.layout.vod_comment);

	     mbtnBack = (ImageButton)findViewById(R.id.iBtnBack);
	     mbtnBack.setOnClickListener(this);

	     mWebView = (WebView) findViewById(R.id.webView1);
	     // Both the background drawable's alpha and the view colour are cleared so the skinned
	     // layout background shows through the page.
	     mWebView.getBackground().setAlpha(0);
	     mWebView.setBackgroundColor(0);

         setSkin();
	     // info must be read before loadWebview, which appends it to the request address.
	     info = getIntent().getStringExtra("info");

	     loadWebview();

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(makeTitle(getIntent().getStringExtra("title")));
    }

    /**
     * Titles longer than 8 characters keep their first 8 characters followed by "...". For
     * example, "ABCDEFGHIJ" becomes "ABCDEFGH...", while a title of exactly 8 characters is
     * returned unchanged.
     */
    public String makeTitle(String title) {
        String mTitle = title;
        if (title.length() > 8) {
                mTitle = title.substring(0, 8) + "...";
        }
        return mTitle;
    }
	
	 /**
     * webview加载
     */
    @SuppressLint("JavascriptInterface")
	private void loadWebview(){
    	WebSettings webSettings = mWebView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		
		//排版自适应
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
		// 设置字符编码
		webSettings.setDefaultTextEncodingName("utf-8"); 
		
		//支持缓存，应用缓存机制
		webSettings.setAppCacheEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		
		//缓存模式设置为default
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//注册JS调用的Java接口
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The activity object is exposed to page scripts under the name "java2js", and only on
			// API 17 (JELLY_BEAN_MR1) and above.
			mWebView.addJavascriptInterface(this, "java2js");
		}
		
		// Without a DConfig or its SNS server path, nothing is loaded and the WebView stays empty.
		// Otherwise the address is the server path, then "getVODComments.action", then info
		// appended as is.
		if(DataManager.getInstance().getData(DConfig.class) != null &&  DataManager.getInstance().getData(DConfig.class).getSnsServerPath()  != null){
			String url = DataManager.getInstance().getData(DConfig.class).getSnsServerPath();
			mWebView.loadUrl(url + "getVODComments.action" + info);
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

    @Override
    public void onClick(View v) {
    	if(v == mbtnBack){
    		// The same animation pair as on entry is requested before finish is called.
    		overridePendingTransition(R.anim.right_in, R.anim.right_out);

    		finish();
    	}
    }
    
    
    /**
     * 换肤方法
     */
    private void setSkin()
    {
    	// setSkin looks up views by id, so it must run after setContentView and after mbtnBack is
    	// assigned, as it does in onCreate.
    	LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
    	ll.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_2));
    	
        RelativeLayout llTitle = (RelativeLayout) findViewById(R.id.llTitle);
        llTitle.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg));
        mbtnBack.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_back));
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
    }
}

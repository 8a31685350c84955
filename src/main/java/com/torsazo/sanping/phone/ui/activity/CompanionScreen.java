/*
 * Shows a companion web page for what the set-top box is playing. onCreate sets the skinned header
 * images and asks StbManager for a keyword of the form type_keyword, then builds a search URL from
 * it. loadWebview configures the WebView and loads that URL. Pressing back swaps the companion
 * header image to its other drawable and closes the screen.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.sanping.phone.remote.R;

public class CompanionScreen extends Activity implements View.OnClickListener {
	private WebView mWebView;
	private ImageButton mbtnBack;
	private ImageButton mbtnCompanion;
	private ImageButton mbtnHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.right_in_f, R.anim.right_out_f);
		setContentView(R.layout.companion_screen);
		mbtnBack = (ImageButton) findViewById(R.id.btnRemoteBack);
		mbtnBack.setOnClickListener(this);
		mbtnCompanion = (ImageButton) findViewById(R.id.companionImage);
		mWebView = (WebView) findViewById(R.id.companion_webView);
		mbtnCompanion.setImageDrawable(SkinManager.getManager()
				.getImageDrawable(
						R.drawable.common_header_couplesscreen_2));
		((TextView) findViewById(R.id.remoteTitle))
				.setText(R.string.companion_title);
		mbtnHeader = (ImageButton) findViewById(R.id.romoteHeaderImage);
		mbtnHeader.setImageDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.commen_remote_control,null,false));
		/*
		 * 根据接口返回的数据取关键字，格式为 类型_关键字（live 或 vod）
		 */
		String keyWordType = StbManager.getCmPanionKeyWord();
		if(keyWordType!=null){
			// split drops trailing empty parts, so "live_" yields one element and "a_b_c" yields
			// three. Both fail the length check, and nothing is loaded.
			String[] infos = keyWordType.split("_"); 
			if(infos!=null&&infos.length==2){
				//加载webview
				String url = "";
				// For "live_news" the keyword "news" is percent-encoded with Uri.encode and
				// appended to a mobile web-search URL. A "vod" type goes to an encyclopedia search
				// URL instead.
				if(infos[0].equals("live")){
					url = "http://m.baidu.com/ssid=0/from=0/bd_page_type=1/uid=0/s?word="+Uri.encode(infos[1]);
				}else if(infos[0].equals("vod")){
					url = "http://wapbaike.baidu.com/search/word?word="+Uri.encode(infos[1])+"&pic=1&sug=1&enc=utf8";
				}
				loadWebview(url);
			}
		}
		
	}
	@SuppressLint("JavascriptInterface")
	private void loadWebview(String url){
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript is enabled for the loaded pages, while access to local files stays off.
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultTextEncodingName("utf-8");
		// 设置缓存模式
		webSettings.setAppCacheEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
		});
		this.mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v == mbtnBack) {
			overridePendingTransition(R.anim.right_in_f, R.anim.right_out_f);
			// Switches the header image to the _1 drawable before finishing. onCreate set the _2
			// drawable.
			mbtnCompanion.setImageDrawable(SkinManager.getManager()
					.getImageDrawable(
							R.drawable.common_header_couplesscreen_1));
			CompanionScreen.this.finish();
		}
	}
}

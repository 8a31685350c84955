/*
 * Hosts a web page in a WebView inside the sliding-menu frame and builds the start URL from
 * location, device, Wi-Fi, token and user data. WebViewClient callbacks post messages to mHandler,
 * which updates the back/forward icons, the header's left button and the progress bar on the UI
 * thread. File uploads go from m_chromeClient's openFileChooser into selectImage, then to the
 * camera or image picker, and come back through onActivityResult or a worker thread that hands a
 * Uri to mUploadMessage. mUploadMessage is shared state: it holds one pending upload and is reset
 * to null after delivery so another chooser can open. Page JavaScript calls JsInterface, which
 * opens CameraPlayerActivity only while the current page shares firstUrl's host.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.activity.CameraPlayerActivity;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.FileUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.lbs.LocationUtils;
import com.torsazo.ivideo.teleplayremind.TeleplayDBManager;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Handles clicks for the back, forward and reload toolbar buttons in onClick.
 */
public class LivingCircleActivity extends BaseSlidingMenuActivity implements
		View.OnClickListener {

	public static final int FILECHOOSER_RESULTCODE = 1;// __请求码常量__//

	/**
	 * REQ_CAMERA and REQ_CHOOSE tell camera results from picker results in onActivityResult. Any
	 * other request code is passed to super.
	 */
	private static final int REQ_CAMERA = 2;// __本地相机请求码__//

	private static final int REQ_CHOOSE = 3;

	private WebView mWebView; // __WebView控件__//
	private Context mContext;

	private LinearLayout webview_controller;
	private ProgressBar mProgressBar;

	private ImageView back;
	private ImageView forward;
	private ImageView reload;

	private int footerType; // 底部标签类型

	/**
	 * Message codes for mHandler. Each value from 1 to 9 is distinct, so handleMessage's if-chain
	 * picks exactly one branch.
	 */
	private static int WEBVIEW_CONTROLLER_INVISIBLE = 1;
	private static int WEBVIEW_CONTROLLER_VISIBLE = 2;
	private static int WEBVIEW_SET_IMAGE_STATUS = 3;
	private static int MSG_LOCAL_IMAGE_READY = 4;
	private static int MSG_SHOW_PROCESSBAR = 5;
	private static int MSG_HIDE_PROCESSBAR = 6;
	private static int MSG_SHOW_BACK = 7;
	private static int MSG_HIDE_BACK = 8;
	private static int MSG_HIDE_CAMERA = 9;

	/**
	 * Static, so its value is shared across instances. It is reset to null at the start of each
	 * camera or picker result, so a failed or cancelled pick delivers null.
	 */
	private static Uri mPicUri = null;
	private String imagePaths;
	/**
	 * Computed once when the class loads and ends with a separator, so file names can be appended
	 * directly, e.g. ".../iVideo/temp/upload.png".
	 */
	public static final String IMAGE_SAVE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "iVideo"
			+ File.separator + "temp" + File.separator;
	/**
	 * 本地相机所拍摄图片的Uri
	 */
	private Uri cameraUri;
	/**
	 * 第一次访问的地址
	 */
	private String firstUrl = "";
	/**
	 * 本地相机或图库选图Text回调接口
	 */
	private ValueCallback<Uri> mUploadMessage = null;

	/**
	 * Parses the SDK string and returns 0 when it is not numeric, e.g. "19" gives 19. A 0 result
	 * fails the >= 14 check in onCreate, so hardware acceleration is skipped.
	 */
	public static int getPhoneAndroidSDK() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		if (getPhoneAndroidSDK() >= 14) {
			// 开启硬件加速
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		}

		// 设置底部列表
		footerType = getIntent().getIntExtra("footer", 4);

		// Called before the findViewById lookups for webView1 and the toolbar views below.
		super.initView(footerType, R.layout.videosite_web_view);
		hideProgressBar(true);
		// Registers this activity with ActivityTaskManager under its class name.
		ActivityTaskManager.getInstance().putActivity(this.getClass().getName(),
				this);
		// Setup the WebView
		this.mWebView = (WebView) this.findViewById(R.id.webView1);
		// The chrome client is set before any URL loads, so page file inputs reach openFileChooser
		// or onShowFileChooser from the first page on.
		this.mWebView.setWebChromeClient(m_chromeClient);
		WebSettings webSettings = this.mWebView.getSettings();
		// 设置可以访问文件
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true); // 允许加载javascript
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAppCacheEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// UA
		webSettings.setUserAgentString("");
		// Starts at 25 percent zoom; wide viewport and overview mode are enabled above.
		this.mWebView.setInitialScale(25);

		this.mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.mWebView.setHorizontalScrollBarEnabled(false);
		// 设置滚动条在WebView内侧，且可见
		this.mWebView.setHorizontalScrollbarOverlay(true);
		this.mWebView.setVerticalScrollBarEnabled(true);
		this.mWebView.setVerticalScrollbarOverlay(true);

		// 设置WebViewClient
		this.mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("shouldOverrideUrlLoading", url);
				// 处理自定义 scheme //
				if (!url.startsWith("http")) {
					Log.i("shouldOverrideUrlLoading", "处理自定义scheme");
					Toast.makeText(LivingCircleActivity.this, "需要使用客户端收看", Toast.LENGTH_LONG).show();
					// Guards startActivity for when no app can handle the scheme; the toast has
					// already been shown either way.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} catch (Exception e) { // 没有可处理该scheme的应用时防止崩溃
						e.printStackTrace();
					}
				}else {
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				SanpingToast.postShow("当前页面需要安装APP客户端才能访问");
				
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mWebView.canGoBack()) {
							mWebView.goBack(); // goBack()表示返回WebView的上一页面
						} 
					}
				}, 1000);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mHandler.sendEmptyMessage(WEBVIEW_SET_IMAGE_STATUS);
				mWebView.requestLayout();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressBar(false);
				setHeaderLeft();
			}

		});

		webview_controller = (LinearLayout) findViewById(R.id.webview_controller);
		// The toolbar starts hidden; only WEBVIEW_CONTROLLER_VISIBLE/INVISIBLE messages change it.
		webview_controller.setVisibility(View.GONE);
		mProgressBar = (ProgressBar) findViewById(R.id.webViewprogressBar);
		showProgressBar(false);
		back = (ImageView) findViewById(R.id.back);
		forward = (ImageView) findViewById(R.id.forward);
		reload = (ImageView) findViewById(R.id.reload);

		back.setOnClickListener(this);
		forward.setOnClickListener(this);
		reload.setOnClickListener(this);

		// Registers JsInterface under the JavaScript name SumaWebView before the first load, so
		// the start page can call it.
		if (this.mWebView != null) {
			// 注册供网页调用的JS接口
			this.mWebView.addJavascriptInterface(new JsInterface(this),
					"SumaWebView");

			try {
				// An explicit "url" extra wins. Otherwise the URL is built from
				// AppConfig.liveCircleUrl, and if that is empty too, nothing loads.
				String url = getIntent().getStringExtra("url");

				if (TextUtils.isEmpty(url)) {
					url = AppConfig.liveCircleUrl;
					if (!TextUtils.isEmpty(url)) {
						// Query order: appType, gps, province, city, county, deviceid, useWifi,
						// latitude, longitude, token, user, caCard. gps is
						// "province,city,district" encoded as one value, e.g. "A,B,C" becomes
						// "A%2CB%2CC".
						StringBuffer sb = new StringBuffer();
						sb.append(url);
						sb.append("?appType=").append(AppConfig.PLATFORM_TYPE);

						String gps = LocationUtils.pProvince + ","
								+ LocationUtils.pCity + ","
								+ LocationUtils.pDistrict;
						sb.append("&gps=")
								.append(URLEncoder.encode(gps, "UTF-8"));

						sb.append("&province=").append(
								URLEncoder.encode(LocationUtils.pProvince,
										"UTF-8"));
						sb.append("&city=").append(
								URLEncoder.encode(LocationUtils.pCity, "UTF-8"));
						sb.append("&county=").append(
								URLEncoder.encode(LocationUtils.pDistrict,
										"UTF-8"));

						sb.append("&deviceid=").append(
								AndroidSystem.getDeviceID());

						String wifiOpened = "false";
						if (AppApplication.getInstance().checkWifiStatus()) {
							wifiOpened = "true";
						}
						sb.append("&useWifi=").append(wifiOpened);
						sb.append("&latitude=").append(
								LocationUtils.pLatitude);
						sb.append("&longitude=").append(
								LocationUtils.pLongitude);

						sb.append("&token=");
						String token = DataManager.getInstance()
								.getUniversalVars().getToken();
						// Every "=" in the token becomes "@", e.g. "abc==" becomes "abc@@". The
						// token is appended without URL encoding.
						token = token.replace("=", "@");
						sb.append(token);
						
						String user = DataManager.getInstance()
								.getUniversalVars().getUser();
						
						sb.append("&user=");
						// An empty user is sent as "freeuser". A free user always gets the literal
						// text "null" as caCard.
						if (TextUtils.isEmpty(user)
								|| "freeuser".equals(user)) {
							user = "freeuser";
							sb.append(user);
							sb.append("&caCard=null");
							loadWebview(sb.toString());
						} else {
							sb.append(user);
							BeanUserInfo bean = DataManager.getInstance()
									.getData(DUserInfo.class).getBean();
							// A logged-in user sends the card number from the cached user info.
							// When there is no bean or the number is empty, the literal "null" is
							// sent.
							if (bean != null
									&& !TextUtils.isEmpty(bean
											.getCardNumber())) {
								sb.append("&caCard=").append(
										bean.getCardNumber());
							} else {
								sb.append("&caCard=null");
							}
							loadWebview(sb.toString());
						}

					}
				} else {
					String wifiOpened = "false";
					if (AppApplication.getInstance().checkWifiStatus()) {
						wifiOpened = "true";
					}
					// Only useWifi is added to a passed URL, and the separator depends on an
					// existing query. For example, "a.com/p" becomes "a.com/p?useWifi=true", and
					// "a.com/p?x=1" becomes "a.com/p?x=1&useWifi=true".
					if (url.contains("?")) {
						url = url + "&useWifi=" + wifiOpened;
					}else {
						url = url + "?useWifi=" + wifiOpened;
					}
					loadWebview(url);
				}

			} catch (Exception e) {
			}
		}

	}

	private void showProgressBar(boolean isShow) {
		if (!isShow) {
			mProgressBar.setVisibility(View.GONE);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Forwards the activity lifecycle to the WebView so page timers and media resume and pause
	 * with the screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (this.mWebView != null) {
			this.mWebView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (this.mWebView != null) {
			this.mWebView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages and runnables first, including the delayed goBack and the header
		// refresh, so none of them touch the WebView after destroy.
		mHandler.removeCallbacksAndMessages(null);
		if (this.mWebView != null) {
			this.mWebView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 重写回退键响应事件
	 */
	@Override
	public void onBackPressed() {
		// Web history is used only while the current URL differs from firstUrl. On the start page,
		// the default back action runs even if the WebView has history.
		if (this.mWebView != null
				&& this.mWebView.getUrl() != null
				&& !this.mWebView.getUrl().equals(firstUrl)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				// 更新标题栏左侧按钮
				setHeaderLeft();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only replaces what getIntent returns. The page is not reloaded, since extras are read in
		// onCreate.
		setIntent(intent);
	}

	/**
	 * Android 5.0系列回调接口
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private boolean onActivityResultLolliPop(int requestCode, int resultCode,
			Intent intent) {
		// Returns true after passing unrelated request codes to super, and false otherwise. A
		// camera result delivers afterOpenCamera's Uri at once. A picker result is delivered later
		// through MSG_LOCAL_IMAGE_READY. A non-OK result delivers nothing here.
		if (requestCode != REQ_CAMERA && requestCode != REQ_CHOOSE) {
			super.onActivityResult(requestCode, resultCode, intent);
			return true;
		}
		mPicUri = null;
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CAMERA) {
				cameraUri = afterOpenCamera();
				mPicUri = cameraUri;
				mUploadMessage.onReceiveValue(mPicUri);
				mUploadMessage = null;
			} else if (requestCode == REQ_CHOOSE) {
				afterChosePic(intent);
			}
		}

		return false;
	}

	/**
	 * 拍照或选图结果回调接口
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A camera OK result delivers cameraUri, which openCamera pointed at the capture file. A
		// picker OK result starts background decoding, and delivery happens later through
		// MSG_LOCAL_IMAGE_READY. Any other result delivers the null mPicUri and frees the upload
		// slot.
		if (requestCode != REQ_CAMERA && requestCode != REQ_CHOOSE) {
			super.onActivityResult(requestCode, resultCode, intent);
		} else {
			mPicUri = null;
			if (resultCode == RESULT_OK) {
				if (requestCode == REQ_CAMERA) {
					// The return value is not used; this call is made for its gallery
					// registration, since cameraUri already points to the same file.
					afterOpenCamera();
					mPicUri = cameraUri;
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(mPicUri);
						mUploadMessage = null;
					}
				} else if (requestCode == REQ_CHOOSE) {
					mPicUri = afterChosePic(intent);
				}

			} else {
				mUploadMessage.onReceiveValue(mPicUri);
				mUploadMessage = null;
			}
		}
	}

	// 拍照和选图
	private WebChromeClient m_chromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

		}

		// Accepts a request only while no upload is pending. Later requests are ignored until the
		// pending callback is delivered and cleared.
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			if (mUploadMessage == null) {
				mUploadMessage = uploadMsg;
				selectImage();
			}
		}

		// Both the one-argument and three-argument overloads funnel into the two-argument version.
		// acceptType and capture play no part in what is shown.
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			this.openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			this.openFileChooser(uploadMsg, acceptType);
		}

		// Adapts the multi-file callback to the single-Uri flow: null is passed on as null, and a
		// Uri as a one-element array. Returning false while an upload is pending tells the WebView
		// that no chooser was opened.
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView,
				final ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			if (mUploadMessage != null) {
				return false;
			}
			this.openFileChooser(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri value) {
					filePathCallback.onReceiveValue(value == null ? null
							: new Uri[] { value });
				}
			});
			return true;
		}

	};

	/**
	 * 检测存储设备是否已挂载
	 * 
	 * @return boolean
	 */
	public final boolean checkSDcard() {
		boolean flag = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "未找到内部存储设备", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * Empty until the first dialog choice, then ".../iVideo/temp/compress.jpg".
	 */
	String compressPath = "";

	/**
	 * 选择照相或者选图片
	 */
	protected final void selectImage() {
		if (!checkSDcard())
			return;
		String[] selectPicTypeStr = { "拍照", "选择图片" };

		new AlertDialog.Builder(this)
				.setItems(selectPicTypeStr,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									openCamera();
									break;
								case 1:
									chosePic();
									break;
								default:
									break;
								}

								// Runs after the chosen action has started, so chosePic deletes
								// whatever compressPath held before (empty on first use).
								// afterChosePic runs later and writes to the path set here.
								compressPath = Environment
										.getExternalStorageDirectory()
										.getPath()
										+ "/iVideo" + "/temp";
								File file = new File(compressPath);
								file.mkdirs();
								compressPath = compressPath + File.separator
										+ "compress.jpg";
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					// Cancelling the dialog delivers mPicUri as it stands and clears the slot, so
					// the page can open the chooser again.
					@Override
					public void onCancel(DialogInterface dialog) {
						mUploadMessage.onReceiveValue(mPicUri);
						mUploadMessage = null;
					}
				}).show();
	}

	/**
	 * Builds a timestamped target such as ".../temp/1234.jpg". Missing parent folders are created
	 * and an existing file is deleted. Passing the file Uri as EXTRA_OUTPUT makes the camera write
	 * the photo there.
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imagePaths = Environment.getExternalStorageDirectory().getPath()
				+ "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".jpg";
		// 必须确保文件夹路径存在，否则拍照后无法完成回调
		File vFile = new File(imagePaths);
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}

		cameraUri = Uri.fromFile(vFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}

	/**
	 * Registers the photo in MediaStore and returns its file Uri. On any exception it clears
	 * mUploadMessage and returns null.
	 */
	private Uri afterOpenCamera() {
		Uri uri = null;
		try {
			File f = new File(imagePaths);
			addImageGallery(f);
			uri = Uri.fromFile(f);
		} catch (Exception e) {
			mUploadMessage = null;
		}
		return uri;
	}

	/**
	 * Inserts a row into external images with the absolute path and image/jpeg, so the photo
	 * appears in gallery queries.
	 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Opens the system picker for any image type, wrapped in a chooser with no title.
	 */
	private void chosePic() {
		FileUtil.deleteFile(compressPath);
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
		String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}

	/**
	 * The worker thread decodes the picked image, saves it as upload.png under IMAGE_SAVE_PATH,
	 * compresses it into compressPath and sets mPicUri. The method returns mPicUri as it is when
	 * the thread starts; the page receives the worker's result through MSG_LOCAL_IMAGE_READY.
	 */
	private Uri afterChosePic(final Intent data) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mHandler.sendEmptyMessage(MSG_SHOW_PROCESSBAR);
					Uri uri = data.getData();
					ContentResolver cr = mContext.getContentResolver();
					InputStream is = cr.openInputStream(uri);
					Bitmap bm;
					try {
						bm = BitmapFactory.decodeStream(is);
					} finally {
						if (is != null) {
							is.close();
						}
					}

					FileUtil.saveImage(bm, IMAGE_SAVE_PATH + "upload.png");
					File newFile = FileUtil.compressFile(IMAGE_SAVE_PATH
							+ "upload.png", compressPath);
					mPicUri = Uri.fromFile(newFile);
					mHandler.sendEmptyMessage(MSG_HIDE_PROCESSBAR);
					mHandler.sendEmptyMessage(MSG_LOCAL_IMAGE_READY);
				} catch (Exception e) {
					e.printStackTrace();
					mPicUri = null;
					mHandler.sendEmptyMessage(MSG_HIDE_PROCESSBAR);
					mHandler.sendEmptyMessage(MSG_LOCAL_IMAGE_READY);
				}
			}
		}).start();

		return mPicUri;
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread. The picker
	 * worker and JsInterface, which WebView calls off the UI thread, reach the views only through
	 * here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WEBVIEW_CONTROLLER_INVISIBLE) {
				webview_controller.setVisibility(View.INVISIBLE);
			} else if (msg.what == WEBVIEW_CONTROLLER_VISIBLE) {
				webview_controller.setVisibility(View.VISIBLE);
			} else if (msg.what == WEBVIEW_SET_IMAGE_STATUS) {
				setStatus();
			} else if (msg.what == MSG_LOCAL_IMAGE_READY) {
				mUploadMessage.onReceiveValue(mPicUri);
				mUploadMessage = null;
			} else if (msg.what == MSG_SHOW_PROCESSBAR) {
				showProgressBar(true);
			} else if (msg.what == MSG_HIDE_PROCESSBAR) {
				showProgressBar(false);
			} else if (msg.what == MSG_SHOW_BACK) {
				// The left header button becomes a back arrow that steps through web history.
				ImageButton left = (ImageButton) findViewById(R.id.btnHeaderLeft);
				left.setBackgroundResource(R.drawable.commen_button_back);
				left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mWebView != null && mWebView.canGoBack()) {
							mWebView.goBack(); // goBack()表示返回WebView的上一页面
						} 
					}
				});
			} else if (msg.what == MSG_HIDE_BACK) {
				// Restores the personal-center icon; a click on it opens or closes the sliding
				// menu.
				ImageButton left = (ImageButton) findViewById(R.id.btnHeaderLeft);
				left.setBackgroundResource(R.drawable.commen_button_personalcernter);
				left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When "isFavClicked" is set, the teleplay reminder is hidden. Otherwise
						// it is shown only when the remind list is non-empty.
						boolean isFavClicked = PreferencesService
								.getBoolean("isFavClicked");
						if (isFavClicked) {
							mSlidingMenu.setDisplayTeleRemind(false);
						} else {
							ArrayList<String> Rmdlst = TeleplayDBManager
									.getInstance().getRemindList();
							if (Rmdlst.size() > 0) {
								mSlidingMenu.setDisplayTeleRemind(true);
							}
						}
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlMainBody
								.getLayoutParams();
						// A left margin of 0 means the main body is not shifted, so +speed opens
						// the menu and -speed closes it.
						if (layoutParams.leftMargin == 0) {
							startSlidingMenuAnim(speed);
						} else {
							startSlidingMenuAnim(-speed);
						}
						// For any user other than "freeuser", fills in the avatar and name, shows
						// the user center and hides the login entry.
						if (!DataManager.getInstance().getUniversalVars()
								.getUser().equals("freeuser")) {
							ImageView cir = (ImageView) mLlSlidingMenu
									.findViewById(R.id.userImage);
							cir.setImageBitmap(mbpUserLogin);
							TextView tvName = (TextView) mLlSlidingMenu
									.findViewById(R.id.tvSpaceUserName);
							tvName.setText(DataManager.getInstance()
									.getUniversalVars().getUser());
							FrameLayout fl = (FrameLayout) mLlSlidingMenu
									.findViewById(R.id.framelayout);
							fl.setVisibility(View.VISIBLE);
							tvName = (TextView) mLlSlidingMenu
									.findViewById(R.id.tvSpaceUserCenter);
							tvName.setVisibility(View.VISIBLE);
							tvName = (TextView) mLlSlidingMenu
									.findViewById(R.id.tvSpaceLogin);
							tvName.setVisibility(View.GONE);
						}
					}
				});

			}else if (msg.what == MSG_HIDE_CAMERA) {
				if (mWebView == null || mWebView.getUrl() == null
						|| !TextUtils.equals(Uri.parse(mWebView.getUrl()).getHost(),
								Uri.parse(firstUrl).getHost())) {
					return;
				}
				
				String name = msg.getData().getString("name");
				String path = msg.getData().getString("url");
				
				Intent it = new Intent(mContext, CameraPlayerActivity.class);
				it.putExtra("url", path);
				it.putExtra("name", name);
				mContext.startActivity(it);
			}
		}
	};

	/**
	 * Switches between the enabled and disabled icons to match the WebView's back and forward
	 * history.
	 */
	private void setStatus() {
		if (this.mWebView != null) {
			if (mWebView.canGoBack()) {
				back.setImageResource(R.drawable.webview_back);
			} else {
				back.setImageResource(R.drawable.webview_back_disable);
			}

			if (mWebView.canGoForward()) {
				forward.setImageResource(R.drawable.webview_forward);
			} else {
				forward.setImageResource(R.drawable.webview_forward_disable);
			}
		}
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@SuppressWarnings("deprecation")
	private void loadWebview(String url) {


		// 判断如果没有 http 则加上
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}

		
		firstUrl = url;

		this.mWebView.loadUrl(url);
	}



	// 三个按钮监听
	@Override
	public void onClick(View view) {
		// Each button acts only when history allows it; reload always runs.
		if (view.getId() == R.id.back) {
			if (mWebView.canGoBack()) {
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
			}
		} else if (view.getId() == R.id.forward) {
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
		} else if (view.getId() == R.id.reload) {
			mWebView.reload();
		}
	}

	private class JsInterface {
		private Context nContext;

		public JsInterface(Context context) {
			nContext = context;
		}

		/**
		 * Both overloads send MSG_HIDE_CAMERA with a name and a stream URL. The one-argument form
		 * uses a fixed default name.
		 */
		@JavascriptInterface
		public void showInfoFromJs(String name, String url) {
			Message msg = new Message();
			msg.what = MSG_HIDE_CAMERA;
			Bundle data = new Bundle();
			data.putString("name", name);
			data.putString("url", url);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void showInfoFromJs(String url) {
			Message msg = new Message();
			msg.what = MSG_HIDE_CAMERA;
			Bundle data = new Bundle();
			data.putString("name", "监控");
			data.putString("url", url);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}

	}
	
	/**
	 * After 500 ms, the button is chosen by comparing the current URL with firstUrl, so the check
	 * reads the URL after the navigation has had that long to take effect. Any other URL gets the
	 * back arrow; the start page or a null URL gets the personal-center button.
	 */
	private void setHeaderLeft() {
		// 延时500毫秒后判断是否显示后退按钮
		this.mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mWebView != null && mWebView.getUrl() != null && !mWebView.getUrl().equals(firstUrl)) {
					mHandler.sendEmptyMessage(MSG_SHOW_BACK);
				} else {
					mHandler.sendEmptyMessage(MSG_HIDE_BACK);
				}
			}
		}, 500);
	}
}

/*
 * Displays a randomly chosen advertisement page in a transparent WebView. A loading ad hides
 * itself after a timer, and a pause ad stays until the caller hides it. The constructor sets up
 * the WebView and takes both ad lists from DataManager, fetching them asynchronously when they are
 * not cached. Each show call loads an entry's show URL with size and density parameters and
 * records its target URL, which a tap on the view opens in a browser.
 */
package com.torsazo.ivideo.widget;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DGetAdvertisementsInfos;

import java.util.List;

import org.json.JSONObject;

/**
 * 广告视图
 */
@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class ViewAd extends FrameLayout implements OnDataManagerListener {
    /**
     * 加载广告
     */
    public static final int TYPE_LOADING = 2;
    /**
     * 暂停广告
     */
    public static final int TYPE_PAUSE = 3;
    private WebView mWebView;
    private List<BeanAdvertisementsInfos> mAdvertisementsInfosLoading;
    private List<BeanAdvertisementsInfos> mAdvertisementsInfosPause;
    /**
     * 跳转地址
     */
    private String targetUrl;

    // Any message hides the view. It serves as the loading-ad timer, and every show call clears it
    // first so a pending hide from an earlier ad can't hide the new one.
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setVisibility(View.INVISIBLE);
        }
    };

    public ViewAd(Context context) {
        super(context);
        mWebView = new WebView(context);
        addView(mWebView);
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 启动系统浏览器
                if (!StringUtil.isEmpty(targetUrl)) {
                    Uri uri = Uri.parse(targetUrl);
                    Intent intent = new Intent(Intent. ACTION_VIEW, uri);
                    // Targets the stock browser first. If that activity is missing, the component
                    // is cleared and any app that resolves the VIEW intent is used, or nothing
                    // happens when none does.
                    intent.setClassName( "com.android.browser", "com.android.browser.BrowserActivity");// 调用系统浏览器
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        intent.setComponent(null);
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });

        ZoomDensity zoom = ZoomDensity.MEDIUM;

        switch (LibAppApplication.getInstance().getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
                zoom = ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoom = ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                zoom = ZoomDensity.CLOSE;
                break;
        }
        // 中等密度320×480
        zoom = ZoomDensity.MEDIUM;

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(false);  //设置不可访问文件
        webSettings.setJavaScriptEnabled(true); //设置支持JS脚本
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");//设置解码格式
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        // No caching, so each show fetches the ad page afresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setInitialScale(150);
        mWebView.getSettings().setDefaultZoom(zoom);
        mWebView.setFocusable(false);
        mWebView.setFocusableInTouchMode(false);
        // Without cached ad data, a request is made with this view as listener. Until it
        // completes, both lists are null and each show call just hides the view.
        if (DataManager.getInstance().getData(DGetAdvertisementsInfos.class) == null) {
            DataManager.getInstance().setData(this, "getAdvertisement", DGetAdvertisementsInfos.class, new JSONObject());
        } else {
            initAdData();
        }
    }


    /**
     * 播放暂停广告
     */
    public void show() {
        if (mAdvertisementsInfosPause == null || mAdvertisementsInfosPause.size() == 0) {
            setVisibility(View.INVISIBLE);
        } else {
            // Math.random is in [0, 1), so the index stays in range; for 3 entries and 0.7 it is
            // (int) 2.1 = 2.
            int number = (int) (mAdvertisementsInfosPause.size() * (Math.random()));
            mHandler.removeCallbacksAndMessages(null);
            // A plain client sets no timer. Neither show method makes the view visible; that is
            // left to the caller.
            mWebView.setWebViewClient(new WebViewClient());
            // Width and height come from the WebView's current layout, so they are 0 if it has not
            // been measured yet.
            mWebView.loadUrl(mAdvertisementsInfosPause.get(number).getShowUrl() + "&setwidth=" + mWebView.getWidth() + "&setheight=" + mWebView.getHeight() + "&screenDensity=" + LibAppApplication.getInstance().getResources().getDisplayMetrics().densityDpi);
            targetUrl = getAdTagetUrl(TYPE_PAUSE, number);
        }
    }

    /**
     * 播放加载广告
     *
     * @param delay 持续时间，单位毫秒，-1表示使用广告自带时长
     */
    public void show(final long delay) {
        if (mAdvertisementsInfosLoading == null || mAdvertisementsInfosLoading.size() == 0) {
            setVisibility(View.INVISIBLE);
        } else {
            int number = (int) (mAdvertisementsInfosLoading.size() * (Math.random()));
            mHandler.removeCallbacksAndMessages(null);
            // With -1, the entry's duration is read as seconds, e.g. "5" gives 5000 ms. A
            // non-numeric duration throws NumberFormatException.
            final long newDelay = delay == -1 ? Long.parseLong(mAdvertisementsInfosLoading.get(number).getDuration()) * 1000 : delay;
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Message msg = Message.obtain();
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendMessageDelayed(msg, newDelay);
                    super.onPageFinished(view, url);
                }
            });
            // Unlike the pause ad, the size comes from UITool's width and height, each less 40.
            mWebView.loadUrl(mAdvertisementsInfosLoading.get(number).getShowUrl() + "&setwidth=" + (UITool.width - 40) + "&setheight=" + (UITool.height - 40) + "&screenDensity=" + LibAppApplication.getInstance().getResources().getDisplayMetrics().densityDpi);
            targetUrl = getAdTagetUrl(TYPE_LOADING, number);
        }

    }

    /**
     * 初始化广告数据
     */
    private void initAdData() {
        if (DataManager.getInstance().getData(DGetAdvertisementsInfos.class) != null) {
            mAdvertisementsInfosLoading = DataManager.getInstance().getData(DGetAdvertisementsInfos.class).getAdvBean_2();
            mAdvertisementsInfosPause = DataManager.getInstance().getData(DGetAdvertisementsInfos.class).getAdvBean_3();
        }
    }

    @Override
    public void onDataSaveCompletion(Class<?> type, Object data) {
        // Fired when the requested ad data is stored. The error and cancel callbacks do nothing,
        // so a failed fetch leaves the lists null.
        initAdData();
    }

    @Override
    public void onDataLoaderError(Class<?> type, String operate, Integer code,
                                  String result, String requestParams) {
    }

    @Override
    public void onDataLoaderCannel(Class<?> type, String operate) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch keeps touches from the WebView, so the page gets no taps and the
        // click listener handles them.
        return true;
    }

    /**
     * 获取广告跳转地址
     */
    private String getAdTagetUrl(int type, int number) {
        String adTargetUrl = "";
        // TYPE_LOADING and TYPE_PAUSE choose which list number indexes; any other type gives an
        // empty string.
        if (type == TYPE_LOADING) {
            adTargetUrl = mAdvertisementsInfosLoading.get(number).getTargetUrl();
        } else if (type == TYPE_PAUSE) {
            adTargetUrl = mAdvertisementsInfosPause.get(number).getTargetUrl();
        }
        if (!StringUtil.isEmpty(adTargetUrl)) {
            // Adds userid as a new query when there is none, otherwise as one more parameter. An
            // empty target stays empty, so a tap opens nothing.
            if (adTargetUrl.indexOf("?") != -1) {
                adTargetUrl += "&userid=" + DataManager.getInstance().getUniversalVars().getUser();
            } else {
                adTargetUrl += "?userid=" + DataManager.getInstance().getUniversalVars().getUser();
            }

        }

        return adTargetUrl;


    }
}

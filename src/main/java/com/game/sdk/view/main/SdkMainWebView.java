/*
 * Sets up the WebView that shows the SDK's own pages: JavaScript, DOM storage, a transparent
 * background, third-party cookies and a JavaScript bridge named "qfsdk". setUrl picks the cache
 * mode from network availability, writes the session cookie and loads the page. The nested client
 * sends weixin: links to an external app, keeps pages on the SDK domain in this view and hands
 * every other URL to the system browser. Any SSL certificate error cancels the load.
 */
package com.game.sdk.view.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.base.ConfigHolder;
import com.game.sdk.domain.base.HttpHelper;
import com.game.sdk.pay.WindowJavaScriptInterface;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

public class SdkMainWebView extends WebView {
    private Context context;
    /**
     * Holds the last URL given to setUrl or the constructor; getUrl returns it instead of the page
     * actually shown.
     */
    private String url;

    private String tag;
    public SdkMainWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // Configuration is skipped in the layout editor, where resources and cookies are not
        // available.
        if (!isInEditMode())
            initSettings();
    }

    public SdkMainWebView(Context context) {
        super(context);
        this.context=context;
        if (!isInEditMode())
            initSettings();
    }

    public SdkMainWebView(Context context,String url,String tag) {
        super(context);
        this.context=context;
        this.url=url;
        this.tag=tag;
        if (!isInEditMode())
            initSettings();
    }

    //初始化WebView的配置
    private void initSettings() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // The app cache is off, so caching depends on the cache mode set by applyCacheMode.
        settings.setAppCacheEnabled(false);
        //开启dom缓存
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        setBackgroundColor(context.getResources().getColor(MResource.getIdByName(context, "color", "tranparent")));//透明背景
       //允许第三方cookie
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Together with the outer check, this runs only on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        //设置js接口
        addJavascriptInterface(new WindowJavaScriptInterface(context, this), "qfsdk");
        //隐藏垂直滚动条
        setVerticalScrollBarEnabled(false);
        //设置WebViewClient
        setWebViewClient(new SdkWebViewClient());
    }

    @Override
    public String getUrl(){
        return url;
    }

    public void setUrl(String url){
        this.url=url;
        // The cache mode is chosen again before every load, because network availability may have
        // changed.
        applyCacheMode(this);
        if(!TextUtils.isEmpty(this.url)){
            //同步cookie
            syncCookie(this.url);
            Logger.msg("加载网页 ===");
            loadUrl(this.url);
            requestFocus();
        }else{
            // An empty or null URL is passed to loadUrl without a cookie sync.
            loadUrl(url);
            requestFocus();
        }
    }
    /**
     * 缓存处理
     *
     * @param webView
     */
    private void applyCacheMode(WebView webView) {

        // 有网络就用默认模式，没有就优先取本地缓存
        if (HttpHelper.isNetworkAvailable(webView.getContext())) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // Offline, cached copies are used even if stale, and the network is tried only when no
            // cached copy exists.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /*
    * 同步cookie
    * */
    public void syncCookie(String url) {
        try {
            // createInstance must come before CookieSyncManager.getInstance().sync(), or
            // getInstance throws.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            StringBuilder sbCookie = new StringBuilder();
            // The cookie value comes from ConfigHolder.cookieId and is scoped to Constants.DO_MAIN
            // and the root path, so every page on that domain receives it.
            sbCookie.append("HUOSHUID=").append(ConfigHolder.cookieId);
            sbCookie.append("; ");
            sbCookie.append("domain=").append(Constants.DO_MAIN);
            sbCookie.append("; ");
            sbCookie.append("path=/");
            cookieManager.setCookie(url, sbCookie.toString());
            cookieManager.getCookie(url);
            // Exceptions are only printed, so a failed sync still lets setUrl load the page.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 本SDK域名(Constants.DO_MAIN)下的页面
    private static boolean isOwnSite(String url) {
        // URLs with no host, such as about: pages, give null and count as foreign.
        String host = Uri.parse(url).getHost();
        // With DO_MAIN "<d>", a host of "<d>" or "a.<d>" matches, but "x<d>" does not, because of
        // the required dot.
        return host != null && (host.equals(Constants.DO_MAIN) || host.endsWith("." + Constants.DO_MAIN));
    }

    public static void clearCookies() {
        // Without a game context, createInstance is skipped and only the cookie removal runs.
        if(YTSDKManager.getGameContext()!=null){
            CookieSyncManager.createInstance(YTSDKManager.getGameContext());
        }
        Logger.msg("webview 清除 cookie");
        CookieManager cookieManager = CookieManager.getInstance();
        if(cookieManager!=null){
            cookieManager.removeAllCookie();
        }
    }
    public class SdkWebViewClient extends WebViewClient {

        /**
         * 页面跳转监听
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 页面拦截
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    // Every branch returns true, so the WebView never navigates by itself;
                    // own-site pages are loaded explicitly with view.loadUrl.
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "请先检查是否已经安装微信", Toast.LENGTH_SHORT).show();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "调起微信失败", Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (isOwnSite(url)) {
                view.loadUrl(url);
            } else {
                // 外部网站不在带js接口的本页面打开，交给系统浏览器
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // If no app can open the URL, the failure is only printed and the current page
                    // stays.
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Progress of 100 filters out the intermediate callbacks fired while a page is still
            // loading.
            if (view.getProgress() == 100) {
                Logger.msg("SDKcustomWEBVIEW  onPageFinished" + url);
                // The cache mode is re-checked so the next load uses the current network state.
                applyCacheMode(view);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is abandoned on any certificate error; the page is never allowed to
            // continue.
            super.onReceivedSslError(view, handler, error);
            Logger.msg("onReceivedSslError code = 证书校验");
            // 证书校验失败时一律取消加载
            handler.cancel();
        }

        }
}

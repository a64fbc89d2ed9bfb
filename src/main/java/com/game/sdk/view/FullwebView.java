/*
 * Full-screen web page that reads its URL, title and launch source from the hosting activity's
 * intent, builds a WebView into the inflated layout, and loads either a user agreement or an
 * ordinary page. The constructor order matters: the extras must be read before loadContent chooses
 * what to show, and the WebView and title view must exist before loadContent writes to them. The
 * back button finishes the hosting activity.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.utils.Constants;
import com.game.sdk.utils.MResource;

public class FullwebView extends BaseView{
    private   String url;
    private String from;
    private String title;
    public WebView webview;
    private ImageView closeButton;
    public ProgressBar progressBar;
    private Activity activity;
    private TextView titleView;
    private String agreementName ="";//协议标题名称
    private String agreementUrl ="";//协议地址，有的话，优先加载这个

    public FullwebView(Activity context) {
        // The activity is kept for resource lookups, intent access and finishing on close.
        activity = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(context,"layout", "sdk_webview_full"), null);
        readIntentExtras();
        initWebView();
        initViews();
        loadContent();
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The close button is matched by view id, and any other click is ignored.
        if (closeButton != null && v.getId() == closeButton.getId()) {
            activity.finish();
        }
    }


    private void initWebView(){
        LinearLayout webContainer = rootView.findViewById(MResource.getIdByName(activity,"id","web_lin"));
        // The WebView is built with the application context rather than the activity, and it is
        // added to web_lin only if the layout has that container; otherwise it still loads but is
        // not shown.
        webview = new WebView(activity.getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        webview.setLayoutParams(params);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setAppCacheEnabled(false);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        if (webContainer!=null){
            webContainer.addView(webview);
        }
        webview.setWebViewClient( new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this same WebView, and returning true keeps the
                // system from handing it to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void loadContent(){
        // When launched from the agreement flow, an explicit agreement name and URL win; missing
        // ones fall back to a fixed combined title and to the client-content page under
        // URL_BASE_PUBLIC.
        if (!TextUtils.isEmpty(from) && "agreement".equals(from)){//显示协议内容
           if (!TextUtils.isEmpty(agreementName)){
               if (titleView!=null)titleView.setText(agreementName);
           }else{
               if (titleView!=null) titleView.setText("《用户协议》和《隐私协议》");
           }
           if (!TextUtils.isEmpty(agreementUrl)){
               if (webview!=null) webview.loadUrl(agreementUrl);
           }else{
               if (webview!=null) webview.loadUrl(Constants.URL_BASE_PUBLIC+"/index.php/Web/h5/clientContent");
           }
        }else{//显示webview页面
            // Any other launch shows the intent's title and url as given, and either may be null
            // if that extra was absent.
            if (titleView!=null) titleView.setText(title);
            if (webview!=null) webview.loadUrl(url);
        }

    }

    private void initViews(){
        closeButton = rootView.findViewById(MResource.getIdByName(activity,"id","full_back"));
        progressBar = rootView.findViewById(MResource.getIdByName(activity,"id","progressBar"));
        titleView =  rootView.findViewById(MResource.getIdByName(activity,"id","web_title"));
        // The full_back view must exist in the layout for this listener to be attached.
        closeButton.setOnClickListener(this);
    }

    //读取意图携带的附加参数
    private void readIntentExtras() {
        if (activity != null) {
            //网页的地址
            url=activity.getIntent().getStringExtra("clientUrl");
            //启动来源，agreement为用户协议调用的
            from=activity.getIntent().getStringExtra("from");
            //webview标题
            title=activity.getIntent().getStringExtra("title");
            // The agreement extras are read only for the agreement source, so other launches keep
            // the empty defaults; an absent extra comes back as null, which loadContent treats the
            // same as empty.
            if (!TextUtils.isEmpty(from) && "agreement".equals(from)){//显示协议内容
                agreementUrl=activity.getIntent().getStringExtra("agreementUrl");
                agreementName=activity.getIntent().getStringExtra("agreementname");
            }
        }
    }
}

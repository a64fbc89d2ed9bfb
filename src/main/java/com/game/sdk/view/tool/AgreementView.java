/*
 * Runs an agreement screen that adds a WebView to the given root layout, loads the privacy
 * agreement page and tracks whether the consent box is ticked. One onClick handles every control:
 * the box toggles its state and drawable, the details area opens FullwebViewActivity, and the
 * continue button calls ClickCallback.confirm only while the box is ticked, otherwise it shows a
 * message. The constructor runs initViews before loadAgreement because loading uses the WebView
 * that initViews creates.
 */
package com.game.sdk.view.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.callback.ClickCallback;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.MResource;

public class AgreementView implements View.OnClickListener {
    private View rootView;
    private LinearLayout agreementLayout;
    private ImageView checkImage;
    private Button gotoGameButton;
    private WebView webView;
    /**
     * initViews always sets this back to false, so the screen starts unticked whatever this
     * initializer says.
     */
    private boolean checked = true;
    private Activity activity;
    private ClickCallback callback;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap favicon) {
            super.onPageStarted(webView, s, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http") || url.startsWith("https")) {
                Intent intent = new Intent(activity, FullwebViewActivity.class);
                intent.putExtra("clientUrl", url);
                activity.startActivity(intent);
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }

        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }
    };

    /**
     * The root view must contain goto_game and agreement_detials, because both are used without a
     * null check, while the checkbox image and the web container may be absent.
     */
    public AgreementView(Activity activity, View rootView, ClickCallback callback) {
        this.activity = activity;
        this.rootView = rootView;
        this.callback = callback;
        initViews();
        loadAgreement();
    }

    private void initViews() {
        LinearLayout webParents = rootView.findViewById(MResource.getIdByName(activity, "id", "sdk_agreement_layout"));
        checkImage = rootView.findViewById(MResource.getIdByName(activity, "id", "no_point_check"));
        gotoGameButton = rootView.findViewById(MResource.getIdByName(activity, "id", "goto_game"));
        agreementLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "agreement_detials"));

        // The WebView is built in code rather than from the layout, and it is attached only when
        // sdk_agreement_layout exists; without it the page still loads but is never shown.
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient());
        if(webParents!=null) {
            webParents.addView(webView);
        }
        // This resets the flag and the drawable together so the image matches the state from the
        // start.
        checked = false;
        if (checkImage != null) {
            checkImage.setImageResource(MResource.getIdByName(activity, "drawable", "img_agreement_un_check"));
            checkImage.setOnClickListener(this);
        }
        gotoGameButton.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
    }

    private void loadAgreement() {

        // The page path is appended to the shared public base URL, so pointing
        // Constants.URL_BASE_PUBLIC elsewhere moves the agreement with it.
        String url=Constants.URL_BASE_PUBLIC+"/public/dist/sdk_agreement/privacy_agreement.html";
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id, and each tap on the box flips the flag and swaps between the
        // ticked and unticked drawables.
        if (view.getId() == checkImage.getId()) {
            if (checked) {
                checked = false;
                if (checkImage != null) {
                    checkImage.setImageResource(MResource.getIdByName(activity, "drawable", "img_agreement_un_check"));
                }
            } else {
                checked = true;
                if (checkImage != null) {
                    checkImage.setImageResource(MResource.getIdByName(activity, "drawable", "img_agreement_check"));
                }
            }
        } else if (view.getId() == agreementLayout.getId()) {
            Intent intent = new Intent(activity, FullwebViewActivity.class);
            intent.putExtra("from", "agreement");
            activity.startActivity(intent);
        } else if (view.getId() == gotoGameButton.getId()) {
            // Continuing is blocked with an "agreement not ticked" message until the box has been
            // ticked at least once since the screen opened.
            if (!checked) {
                DialogUtil.showMessage(activity, "用户协议未勾选", null);
                return;
            }
            // With no callback, a ticked confirm does nothing.
            if (callback != null) {
                callback.confirm();
            }
        }
    }
}

/*
 * Each call to setNoticeJson parses the JSON into parallel id and content arrays, then shows the
 * notice at noticeIndex. Tapping the title's close area runs markNoticeRead for the current
 * notice, then advances the index and shows the next one. The "don't show again" box is per
 * notice: showNextNotice resets it for each page, and markNoticeRead consumes it. Each page
 * replaces the previous WebView with a new one that uses the shared client below.
 */
package com.game.sdk.view.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.bean.ApiResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.SdkNetCodeData;
import com.game.sdk.floatview.FloatNoticeView;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages through a JSON array of notices one at a time in a freshly built WebView, and calls the
 * notice window's dismiss() once the last notice is dismissed or nothing could be parsed.
 */
public class NoticeView implements View.OnClickListener {
    private View rootView;
    private RelativeLayout titleRightLayout;
    private LinearLayout noPointLayout;
    private ImageView noPointCheck;
    private Activity activity;
    /**
     * This is true only while the user has ticked "don't show again" for the notice currently on
     * screen.
     */
    private boolean checked = false;
    private FloatNoticeView noticeWindow;
    private String noticeJson;
    /**
     * These two arrays run in parallel and are indexed by noticeIndex; a slot stays null when its
     * array element is not a JSON object.
     */
    private String[] noticeContents;
    private String[] noticeIds;
    private WebView webView;
    private LinearLayout noticeLayout;
    /**
     * Only the close tap advances this, and setNoticeJson does not reset it, so a second call
     * carries on from the current position.
     */
    private int noticeIndex = 0;
    /**
     * Each WebView built in setupWebView gets this client.
     */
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
            // Any URL starting with "http" (https included) opens in FullwebViewActivity through
            // the clientUrl extra, while other schemes return false so the notice WebView handles
            // them itself.
            if (url.startsWith("http") || url.startsWith("https")) {
                Intent intent = new Intent(activity, FullwebViewActivity.class);
                intent.putExtra("clientUrl", url);
                activity.startActivity(intent);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }
    };

    public NoticeView(View rootView, Activity activity, FloatNoticeView noticeWindow) {
        this.rootView = rootView;
        this.activity = activity;
        this.noticeWindow = noticeWindow;
        initViews();
    }

    private void initViews() {
        noticeLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "notice_lin"));
        titleRightLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "title_right"));
        noPointLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "no_point"));
        noPointCheck = rootView.findViewById(MResource.getIdByName(activity, "id", "no_point_check"));
        // The close area and the checkbox row must exist in the layout, but the checkbox image is
        // optional and guarded everywhere.
        titleRightLayout.setOnClickListener(this);
        noPointLayout.setOnClickListener(this);
    }

    private void setupWebView() {
        webView = new WebView(activity);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(webViewClient);
        noticeLayout.addView(webView);
    }

    /**
     * This removes every child of the notice container, not only the WebView, so nothing else
     * should be placed in notice_lin.
     */
    private void clearWebView() {
        noticeLayout.removeAllViews();
        webView = null;
    }

    /**
     * Parsing must come first because showNextNotice reads the arrays it fills.
     */
    public void setNoticeJson(String json) {
        noticeJson = json;
        parseNotices();
        showNextNotice();
    }

    private void showNextNotice() {
        // When the JSON failed to parse, noticeContents is null; an empty array makes the length
        // 0, so index 0 already ends the run and the window is dismissed at once.
        if (noticeContents == null || noticeIndex >= noticeContents.length) {
            Logger.msg("公告显示完了");
            if (noticeWindow != null) {
                noticeWindow.dismiss();
            }
        } else {
            checked = false;
            if (noPointCheck != null) {
                noPointCheck.setImageResource(MResource.getIdByName(activity, "drawable", "img_square_un_check"));
            }
            // A new WebView is built for every notice rather than reloading the old one, so no
            // page state carries over between notices.
            clearWebView();
            setupWebView();
            // Paragraphs become spans followed by line breaks and newlines are removed, so
            // "<p>Hi</p>\n<p>Bye</p>" becomes "<span>Hi</span><br/><span>Bye</span><br/>".
            String body = noticeContents[noticeIndex].replace("<p", "<span").replace("</p>", "</span><br/>").replace("\n", "");
            // With a null base URL, the HTML is rendered from the string alone and relative links
            // have no base to resolve against.
            webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
        }

    }

    private void parseNotices() {
        try {
            JSONArray jsonArray = new JSONArray(noticeJson);
            noticeContents = new String[jsonArray.length()];
            noticeIds = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                // optString returns an empty string for a missing key, so a notice without an id
                // still shows but can never be marked read.
                if (json != null) {
                    noticeIds[i] = json.optString("id");
                    noticeContents[i] = json.optString("content");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == titleRightLayout.getId()) {
            // This must run before the increment because it reads the id at the current index.
            markNoticeRead();
            noticeIndex++;
            showNextNotice();
        } else if (view.getId() == noPointLayout.getId()) {
            if (checked) {
                checked = false;
                if (noPointCheck != null) {
                    noPointCheck.setImageResource(MResource.getIdByName(activity, "drawable", "img_square_un_check"));
                }
            } else {
                checked = true;
                if (noPointCheck != null) {
                    noPointCheck.setImageResource(MResource.getIdByName(activity, "drawable", "img_square_check"));
                }
            }
        }
    }

    private void markNoticeRead() {
        // Nothing is sent unless the box is ticked, and clearing the flag here means a notice is
        // reported at most once per tick.
        if (!checked) {
            return;
        }
        checked = false;
        // An index past the arrays or an empty id yields no request.
        String id = noticeIds != null && noticeIndex < noticeIds.length ? noticeIds[noticeIndex] : "";
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The request is fire-and-forget: the next notice is shown without waiting for it, and its
        // result is only logged.
        SdkNetCodeData.setNoticeRead(activity, id, new NetCallBack() {
            @Override
            public void onNetSuccess(ApiResult result) {
                Logger.msg("不再提示");
            }

            @Override
            public void onNetFail(ApiResult result) {
                Logger.msg("不再提示失败");
            }
        });
    }
}

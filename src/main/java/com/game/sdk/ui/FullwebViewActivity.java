/*
 * Hosts a full-screen web view, shows its load progress and connects the page's file inputs to the
 * system file picker. When the page asks for a file, onShowFileChooser keeps the WebView's
 * callback in filePathCallback and openFileChooser starts a picker for the first accepted type.
 * onActivityResult later hands the chosen URIs, or an empty array, back through that callback and
 * clears the field. Each request must be answered exactly once, or the page's file input stays
 * waiting.
 */
package com.game.sdk.ui;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.view.FullwebView;

public class FullwebViewActivity extends BaseActivity {
    /**
     * These request codes are matched in onActivityResult, but only REQUEST_CODE_FILE_CHOOSER is
     * started by this class.
     */
    public final static int REQUEST_CODE_CAMERA = 1001;
    public final static int REQUEST_CODE_FILE_CHOOSER = 1002;
    public final static int REQUEST_CODE_ALT_FILE = 1003;

    FullwebView fullwebView;
    /**
     * Holds the pending WebView callback; it is set in onShowFileChooser and set back to null as
     * soon as a value is delivered.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullwebView = new FullwebView(this);
        setContentLayout(fullwebView.getContentView());

        // The chrome client is installed only when FullwebView created a WebView.
        if(fullwebView.webview != null){
            fullwebView.webview.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress){
                    if(fullwebView.progressBar == null){
                        return;
                    }
                    // At 100 the bar is hidden; any lower value shows it and sets that progress,
                    // e.g. 40 shows the bar at 40.
                    if (newProgress == 100) {
                        fullwebView.progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    } else {
                        fullwebView.progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                        fullwebView.progressBar.setProgress(newProgress);//设置进度值
                    }
                    super.onProgressChanged(view,newProgress);

                }
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Stores the new callback, replacing any earlier one that was still pending.
                    FullwebViewActivity.this.filePathCallback = filePathCallback;
                    String[] acceptTypes;

                    //5.0是否接收文件
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //文件选择模式传递类型集合，文件类型集合
                        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                            //只要一种类型就可以
                            acceptTypes = fileChooserParams.getAcceptTypes();
                            FullwebViewActivity.this.openFileChooser(acceptTypes[0]);
                        }
                    }
                    // Returning true tells the WebView that this code owns the callback and will
                    // call onReceiveValue itself.
                    return true;
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_FILE_CHOOSER) {
                if(filePathCallback != null){
                    Uri[] results = null;
                    // Multiple selections arrive as ClipData items; if the intent also carries a
                    // single data URI, the one-element array built from it replaces the clip list.
                    if (data != null) {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            int itemCount = clipData.getItemCount();
                            results = new Uri[itemCount];
                            for (int i = 0; i < itemCount; i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                Uri uri = item.getUri();
                                results[i] = uri;
                            }
                        }
                        if (dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    } else if (requestCode == REQUEST_CODE_CAMERA) {
                        // A camera result that comes back without an intent is answered with an
                        // empty array.
                        results = new Uri[]{};
                    }
                    // A null result becomes an empty array so the page's chooser always finishes.
                    if(results == null){
                        filePathCallback.onReceiveValue(new Uri[]{});
                    }else{
                        filePathCallback.onReceiveValue(results);
                    }
                    // Cleared so that a later result cannot reach a callback that has already been
                    // answered.
                    filePathCallback = null;
                }
            }
        }else{
            // Cancelled picks under these two codes are answered with an empty array so the page
            // input is released.
            if (requestCode == REQUEST_CODE_FILE_CHOOSER || requestCode == REQUEST_CODE_ALT_FILE) {
                if(filePathCallback != null){
                    filePathCallback.onReceiveValue(new Uri[]{});
                    filePathCallback = null;
                }
            }
        }
    }

    private void openFileChooser(String acceptType){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if(!TextUtils.isEmpty(acceptType)){
            //接受的类型
            intent.setType(acceptType);
            //如果是图片，我们选择就是本地图片，并且是 OPENABLE 类型
            if(acceptType.equals("image/*")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                }
            }else if(acceptType.equals("camera/*")){
                //不打开选择器，回空结果，网页的选择才能结束
                filePathCallback.onReceiveValue(new Uri[]{});
                filePathCallback = null;
                return;
            }
        }else{
            //如果类型为空，则默认所有的类型
            intent.setType("*/*");
        }
        // The result returns under REQUEST_CODE_FILE_CHOOSER and is handled in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "请选择文件"), REQUEST_CODE_FILE_CHOOSER);

    }
}

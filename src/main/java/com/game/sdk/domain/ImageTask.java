/*
 * Loads one image from a URL off the main thread and reports start and finish through an
 * ImageLoadCallback. A static helper also rewrites image URLs into sized thumbnail URLs. loadImage
 * builds the task and runs it on YTAppService.threadPool. The task holds the context weakly, opens
 * the stream through ConfigHolder, decodes it with BitmapFactory and hands the bitmap, or null, to
 * loadFinish.
 */
package com.game.sdk.domain;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.callback.ImageLoadCallback;
import com.game.sdk.domain.base.ConfigHolder;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ImageTask extends AsyncTask<String, Void, Bitmap> {
    private WeakReference<Context> contextRef;

    private String url;

    private ImageLoadCallback callback;

    /**
     * No execute arguments are passed: the URL travels in the field, and doInBackground ignores
     * its params.
     */
    public static void loadImage(Context context, String url, ImageLoadCallback callback) {
        new ImageTask(context, url, callback).executeOnExecutor(YTAppService.threadPool);
    }

    private ImageTask(Context context, String url, ImageLoadCallback callback) {
        contextRef = new WeakReference<>(context);
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.loadStart();
        }

    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // A finishing or destroyed BaseActivity ends the load with null, which still reaches
        // loadFinish as a null bitmap. Other contexts, including null after collection, go on to
        // ConfigHolder.
        Context context = contextRef.get();
        if (context instanceof BaseActivity) {
            Activity parent = (Activity) context;
            if (parent.isFinishing() || parent.isDestroyed()) {
                Logger.msg(parent.getLocalClassName() + "activity没了");
                return null;
            }
        }
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            // An empty or null URL also yields null. The finally block then has no stream to
            // close.
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            is = ConfigHolder.getInstance(context).openStream(url);
            if (is != null) {
                // decodeStream returns null for data it cannot decode, so loadFinish must accept
                // null.
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IllegalStateException err) {
            Log.e("catch", "err: ", err);
        } catch (Exception err) {
            Log.e("catch", "err: ", err);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (callback != null) {
            callback.loadFinish(bitmap);
        }
    }

    /**
     * Example with 50 and 50: "a/icon_100x100.png?v=1" splits off "?v=1", finds and replaces the
     * "100x100" tag, and gives "a/icon_50x50.png?v=1". "a/icon.png" has no tag and gives
     * "a/icon_50x50.png".
     */
    public static String getThumbnailPath(String iconUrl, int w, int h) {
        if (TextUtils.isEmpty(iconUrl)) {
            return "";
        }
        String query = "";//查询参数
        // Only a '?' after the first character counts. The query is kept and re-attached at the
        // end of the result.
        if (iconUrl.indexOf("?") > 0) {
            query = iconUrl.substring(iconUrl.indexOf("?"));
            iconUrl = iconUrl.substring(0, iconUrl.indexOf("?"));

        }
        // A fragment left in the path part is dropped and not re-attached.
        if (iconUrl.indexOf("#") > 0) {
            iconUrl = iconUrl.substring(0, iconUrl.indexOf("#"));

        }
        int underscoreIndex = iconUrl.lastIndexOf("_");
        int dotIndex = iconUrl.lastIndexOf(".");
        // 文件名没有扩展名时后缀加在末尾
        if (dotIndex <= iconUrl.lastIndexOf("/")) dotIndex = iconUrl.length();
        int x = iconUrl.lastIndexOf("x", dotIndex);
        String extension = iconUrl.substring(dotIndex);
        // 已带 "_宽x高" 后缀时替换原尺寸，否则直接追加
        if (x > 0 && underscoreIndex > 0 && x > underscoreIndex && iconUrl.substring(underscoreIndex + 1, dotIndex).matches("\\d+x\\d+")) {
            Log.i("缩略图1", iconUrl.substring(0, underscoreIndex) + "_" + w + "x" + h + extension + query);
            return iconUrl.substring(0, underscoreIndex) + "_" + w + "x" + h + extension + query;
        } else {
            Log.i("缩略图2", iconUrl.substring(0, dotIndex) + "_" + w + "x" + h + extension + query);
            return iconUrl.substring(0, dotIndex) + "_" + w + "x" + h + extension + query;
        }
    }
}

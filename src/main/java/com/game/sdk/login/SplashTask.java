/*
 * Waits 2.5 seconds on a background thread, then calls the listener's onQuickLogin with null on
 * the UI thread.
 */
package com.game.sdk.login;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

//延时 2.5 秒后通知监听器

public class SplashTask extends AsyncTask<Object, Object, Object> {
    private OnQuickLoginListener listener;

    public SplashTask(Context context, OnQuickLoginListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // An interrupt cuts the wait short and restores the flag; unless the task was
            // cancelled, onPostExecute still runs afterwards.
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            Log.e("catch", "doInBackground: ", e);
            Thread.currentThread().interrupt(); // Restore the interrupted status
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onQuickLogin(null);
        }
    }
}

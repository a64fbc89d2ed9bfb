/*
 * Updates a download progress dialog from messages. Message 1000 carries the total size in bytes
 * and sets the bar maximum and the total text. Message 2000 carries the bytes received so far and
 * updates the bar, the percent and the downloaded text, and message 3000 carries a string that is
 * only logged. Senders must post 1000 before any 2000 for a percentage to appear, since maxValue
 * stays 0 until then. The implicit Handler() constructor binds to the creating thread's looper, so
 * a handler created on the UI thread lets worker threads update the views by sending messages.
 */
package com.game.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;

public class DownHandler extends Handler {
    private Context context;
    private Dialog dialog;
    private TextView maxSizeText;
    private TextView progressText;
    private TextView percentText;
    private TextView statusText;
    private ProgressBar progressBar;
    private int maxValue = 0;
    private DecimalFormat sizeFormat = new DecimalFormat("0.00");

    public DownHandler(Context context, Dialog dialog, TextView maxSizeText, TextView progressText, TextView percentText, TextView statusText, ProgressBar progressBar) {
        this.context = context;
        this.maxSizeText = maxSizeText;
        this.progressText = progressText;
        this.progressBar = progressBar;
        this.dialog = dialog;
        this.percentText = percentText;
        this.statusText = statusText;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int value = 0;
        switch (msg.what) {

            //设置下载的最大值
            case 1000:
                // obj is read through String.valueOf and then parsed, so it may be an Integer or a
                // numeric string; null counts as 0.
                value = msg.obj==null ? 0 :Integer.parseInt(String.valueOf(msg.obj));
                statusText.setText("正在下载更新");

                progressBar.setMax(value);
                // Bytes are shown as megabytes by dividing by 1024 twice. For example, 5,242,880
                // bytes shows as " / 5.00Mb".
                maxSizeText.setText(" / " + sizeFormat.format(value/1024f/1024f)+"Mb");
                Logger.msg("下载设置最大值 = "+value+"b == ="+(value/1024f/1024f)+"m");
                // Kept so that later progress messages can compute a percentage.
                maxValue = value;
                break;
            //更新下载进度
            case 2000:
                value = msg.obj==null ? 0 :Integer.parseInt(String.valueOf(msg.obj));
                progressBar.setProgress(value);
                if (maxValue != 0){
                    // Float division and then truncation to int. For example, 1,500 of 4,000 bytes
                    // is 37.5, shown as 37%.
                    percentText.setText((int) (((float)value/(float)(maxValue)) * 100) + "%");
                }
                progressText.setText(sizeFormat.format(value/1024f/1024f)+"Mb");
                Logger.msg("下载进度 = "+value+"b == ="+(value/1024f/1024f)+"m");
                break;
            case 3000:
                Logger.msg((String) msg.obj);
                break;

        }
    }
}

/*
 * Sends saved crash logs to the server. configure gives a handler a crashLog disk directory and
 * upload level 2. processLogFile reads one saved file into a string and passes it to uploadLog.
 * uploadLog posts the text through SdkNetCodeData.addclientlog. uploadBuffer sends an in-memory
 * buffer the same way after clearing YTAppService's log.
 */
package com.game.sdk.utils.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.SdkNetCodeData;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 错误日志的上报
 */
public class CrashAppHandler extends CrashHandler {

    private static final String TAG = CrashAppHandler.class.getSimpleName();
    public static CrashAppHandler instance;

    /**
     * Creates the shared instance on first call; later calls return that same object whatever
     * logKeys they pass.
     */
    public static  CrashAppHandler getInstance(String logKeys){
        if (instance==null){
            instance=new CrashAppHandler(logKeys);
        }
        return instance;
    }
    private CrashAppHandler(String logKeys) {
    }
    /**
     * 配置上传路径和上传level
     */
    @Override
    public void configure(CrashHandler handler, Context context) {
        // A null handler leaves configuration unchanged.
        if (handler != null) {
            handler.setUploadPath(FilesUtil.getDiskFileDir(
                    context, "crashLog").getPath());
            handler.setUploadLevel(2);
        }
    }

    /**
     * 实现上传日志文件到服务器
     */
    @Override
    public void processLogFile(File submitFile,File oldUploadFile) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(oldUploadFile);
            byte[] buffer = new byte[1024 * 1024];
            String log = "";
            int len = -1;
            // Each chunk of up to 1 MiB is appended, so the whole file is uploaded.
            while (-1 != (len = stream.read(buffer))) {
                log += new String(buffer, 0, len);
            }
            // An empty file has nothing to send, so it is removed without a request.
            if (TextUtils.isEmpty(log)) {
                oldUploadFile.delete();
            } else {
                // Both callbacks ignore the result, so a failed upload is not retried here.
                uploadLog(context, log);// 走网络请求上传crash
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            // Runs whether reading succeeded or threw, so the file is deleted in every case before
            // the stream is closed.
            try {
                if (oldUploadFile != null && oldUploadFile.exists()) {
                    oldUploadFile.delete();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                Log.e("catch", "err: ", e);
            }
        }
    }

    public static void uploadLog(Context context,String log) {
        // Without a context nothing is sent; the application context is passed on rather than the
        // caller's.
        if(context!=null){
            SdkNetCodeData.addclientlog(context.getApplicationContext(), log, new NetCallBack() {
                @Override
                public void onNetSuccess(ApiResult result) {
                }
                @Override
                public void onNetFail(ApiResult result) {

                }
            });
        }

    }


    public static void uploadBuffer(Context context,StringBuffer bufferLog){
        // A null buffer is a no-op.
        if(bufferLog==null){
            return;
        }
        try{
            String log=bufferLog.toString();
            // The shared log is cleared only after its text was copied into log. Any exception
            // here is caught and only logged.
            YTAppService.clearLog();
            uploadLog(context,log);
        }catch (Exception e){
            Logger.msg("上报支付错误日志异常");
        }
    }
}

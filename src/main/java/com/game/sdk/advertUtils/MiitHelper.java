/*
 * Obtains the device OAID through the miitmdid MdidSdkHelper and pushes it into the SDK.
 * getMiitOaid builds a helper whose updater stores the value in YTAppService.deviceMsg and passes
 * it to AdvertUtil.setOaid for Baidu and iQIYI. InitSdk runs on the UI thread and its return code
 * goes to handleResultCode. The id itself arrives in OnSupport, which forwards the OAID, or an
 * empty string when no supplier is given, to the updater.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.DeviceMsg;
import com.game.sdk.callback.AppIdsUpdater;
import com.game.sdk.utils.Logger;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater updater;

    public MiitHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Activity activity) {
        // The measured time covers only posting the Runnable, because requestIds returns before
        // InitSdk runs on the UI thread.
        long timeStart = System.currentTimeMillis();
        //请求获取设备标识符id
        requestIds(activity);
        Logger.msg("MiitHelper 获取ID耗时 = " + (System.currentTimeMillis() - timeStart));
    }

    private void requestIds(final Activity activity) {
        // A null activity ends the request without calling the updater, so no OAID is stored.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passing MiitHelper.this as the listener routes the asynchronous result to
                // OnSupport.
                int errCode = MdidSdkHelper.InitSdk(activity, true, MiitHelper.this);
                handleResultCode(errCode);
            }
        });

    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (supplier == null) {
            Logger.msg("MiitHelper 返回结果为null");
            if (updater != null) {
                updater.OnIdsAvalid("");
            }
        } else {
            String oaid = supplier.getOAID();

            Logger.msg("MiitHelper  oaid = " + oaid );
            if (updater != null) {
                updater.OnIdsAvalid(oaid);
            }
        }

    }
    // 获取oaid
    public static void getMiitOaid(final Activity activity){
        MiitHelper miitHelper = new MiitHelper(new AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String ids) {
                Logger.msg("MiitHelper  ids = " + ids);
                // 获取到后更新oaid
                if(YTAppService.deviceMsg == null)
                {
                    // deviceMsg is created lazily so the oaid has somewhere to be stored before
                    // the Kuaishou proxy reads it.
                    YTAppService.deviceMsg = new DeviceMsg();
                }

                // Overwrites any earlier value, even with the empty string sent by failure paths.
                YTAppService.deviceMsg.oaid = ids;

                AdvertUtil.setOaid(activity,ids);

            }
        });


        miitHelper.getDeviceIds(activity);
    }

    private void handleResultCode(int resultCode){

        // For 1008612 and 1008615 the updater gets an empty string, so deviceMsg.oaid becomes
        // empty; every other code is only logged and leaves the result to OnSupport.
        if (resultCode == 1008612) {
            Logger.msg("MiitHelper  不支持的设备");
            if (updater != null) {
                updater.OnIdsAvalid("");
            }

        } else if (resultCode == 1008613) {
            Logger.msg("MiitHelper  加载配置文件出错");
        } else if (resultCode == 1008611) {
            Logger.msg("MiitHelper  不支持的设备厂商");
        } else if (resultCode == 1008614) {
            Logger.msg("MiitHelper  获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (resultCode == 1008615) {
            Logger.msg("MiitHelper  反射调用出错");
            if (updater != null) {
                updater.OnIdsAvalid("");
            }
        }else if(resultCode == 0){
            Logger.msg("MiitHelper  调用主线程返回");
        }
        Logger.msg("MiitHelper  return value: " + resultCode);
    }

}

/*
 * Drives the panel shown after quick registration. It shows the new username and password, and
 * then either proceeds straight to register or first renders the credentials into an off-screen
 * layout and saves them as a JPEG. The save path runs on a worker thread and returns through
 * onSaveComplete. That method posts to the UI thread, where an optional toast appears and register
 * requests the user info via LoginHelper.
 */
package com.game.sdk.view.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.NamedValue;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.PermissionCallback;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.config.SdkTypeConfig;
import com.game.sdk.login.LoginHelper;
import com.game.sdk.login.LoginListener;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveAccountView implements View.OnClickListener,LoginListener {
    private Activity activity;
    private View rootView;

    private TextView saveAccountText;
    private LoginController controller;
    private LoginListener listener;
    private LinearLayout closeSaveLayout;
    private Button saveAccountButton;
    private TextView usernameText;
    private TextView passwordText;
    private UserInfo userInfo;

    /**
     * initViews runs here, so rootView must already contain every id it looks up.
     */
    SaveAccountView(Activity activity, View rootView, LoginController controller,
                           LoginListener listener) {
        this.rootView = rootView;
        this.activity = activity;
        this.controller = controller;
        this.listener = listener;
        initViews();
    }

    /**
     * A null userInfo leaves the fields and labels unchanged. The labels receive prefixed text,
     * such as "账号:abc" for username "abc".
     */
    void setUserInfo(UserInfo userInfo){
        if(userInfo != null){
            this.userInfo = userInfo;
            String username = String.format("账号:%s",userInfo.getUsername());
            String password = String.format("密码:%s",userInfo.getPassword());
            usernameText.setText(username);
            passwordText.setText(password);
        }
    }

    private void initViews() {
        usernameText = rootView.findViewById(
                MResource.getIdByName(activity, "id", "fast_sucess_tv_username"));

        passwordText = rootView.findViewById(
                MResource.getIdByName(activity, "id", "fast_sucess_tv_password"));

        closeSaveLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "ll_close_save"));

        saveAccountButton = rootView.findViewById(MResource.getIdByName(activity, "id", "save_account_img"));

        saveAccountText = rootView.findViewById(MResource.getIdByName(activity, "id", "save_account_txt"));
        // Only the five listed sdkType values replace the text; any other value, including an
        // empty one, keeps whatever the layout defines.
        if(saveAccountText != null){
            if(!TextUtils.isEmpty(SdkTypeConfig.sdkType) && "xiaokrsdk2".equals(SdkTypeConfig.sdkType)){
                saveAccountText.setText("该账号可用于登录所有应用云游账号系统的游戏,为了您的账号安全请尽快绑定手机，修改密码.");
            }else  if(!TextUtils.isEmpty(SdkTypeConfig.sdkType) && "xiaokrsdk3".equals(SdkTypeConfig.sdkType)){
                saveAccountText.setText("为了您的账号安全请尽快绑定手机，修改密码.");
            }else  if(!TextUtils.isEmpty(SdkTypeConfig.sdkType) && "xiaokrsdk4".equals(SdkTypeConfig.sdkType)){
                saveAccountText.setText("为了您的账号安全请尽快绑定手机，修改密码.");
            }else  if(!TextUtils.isEmpty(SdkTypeConfig.sdkType) && "panggu".equals(SdkTypeConfig.sdkType)){
                saveAccountText.setText("为了您的账号安全请尽快绑定手机，修改密码.");
            }else  if(!TextUtils.isEmpty(SdkTypeConfig.sdkType) && "baoliba".equals(SdkTypeConfig.sdkType)){
                saveAccountText.setText("为了您的账号安全请尽快绑定手机，修改密码.");
            }
        }

        // These two views are used without null checks, unlike saveAccountText.
        saveAccountButton.setOnClickListener(this);
        closeSaveLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares view ids rather than references, and the two checks are independent ifs.
        if (v.getId() == closeSaveLayout.getId()) {
            register();
        }
        if (v.getId() == saveAccountButton.getId()) {
            // saveAccount(true) runs only from the hasPermission callback after the storage
            // permission request.
            PermissionUtils.requestPermissions(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void hasPermission() {
                    saveAccount(true);
                }
            });
        }
    }

    /**
     * Shows a loading dialog, then requests user info with the "register" tag through a
     * LoginCallback tied to the controller.
     */
    private void register() {
        ProgressDialogHelper.showWithMessage(activity, "加载中...");
        LoginCallback loginCallback=new LoginCallback(activity,controller);
        LoginHelper.requestUserInfo(
                activity,
                loginCallback,
                "register");
    }

    @Override
    public void onEvent(NamedValue action) {

    }

    /**
     * Passing false skips the image and goes straight to register through onSaveComplete with an
     * empty path.
     */
    public void saveAccount(boolean isHavePermissionSaveAccount) {
        if (isHavePermissionSaveAccount) {
            // The labels carry the prefixes added by setUserInfo, so the saved image shows text
            // such as "账号:abc" rather than the bare name.
            String userName=usernameText!=null?usernameText.getText().toString().trim():"";
            String password=passwordText!=null?passwordText.getText().toString().trim():"";
            saveImageAsync(userName,password, activity);
        }else{
            onSaveComplete("");
        }
    }

    /**
     * Posts to the UI thread because it is called from the save worker thread. An empty path skips
     * the toast but still registers, and a null activity only logs and never registers.
     */
    private void onSaveComplete(final String path) {
        if (activity == null) {
            Logger.msg("一键注册完成，aActivity上下文路径为null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)) {
                    Toast.makeText(activity, "保存到:" + path, Toast.LENGTH_SHORT).show();
                }
                register();
            }
        });
    }

    /**
     * Every exit from this thread calls onSaveComplete, with "" for a missing inflater, view or
     * bitmap or any exception, so register is still reached.
     */
    private void saveImageAsync(final String username,final String password, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (inflater == null) {
                        onSaveComplete("");
                        return;
                    }
                    View parentView = inflater.inflate(MResource.getIdByName(context, "layout", "sdk_user_save_to_album"), null);
                    if (parentView == null) {
                        onSaveComplete("");
                        return;
                    }

                    ImageView bgImg = parentView.findViewById(MResource.getIdByName(context, "id", "login_album_img"));
                    // The noElement flag takes priority over sdkType. "baoliba" keeps the layout's
                    // own image, and any unlisted type, such as "xiaokrsdk3", gets "logo".
                    if (YTAppService.noElement && bgImg != null) {
                        bgImg.setImageResource(MResource.getIdByName(context, "drawable", "bg_dj_no_element"));
                    }else if(bgImg != null && !TextUtils.isEmpty(SdkTypeConfig.sdkType) && "xiaokrsdk2".equals(SdkTypeConfig.sdkType)){
                            bgImg.setImageResource(MResource.getIdByName(activity, "drawable", "logo_xiaokr"));
                    }else if(bgImg != null && !TextUtils.isEmpty(SdkTypeConfig.sdkType) && "xiaokrsdk4".equals(SdkTypeConfig.sdkType)){
                        bgImg.setImageResource(MResource.getIdByName(activity, "drawable", "logo_youping"));
                    }else if(bgImg != null && !TextUtils.isEmpty(SdkTypeConfig.sdkType) && "panggu".equals(SdkTypeConfig.sdkType)){
                        bgImg.setImageResource(MResource.getIdByName(activity, "drawable", "logo_panggu"));
                    }else if(bgImg != null && !TextUtils.isEmpty(SdkTypeConfig.sdkType) && "baoliba".equals(SdkTypeConfig.sdkType)){
                        Logger.msg("没有默认图");
                    }else if(bgImg != null) {
                        bgImg.setImageResource(MResource.getIdByName(activity, "drawable", "logo"));
                    }

                    TextView usernameText = parentView.findViewById(MResource.getIdByName(context, "id", "tv_username"));
                    TextView passwordText = parentView.findViewById(MResource.getIdByName(context, "id", "tv_password"));
                    usernameText.setText(username);
                    passwordText.setText(password);
                    String result = "";
                    Bitmap globalBitmap = captureView(parentView);
                    if (globalBitmap == null) {
                        onSaveComplete("");
                        return;
                    }
                    result = saveBitmap(context, globalBitmap);
                    onSaveComplete(result);
                } catch (Exception e) {
                    Log.e("err", "catch", e);
                    onSaveComplete("");
                }
            }
        }).start();
    }

    /**
     * Measures with UNSPECIFIED so the detached view takes its natural size, then lays it out at
     * that size to fill the drawing cache. Any exception yields null.
     */
    private static Bitmap captureView(View view) {
        try {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            return view.getDrawingCache();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the directory path rather than the file path, or "" when the directory or file
     * cannot be written. The file is named after the current time in milliseconds, for example
     * 1700000000000.jpg, and is compressed as JPEG at quality 100.
     */
    private static String saveBitmap(Context context, Bitmap bmp) {
        String externalRoot = FilesUtil.getExternalRoot(Constants.APP_NAME).getAbsolutePath();
        File appDir = new File(externalRoot);
        if (!appDir.exists()) {
            // mkdir creates only the last directory level, so a missing parent fails here and
            // returns "".
            boolean isMkDirSuccess = appDir.mkdir();
            if (!isMkDirSuccess) {
                Logger.msg("创建文件目录失败");
                return "";
            }
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
            return "";
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
            return "";
        } finally {
            // Runs after both the successful write and the failure returns.
            System.gc();
        }

        // Failures while adding the file to MediaStore or sending the scan broadcast are only
        // logged, and the directory path is still returned.
        try {
            if (file.exists()) {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
                Uri uri =FilesUtil.getFileUri(context,file,"RegisterSuccess");
                if(uri!=null){
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return externalRoot;
    }
}

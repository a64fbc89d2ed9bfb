/*
 * Runs a real-name verification form inside a FloatIdentityView. It places the form according to
 * the SDK screen mode, shows a reward banner when the user has one, and sends the entered name and
 * ID number to SdkNetCodeData.checkid with a RealNameCallBack whose listener is this class. When
 * that callback fires onEvent, the entered values are copied into the user info and saved to
 * preferences. finishRealName then reports through RealNameCallback and dismisses the window, and
 * the back and close controls end the form the same way with an empty ID. An identity_switch of 2
 * hides those two controls.
 */
package com.game.sdk.view.tool;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.NamedValue;
import com.game.sdk.bean.SdkSession;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.callback.login.RealNameCallBack;
import com.game.sdk.domain.SdkNetCodeData;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.floatview.FloatIdentityView;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.login.LoginListener;
import com.game.sdk.utils.DimensionUtil;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.view.dialog.ProgressDialogHelper;

public class RealNameView implements View.OnClickListener, LoginListener {

    /**
     * Submitting requires this to be set; with no user info, the confirm tap returns without any
     * check.
     */
    private UserInfoBean userInfo;
    private Activity activity;
    private TextView nameText;
    private TextView idText;
    private TextView closeButton;
    private View rootView;
    private LinearLayout realNameLayout;
    private TextView confirmButton;
    private TextView redPacketButton;
    private LinearLayout backLayout;
    /**
     * This is optional and set after construction; without it, finishing only dismisses the
     * window.
     */
    private RealNameCallback realNameCallback;
    private FloatIdentityView floatWindow;

    /**
     * initViews must run first because refreshIdentityViews hides views that initViews looks up,
     * and the reward banner is decided only here from the user info passed in.
     */
    public RealNameView(View rootView, Activity activity, FloatIdentityView floatWindow, UserInfoBean userInfo) {
        this.rootView = rootView;
        this.activity = activity;
        this.userInfo = userInfo;
        this.floatWindow = floatWindow;
        initViews();
        refreshIdentityViews();
    }

    /**
     * This reruns only the visibility check, so the reward banner is not updated, and controls
     * hidden earlier stay hidden even if the new switch value is not 2.
     */
    public void setUserInfo(UserInfoBean userInfoBean) {
        this.userInfo = userInfoBean;
        refreshIdentityViews();
    }

    public void setRealNameCallback(RealNameCallback callback) {
        this.realNameCallback = callback;
    }

    private void initViews() {
        realNameLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "real_name_lin"));
        // The cast requires real_name_lin to sit in a FrameLayout; mode 1 centers the form, and
        // any other mode keeps the default gravity with a 10dp top margin.
        if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) realNameLayout.getLayoutParams();
            linearParams.gravity = Gravity.CENTER;
            realNameLayout.setLayoutParams(linearParams);
        } else {
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) realNameLayout.getLayoutParams();
            linearParams.topMargin = DimensionUtil.dip2px(activity, 10);
            realNameLayout.setLayoutParams(linearParams);
        }
        backLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "ll_back_user_login"));
        confirmButton = rootView.findViewById(MResource.getIdByName(activity, "id", "btn_login"));
        nameText = rootView.findViewById(MResource.getIdByName(activity, "id", "et_name"));
        idText = rootView.findViewById(MResource.getIdByName(activity, "id", "et_id"));
        closeButton = rootView.findViewById(MResource.getIdByName(activity, "id", "iv_close"));
        LinearLayout redPacketLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "red_packet_lin"));
        TextView redPacketText = rootView.findViewById(MResource.getIdByName(activity, "id", "red_packet_val"));
        redPacketButton = rootView.findViewById(MResource.getIdByName(activity, "id", "red_packet_goto_float"));
        // The banner is hidden by default; a reward of "5" shows it with the text "实名并创角，可领取红包5元".
        redPacketLayout.setVisibility(View.GONE);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getReward())) {
            redPacketLayout.setVisibility(View.VISIBLE);
            String redPacketInfo = "实名并创角，可领取红包" + userInfo.getReward() + "元";
            redPacketText.setText(redPacketInfo);
        }
        // This int overload takes a string resource id, so the label is the go_affirm string
        // resolved through MResource.
        confirmButton.setText(MResource.getIdByName(activity, "string", "go_affirm"));
        backLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        redPacketButton.setOnClickListener(this);
    }

    private void refreshIdentityViews() {
        // Any other switch value, or no user info, leaves back and close as the layout has them.
        if (userInfo != null && userInfo.getIdentity_switch() == 2) {
            backLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * The id may be empty (back, close, or missing ID field), and the callback still receives
     * onRealSuccess with JSON built from that value.
     */
    private void finishRealName(String id) {
        if (realNameCallback != null) {
            // The JSON (ID number and age) built from the ID number.
            String resultJson = PublicUtil.buildBirthdayAndAgeJson(id, activity);
            realNameCallback.onRealSuccess(resultJson);
        }
        if (floatWindow != null) {
            floatWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backLayout.getId()) {
            // Back and close both end the form through the same success path as a verified check,
            // only with an empty ID.
            finishRealName("");
        } else if (v.getId() == closeButton.getId()) {
            finishRealName("");
        } else if (v.getId() == redPacketButton.getId()) {
            // The float window's main view is told to open the red packet page, and this form
            // stays open.
            SdkSession session = new SdkSession();
            session.setAction("OpenRedPacket");
            FloatMainView.obtainInstance(activity).setConfig(session);
        } else if (v.getId() == confirmButton.getId()) {
            if (userInfo == null) {
                return;
            }
            // Both fields must be non-empty before a request goes out; no format check is done
            // here.
            if (TextUtils.isEmpty(nameText.getText().toString())) {
                DialogUtil.showMessage(activity, "请输入真实姓名", null);
                return;
            }
            if (TextUtils.isEmpty(idText.getText().toString())) {
                DialogUtil.showMessage(activity, "请输入身份证号码", null);
                return;
            }
            // The progress dialog is shown before the asynchronous check starts.
            ProgressDialogHelper.showWithMessage(activity, "加载中...");
            RealNameCallBack callBack = new RealNameCallBack(activity);
            callBack.setListener(this);
            // The listener routes the result to onEvent here, and the REAL_NAME tag marks which
            // kind of request the callback is handling.
            callBack.setTag(RealNameCallBack.REAL_NAME);
            SdkNetCodeData.checkid(activity, userInfo.getId(), nameText.getText().toString(), idText.getText().toString(), "", callBack);
        }

    }

    @Override
    public void onEvent(NamedValue event) {
        // The event's contents are not read; the name and ID are taken again from the fields, so
        // this stores whatever they hold when the result arrives.
        if (userInfo != null && nameText != null && idText != null) {
            userInfo.setRealID(idText.getText().toString());
            userInfo.setRealName(nameText.getText().toString());
            // The updated user info is saved under the "userInfobean" key.
            PreferencesUtil.saveSharedPreferencesBean(activity, userInfo, "userInfobean");
        }
        if (idText != null) {
            finishRealName(idText.getText().toString());
        } else {
            finishRealName("");
        }
    }
}

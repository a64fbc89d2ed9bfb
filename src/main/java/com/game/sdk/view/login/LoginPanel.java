/*
 * Runs a username and password login form inside an existing view tree: it finds its views by
 * resource name through MResource, fills in stored credentials, lets the user pick a saved account
 * from a drop-down list, and sends the login request. The constructor calls initViews, then
 * initListeners, then fillUserInfo, and the later two use the views found by the first. Every
 * click on the form goes through onClick, which picks a branch by view id. The panel is also the
 * callback for the saved-user adapter and the listener handed to UsernameWatcher. A long saved
 * password is shown as a placeholder and kept in the password field's tag, and the login click
 * reads it back from there.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.NamedValue;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.adapter.UserListAdapter;
import com.game.sdk.callback.AdapterCallback;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.config.SdkTypeConfig;
import com.game.sdk.db.UserLoginInfoStore;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.login.LoginHelper;
import com.game.sdk.login.LoginListener;
import com.game.sdk.login.LoginRequests;
import com.game.sdk.login.UsernameWatcher;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.utils.DebugDevUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.view.dialog.DeviceInfoDialog;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.List;

public class LoginPanel implements View.OnClickListener, AdapterCallback, LoginListener {
    private Activity activity;
    private LinearLayout rootLayout;
    private View rootView;
    /**
     * Passed to each LoginCallback and to PhoneAuthManager, and asked to hide the hand-login form
     * when phone auth is tapped.
     */
    private LoginController navigator;
    private TextView titleView;
    private TextView fastRegisterView;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private ImageView userSelectView;
    private LinearLayout userListLayout;
    private ListView userListView;
    private Button loginButton;
    private ImageView closeView;
    private ImageView logoView;
    /**
     * Reloaded from UserLoginInfoStore on every list toggle and given to the adapter;
     * onAdapterResult checks its size.
     */
    private List<UserInfo> userList;
    /**
     * Only the value "phone_auth_login" makes the phone auth button visible; any other value, or
     * null, hides it.
     */
    private String loginType;
    private ImageView phoneAuthView;

    private ImageView agreementCheckView;
    private LinearLayout agreementLayout;
    private LinearLayout pwdBackLayout;
    /**
     * Starts true, so login works without touching the checkbox; each checkbox tap flips it, and
     * while false the login click stops before validation.
     */
    private boolean agreed = true;

    /**
     * Replaced on every login attempt with a UserInfo built from the entered credentials.
     */
    private UserInfo currentUser;
    private LoginCallback loginCallback;
    /**
     * Receives a null event when the back layout is tapped.
     */
    private LoginListener parentListener;

    /**
     * Views must be found before listeners are attached and before fields are filled, so these
     * three calls must stay in this order.
     */
    public LoginPanel(Activity activity, View rootView, LoginController navigator, UserInfo userInfo, String loginType, LoginListener listener) {
        this.rootView = rootView;
        this.activity = activity;
        this.navigator = navigator;
        this.loginType = loginType;
        this.parentListener = listener;
        initViews();
        initListeners();
        fillUserInfo(userInfo);
    }

    private void initViews() {
        rootLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "login_root_relative"));
        titleView = rootView.findViewById(MResource.getIdByName(activity, "id", "tv_title"));
        logoView = rootView.findViewById(MResource.getIdByName(activity, "id", "iv_logo"));

        // Picks the logo drawable from SdkTypeConfig.sdkType. One value hides the logo and shows
        // the title instead, and any unmatched or empty value falls through to the default logo.
        // Nothing happens if the layout has no iv_logo.
        if (logoView != null && !TextUtils.isEmpty(SdkTypeConfig.sdkType) && "xiaokrsdk2".equals(SdkTypeConfig.sdkType)) {
            logoView.setImageResource(MResource.getIdByName(activity, "drawable", "logo_xiaokr"));
        } else if (logoView != null && !TextUtils.isEmpty(SdkTypeConfig.sdkType) && "xiaokrsdk4".equals(SdkTypeConfig.sdkType)) {
            logoView.setImageResource(MResource.getIdByName(activity, "drawable", "logo_youping"));
        } else if (logoView != null && !TextUtils.isEmpty(SdkTypeConfig.sdkType) && "panggu".equals(SdkTypeConfig.sdkType)) {
            logoView.setImageResource(MResource.getIdByName(activity, "drawable", "logo_panggu"));
        } else if (logoView != null && !TextUtils.isEmpty(SdkTypeConfig.sdkType) && "baoliba".equals(SdkTypeConfig.sdkType)) {
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (logoView != null) {
                logoView.setVisibility(View.GONE);
            }
        } else if (logoView != null) {
            logoView.setImageResource(MResource.getIdByName(activity, "drawable", "logo"));
        }

        fastRegisterView = rootView.findViewById(MResource.getIdByName(activity, "id", "tv_fast_register"));
        usernameEdit = rootView.findViewById(MResource.getIdByName(activity, "id", "et_username"));
        passwordEdit = rootView.findViewById(MResource.getIdByName(activity, "id", "et_pwd"));
        userSelectView = rootView.findViewById(MResource.getIdByName(activity, "id", "iv_userselect"));
        userListLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "ll_pw"));
        userListView = rootView.findViewById(MResource.getIdByName(activity, "id", "lv_pw"));
        closeView = rootView.findViewById(MResource.getIdByName(activity, "id", "iv_close"));
        loginButton = rootView.findViewById(MResource.getIdByName(activity, "id", "btn_login"));
        phoneAuthView = rootView.findViewById(MResource.getIdByName(activity, "id", "phone_auth_login"));

        agreementCheckView = rootView.findViewById(MResource.getIdByName(activity, "id", "no_point_check_login"));
        agreementLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "agreement_detials_login"));
        pwdBackLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "pwd_ll_tellogin_back"));

        if (!TextUtils.isEmpty(loginType) && "phone_auth_login".equals(loginType) && phoneAuthView != null) {
            phoneAuthView.setVisibility(View.VISIBLE);
            phoneAuthView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks PhoneAuthManager for a login token, passing the activity and 15 * 1000,
                    // hands it the navigator, and then hides the hand-login form.
                    PhoneAuthManager.getInstance(activity).requestLoginToken(activity, 15 * 1000);
                    PhoneAuthManager.getInstance(activity).setLoginController(navigator);
                    if (navigator != null) {
                        navigator.hideHandLogin();
                    }
                }
            });
        } else if (phoneAuthView != null) {
            phoneAuthView.setVisibility(View.GONE);
        }

        // The layout must provide ll_logo, because setupLogoClickListeners uses that view without
        // checking it for null.
        setupLogoClickListeners();
    }

    private void initListeners() {
        // These views are used here without null checks, so the layout must contain each of them.
        // The saved-user list always starts collapsed.
        userListLayout.setVisibility(View.GONE);
        userListView.setCacheColorHint(Color.TRANSPARENT);

        hideFastRegisterIfDisabled();

        // Runs after initViews has chosen the logo, so when noElement is set the title replaces
        // the logo whatever sdkType is.
        applyNoElement();

        setupPasswordInput();

        // The panel is passed in as the watcher's listener, so any onEvent the watcher raises
        // collapses the saved-user list.
        usernameEdit.addTextChangedListener(new UsernameWatcher(this));

        userSelectView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        agreementCheckView.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        pwdBackLayout.setOnClickListener(this);
    }

    /**
     * The last* fields win over the plain ones. With lastusername "a" and username "b", the field
     * shows "a". The same choice is made for the password. A chosen password of 17 or more
     * characters is masked, and the method returns right after masking.
     */
    private void fillUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(userInfo.getLastusername())) {
            usernameEdit.setText(userInfo.getLastusername());
        } else {
            usernameEdit.setText(userInfo.getUsername());
        }
        if (!TextUtils.isEmpty(userInfo.getLastpassword())) {
            if (maskPassword(userInfo.getLastpassword())) {
                return;
            }
            passwordEdit.setText(userInfo.getLastpassword());
        } else {
            if (maskPassword(userInfo.getPassword())) {
                return;
            }
            passwordEdit.setText(userInfo.getPassword());
        }
    }

    // Long stored passwords are shown as a placeholder; the real value is kept in the view's tag.
    private boolean maskPassword(String pwd) {
        // With a 20-character password the field shows the placeholder and the tag holds all 20
        // characters. A 16-character password returns false, and the caller then puts it in the
        // field directly.
        if (passwordEdit != null && !TextUtils.isEmpty(pwd) && pwd.length() >= 17) {
            passwordEdit.setText("***###");
            passwordEdit.setTag(pwd);
            return true;
        }
        return false;
    }

    private void applyNoElement() {
        if (YTAppService.noElement) {
            titleView.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the text is cleared. The tag keeps any masked value, but onClick reads the tag only
     * when the field text is the placeholder.
     */
    public void clearPassword() {
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
    }

    private void hideFastRegisterIfDisabled() {
        // A openRegisterOne of 0 hides the fast-register link.
        if (YTAppService.openRegisterOne == 0) {
            if (fastRegisterView != null) {
                fastRegisterView.setVisibility(View.GONE);
            }
        }
    }

    private void setupPasswordInput() {
        // On the ROM that RomUtils checks for, and only at API level O_MR1 or higher, the input
        // type becomes plain text. The password transformation is then set again so the characters
        // stay hidden as dots.
        if (RomUtils.isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (passwordEdit != null) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    /**
     * Shows the "down" arrow drawable; expandUserList is the opposite and shows the "up" one.
     */
    private void collapseUserList() {
        if (userListLayout != null) {
            userListLayout.setVisibility(View.GONE);
        }
        if (closeView != null) {
            closeView.setVisibility(View.GONE);
        }
        if (userSelectView != null) {
            userSelectView.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_login_down"));
        }
    }

    private void expandUserList() {
        if (userListLayout != null) {
            userListLayout.setVisibility(View.VISIBLE);
        }
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }
        userSelectView.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_login_up"));
    }

    private void doLogin(String username, String password) {
        // A new callback is made for every attempt, tagged "sdkLogin" with the extra "handLogin",
        // and it carries the UserInfo that LoginHelper builds from these credentials.
        // LoginRequests.login then sends the request with that callback.
        loginCallback = new LoginCallback(activity, navigator);
        loginCallback.setTag("sdkLogin");
        loginCallback.setExtra("handLogin");
        currentUser = LoginHelper.buildUserInfo(activity, username, password);
        loginCallback.setUserInfo(currentUser);
        LoginRequests.login(username, password, activity, loginCallback);
    }

    @Override
    public void onClick(View view) {
        if (loginButton != null && view.getId() == loginButton.getId()) {
            // Steps run in this order: agreement check, input validation, placeholder swap,
            // progress dialog, request. The validation therefore sees the placeholder text and not
            // the stored password.
            if (!agreed) {
                DialogUtil.showMessage(activity, "请阅读并勾选协议", null);
                return;
            }
            String username = usernameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            if (!LoginHelper.checkLoginInput(activity, username, password)) {
                return;
            }
            // If the field shows the placeholder and the tag holds "abcdefghijklmnopq", that
            // 17-character tag value is the password that gets sent.
            if (password.equals("***###") && passwordEdit.getTag() != null) {
                password = passwordEdit.getTag().toString();
            }
            ProgressDialogHelper.showWithMessage(activity, "加载中...");
            doLogin(username, password);
        }

        if (userSelectView != null && view.getId() == userSelectView.getId()) {
            // Hides the soft keyboard for rootLayout, then toggles the list, and returns without
            // checking the branches below.
            PublicUtil.hideSoftInput(activity, rootLayout);
            toggleUserList();
            return;
        }
        if (closeView != null && view.getId() == closeView.getId()) {
            // Clears the text of both fields; the password tag is left as it is.
            if (usernameEdit != null) {
                usernameEdit.setText("");
            }
            if (passwordEdit != null) {
                passwordEdit.setText("");
            }
        }

        if (agreementCheckView != null && view.getId() == agreementCheckView.getId()) {
            // Flips agreed and swaps the checkbox image to match, so the image always shows the
            // current value.
            if (agreed) {
                agreed = false;
                if (agreementCheckView != null) {
                    agreementCheckView.setImageResource(MResource.getIdByName(activity, "drawable", "img_agreement_un_check"));
                }
            } else {
                agreed = true;
                if (agreementCheckView != null) {
                    agreementCheckView.setImageResource(MResource.getIdByName(activity, "drawable", "img_agreement_check"));
                }
            }
        }

        if (agreementLayout != null && view.getId() == agreementLayout.getId()) {
            // Opens FullwebViewActivity with the extra "from" set to "agreement".
            Intent intent = new Intent(activity, FullwebViewActivity.class);
            intent.putExtra("from", "agreement");
            activity.startActivity(intent);
        }

        if (view.getId() == pwdBackLayout.getId()) {
            if (parentListener != null) {
                // A null event is passed up. This panel's own onEvent ignores the event and
                // only collapses the list.
                parentListener.onEvent(null);
            }
        }
    }

    @Override
    public void onEvent(NamedValue event) {
        // The event value is never read, so any event, including null, only collapses the list.
        collapseUserList();
    }

    private void toggleUserList() {
        // The store is read again on every tap. When it returns null or no users, the tap does
        // nothing. isShown is also false when an ancestor view is hidden, and in that case the
        // list expands.
        userList = UserLoginInfoStore.getInstance(activity).getAllUsers(activity);
        if (userList != null && userList.size() > 0) {
            if (userListLayout == null || !userListLayout.isShown()) {
                if (userListLayout != null) {
                    expandUserList();
                    showUserListAdapter();
                }
            } else {
                collapseUserList();
            }
        }
    }

    private void showUserListAdapter() {
        // A new adapter is built on every expand, with this panel as its AdapterCallback, and it
        // is then bound to the ListView.
        UserListAdapter adapter = new UserListAdapter(activity, userList, this);
        userListView.setAdapter(adapter);
        adapter.bindListView(userListView);
    }

    @Override
    public void onAdapterResult(Object object, int position, String action) {
        // Objects that are not UserInfo, and actions other than "item" and "sign", are ignored.
        if (object instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) object;
            if (!TextUtils.isEmpty(action) && "item".equals(action)) {
                // For "item", the list collapses and the chosen user's name and password fill the
                // form; a password of 17 or more characters is masked instead of being shown.
                collapseUserList();
                usernameEdit.setText(userInfo.getUsername());
                usernameEdit.setEnabled(true);
                if (maskPassword(userInfo.getPassword())) {
                } else {
                    passwordEdit.setText(userInfo.getPassword());
                }
                userInfo.setUsername(userInfo.getUsername());
                userInfo.setPassword(userInfo.getPassword());
            } else if (!TextUtils.isEmpty(action) && "sign".equals(action)) {
                // For "sign", both fields are cleared only when the typed username, trimmed,
                // equals this user's name.
                if (usernameEdit.getText().toString().trim().equals(userInfo.getUsername())) {
                    usernameEdit.setText("");
                    passwordEdit.setText("");
                }
                // The list collapses only when userList is non-null and has zero entries.
                if (userList != null && userList.size() == 0) {
                    collapseUserList();
                }
            }
        }
    }

    // Repeated taps on the logo open the developer dialog; a long press shows debug data.
    private void setupLogoClickListeners() {
        if (rootView != null) {
            LinearLayout logoLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "ll_logo"));
            logoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns unless PublicUtil.isDubClick(5) reports true, so single taps do
                    // nothing.
                    if (!PublicUtil.isDubClick(5)) {
                        return;
                    }
                    // The developer dialog and the debug data open only while debugMode is set.
                    if (YTAppService.debugMode) {
                        Logger.msg("开发者模式开启");
                        DeviceInfoDialog.show(activity, true, null);
                    }
                }
            });
            logoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (YTAppService.debugMode) {
                        Logger.msg("开发者模式开启，弹出测日志");
                        DebugDevUtil.showData(activity);
                    }
                    // Returning false leaves the long press unconsumed, so lifting the finger can
                    // also run the click listener above.
                    return false;
                }
            });
        }
    }
}

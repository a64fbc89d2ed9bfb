/*
 * Shows a captcha inside an existing root view and reports the outcome to a LoginListener. The
 * vendor saved in preferences picks the form when the view is built. Vendor 1 shows a slider from
 * ShuMeiCapter, whose result is sent as a success event on the UI thread. Any other value shows an
 * image code that the player types in. Typed codes go to the server through
 * LoginRequests.checkImageCode with a RegisterNetCallBack tagged IMAGE_VER_CODE, which gets the
 * same listener. Closing sends a cancel event in either mode.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.advertUtils.ShuMeiCapter;
import com.game.sdk.bean.NamedValue;
import com.game.sdk.callback.AllCallback;
import com.game.sdk.callback.ImageLoadCallback;
import com.game.sdk.callback.login.RegisterNetCallBack;
import com.game.sdk.domain.ImageTask;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.login.LoginListener;
import com.game.sdk.login.LoginRequests;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;

/**
 * 图形验证码：厂商1为数美滑块，其它为图片验证码
 * 通过后回调 verCodeSuecss(description 为数美 rid)，关闭回调 verCodeCacel
 */
public class CaptchaView implements View.OnClickListener {
	private Activity activity;
	private View rootView;
	private LoginListener listener;
	private LoginController controller;
	private int vendor;

	private ImageView closeView;
	private LinearLayout smLayout;
	private LinearLayout imgLayout;
	private ImageView codeImage;
	private EditText codeEdit;
	private Button okButton;

	public CaptchaView(Activity activity, View rootView, LoginListener listener, LoginController controller) {
		this.activity = activity;
		this.rootView = rootView;
		this.listener = listener;
		this.controller = controller;
		// Read once here, so a vendor saved later does not change this view.
		this.vendor = PreferencesUtil.getcaptcha_vendor(activity);
		initViews();
	}

	private void initViews() {
		closeView = rootView.findViewById(MResource.getIdByName(activity, "id", "captcha_iv_close"));
		smLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "captcha_sm_lin"));
		imgLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "captcha_img_lin"));
		codeImage = rootView.findViewById(MResource.getIdByName(activity, "id", "captcha_iv_img"));
		codeEdit = rootView.findViewById(MResource.getIdByName(activity, "id", "captcha_et_code"));
		okButton = rootView.findViewById(MResource.getIdByName(activity, "id", "captcha_btn_ok"));
		closeView.setOnClickListener(this);

		if (vendor == 1) {
			// 数美滑块验证码
			smLayout.setVisibility(View.VISIBLE);
			imgLayout.setVisibility(View.GONE);
			// Clearing first keeps a second CaptchaView on the same root from adding another
			// slider beside the first.
			smLayout.removeAllViews();
			smLayout.addView(ShuMeiCapter.creatView(activity, new AllCallback() {
				@Override
				public void onAllResult(final Object result) {
					// Posted with runOnUiThread so the listener, which changes views, runs on the
					// UI thread whatever thread the result arrives on.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ShuMeiCapter.clearMCaptchaView();
							NamedValue namedValue = new NamedValue();
							namedValue.key = RegisterNetCallBack.VER_CODE_SUCCESS;
							// String.valueOf turns a null result into "null" rather than throwing.
							namedValue.description = String.valueOf(result);
							listener.onEvent(namedValue);
						}
					});
				}
			}));
		} else {
			// 图片验证码
			smLayout.setVisibility(View.GONE);
			imgLayout.setVisibility(View.VISIBLE);
			// These listeners are set only in image mode, so in slider mode only the close view
			// responds to onClick.
			codeImage.setOnClickListener(this);
			okButton.setOnClickListener(this);
			loadCodeImage();
		}
	}

	private void loadCodeImage() {
		// The timestamp makes every URL distinct, so a refresh fetches a new image instead of
		// reusing a cached one.
		String url = Constants.URL_BASE_PUBLIC + Constants.IMAGECODE + "?t=" + System.currentTimeMillis();
		ImageTask.loadImage(activity, url, new ImageLoadCallback() {
			@Override
			public void loadStart() {
			}

			@Override
			public void loadFinish(Bitmap bitmap) {
				if (bitmap != null) {
					codeImage.setImageBitmap(bitmap);
				} else {
					Logger.msg("图形验证码加载失败");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == closeView.getId()) {
			if (vendor == 1) {
				ShuMeiCapter.clearMCaptchaView();
			}
			NamedValue namedValue = new NamedValue();
			namedValue.key = RegisterNetCallBack.VER_CODE_CANCEL;
			listener.onEvent(namedValue);
		} else if (v.getId() == codeImage.getId()) {
			// 点击图片换一张
			loadCodeImage();
		} else if (v.getId() == okButton.getId()) {
			String code = codeEdit.getText().toString().trim();
			// An empty entry shows a message and sends nothing.
			if (TextUtils.isEmpty(code)) {
				DialogUtil.showMessage(activity, "请输入图形验证码", null);
				return;
			}
			// The check result is handled by RegisterNetCallBack; this class only sends the
			// request.
			RegisterNetCallBack callBack = new RegisterNetCallBack(activity, controller);
			callBack.setTag(RegisterNetCallBack.IMAGE_VER_CODE);
			callBack.setListener(listener);
			LoginRequests.checkImageCode(activity, code, callBack);
		}
	}
}

// Stand-in for com.mobile.auth.gatewayauth.AuthUIConfig (Aliyun phone-number auth SDK) and its
// Builder: the look of the one-tap login page. Nothing is drawn; each setting is kept in values
// under its setter's name without "set" (two-value setters keep an Object[]).
package com.mobile.auth.gatewayauth;

import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuthUIConfig {

	/**
	 * Keyed by setter name. A setter called twice keeps only its last value, but the key stays at
	 * the place in the LinkedHashMap order where it was first put.
	 */
	public final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public static class Builder {
		private final AuthUIConfig config = new AuthUIConfig();

		public Builder setNavHidden(boolean value) {
			config.values.put("navHidden", value);
			return this;
		}

		public Builder setNavReturnHidden(boolean value) {
			config.values.put("navReturnHidden", value);
			return this;
		}

		public Builder setDialogBottom(boolean value) {
			config.values.put("dialogBottom", value);
			return this;
		}

		public Builder setPackageName(String value) {
			config.values.put("packageName", value);
			return this;
		}

		public Builder setNavColor(int value) {
			config.values.put("navColor", value);
			return this;
		}

		public Builder setLogoOffsetY(int value) {
			config.values.put("logoOffsetY", value);
			return this;
		}

		public Builder setLogoWidth(int value) {
			config.values.put("logoWidth", value);
			return this;
		}

		public Builder setLogoHeight(int value) {
			config.values.put("logoHeight", value);
			return this;
		}

		public Builder setLogoImgPath(String value) {
			config.values.put("logoImgPath", value);
			return this;
		}

		public Builder setLogoScaleType(ImageView.ScaleType value) {
			config.values.put("logoScaleType", value);
			return this;
		}

		public Builder setNumFieldOffsetY(int value) {
			config.values.put("numFieldOffsetY", value);
			return this;
		}

		public Builder setNumberSizeDp(int value) {
			config.values.put("numberSizeDp", value);
			return this;
		}

		public Builder setNumberColor(int value) {
			config.values.put("numberColor", value);
			return this;
		}

		public Builder setSloganOffsetY(int value) {
			config.values.put("sloganOffsetY", value);
			return this;
		}

		public Builder setSloganTextSizeDp(int value) {
			config.values.put("sloganTextSizeDp", value);
			return this;
		}

		public Builder setSloganTextColor(int value) {
			config.values.put("sloganTextColor", value);
			return this;
		}

		/**
		 * Two-value setters store an Object[] holding the two arguments in call order, so readers
		 * must cast and index the entry.
		 */
		public Builder setAppPrivacyOne(String a, String b) {
			config.values.put("appPrivacyOne", new Object[]{a, b});
			return this;
		}

		public Builder setAppPrivacyColor(int a, int b) {
			config.values.put("appPrivacyColor", new Object[]{a, b});
			return this;
		}

		public Builder setPrivacyOperatorIndex(int value) {
			config.values.put("privacyOperatorIndex", value);
			return this;
		}

		public Builder setPrivacyOffsetY(int value) {
			config.values.put("privacyOffsetY", value);
			return this;
		}

		public Builder setPrivacyTextSizeDp(int value) {
			config.values.put("privacyTextSizeDp", value);
			return this;
		}

		public Builder setPrivacyState(boolean value) {
			config.values.put("privacyState", value);
			return this;
		}

		public Builder setCheckboxHidden(boolean value) {
			config.values.put("checkboxHidden", value);
			return this;
		}

		public Builder setVendorPrivacyPrefix(String value) {
			config.values.put("vendorPrivacyPrefix", value);
			return this;
		}

		public Builder setVendorPrivacySuffix(String value) {
			config.values.put("vendorPrivacySuffix", value);
			return this;
		}

		public Builder setProtocolGravity(int value) {
			config.values.put("protocolGravity", value);
			return this;
		}

		public Builder setProtocolLayoutGravity(int value) {
			config.values.put("protocolLayoutGravity", value);
			return this;
		}

		public Builder setPrivacyBefore(String value) {
			config.values.put("privacyBefore", value);
			return this;
		}

		public Builder setCheckedImgPath(String value) {
			config.values.put("checkedImgPath", value);
			return this;
		}

		public Builder setUncheckedImgPath(String value) {
			config.values.put("uncheckedImgPath", value);
			return this;
		}

		public Builder setCheckBoxHeight(int value) {
			config.values.put("checkBoxHeight", value);
			return this;
		}

		public Builder setCheckBoxWidth(int value) {
			config.values.put("checkBoxWidth", value);
			return this;
		}

		public Builder setPrivacyMargin(int value) {
			config.values.put("privacyMargin", value);
			return this;
		}

		public Builder setLogBtnToastHidden(boolean value) {
			config.values.put("logBtnToastHidden", value);
			return this;
		}

		public Builder setLogBtnWidth(int value) {
			config.values.put("logBtnWidth", value);
			return this;
		}

		public Builder setLogBtnMarginLeftAndRight(int value) {
			config.values.put("logBtnMarginLeftAndRight", value);
			return this;
		}

		public Builder setLogBtnHeight(int value) {
			config.values.put("logBtnHeight", value);
			return this;
		}

		public Builder setLogBtnTextSizeDp(int value) {
			config.values.put("logBtnTextSizeDp", value);
			return this;
		}

		public Builder setLogBtnBackgroundPath(String value) {
			config.values.put("logBtnBackgroundPath", value);
			return this;
		}

		public Builder setLogBtnOffsetY(int value) {
			config.values.put("logBtnOffsetY", value);
			return this;
		}

		public Builder setLogBtnText(String value) {
			config.values.put("logBtnText", value);
			return this;
		}

		public Builder setSwitchAccHidden(boolean value) {
			config.values.put("switchAccHidden", value);
			return this;
		}

		public Builder setSwitchAccText(String value) {
			config.values.put("switchAccText", value);
			return this;
		}

		public Builder setSwitchAccTextColor(int value) {
			config.values.put("switchAccTextColor", value);
			return this;
		}

		public Builder setSwitchOffsetY(int value) {
			config.values.put("switchOffsetY", value);
			return this;
		}

		public Builder setSwitchAccTextSizeDp(int value) {
			config.values.put("switchAccTextSizeDp", value);
			return this;
		}

		public Builder setPageBackgroundPath(String value) {
			config.values.put("pageBackgroundPath", value);
			return this;
		}

		public Builder setAuthPageActIn(String a, String b) {
			config.values.put("authPageActIn", new Object[]{a, b});
			return this;
		}

		public Builder setAuthPageActOut(String a, String b) {
			config.values.put("authPageActOut", new Object[]{a, b});
			return this;
		}

		public Builder setDialogWidth(int value) {
			config.values.put("dialogWidth", value);
			return this;
		}

		public Builder setDialogHeight(int value) {
			config.values.put("dialogHeight", value);
			return this;
		}

		public Builder setScreenOrientation(int value) {
			config.values.put("screenOrientation", value);
			return this;
		}

		/**
		 * Returns the same instance each time, so later setter calls on this builder still change
		 * a config that create already returned.
		 */
		public AuthUIConfig create() {
			return config;
		}
	}
}

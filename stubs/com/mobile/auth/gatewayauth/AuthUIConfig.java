// Plain stand-in for the Aliyun one-tap sign-in SDK (AuthUIConfig), written for this project.
package com.mobile.auth.gatewayauth;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The look of the SDK's sign-in page, kept as named settings (the stand-in draws no page). */
public class AuthUIConfig {
    /**
     * Unlike the SDK's class, whose settings shape the sign-in page the SDK shows, this stub has
     * no getter for this map, so the values set on the builder only sit here.
     */
    private final Map<String, Object> settings;

    private AuthUIConfig(Map<String, Object> settings) {
        this.settings = Collections.unmodifiableMap(new HashMap<>(settings));
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();

        private Builder put(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder setLogBtnText(String v) { return put("logBtnText", v); }
        public Builder setLogBtnBackgroundPath(String v) { return put("logBtnBackgroundPath", v); }
        public Builder setNavReturnImgPath(String v) { return put("navReturnImgPath", v); }
        public Builder setLogBtnTextColor(int v) { return put("logBtnTextColor", v); }
        public Builder setLogBtnTextSize(int v) { return put("logBtnTextSize", v); }
        public Builder setLogoImgPath(String v) { return put("logoImgPath", v); }
        public Builder setNavColor(int v) { return put("navColor", v); }
        public Builder setNavText(String v) { return put("navText", v); }
        public Builder setNavTextSize(int v) { return put("navTextSize", v); }
        public Builder setNavTextColor(int v) { return put("navTextColor", v); }
        public Builder setLogoHeight(int v) { return put("logoHeight", v); }
        public Builder setLogoWidth(int v) { return put("logoWidth", v); }
        public Builder setNumberSize(int v) { return put("numberSize", v); }
        public Builder setNumberColor(int v) { return put("numberColor", v); }
        public Builder setSloganHidden(boolean v) { return put("sloganHidden", v); }
        public Builder setPrivacyState(boolean v) { return put("privacyState", v); }
        public Builder setCheckboxHidden(boolean v) { return put("checkboxHidden", v); }
        public Builder setLogoOffsetY(int v) { return put("logoOffsetY", v); }
        public Builder setNumFieldOffsetY(int v) { return put("numFieldOffsetY", v); }
        public Builder setLogBtnOffsetY(int v) { return put("logBtnOffsetY", v); }
        public Builder setSwitchAccText(String v) { return put("switchAccText", v); }
        public Builder setSwitchAccTextSize(int v) { return put("switchAccTextSize", v); }
        public Builder setSwitchOffsetY(int v) { return put("switchOffsetY", v); }
        public Builder setSwitchAccTextColor(int v) { return put("switchAccTextColor", v); }
        public Builder setSwitchClicker(View.OnClickListener v) { return put("switchClicker", v); }
        public Builder setAppPrivacyOne(String name, String url) { return put("appPrivacyOne", new String[]{name, url}); }
        public Builder setAppPrivacyColor(int base, int color) { return put("appPrivacyColor", new int[]{base, color}); }
        public Builder setProtocolGravity(int v) { return put("protocolGravity", v); }
        public Builder setUncheckedImgPath(String v) { return put("uncheckedImgPath", v); }
        public Builder setCheckedImgPath(String v) { return put("checkedImgPath", v); }

        public AuthUIConfig create() {
            return new AuthUIConfig(settings);
        }
    }
}

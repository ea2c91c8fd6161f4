// Plain stand-in for the Aliyun one-tap sign-in SDK (PhoneNumberAuthHelper), written for this project.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers as it is set with setToken: with a token, the environment check passes (code 600024) and
 * getLoginToken hands that token back (code 600000); without one (the default) both fail (600008 / 600011),
 * so the app falls back to its SMS / password sign-in. Results reach the listener on the main thread.
 */
public class PhoneNumberAuthHelper {
    private static volatile String token;
    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;
    private Context context;
    private AuthUIConfig uiConfig;
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The token the stand-in hands out; null makes the environment check and token requests fail. */
    public static void setToken(String value) {
        token = value;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.listener = listener;
        instance.context = context;
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public boolean checkAuthEnvEnable() {
        boolean enabled = token != null;
        answer(enabled, enabled ? "600024" : "600008", enabled ? "终端支持认证" : "蜂窝网络未开启或不稳定", null);
        return enabled;
    }

    public void getLoginToken(int timeout) {
        String value = token;
        answer(value != null, value != null ? "600000" : "600011", value != null ? "获取token成功" : "获取token失败", value);
    }

    private void answer(boolean success, String code, String msg, String value) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (value != null) json.addProperty("token", value);
        mainHandler.post(() -> {
            TokenResultListener l = listener;
            if (l == null) return;
            if (success) l.onTokenSuccess(json.toString());
            else l.onTokenFailed(json.toString());
        });
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        registerViews.put(name, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    /** The stand-in shows no sign-in page: this is the user tapping the view the app added to it under that name. */
    public void clickRegisteredView(String name) {
        AuthRegisterViewConfig config = registerViews.get(name);
        if (config != null && config.customInterface() != null) config.customInterface().onClick(context);
    }

    /** The stand-in shows no sign-in page, so there is none to close. */
    public void quitAuthActivity() {
    }

    public void onDestroy() {
        listener = null;
        context = null;
        uiConfig = null;
        registerViews.clear();
    }
}

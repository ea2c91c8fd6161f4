package com.brarato;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brarato.base.cache.UserCache;
import com.brarato.base.net.Net;
import com.brarato.base.widget.dialog.LoadingDialog;
import com.brarato.common.UserManager;
import com.brarato.service.entity.litepal.IdCardTypeData;
import com.brarato.service.entity.litepal.LivingCostTypeData;
import com.brarato.service.entity.response.User;
import com.brarato.ui.activity.login.model.LoginApi;
import com.brarato.ui.activity.login.model.LoginModel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.litepal.LitePal;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * One stub server on loopback for the test classes of a Robolectric sandbox: the app's Retrofit singletons keep the
 * first base URL, so those classes share it. Its address reaches App through the system property api.base.url.
 */
public final class TestServer {
    private static StubServer server;
    private static final OkHttpClient HTTP = new OkHttpClient();

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Robolectric loads this class once per sandbox, each with its own server: the JVM-wide property follows
        // the sandbox whose class runs now, so that each new App talks to the server this class's data lives on.
        System.setProperty("api.base.url", server.baseUrl());
        return server;
    }

    /** Logs in as the seeded staff user through the app's LoginApi (off the main thread) and saves the session as the app does. */
    public static void logInStaff() throws Exception {
        User[] user = new User[1];
        Thread t = new Thread(() -> {
            try {
                user[0] = Net.INSTANCE.getRetrofit().create(LoginApi.class)
                        .login("13800000000", "123456", "123456", 1).execute().body();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        t.join();
        if (user[0] == null) throw new AssertionError("staff login refused");
        new LoginModel().saveUser(user[0]);
        enableClicks();
        // LoadingDialog keeps its last dialog; Robolectric resets the main looper between tests, so dismissing the dialog
        // of an earlier test's window throws, and the request that shows the next dialog is never sent.
        clearStatic(LoadingDialog.class, "dialog");
        // Robolectric destroys no screen at a test's end, so the fragments of earlier tests stay registered on EventBus and
        // answer this test's events: an earlier meter screen set to 整租 reloads and posts its house type to this test's
        // lists. A test starts with a bus of its own screens only.
        clearStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
    }

    private static void clearStatic(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Loads the login's base data as the app does after a login (UserManager.refreshRequests) and waits for all of
     * it: the staff's permissions, the preferences, the employees and the dictionaries that the forms read.
     */
    public static void loadBaseData() {
        UserManager.getInstance().refreshRequests();
        await(() -> UserManager.getInstance().hasPermission("FMCONINFO_A") && UserManager.getInstance().getPreference() != null
                && !UserManager.getInstance().getEmployees().isEmpty() && !LitePal.findAll(IdCardTypeData.class).isEmpty()
                && !LitePal.findAll(LivingCostTypeData.class).isEmpty());
    }

    /** Calls the stub server as another client would, with the saved session's token; fails unless it answers 2xx. */
    public static JsonObject api(String method, String path, JsonObject body) {
        Request.Builder b = new Request.Builder().url(get().baseUrl() + path).header("Authorization", "Bearer " + UserCache.INSTANCE.getToken());
        if (body != null) b.method(method, RequestBody.create(MediaType.parse("application/json"), body.toString()));
        try (Response response = HTTP.newCall(b.build()).execute()) {
            String text = response.body().string();
            assertTrue(response.code() + " " + text, response.isSuccessful());
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * ButterKnife ignores a click until a runnable that its last click posted has run; a test that ends (or a view
     * that is detached) before then would leave every later ButterKnife click of the run dropped.
     */
    public static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (server answers arrive from OkHttp's threads); fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        enableClicks();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

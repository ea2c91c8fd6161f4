package com.brarato;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarato.base.net.Net;
import com.brarato.service.entity.response.User;
import com.brarato.ui.activity.login.model.LoginApi;
import com.brarato.ui.activity.login.model.LoginModel;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * One stub server on loopback for the test classes of a Robolectric sandbox: the app's Retrofit singletons keep the
 * first base URL, so those classes share it. Its address reaches App through the system property api.base.url.
 */
public final class TestServer {
    private static StubServer server;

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

/*
 * Robolectric tests that drive the app's login, registration, reset-password and splash screens
 * against a shared stub HTTP server, then check what ends up in UserCache and which activity is
 * started next. Setup steps and server-side checks go through the app's own Retrofit stack, via
 * Net.INSTANCE and loginSync or registerSync, and read the server's state (last captcha, last SMS
 * code, seeded users) to type the codes a user would receive. Screen changes are checked with
 * started(), which drains Robolectric's queue of started intents, and picture-code dialogs are
 * answered by passPicCode. UserCache is a process-wide singleton shared by every test, so most
 * tests clear it or set a token before acting.
 */
package com.brarato.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.cache.UserCache;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.base.net.Net;
import com.brarato.common.UserManager;
import com.brarato.form.helper.Form;
import com.brarato.form.model.Element;
import com.brarato.form.model.PickerElement;
import com.brarato.modules.usercenter.service.api.LoginService;
import com.brarato.modules.usercenter.ui.activity.MinePrivacyActivity;
import com.brarato.service.entity.bean.SetUpCityBean;
import com.brarato.service.entity.response.User;
import com.brarato.ui.activity.MainActivity;
import com.brarato.ui.activity.SplashActivity;
import com.brarato.ui.activity.login.CheckCodeApi;
import com.brarato.ui.activity.login.ForgetPsdActivity;
import com.brarato.ui.activity.login.LoginActivity;
import com.brarato.ui.activity.login.LoginCheckActivity;
import com.brarato.ui.activity.login.LoginPsdActivity;
import com.brarato.ui.activity.login.PrimaryLoginActivity;
import com.brarato.ui.activity.login.RegisterActivity;
import com.brarato.ui.activity.login.RegisterWaitingActivity;
import com.brarato.ui.activity.login.ResetPasswordActivity;
import com.brarato.ui.activity.login.model.LoginApi;
import com.brarato.ui.activity.login.model.LoginModel;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import stubserver.StubServer;

/** One-tap, password and SMS login, registration, routing after login, splash resume, reset password, 401, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    /**
     * Obtained once for the class; tests read issued captchas and SMS codes from it, edit its
     * seeded data, and open a raw socket to its port.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    /**
     * Three clicks on LoginPsdActivity: a missing password is refused by a toast, a wrong one is
     * refused by the server with no token stored, and the right one stores a token for user 1 as
     * super master and then loads permissions.
     */
    @Test
    public void passwordLoginChecksFieldsThenOpensMainWithSession() {
        // Cleared so the empty-token check after the refused login cannot see a token left by an
        // earlier test.
        UserCache.INSTANCE.clear();
        Activity a = Robolectric.buildActivity(LoginPsdActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.phoneTxt), password = a.findViewById(R.id.passwordTxt);
        View login = a.findViewById(R.id.loginBtn);
        // The spaced number is accepted, since the first click is refused only for the missing
        // password.
        phone.setText("138 0000 0000");
        login.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        password.setText("654321");
        login.performClick();
        // The server's refusal arrives asynchronously, so its toast is awaited rather than
        // asserted right after the click.
        TestServer.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", UserCache.INSTANCE.getToken());
        password.setText("123456");
        login.performClick();
        started(MainActivity.class);
        assertFalse(UserCache.INSTANCE.getToken().isEmpty());
        assertEquals(1, UserCache.INSTANCE.getUserId());
        assertTrue(UserCache.INSTANCE.isSuperMaster());
        // Permissions come from a separate request after the session is stored, hence the wait.
        TestServer.await(() -> UserManager.getInstance().hasPermission("SPACE_A"));
    }

    /** Wrong number, picture code, SMS code (short, wrong, right); an unknown number (1015) is registered first. */
    @Test
    @SuppressWarnings("unchecked")
    public void smsLoginRegistersUnknownNumber() throws Exception {
        // A random 139 number the server does not know yet, so the SMS login takes the
        // unknown-number path.
        String mobile = freshMobile();
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView privacy = a.findViewById(R.id.privacyText);
        assertTrue(privacy.getText().toString().endsWith("隐私协议"));
        ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[0].onClick(privacy);
        // Tapping the first ClickableSpan in the privacy text starts MinePrivacyActivity.
        assertEquals(MinePrivacyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        EditText input = a.findViewById(R.id.loginInput);
        // Five digits fail the phone check locally, so no picture-code dialog opens.
        input.setText("12345");
        a.findViewById(R.id.loginCheckCodeBtn).performClick();
        assertEquals("无效的手机号", ShadowToast.getTextOfLatestToast());
        input.setText(mobile);
        a.findViewById(R.id.loginCheckCodeBtn).performClick();
        // A valid number opens the picture-code dialog; passPicCode answers it with the captcha
        // the server issued.
        passPicCode(mobile);
        Intent check = started(LoginCheckActivity.class);
        assertEquals(mobile, check.getStringExtra("mobile_phone"));

        Activity c = Robolectric.buildActivity(LoginCheckActivity.class, check).setup().get();
        c.findViewById(R.id.confirmBtn).performClick();
        // Confirm with no digits typed is refused locally.
        assertEquals("请填写6位验证码", ShadowToast.getTextOfLatestToast());
        String code = server.lastSmsCode(mobile);
        // Types a code sure to differ from the real one: 111111 when the server sent 000000,
        // otherwise 000000.
        typeCode(c, code.equals("000000") ? "111111" : "000000");
        TestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        typeCode(c, code);
        // The right code logs the new number in (a token is stored) but continues to
        // RegisterActivity instead of MainActivity.
        Intent register = started(RegisterActivity.class);
        assertEquals(mobile, register.getStringExtra("mobile_phone"));
        assertFalse(UserCache.INSTANCE.getToken().isEmpty());

        // The application: brand and contact are required; the city is picked from the list the form loads.
        Activity reg = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        // The activity's "form" field holds an object whose own "form" field is the Form; both are
        // read reflectively through field().
        Form form = field(field(reg, "form"), "form");
        // The cityId element exists only once the city list has loaded.
        TestServer.await(() -> form.getElementByTag("cityId") != null);
        reg.findViewById(R.id.saveBtn).performClick();
        assertEquals("请填写公寓品牌", ShadowToast.getTextOfLatestToast());
        ((Element<String>) form.getElementByTag("flatName")).setValue("青柠公寓");
        ((Element<String>) form.getElementByTag("linkMan")).setValue("李雷");
        PickerElement<SetUpCityBean> city = (PickerElement<SetUpCityBean>) form.getElementByTag("cityId");
        // Option 1 is the second entry, so the list must hold more than one.
        assertTrue(city.getOptions().size() > 1);
        city.setValue(city.getOptions().get(1));
        reg.findViewById(R.id.saveBtn).performClick();
        started(RegisterWaitingActivity.class);
        // After the application is saved, a new picture code and SMS code are fetched directly to
        // log in again by SMS.
        CheckCodeApi codes = Net.INSTANCE.getRetrofit().create(CheckCodeApi.class);
        // The image body is only closed; requesting it is what makes the server issue a captcha
        // for this number.
        codes.getPicCode(mobile).execute().body().close();
        assertTrue(codes.sendMessageCode(mobile, server.lastCaptcha(mobile), 1).execute().isSuccessful());
        // Last argument 2 with an SMS code and empty password, as opposed to the password logins
        // that pass 1 with an empty code.
        User applied = Net.INSTANCE.getRetrofit().create(LoginApi.class).login(mobile, server.lastSmsCode(mobile), "", 2).execute().body();
        assertEquals("the server keeps the application for approval", 4, applied.getStatus());
    }

    /** One-tap: without a carrier token the SMS login opens, so does "other number"; a refused token is told; the staff's logs in. */
    @Test
    public void oneTapLoginAndItsFallbacks() {
        UserCache.INSTANCE.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            // With no carrier token the screen falls back to LoginActivity as soon as it is set
            // up.
            PhoneNumberAuthHelper.setToken(null);
            PrimaryLoginActivity p = Robolectric.buildActivity(PrimaryLoginActivity.class).setup().get();
            started(LoginActivity.class);
            // A token the server refuses: the tap on login_no_psd goes to the server, and the
            // registered "my_tv" view opens LoginActivity.
            PhoneNumberAuthHelper.setToken("onetap-forged");
            p.findViewById(R.id.login_no_psd).performClick();
            PhoneNumberAuthHelper.getInstance(p, p).clickRegisteredView("my_tv");
            assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
            TestServer.await(() -> "一键登录校验失败，请使用其他方式登录".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", UserCache.INSTANCE.getToken());
            // A token naming the staff number logs in as user 1 and opens MainActivity.
            PhoneNumberAuthHelper.setToken("onetap-13800000000");
            p.findViewById(R.id.login_no_psd).performClick();
            started(MainActivity.class);
            assertEquals(1, UserCache.INSTANCE.getUserId());
            assertFalse(UserCache.INSTANCE.getToken().isEmpty());
        } finally {
            // Reset so later tests do not inherit the static token.
            PhoneNumberAuthHelper.setToken(null);
        }
    }

    /** A token the server refuses mid-session clears the session; the login screen's route replaces the task. */
    @Test
    public void refusedTokenBringsLoginBack() throws Exception {
        // The return to login here goes through ARouter, whose route tables Robolectric cannot
        // find on its own.
        registerRoutes();
        UserCache.INSTANCE.clear();
        // A refused token plus a user id, so MainActivity's first requests meet the server's
        // refusal.
        UserCache.INSTANCE.saveToken("revoked-token");
        UserCache.INSTANCE.setUserId(1);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent login = started(PrimaryLoginActivity.class);
        // Masked, so other flags may be set too; only CLEAR_TASK is required.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("", UserCache.INSTANCE.getToken());
        assertEquals(0, UserCache.INSTANCE.getUserId());
    }

    /** A refusal that comes back after a new login, for a request sent with the ended session's token, leaves the new session. */
    @Test
    public void lateRefusalOfAnEndedSessionKeepsTheNewLogin() throws Exception {
        // The valid token is fetched before the socket below holds the server.
        String fresh = loginSync("13800000000", "123456").getAccess_token();
        // The late request below goes out with this refused token.
        UserCache.INSTANCE.saveToken("revoked-token");
        try (Socket busy = new Socket("127.0.0.1", server.port())) {
            // The stub server answers one request at a time: one whose body has not all come holds the next.
            busy.getOutputStream().write("POST /api/v1/sys/login HTTP/1.1\r\nHost: stub\r\nContent-Length: 2\r\n\r\n{".getBytes());
            // Waits until a server thread is in StubServer$Req's constructor, i.e. it has begun
            // reading the held request.
            TestServer.await(() -> Thread.getAllStackTraces().values().stream().anyMatch(s -> calls(s, "StubServer$Req.<init>")));
            // Runs the request on its own thread; the empty handlers swallow both result and
            // error, so only UserCache shows its effect.
            Thread late = new Thread(() -> BaseHttpMethod.getInstance().create(LoginService.class).permissionCode().blockingSubscribe(r -> { }, e -> { }));
            late.start();
            // Once the thread is reading response headers, its request with the refused token has
            // already been written.
            TestServer.await(() -> calls(late.getStackTrace(), "Http1ExchangeCodec.readResponseHeaders")); // sent with the ended session's token
            UserCache.INSTANCE.saveToken(fresh); // a new login
            // The second byte completes the held request; the server then answers the late request
            // with its refusal, after the new token is stored.
            busy.getOutputStream().write('}');
            // Bounded at ten seconds, so a stuck request cannot hang the test.
            late.join(10_000);
        }
        assertEquals(fresh, UserCache.INSTANCE.getToken());
    }

    /**
     * Matches any frame whose "Class.method" ends with the given text, so a nested name like
     * StubServer$Req.<init> matches in any package; <init> is how stack traces name a constructor.
     */
    private static boolean calls(StackTraceElement[] stack, String method) {
        return Arrays.stream(stack).anyMatch(f -> (f.getClassName() + "." + f.getMethodName()).endsWith(method));
    }

    /** A legacy saved user and token are moved into UserCache; the token is refreshed and MainActivity opens. */
    @Test
    public void splashResumesSavedSession() throws Exception {
        UserCache.INSTANCE.clear();
        // A real login gives a user object and a token the server accepts.
        User staff = loginSync("13800000000", "123456");
        Context ctx = RuntimeEnvironment.getApplication();
        // Java-serialises the User into files/obj_user, where the legacy session is read from.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(ctx.getFilesDir(), "obj_user")))) {
            out.writeObject(staff);
        }
        // commit() writes synchronously, so the token is stored before the splash reads it.
        ctx.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putString("KEY_TOKEN", staff.getAccess_token()).commit();
        Activity splash = launchSplash();
        started(MainActivity.class);
        assertEquals(staff.getId(), UserCache.INSTANCE.getUserId());
        // The legacy file is removed once its data is moved into UserCache.
        assertFalse(new File(ctx.getFilesDir(), "obj_user").exists());
        String token = UserCache.INSTANCE.getToken();
        assertFalse(token.isEmpty());
        assertFalse("refresh replaces the token", token.equals(staff.getAccess_token()));
        // The splash finishes after handing over to MainActivity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithRefusedTokenOpensLoginAndClearsSession() {
        UserCache.INSTANCE.clear();
        // A token the server refuses, with a user id, so both must be reset by the splash's failed
        // check.
        UserCache.INSTANCE.saveToken("expired-token");
        UserCache.INSTANCE.setUserId(1);
        launchSplash();
        started(PrimaryLoginActivity.class);
        assertEquals("", UserCache.INSTANCE.getToken());
        assertEquals(0, UserCache.INSTANCE.getUserId());
    }

    /** The waiting account goes to RegisterWaitingActivity; its preview enters the demo account, whose logout ends the session. */
    @Test
    public void waitingAccountPreviewsDemoThenLogsOut() throws Exception {
        UserCache.INSTANCE.clear();
        Activity a = Robolectric.buildActivity(LoginPsdActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.phoneTxt)).setText("13800000001");
        ((EditText) a.findViewById(R.id.passwordTxt)).setText("123456");
        a.findViewById(R.id.loginBtn).performClick();
        Intent waiting = started(RegisterWaitingActivity.class);

        Activity w = Robolectric.buildActivity(RegisterWaitingActivity.class, waiting).setup().get();
        // The preview logs in as the demo account, user 2.
        w.findViewById(R.id.previewBtn).performClick();
        Intent main = started(MainActivity.class);
        assertTrue(UserCache.INSTANCE.isDemo());
        assertEquals(2, UserCache.INSTANCE.getUserId());
        // Kept to ask the server about it after logout.
        String token = UserCache.INSTANCE.getToken();

        Activity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The logout view is the demo-only one on MainActivity, and it must be visible.
        View logout = m.findViewById(R.id.mDemoLogoutTv);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        started(LoginPsdActivity.class);
        assertEquals("", UserCache.INSTANCE.getToken());
        // The ended token is put back only so refreshToken is sent with it; the server answers
        // 401.
        UserCache.INSTANCE.saveToken(token);
        assertEquals("the server ended the session", 401,
                Net.INSTANCE.getRetrofit().create(LoginApi.class).refreshToken().execute().code());
    }

    /** Forgotten password: number check, picture and SMS code, then the new password's rules; login works with the new one only. */
    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        String mobile = freshMobile();
        // The account must exist, or the reset flow's number check would fail.
        registerSync(mobile);
        Activity f = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        // An empty number is refused locally before any request.
        f.findViewById(R.id.nextBtn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.phoneTxt)).setText(mobile);
        f.findViewById(R.id.nextBtn).performClick();
        passPicCode(mobile);
        Intent check = started(LoginCheckActivity.class);
        // ForgetPsdActivity starts the check screen with action 1; after a correct code that
        // screen continues to ResetPasswordActivity.
        assertEquals(1, check.getIntExtra("action", 0));
        Activity c = Robolectric.buildActivity(LoginCheckActivity.class, check).setup().get();
        typeCode(c, server.lastSmsCode(mobile));
        Intent reset = started(ResetPasswordActivity.class);

        Activity r = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        EditText psd = r.findViewById(R.id.psdTxt), repeat = r.findViewById(R.id.repeatTxt);
        // Too short and unequal at once: the toast shows the length rule, so length is checked
        // before the match.
        psd.setText("abc12");
        repeat.setText("abc13");
        r.findViewById(R.id.saveBtn).performClick();
        assertEquals("密码不得小于6位", ShadowToast.getTextOfLatestToast());
        psd.setText("abc123");
        r.findViewById(R.id.saveBtn).performClick();
        assertEquals("两次密码不一致,请重新填写", ShadowToast.getTextOfLatestToast());
        repeat.setText("abc123");
        r.findViewById(R.id.saveBtn).performClick();
        // A saved password ends at PrimaryLoginActivity with a success toast.
        started(PrimaryLoginActivity.class);
        assertEquals("密码修改成功, 请使用新密码登录", ShadowToast.getTextOfLatestToast());
        assertNotNull(loginSync(mobile, "abc123"));
        // A near miss of the new password is refused with 400.
        assertEquals(400, Net.INSTANCE.getRetrofit().create(LoginApi.class).login(mobile, "", "abc124", 1).execute().code());
    }

    /** Robolectric has no dex files for ARouter to scan: load the route tables as ARouter's build-time register plugin does. */
    private static void registerRoutes() throws Exception {
        // LogisticsCenter.register is private and static, and takes the class name of a generated
        // route table.
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        for (String table : new String[]{"Root$$brarato", "Root$$arouterapi", "Providers$$arouterapi"}) {
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + table);
        }
        // afterInit is also private; it is invoked after the tables are loaded.
        Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Activity launchSplash() {
        // Launched with the MAIN/LAUNCHER intent, as from the home screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Advances the main looper's clock by 2.1 seconds, so the splash's delayed work runs
        // before the caller checks what it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return splash;
    }

    /** Waits for the app to start the given screen (skipping others it started on the way) and returns its intent. */
    /** Confirm is off while a code is checked; a login refused after a passed check gives it back; the resend countdown that a stop cancelled runs again after the return. */
    @Test
    public void smsCheckConfirmsOnceAndRecovers() throws Exception {
        String mobile = freshMobile();
        // The number must be known for the check below to pass.
        registerSync(mobile);
        CheckCodeApi api = Net.INSTANCE.getRetrofit().create(CheckCodeApi.class);
        api.getPicCode(mobile).execute().body().close();
        // The SMS code is requested directly, with type 2, so the screen can be opened straight at
        // the code step.
        assertTrue(api.sendMessageCode(mobile, server.lastCaptcha(mobile), 2).execute().isSuccessful());
        // Sets this user's status to 9 in the server's seeded data, so the login after a correct
        // code is refused.
        for (com.google.gson.JsonElement u : server.data().getAsJsonArray("users")) {
            if (mobile.equals(u.getAsJsonObject().get("mobilePhone").getAsString())) u.getAsJsonObject().addProperty("status", 9);
        }
        org.robolectric.android.controller.ActivityController<LoginCheckActivity> screen =
                Robolectric.buildActivity(LoginCheckActivity.class, new Intent().putExtra("mobile_phone", mobile)).setup();
        TextView confirm = screen.get().findViewById(R.id.confirmBtn);
        typeCode(screen.get(), server.lastSmsCode(mobile));
        // Right after the sixth digit, while the check is running, confirm is off.
        assertFalse(confirm.isEnabled());
        TestServer.await(() -> "账号已停用".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, confirm is on again with its normal label.
        assertTrue(confirm.isEnabled());
        assertEquals(screen.get().getString(R.string.tx_confirm), confirm.getText().toString());

        // A full stop and return of the screen, so the countdown is cancelled and then started
        // again.
        screen.pause().stop().restart().start().resume();
        // 61 seconds lets the restarted countdown run out; a picture-code dialog is then expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotNull("picture code dialog", ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A request failing with an exception that has no message shows the exception's name. */
    @Test
    public void aFailureWithoutMessageIsShownByName() {
        // Called directly with a SocketException that carries no message and an empty result
        // consumer.
        com.brarato.base.net.callback.CommonSubscribe.newInstanceWithOutProgress(o -> { }).onError(new java.net.SocketException());
        assertEquals("java.net.SocketException", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each pass of the awaited condition pops queued intents until one names the screen; others,
     * and those without a component, are dropped for good, so a later call cannot see them.
     */
    static Intent started(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        TestServer.await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void passPicCode(String mobile) {
        // The latest alert dialog is taken to be the picture-code dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("picture code dialog", dialog);
        // Waits for the server to have issued a captcha for this number before reading it.
        TestServer.await(() -> server.lastCaptcha(mobile) != null);
        EditText input = findEditText(dialog.getWindow().getDecorView());
        // The first tap with nothing typed is refused by a toast, and the dialog stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast());
        // Typed in lower case, so the flow must accept the captcha regardless of case.
        input.setText(server.lastCaptcha(mobile).toLowerCase());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog is dismissed only once the code is accepted.
        TestServer.await(() -> !dialog.isShowing());
    }

    /**
     * Depth-first in child order; returns the first EditText found, or null if the tree has none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private static void typeCode(Activity check, String code) {
        int[] ids = {R.id.codeTxt1, R.id.codeTxt2, R.id.codeTxt3, R.id.codeTxt4, R.id.codeTxt5, R.id.codeTxt6};
        // Boxes are cleared from last to first before typing, so a second call on the same screen
        // starts from empty boxes.
        for (int i = ids.length - 1; i >= 0; i--) ((EditText) check.findViewById(ids[i])).setText("");
        // One character per box; a code shorter than six characters makes substring throw.
        for (int i = 0; i < ids.length; i++) ((EditText) check.findViewById(ids[i])).setText(code.substring(i, i + 1));
    }

    static String freshMobile() {
        // "139" plus eight zero-padded digits from 0 to 99,999,999; e.g. 42 gives 13900000042.
        return String.format("139%08d", new Random().nextInt(100_000_000));
    }

    static User loginSync(String mobile, String password) throws Exception {
        // Password login: type 1 with an empty SMS code. A refused login has no parsed body, so
        // the assertion fails with the number.
        User u = Net.INSTANCE.getRetrofit().create(LoginApi.class).login(mobile, "", password, 1).execute().body();
        assertNotNull("login " + mobile, u);
        return u;
    }

    /** A new account on the server, made as a user does: picture code, SMS code, its check, then sys/regist. */
    private static void registerSync(String mobile) throws Exception {
        // Each step asserts success; the SMS code is requested with type 1 and checked before
        // sys/regist.
        CheckCodeApi api = Net.INSTANCE.getRetrofit().create(CheckCodeApi.class);
        api.getPicCode(mobile).execute().body().close();
        assertTrue(api.sendMessageCode(mobile, server.lastCaptcha(mobile), 1).execute().isSuccessful());
        assertTrue(api.checkMessageCode(mobile, server.lastSmsCode(mobile)).execute().isSuccessful());
        assertNotNull(Net.INSTANCE.getRetrofit().create(LoginApi.class).register(mobile).execute().body());
    }
}

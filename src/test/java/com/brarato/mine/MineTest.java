/*
 * Robolectric tests of the Mine tab and the screens it opens, run against a shared TestServer with
 * a session saved before each test. Many checks compare what a screen shows or saved with a direct
 * service call made under that same session. Two tests change the server's data (wallet card,
 * meter readings) and put it back in a finally block. The helpers cover the common steps: mineTab
 * hosts MineFragment in a bare AppCompatActivity; rows and element read form Elements from a
 * screen's adapter; next waits for a started Intent; find and clickable locate views by text or
 * type.
 */
package com.brarato.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.cache.UserCache;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.base.net.Net;
import com.brarato.form.helper.Form;
import com.brarato.form.model.Element;
import com.brarato.modules.device.service.api.MeterRecorderService;
import com.brarato.modules.device.ui.activity.meter.MetersActivity;
import com.brarato.modules.flow.service.api.FlowService;
import com.brarato.modules.flow.service.entity.response.BillLogsResponse;
import com.brarato.modules.message.ui.activity.MessageSwitchActivity;
import com.brarato.modules.usercenter.ui.activity.*;
import com.brarato.modules.wallet.ui.activity.TradeRecorderActivity;
import com.brarato.service.api.SettingsService;
import com.brarato.service.entity.bean.MeterTypeBean;
import com.brarato.service.entity.response.CompanyInfoResponse;
import com.brarato.service.entity.response.User;
import com.brarato.service.entity.response.UserInfoResponse;
import com.brarato.service.image.Image;
import com.brarato.service.image.ImageFile;
import com.brarato.ui.activity.account.AddAccountActivity;
import com.brarato.ui.activity.imagepicker.ImagePreviewActivity;
import com.brarato.ui.activity.imagepicker.ImagePreviewAdapter;
import com.brarato.ui.activity.login.PrimaryLoginActivity;
import com.brarato.ui.activity.login.model.LoginApi;
import com.brarato.ui.activity.login.model.LoginModel;
import com.brarato.ui.fragment.MineFragment;
import com.brarato.ui.fragment.account.AccountFragment;
import com.brarato.ui.fragment.account.AccountsFragment;
import com.brarato.ui.fragment.account.bean.AccountItems;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

/** The Mine tab: header, wallet and meter rows, feedback, profiles, settings and logout, about, bookkeeping. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @BeforeClass
    public static void startServer() {
        // Called only to start the shared server before any test runs.
        TestServer.get();
    }

    @Before
    public void logIn() throws Exception {
        // A synchronous login call; body() is null on a non-success response, and assertNotNull
        // then stops the test.
        User user = Net.INSTANCE.getRetrofit().create(LoginApi.class).login("13800000000", "", "123456", 1).execute().body();
        assertNotNull(user);
        // Saving the user stores the session that later screens and direct service calls use.
        new LoginModel().saveUser(user);
    }

    private static SettingsService settings() {
        // A new service proxy each call, built on the shared BaseHttpMethod instance.
        return BaseHttpMethod.getInstance().create(SettingsService.class);
    }

    private static MineFragment mineTab() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be set before setup() creates the activity's window.
        host.get().setTheme(R.style.AppTheme);
        MineFragment fragment = new MineFragment();
        // commitNow attaches the fragment synchronously, so requireView() works as soon as this
        // returns.
        host.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void headerShowsUserAndCertifiedCompany() {
        MineFragment fragment = mineTab();
        TextView name = fragment.requireView().findViewById(R.id.txt_name);
        // The expected name comes straight from the server.
        String expected = settings().getUserInfo().blockingFirst().getUserName();
        TestServer.await(() -> expected.equals(name.getText().toString()));
        // Seeded company has authStatus 2: the certified mark lights up.
        assertEquals(0xFF, ((ImageView) fragment.requireView().findViewById(R.id.tag_01)).getImageAlpha());
        // The second tag keeps the dim alpha of 0x66 out of 0xFF.
        assertEquals(0x66, ((ImageView) fragment.requireView().findViewById(R.id.tag_02)).getImageAlpha());
    }

    @Test
    public void walletAndMeterRowsOpenTheirScreens() {
        TestServer.loadBaseData();
        MineFragment fragment = mineTab();
        // The staff user is the super account and the company wallet has its card: trade records open.
        fragment.requireView().findViewById(R.id.ll_wallte).performClick();
        assertEquals(TradeRecorderActivity.class.getName(), next(fragment.requireActivity()).getComponent().getClassName());
        fragment.requireView().findViewById(R.id.ll_meter).performClick();
        Intent meters = next(fragment.requireActivity());
        assertEquals(MetersActivity.class.getName(), meters.getComponent().getClassName());
        // Expected meter types are the distinct type and name pairs in server order; assertEquals
        // depends on MeterTypeBean's equals and the list's order.
        List<MeterTypeBean> expected = BaseHttpMethod.getInstance().create(MeterRecorderService.class).getMeterType().blockingFirst()
                .getData().stream().map(t -> new MeterTypeBean(t.getMeterType(), t.getTypeName())).distinct().collect(Collectors.toList());
        assertFalse(expected.isEmpty());
        assertEquals(expected, meters.getSerializableExtra("meterType"));
    }

    @Test
    public void walletNotOpenedAndNoMetersAreSaid() {
        TestServer.loadBaseData();
        com.google.gson.JsonObject data = TestServer.get().data();
        // Removes the wallet card and empties meterReadings; the finally block restores both, so
        // later tests see the seeded data.
        com.google.gson.JsonElement card = data.getAsJsonObject("wallet").remove("zyCardNo");
        com.google.gson.JsonElement readings = data.remove("meterReadings");
        data.add("meterReadings", new com.google.gson.JsonArray());
        try {
            MineFragment fragment = mineTab();
            fragment.requireView().findViewById(R.id.ll_wallte).performClick();
            assertEquals("com.brarato.modules.wallet.ui.activity.WalletNotOpenActivity", next(fragment.requireActivity()).getComponent().getClassName());
            // Clearing toasts ensures the awaited text comes from the meter click.
            ShadowToast.reset();
            fragment.requireView().findViewById(R.id.ll_meter).performClick();
            TestServer.await(() -> "您未添加仪表，请先前往PC端添加".equals(ShadowToast.getTextOfLatestToast()));
            // The meter click shows only a toast and starts no screen.
            assertNull(shadowOf(fragment.requireActivity()).getNextStartedActivity());
        } finally {
            data.getAsJsonObject("wallet").add("zyCardNo", card);
            data.add("meterReadings", readings);
        }
    }

    @Test
    public void settingsSwitchesAndLogoutAskFirstThenEndTheSession() throws Exception {
        Activity activity = Robolectric.buildActivity(MineAccountManagerActivity.class).setup().get();
        List<Element<?>> rows = rows(activity);
        titled(rows, "公寓资料").didClicked();
        assertEquals(MineAptActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        titled(rows, "新消息通知").didClicked();
        Intent switches = shadowOf(activity).getNextStartedActivity();
        Activity first = Robolectric.buildActivity(MessageSwitchActivity.class, switches).setup().get();
        Switch sound = first.findViewById(R.id.switch_sound);
        // The switch is enabled once the server's settings have loaded.
        TestServer.await(sound::isEnabled);
        sound.setChecked(!sound.isChecked());
        // The toggled value is kept to check that a new visit loads it back from the server.
        boolean wanted = sound.isChecked();
        // A second visit shows what the server kept.
        Activity second = Robolectric.buildActivity(MessageSwitchActivity.class, switches).setup().get();
        Switch again = second.findViewById(R.id.switch_sound);
        TestServer.await(() -> again.isEnabled() && again.isChecked() == wanted);
        assertTrue(((Switch) second.findViewById(R.id.switch_notice)).isChecked());

        // The token is taken before logout so the server can be asked about it afterwards.
        String token = UserCache.INSTANCE.getToken();
        titled(rows, "退出登录").didClicked();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button cancels: no screen starts, and the next line shows the token still
        // works.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(200, status("users/curr-user", token));
        titled(rows, "退出登录").didClicked();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(PrimaryLoginActivity.class.getName(), next(activity).getComponent().getClassName());
        // After the positive button, the login screen opens, the server rejects the old token, and
        // the cached token is an empty string.
        assertEquals(401, status("users/curr-user", token));
        assertEquals("", UserCache.INSTANCE.getToken());
    }

    @Test
    public void aboutShowsVersionChecksUpgradeAndOpensPages() {
        Activity about = Robolectric.buildActivity(MineAboutActivity.class).setup().get();
        List<Element<?>> rows = rows(about);
        assertEquals("版本 v 2.9.5 (Build 4848)", rows.get(0).getValue());
        titled(rows, "版本升级").didClicked();
        // Upgrade check answers with a toast when no newer version exists.
        TestServer.await(() -> "当前已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        titled(rows, "服务条款").didClicked();
        AppCompatActivity terms = (AppCompatActivity) Robolectric.buildActivity(MineProvisionActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        // The terms screen's action bar title must equal the app label.
        assertEquals(terms.getApplicationInfo().loadLabel(terms.getPackageManager()).toString(), terms.getSupportActionBar().getTitle().toString());
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl().contains("about-service?eAppName=PARTNER"));
        titled(rows, "隐私策略").didClicked();
        Activity privacy = Robolectric.buildActivity(MinePrivacyActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl().contains("about-privacy"));
        AppCompatActivity purchase = Robolectric.buildActivity(PurchaseServiceActivity.class).setup().get();
        assertEquals("购买服务", purchase.getSupportActionBar().getTitle().toString());
        assertTrue(shadowOf((WebView) purchase.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/purchase_service"));
        Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertTrue(((TextView) policy.findViewById(R.id.mContentTv)).getText().toString().contains("信息披露"));
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() {
        Activity activity = Robolectric.buildActivity(MineFeedBackActivity.class).setup().get();
        // clickable climbs from the 提交 text to the view that handles clicks.
        View submit = clickable(find(activity.getWindow().getDecorView(), "提交"));
        submit.performClick();
        // Runs posted work so the toast is shown before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填写相关建议,内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.mContentEt)).setText("希望增加夜间模式");
        submit.performClick();
        // Finishing follows the server's acceptance of the feedback.
        TestServer.await(activity::isFinishing);
        assertEquals("感谢您百忙之中提出您的建议!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void personalProfileChecksIdNumberAndSaves() throws Exception {
        MineFragment tab = mineTab();
        Activity activity = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
        List<Element<?>> rows = rows(activity);
        TestServer.await(() -> element(rows, "idCard") != null);
        @SuppressWarnings("unchecked") Element<String> idCard = (Element<String>) element(rows, "idCard");

        // This number is refused and the one below is accepted; the two differ only in their last
        // character.
        idCard.setValue("110105194912310021");
        shadowOf(activity).clickMenuItem(R.id.itemSingle);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入有效的身份证号", ShadowToast.getTextOfLatestToast());
        // A refused ID keeps the screen open.
        assertFalse(activity.isFinishing());

        idCard.setValue("11010519491231002X");
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};
        @SuppressWarnings("unchecked") Element<Image> photo = (Element<Image>) element(rows, "photo");
        photo.setValue(new ImageFile(file(picture).getPath()));
        // The nanoTime suffix (0 to 999) makes the new name likely to differ from the last run's,
        // so the header change below can be seen.
        String nick = "小王" + System.nanoTime() % 1000;
        ((Element<String>) element(rows, "userName")).setValue(nick);
        element(rows, "country").didClicked();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 美国, from the server's list
        shadowOf(activity).clickMenuItem(R.id.itemSingle);
        // Save succeeds only after the upload and the profile request.
        TestServer.await(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        UserInfoResponse saved = settings().getUserInfo().blockingFirst();
        // The saved profile is read back from the server, not from the form.
        assertEquals("11010519491231002X", saved.getIdCard());
        // The picture went up through Uploader; the server keeps it under the name it answered.
        assertArrayEquals(picture, download(saved.getPhotoFull()));
        // Item 1 of the dialog is expected to save country 2.
        assertEquals(2, saved.getCountry());
        // The Mine header follows (ModifyAccountEvent).
        TestServer.await(() -> nick.contentEquals(((TextView) tab.requireView().findViewById(R.id.txt_name)).getText()));
    }

    @Test
    public void companyProfileLoadsAndSaves() {
        Activity activity = Robolectric.buildActivity(MineAptActivity.class).setup().get();
        List<Element<?>> rows = rows(activity);
        TestServer.await(() -> element(rows, "flatName") != null);
        CompanyInfoResponse before = settings().getCompanyInfo().blockingFirst();
        // The form must show the server's current name before it is edited.
        assertEquals(before.getFlatName(), element(rows, "flatName").getValue());

        // The random suffix makes the saved name likely to differ from the one already stored.
        String newName = "青年公寓" + System.nanoTime() % 1000;
        @SuppressWarnings("unchecked") Element<String> flatName = (Element<String>) element(rows, "flatName");
        flatName.setValue(newName);
        @SuppressWarnings("unchecked") Element<String> desc = (Element<String>) element(rows, "flatDesc");
        desc.setValue("近地铁, 拎包入住");
        shadowOf(activity).clickMenuItem(R.id.itemSingle);
        TestServer.await(activity::isFinishing);

        CompanyInfoResponse after = settings().getCompanyInfo().blockingFirst();
        assertEquals(newName, after.getFlatName());
        assertEquals("近地铁, 拎包入住", after.getFlatDesc());
        // Fields not edited keep their values.
        assertEquals(before.getCityId(), after.getCityId());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bookkeepingEntryChoosesTenantFeesAndProofAndIsSaved() throws Exception {
        TestServer.loadBaseData();
        AddAccountActivity activity = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        // A form fragment closed before its view was ever made (as one restored on a back stack) goes quietly.
        AccountFragment unseen = new AccountFragment();
        // Added detached, then removed, so its view is never created; the test passes only if
        // neither commit throws.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, unseen).detach(unseen).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(unseen).commitNow();
        // fragment() idles the looper up to 50 times until an AccountFragment with a view exists.
        AccountFragment account = fragment(activity, AccountFragment.class);
        TestServer.await(() -> account.getForm().getElementByTag("receType") != null); // after the bank list is kept
        Form form = account.getForm();
        View submit = account.requireView().findViewById(R.id.btn_next);
        submit.performClick();
        // Submitting with no tenant is refused first.
        assertEquals("请选择相关租客", ShadowToast.getTextOfLatestToast());

        // The tenant is found through the server's search.
        form.getElementByTag("relateHouse").didClicked();
        android.app.Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) find(search.getWindow().getDecorView(), EditText.class)).setText("李雷");
        ListView results = (ListView) find(search.getWindow().getDecorView(), ListView.class);
        TestServer.await(() -> results.getAdapter().getCount() > 0);
        // A null view is passed because only the position is used to choose the first result.
        results.performItemClick(null, 0, 0);
        assertNotNull(form.getElementByTag("relateHouse").getValue());

        // Fee items: two types with amounts; a zero amount is refused.
        form.getElementByTag("prList").didClicked();
        shadowOf(Looper.getMainLooper()).idle();
        AccountsFragment fees = fragment(activity, AccountsFragment.class);
        // 1200 goes under type 0, and 0 and 300.5 under type 1; the zero is refused, so the total
        // is 1200 + 300.5 = 1500.5.
        for (String amount : new String[]{"1200", "0", "300.5"}) {
            clickable(find(fees.requireView(), "添加")).performClick();
            MaterialDialog types = (MaterialDialog) ShadowDialog.getLatestDialog();
            int type = amount.equals("1200") ? 0 : 1;
            // The list selection is called directly on the dialog with a placeholder view.
            types.onItemSelected(types, new View(activity), type, types.getItems().get(type), false);
            MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
            input.getInputEditText().setText(amount);
            input.getActionButton(DialogAction.POSITIVE).performClick();
        }
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        fees.requireView().findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1500.5", ((AccountItems) form.getElementByTag("prList").getValue()).getCurrentAmount().toPlainString());

        // A scheduled payment hides the payee rows; back to paid now.
        Element<?> payee = form.getElementByTag("payee");
        // Choice 1 (scheduled) hides the payee row; choice 0 shows it again and leaves the form
        // set to paid now.
        for (int choice : new int[]{1, 0}) {
            form.getElementByTag("ifNowPay").didClicked();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            assertEquals(choice == 1, payee.isHidden());
        }

        // Proof pictures through the preview screen: three picked, the second deleted, the first dragged behind the third.
        File[] pics = {file(new byte[]{1}), file(new byte[]{2}), file(new byte[]{3})};
        ArrayList<Image> picked = new ArrayList<>();
        for (File f : pics) picked.add(new ImageFile(f.getPath()));
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                new Intent(activity, ImagePreviewActivity.class).putExtra("eventAction", 108).putParcelableArrayListExtra("images", picked)).setup().get();
        RecyclerView grid = preview.findViewById(R.id.recyclerView);
        // The grid must be laid out before view holders exist for
        // findViewHolderForAdapterPosition.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Deleting position 1 leaves [p0, p2]; moving 0 to 1 then gives [p2, p0], the order
        // checked below.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_del).performClick();
        ((ImagePreviewAdapter) grid.getAdapter()).onItemMove(0, 1);
        preview.findViewById(R.id.btn_confirm).performClick();
        // Confirming hands the images back to the form through posted work, so the looper runs
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(pics[2].getPath(), pics[0].getPath()), ((List<Image>) form.getElementByTag("proofImages").getValue())
                .stream().map(Object::toString).collect(Collectors.toList()));

        // A unique note picks out this test's logs among others.
        String note = "记账" + System.nanoTime();
        ((Element<String>) form.getElementByTag("description")).setValue(note);
        submit.performClick();
        TestServer.await(activity::isFinishing);
        assertEquals("记账成功", ShadowToast.getTextOfLatestToast());
        // A mutable map with a page size of 200, so this test's entries fall within the first
        // page.
        Map<String, Object> query = new HashMap<>(Collections.singletonMap("pageSize", 200));
        List<BillLogsResponse> logs = BaseHttpMethod.getInstance().create(FlowService.class).getBillLogs(query).blockingFirst()
                .getData().stream().filter(l -> note.equals(l.getDescription())).collect(Collectors.toList());
        // One log per kept fee item, sorted ascending; the refused zero amount is not saved.
        assertEquals(Arrays.asList(300.5, 1200.0), logs.stream().map(BillLogsResponse::getAmount).sorted().collect(Collectors.toList()));
        assertEquals("李雷", logs.get(0).getUserName());
        assertEquals("现金", logs.get(0).getReceTypeStr());
    }

    private static <F> F fragment(AppCompatActivity activity, Class<F> type) {
        // Each pass looks for an instance of the type that has a view; between passes the looper
        // runs, and after 50 misses the test fails.
        for (int k = 0; k < 50; k++) {
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Intent next(Activity activity) {
        Intent[] next = {null};
        // Each poll removes one started Intent, so this returns the first one started since the
        // last read.
        TestServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Element<?> titled(List<Element<?>> rows, String title) {
        // String.valueOf turns a null title into "null" instead of throwing.
        for (Element<?> row : rows) if (title.equals(String.valueOf(row.getTitle()))) return row;
        throw new AssertionError("no row " + title);
    }

    private static File file(byte[] bytes) throws Exception {
        // A temporary .jpg file holding exactly the given bytes, used as a picked image.
        File f = File.createTempFile("pic", ".jpg");
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static int status(String path, String token) throws Exception {
        // A plain request with the bearer token, outside the app's client; getResponseCode returns
        // a status such as 401 rather than throwing.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().baseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        return c.getResponseCode();
    }

    private static byte[] download(String url) throws Exception {
        // Reads the whole body at the given URL.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Element<?>> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits until the adapter is set; the list returned is the adapter's own data, so later
        // changes to the form show in it.
        TestServer.await(() -> list.getAdapter() != null); // a form built after the server answers
        return ((BaseQuickAdapter<Element<?>, ?>) list.getAdapter()).getData();
    }

    private static Element<?> element(List<Element<?>> rows, String tag) {
        // Returns null when no row has the tag, which lets callers poll for rows that load late.
        for (Element<?> row : rows) if (tag.equals(row.getTag())) return row;
        return null;
    }

    private static View find(View view, Object textOrType) {
        // A Class argument matches any instance of that class; a String matches a TextView showing
        // exactly that text; the search is depth-first.
        if (textOrType instanceof Class ? ((Class<?>) textOrType).isInstance(view)
                : view instanceof TextView && ((String) textOrType).contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), textOrType);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View clickable(View view) {
        assertNotNull(view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        assertTrue(view.hasOnClickListeners());
        return view;
    }
}

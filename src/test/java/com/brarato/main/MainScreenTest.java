/*
 * Robolectric tests of MainActivity and the screens reached from it, run against the shared stub
 * server; before each test a staff account is logged in. logIn logs in through Retrofit, stores
 * the user with LoginModel, refreshes permissions and waits for a known code, so screens built
 * afterwards by start() see those permissions. Views are found by their text with entry(), a
 * depth-first search; tabs are switched with tap(), which idles the main looper; dialogs are
 * counted from ShadowDialog's list of shown dialogs.
 */
package com.brarato.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.cache.Configs;
import com.brarato.base.cache.UserCache;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.base.net.Net;
import com.brarato.base.utils.Bus;
import com.brarato.common.UserManager;
import com.brarato.enumpackage.NoticeTypeEnum;
import com.brarato.modules.approval.ui.activity.ContactApprovalActivity;
import com.brarato.modules.billcenter.ui.activity.BillRemindingActivity;
import com.brarato.modules.customer.ui.activity.CreateCustomerActivity;
import com.brarato.modules.device.ui.activity.meter.MetersActivity;
import com.brarato.modules.device.ui.fragment.meter.MetersFragment;
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum;
import com.brarato.modules.house.ui.fragment.typenew.HouseWithFilterFragment;
import com.brarato.service.entity.bean.MeterTypeBean;
import com.brarato.modules.customer.ui.fragment.CustomerSearchFragment;
import com.brarato.service.entity.response.CustomerInfo;
import com.brarato.ui.activity.SearchActivity;
import com.brarato.ui.base.BaseRefreshLoadMoreByEstateFragment;
import com.brarato.modules.message.eventbus.MsgCountEvent;
import com.brarato.modules.message.ui.fragment.MessageFragment;
import com.brarato.service.api.ContentService;
import com.brarato.service.entity.response.User;
import com.brarato.service.update.UpgradeDialog;
import com.brarato.ui.activity.MainActivity;
import com.brarato.ui.activity.login.model.LoginApi;
import com.brarato.ui.activity.login.model.LoginModel;
import com.brarato.ui.fragment.MineFragment;
import com.brarato.ui.fragment.home.WorkbenchFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** MainActivity's tabs and badge, workbench and quick-create gates, messages, upgrade check and promotion. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The current MainActivity, replaced by each start(); tap and assertShown act on it.
     */
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void logInAsStaff() throws Exception {
        logIn("13800000000");
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void logIn(String mobile) throws Exception {
        UserCache.INSTANCE.clear();
        // Every seeded number used here logs in with the same password.
        User user = Net.INSTANCE.getRetrofit().create(LoginApi.class).login(mobile, "", "123456", 1).execute().body();
        assertNotNull(user);
        new LoginModel().saveUser(user);
        // The refresh is started before waiting, so the awaited code comes from this user's
        // session.
        UserManager.getInstance().refreshRequests();
        TestServer.await(() -> UserManager.getInstance().hasPermission("FMPOTENTIAL_A"));
    }

    /** The housekeeper lacks the lead and approval codes, so those entries are hidden; the staff's open their screens. */
    @Test
    public void workbenchShowsEntriesByPermission() throws Exception {
        logIn("13800000002");
        // Waits until HOUSEPOTENTIAL_L is no longer granted, so the housekeeper's screen is not
        // built while the staff permissions are still held.
        TestServer.await(() -> !UserManager.getInstance().hasPermission("HOUSEPOTENTIAL_L"));
        start();
        View bench = main.findViewById(R.id.frameLayout);
        // An entry the housekeeper sees marks the workbench as loaded; only then are the hidden
        // ones checked.
        TestServer.await(() -> entry(bench, "保洁") != null);
        assertNotNull(entry(bench, "客源"));
        assertNull(entry(bench, "房源拓展"));
        assertNull(entry(bench, "合同审批"));

        logIn("13800000000");
        // Waits for the approval code before building the staff screen.
        TestServer.await(() -> UserManager.getInstance().hasPermission("FMCONREVIEW_A"));
        start();
        View staffBench = main.findViewById(R.id.frameLayout);
        TestServer.await(() -> entry(staffBench, "合同审批") != null);
        assertNotNull(entry(staffBench, "房源拓展"));
        entry(staffBench, "合同审批").performClick();
        assertEquals(ContactApprovalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each reminder type shows the size of its list on the server; the badge their sum; a row opens that type's list. */
    @Test
    public void messagesCountRemindersAndOpenTheirList() {
        start();
        tap(R.id.mMessageVg);
        int sum = 0;
        Map<NoticeTypeEnum, Integer> counts = new HashMap<>();
        // Action types 1, 2 and 4 are counted straight from the server, with a page size large
        // enough to return each whole list.
        for (int type : new int[]{1, 2, 4}) {
            Map<String, Object> query = new HashMap<>();
            query.put("actionType", type);
            query.put("pageSize", 1000);
            int n = BaseHttpMethod.getInstance().create(ContentService.class).getNoticeContentData(query).blockingFirst().getData().size();
            // Maps by position: type 1 is the first constant, 2 the second, 4 the fourth.
            counts.put(NoticeTypeEnum.values()[type - 1], n);
            sum += n;
        }
        assertTrue("the seed has bills to collect", counts.get(NoticeTypeEnum.BILL_COLLECT) > 0);
        View list = main.findViewById(R.id.frameLayout);
        // Waits until the collect row exists and its count is shown, meaning the counts have
        // loaded.
        TestServer.await(() -> entry(list, "收款提醒") != null && ((View) entry(list, "收款提醒").getParent()).findViewById(R.id.tv_count).getVisibility() == View.VISIBLE);
        for (Map.Entry<NoticeTypeEnum, Integer> c : counts.entrySet()) {
            // The count view is found through the label's parent, as a sibling of the label.
            TextView count = ((View) entry(list, c.getKey().getTypeName()).getParent()).findViewById(R.id.tv_count);
            assertEquals(c.getKey().getTypeName(), String.valueOf(c.getValue()), count.getText().toString());
        }
        // The tab badge is shown exactly when the counts add up to more than zero.
        assertEquals(sum > 0, main.findViewById(R.id.mMessageNotice).getVisibility() == View.VISIBLE);
        ((View) entry(list, "收款提醒").getParent()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BillRemindingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NoticeTypeEnum.BILL_COLLECT, next.getSerializableExtra(BillRemindingActivity.EXTRA_NOTICE_TYPE));
    }

    /**
     * An older app is offered the server's version on its first start (with the promotion), not on the next;
     * one below the minimum must upgrade: no "later", no cancel, and the package is downloaded and handed to the installer.
     */
    @Test
    public void startOffersUpgradeAndPromotion() throws Exception {
        // The app reads its version from this user agent; 2.5.0 gets an optional offer.
        Configs.INSTANCE.setUserAgent("Elmquarter/2.5.0 (com.example.elmquarter; build:4000; Android)");
        start();
        // The first start shows one upgrade dialog and one promotion dialog.
        TestServer.await(() -> upgradeDialogs() == 1 && dialogsTitled("平台活动") == 1);
        UpgradeDialog offer = latestUpgradeDialog();
        assertTrue(shadowOf(offer).isCancelable());
        entry(offer.getWindow().getDecorView(), "以后再说").performClick();
        assertFalse(offer.isShowing());

        start();
        // Waits for the stored check count to reach 2, i.e. the second start's check is done.
        TestServer.await(() -> main.getSharedPreferences("UpgradeInfo", 0).getInt("count", 0) == 2);
        assertEquals("the next check stays silent", 1, upgradeDialogs());
        // 1.9.0 gets the forced upgrade.
        Configs.INSTANCE.setUserAgent("Elmquarter/1.9.0 (com.example.elmquarter; build:3000; Android)");
        start();
        TestServer.await(() -> upgradeDialogs() == 2);
        assertEquals("the promotion shows on the first start only", 1, dialogsTitled("平台活动"));
        UpgradeDialog forced = latestUpgradeDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertNull(entry(forced.getWindow().getDecorView(), "以后再说"));
        // The path the downloaded package must be written to.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/Jinmao_2.9.5.apk");
        Button update = (Button) entry(forced.getWindow().getDecorView(), "立即更新");
        update.performClick();
        Intent[] install = new Intent[1];
        // Skips started intents until one with ACTION_VIEW, the hand-off to the installer.
        TestServer.await(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // 204,800 bytes is 200 KiB, the size of the package the server serves.
        assertEquals(204800, apk.length());
        assertEquals("下载中 100%", update.getText().toString());
        // The forced dialog stays up after the download.
        assertTrue(forced.isShowing());
    }

    @Test
    public void tabsSwitchAndBadgeFollowsUnreadCount() {
        start();
        assertShown(WorkbenchFragment.class);
        tap(R.id.mHouseVg);
        assertShown(HouseWithFilterFragment.class);
        tap(R.id.mMessageVg);
        assertShown(MessageFragment.class);
        // the tab's own count from the server (the seed has bills to collect) is in before the events below
        TestServer.await(() -> main.findViewById(R.id.mMessageNotice).getVisibility() == View.VISIBLE);
        tap(R.id.mMineVg);
        assertShown(MineFragment.class);
        tap(R.id.mHomeVg);
        assertShown(WorkbenchFragment.class);

        View badge = main.findViewById(R.id.mMessageNotice);
        Bus.INSTANCE.send(new MsgCountEvent(3));
        // Idled so the bus event reaches the badge before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        Bus.INSTANCE.send(new MsgCountEvent(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(View.VISIBLE, badge.getVisibility());

        // The first back press only shows a toast and does not finish.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Recreated on the house tab (e.g. turned): the workbench alone shows, and the tabs still switch.
        org.robolectric.android.controller.ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        main = turned.get();
        tap(R.id.mHouseVg);
        // Recreated while on the house tab; afterwards exactly one tab must show, and it is the
        // workbench.
        main = turned.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(WorkbenchFragment.class);
        tap(R.id.mMineVg);
        assertShown(MineFragment.class);
    }

    /** An entry opens its screen with the permission; once the permissions are gone (logout) it is refused. */
    @Test
    public void quickCreateMenuGatesOnPermission() {
        start();
        tap(R.id.mReleaseVg);
        // The latest popup window of the application is the quick-create menu.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        entry(menu.getContentView(), "新客源").performClick();
        Intent next;
        // Skips other started screens; the test fails if the queue empties before
        // CreateCustomerActivity.
        do {
            next = shadowOf(main).getNextStartedActivity();
            assertNotNull("CreateCustomerActivity started", next);
        } while (!next.getComponent().getClassName().equals(CreateCustomerActivity.class.getName()));
        assertFalse(menu.isShowing());

        // Errors are ignored; the test waits for the token to be cleared instead.
        UserManager.getInstance().logout().subscribe(b -> { }, e -> { });
        TestServer.await(() -> UserCache.INSTANCE.getToken().isEmpty());
        tap(R.id.mReleaseVg);
        entry(menu.getContentView(), "记账").performClick();
        assertEquals("您没有记账的权限", ShadowToast.getTextOfLatestToast());
        entry(menu.getContentView(), "新客源").performClick();
        assertEquals("您没有新增客源的权限", ShadowToast.getTextOfLatestToast());
        // Drains the queue to prove the refused entry started no create screen.
        next = shadowOf(main).getNextStartedActivity();
        while (next != null) {
            assertFalse(next.getComponent().getClassName().equals(CreateCustomerActivity.class.getName()));
            next = shadowOf(main).getNextStartedActivity();
        }
    }

    /** PopSearchType switches the search to customers and resends the key; PopTenementType sets the meter lists' house type. */
    @Test
    public void typePopupsSetTheirListsFilter() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView type = search.findViewById(R.id.tv_type);
        // The search starts on its default house type.
        assertEquals("合租", type.getText().toString());
        ((EditText) search.findViewById(R.id.edit_search)).setText("刘");
        type.performClick();
        row(popup(), "客源").performClick();
        assertEquals("客源", type.getText().toString());
        CustomerSearchFragment customers = (CustomerSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        TestServer.await(() -> !customers.getBaseQuickAdapter().getData().isEmpty());
        // Every customer found must match the key.
        for (CustomerInfo c : customers.getBaseQuickAdapter().getData()) assertTrue(c.getFullName().contains("刘"));

        // Two meter kinds passed as a serializable list extra.
        ArrayList<MeterTypeBean> kinds = new ArrayList<>(Arrays.asList(new MeterTypeBean(1, "电"), new MeterTypeBean(4, "冷水")));
        MetersActivity meters = Robolectric.buildActivity(MetersActivity.class, new Intent().putExtra("meterType", kinds)).setup().get();
        MetersFragment hub = (MetersFragment) meters.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        View decor = meters.getWindow().getDecorView();
        // Measured and laid out at 1080 by 1920 so the fragment's title and estate row exist.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        TestServer.await(() -> ((ViewGroup) hub.requireView().findViewById(R.id.ll_estates)).getChildCount() > 0);
        // The title shows one of two house-type labels; either one opens the type popup.
        View title = entry(hub.getTitleBar(), "合租");
        if (title == null) title = entry(hub.getTitleBar(), "整租");
        title.performClick();
        row(popup(), "独栋").performClick();
        assertNotNull(entry(hub.getTitleBar(), "独栋"));
        // requestMap is private to BaseRefreshLoadMoreByEstateFragment, so it is read by
        // reflection.
        Field filter = BaseRefreshLoadMoreByEstateFragment.class.getDeclaredField("requestMap");
        filter.setAccessible(true);
        int[] lists = new int[2];
        TestServer.await(() -> {
            // Reset on each pass, since the condition is evaluated repeatedly.
            lists[0] = lists[1] = 0;
            for (Fragment f : hub.getChildFragmentManager().getFragments()) {
                if (!(f instanceof BaseRefreshLoadMoreByEstateFragment)) continue;
                lists[0]++;
                try {
                    if (Integer.valueOf(HouseBizTypeEnum.BUILDING.getTypeId()).equals(((Map<?, ?>) filter.get(f)).get("bizType"))) lists[1]++;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
            // Passes only when at least one list exists and every list has BUILDING's id as
            // bizType.
            return lists[0] > 0 && lists[0] == lists[1];
        });
    }

    /** The latest popup's content, laid out so that its list rows exist. */
    private static View popup() {
        shadowOf(Looper.getMainLooper()).idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Width exact, height at most 1920, so the RecyclerView creates its rows.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content;
    }

    /** The list row holding the given text. */
    private static View row(View root, String text) {
        View v = entry(root, text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static int upgradeDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UpgradeDialog) n++;
        return n;
    }

    private static UpgradeDialog latestUpgradeDialog() {
        UpgradeDialog last = null;
        // Keeps the last match in the shown order.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UpgradeDialog) last = (UpgradeDialog) d;
        return last;
    }

    private static int dialogsTitled(String title) {
        int n = 0;
        // A dialog counts when any TextView in it shows exactly that text.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (entry(d.getWindow().getDecorView(), title) != null) n++;
        return n;
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertShown(Class<? extends Fragment> tab) {
        int shown = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments in frameLayout that are added and not hidden count; there must be
            // exactly one, of the given class.
            if (!f.isHidden() && f.isAdded() && f.getId() == R.id.frameLayout) {
                shown++;
                assertEquals(tab, f.getClass());
            }
        }
        assertEquals(1, shown);
    }

    private static View entry(View root, String name) {
        // contentEquals compares the whole text, so partial matches are ignored; the first match
        // depth-first is returned, or null if none.
        if (root instanceof TextView && name.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = entry(((ViewGroup) root).getChildAt(i), name);
                if (v != null) return v;
            }
        }
        return null;
    }
}

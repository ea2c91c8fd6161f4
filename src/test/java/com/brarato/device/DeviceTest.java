/*
 * Drives the device screens under Robolectric. The tests cover the per-type overview, the device
 * lists with paging, the status popup and search, meter and lock row actions, and lock
 * authorisations with their permission refusals. Each test starts from a cleared UserManager and a
 * staff login, builds activities, acts through real views, popups and dialogs, and polls with
 * TestServer.await until adapters show the server's answer. DeviceAndAmenityDataTest reuses the
 * static helpers at the end: form access and submit, title bar actions, row lookup, relayout,
 * adapter casting and RecyclerView search. rowView, filter and toggle each lay the views out
 * first, because RecyclerView binds view holders only after a measure and layout pass.
 */
package com.brarato.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.base.widget.TitleBar;
import com.brarato.common.UserManager;
import com.brarato.form.helper.Form;
import com.brarato.modules.device.service.entity.response.DeviceListResponse.DataBean.ChildListBean;
import com.brarato.modules.device.ui.activity.AuthorizeLockActivity;
import com.brarato.modules.device.ui.activity.CleanActivity;
import com.brarato.modules.device.ui.activity.SetMeterActivity;
import com.brarato.modules.device.ui.fragment.DeviceListFragment;
import com.brarato.ui.activity.SearchActivity;
import com.brarato.ui.base.BaseFormActivity;
import com.brarato.ui.fragment.search.DeviceSearchFragment;
import com.brarato.enumpackage.DeviceTypeEnum;
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse;
import com.brarato.modules.device.service.entity.response.DeviceTypeCountResponse;
import com.brarato.modules.device.ui.activity.DeviceListActivity;
import com.brarato.modules.device.ui.activity.DeviceLockAuthActivity;
import com.brarato.modules.device.ui.activity.MineDeviceActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Devices overview, device lists (status filter, paging, search), row actions and lock authorisations. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Only the authorisation add/edit test calls loadBaseData itself; the other tests run with
     * just the login.
     */
    @Before
    public void logIn() throws Exception {
        // A fresh session without permissions loaded: clear what an earlier test class may have left.
        Method clear = UserManager.class.getDeclaredMethod("clear");
        // clear is reached through reflection and made accessible before invoke; a failure there
        // throws out of setup and fails the test.
        clear.setAccessible(true);
        clear.invoke(UserManager.getInstance());
        TestServer.logInStaff();
    }

    @Test
    public void overviewShowsCountsPerTypeAndOpensTheTypeList() {
        MineDeviceActivity activity = Robolectric.buildActivity(MineDeviceActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<DeviceTypeCountResponse.DataBean, ?> adapter =
                (BaseQuickAdapter<DeviceTypeCountResponse.DataBean, ?>) recycler.getAdapter();
        // Four type rows must arrive, and row 0 must be the lock type.
        TestServer.await(() -> adapter.getData().size() == 4);
        DeviceTypeCountResponse.DataBean locks = adapter.getData().get(0);
        assertEquals(DeviceTypeEnum.DEVICE_TYPE_LOCK.getTypeId(), locks.getId());
        assertTrue(locks.getTotalNum() > 0);
        // The lock total must split exactly into online plus offline; the low-power count is read
        // separately.
        assertEquals(locks.getTotalNum(), locks.getOnLineNum() + locks.getOffLineNum());

        // Without a measure and layout pass, findViewHolderForAdapterPosition returns null for row
        // 0.
        relayout(activity.getWindow().getDecorView());
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        assertEquals(String.valueOf(locks.getOnLineNum()), text(row.itemView, R.id.tv_online_count));
        assertEquals(String.valueOf(locks.getOffLineNum()), text(row.itemView, R.id.tv_offline_count));
        assertEquals(String.valueOf(locks.getLowPowerNum()), text(row.itemView, R.id.tv_low_power_count));

        // The click must start DeviceListActivity with the lock DeviceTypeEnum as its
        // deviceTypeEnum extra.
        row.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DeviceTypeEnum.DEVICE_TYPE_LOCK, next.getSerializableExtra("deviceTypeEnum"));
    }

    @Test
    public void actionsAreRefusedWithoutTheirPermission() {
        Intent intent = new Intent().putExtra("lockId", 1).putExtra("sequenceId", "LK0001").putExtra("address", "翠湖花园");
        DeviceLockAuthActivity activity = Robolectric.buildActivity(DeviceLockAuthActivity.class, intent).setup().get();
        RecyclerView recycler = recyclerIn(activity.getWindow().getDecorView());
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<DeviceLockAuthResponse.DataBean, ?> adapter =
                (BaseQuickAdapter<DeviceLockAuthResponse.DataBean, ?>) recycler.getAdapter();
        // Waits for at least one authorisation; the status of row 0 decides which refusal text is
        // expected.
        TestServer.await(() -> !adapter.getData().isEmpty());
        int before = adapter.getData().get(0).getStatus();

        // Without permission codes the toggle is refused and nothing changes.
        toggle(activity, recycler);
        // Status 0 expects the no-stop message, any other status the no-resume one; for example,
        // before = 1 gives tip_no_resume_authorize_permission.
        assertEquals(activity.getString(before == 0 ? R.string.tip_no_stop_authorize_permission
                : R.string.tip_no_resume_authorize_permission), ShadowToast.getTextOfLatestToast());

        // The refused toggle must leave the row's status as it was.
        assertEquals(before, adapter.getData().get(0).getStatus());

        // Adding an authorisation, recharging a meter and adding a cleaning order are refused likewise.
        activity.findViewById(R.id.tv_click).performClick();
        assertEquals(activity.getString(R.string.tip_no_authorize_door_permission), ShadowToast.getTextOfLatestToast());
        // Refusal also means no add-authorisation screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // SetMeterActivity is opened for meter 1 as an electric meter; its recharge button must
        // give the electric-charge refusal.
        Intent meter = new Intent().putExtra("meterId", 1).putExtra("rechargeType", DeviceTypeEnum.DEVICE_TYPE_ELECTRIC);
        SetMeterActivity setMeter = Robolectric.buildActivity(SetMeterActivity.class, meter).setup().get();
        setMeter.findViewById(R.id.btn_recharge).performClick();
        assertEquals(setMeter.getString(R.string.tip_no_charge_ele_permission), ShadowToast.getTextOfLatestToast());
        CleanActivity clean = Robolectric.buildActivity(CleanActivity.class).setup().get();
        // The cleaning screen's add action is a menu item, clicked through the activity's shadow.
        shadowOf(clean).clickMenuItem(R.id.item_add);
        assertEquals(clean.getString(R.string.tip_no_add_repair_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(clean).getNextStartedActivity());
    }


    @Test
    public void lockListPagesFiltersByStatusAndSearches() throws Exception {
        DeviceListActivity activity = deviceList(DeviceTypeEnum.DEVICE_TYPE_LOCK);
        DeviceListFragment list = (DeviceListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        BaseQuickAdapter<ChildListBean, ?> adapter = adapterOf(recyclerIn(list.requireView()));
        // Three locks are listed; rows 0 and 2 fall in different estate groups, and the 金桂苑 group
        // counts 2.
        TestServer.await(() -> adapter.getData().size() == 3);
        // Rows carry their estate group (pinned header name and count).
        assertEquals("翠湖花园", adapter.getData().get(0).getTypeName());
        assertEquals("金桂苑", adapter.getData().get(2).getTypeName());
        assertEquals(2, adapter.getData().get(2).getTypeCounts());

        // Paging: two a page, the next page is appended, a page past the end changes nothing.
        list.getRequestMap().put("pageSize", 2);
        list.onRefresh();
        TestServer.await(() -> adapter.getData().size() == 2);
        loadMore(list);
        TestServer.await(() -> adapter.getData().size() == 3);
        // A second load-more asks for page 3, which shows in the request map at once. Once the
        // empty answer arrives, pageNum goes back to 2 and the rows stay at 3.
        loadMore(list);
        assertEquals(3, list.getRequestMap().get("pageNum"));
        TestServer.await(() -> Integer.valueOf(2).equals(list.getRequestMap().get("pageNum")));
        assertEquals(3, adapter.getData().size());
        // pageSize is removed so the status filters below load full pages again.
        list.getRequestMap().remove("pageSize");

        // Status popup: 离线, then 离线 again (all), then 低电, then 正常.
        action(activity.findViewById(R.id.titleBar), 1).performClick();
        View pop = latestPopup();
        // Row 0, second option: only LK0003 is left. The same click again brings all three back.
        filter(pop, 0, R.id.tv_second);
        TestServer.await(() -> adapter.getData().size() == 1 && "LK0003".equals(adapter.getData().get(0).getSequenceId()));
        filter(pop, 0, R.id.tv_second);
        TestServer.await(() -> adapter.getData().size() == 3);
        // Row 1, second option, leaves only LK0002; row 1, first option, leaves two rows.
        filter(pop, 1, R.id.tv_second);
        TestServer.await(() -> adapter.getData().size() == 1 && "LK0002".equals(adapter.getData().get(0).getSequenceId()));
        filter(pop, 1, R.id.tv_first);
        TestServer.await(() -> adapter.getData().size() == 2);

        // Search from the list's title bar: nothing is asked before a word; an empty word empties the list.
        action(activity.findViewById(R.id.titleBar), 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        DeviceSearchFragment found = (DeviceSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        BaseQuickAdapter<ChildListBean, ?> results = adapterOf(recyclerIn(found.requireView()));
        // With no text entered, the results must be empty, so no search ran on opening.
        assertTrue(results.getData().isEmpty());
        TextView edit = search.findViewById(R.id.edit_search);
        edit.setText("502"); // the search without a type asks for rooms (bizType 2)
        // Exactly one lock, LK0001, matches 502.
        TestServer.await(() -> results.getData().size() == 1);
        assertEquals("LK0001", results.getData().get(0).getSequenceId());
        // Clearing the text must empty the results again.
        edit.setText("");
        TestServer.await(() -> results.getData().isEmpty());
    }

    @Test
    public void rowActionsOpenTheDeviceScreensAndSwitchTheSupply() {
        DeviceListActivity meters = deviceList(DeviceTypeEnum.DEVICE_TYPE_ELECTRIC);
        RecyclerView recycler = recyclerIn(meters.getWindow().getDecorView());
        BaseQuickAdapter<ChildListBean, ?> adapter = adapterOf(recycler);
        // Two electric meters are listed; the one with id 2 is located by id, since the test does
        // not fix its position.
        TestServer.await(() -> adapter.getData().size() == 2);
        int row = indexOf(adapter.getData(), b -> b.getId() == 2);
        // Clicking the row's content must open SetMeterActivity for meter 2 as an electric meter.
        rowView(meters, recycler, row, R.id.content).performClick();
        Intent next = shadowOf(meters).getNextStartedActivity();
        assertEquals(SetMeterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("meterId", 0));
        assertEquals(DeviceTypeEnum.DEVICE_TYPE_ELECTRIC, next.getSerializableExtra("rechargeType"));

        // 停电 after confirming, then 恢复供电; the list reloads with the server's state.
        rowView(meters, recycler, row, R.id.right_menu_first).performClick();
        confirm();
        TestServer.await(() -> adapter.getData().get(row).getTripState() == 2);
        assertEquals("断电", ((TextView) rowView(meters, recycler, row, R.id.tv_item_status_tripState)).getText().toString());
        rowView(meters, recycler, row, R.id.right_menu_second).performClick();
        confirm();
        TestServer.await(() -> adapter.getData().get(row).getTripState() == 1);

        // A lock opens its authorisations; an offline lock cannot be opened remotely.
        DeviceListActivity locks = deviceList(DeviceTypeEnum.DEVICE_TYPE_LOCK);
        RecyclerView lockRecycler = recyclerIn(locks.getWindow().getDecorView());
        BaseQuickAdapter<ChildListBean, ?> lockAdapter = adapterOf(lockRecycler);
        TestServer.await(() -> lockAdapter.getData().size() == 3);
        rowView(locks, lockRecycler, 0, R.id.content).performClick();
        next = shadowOf(locks).getNextStartedActivity();
        assertEquals(DeviceLockAuthActivity.class.getName(), next.getComponent().getClassName());
        // The authorisation screen must get the row's id as lockId and its sequence id.
        assertEquals(lockAdapter.getData().get(0).getId(), next.getIntExtra("lockId", 0));
        assertEquals("LK0001", next.getStringExtra("sequenceId"));
        // Picks the first lock whose onoffline is not 1; confirming a remote open on it must give
        // the offline toast. If indexOf finds no such lock it returns -1, and rowView's assertion
        // fails.
        rowView(locks, lockRecycler, indexOf(lockAdapter.getData(), b -> b.getOnoffline() != 1), R.id.right_menu_first).performClick();
        confirm();
        TestServer.await(() -> "门锁离线，无法远程开锁".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lockAuthorisationIsAddedEditedFrozenUnfrozenAndDeleted() throws Exception {
        // This test needs base data, loaded after the login done by @Before.
        TestServer.loadBaseData();
        Intent intent = new Intent().putExtra("lockId", 2).putExtra("sequenceId", "LK0002").putExtra("address", "金桂苑8栋1201");
        DeviceLockAuthActivity activity = Robolectric.buildActivity(DeviceLockAuthActivity.class, intent).setup().get();
        RecyclerView recycler = recyclerIn(activity.getWindow().getDecorView());
        BaseQuickAdapter<DeviceLockAuthResponse.DataBean, ?> adapter = adapterOf(recycler);
        // tv_click opens the add form for lock 2; the lock id travels as a long extra.
        activity.findViewById(R.id.tv_click).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorizeLockActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(2L, add.getLongExtra("lockId", 0));

        AuthorizeLockActivity form = Robolectric.buildActivity(AuthorizeLockActivity.class, add).setup().get();
        // nanoTime mod 100000 makes the name unlikely to clash with authorisations from earlier
        // runs.
        String name = "授权" + System.nanoTime() % 100000;
        Map<String, Object> values = new HashMap<>();
        values.put("phone", "13911112222");
        // end is one day (86_400_000 ms) before now. With only the phone and end set, the first
        // submit is refused for the name, and once the name is added the second is refused because
        // end is before start.
        values.put("end", new Date(System.currentTimeMillis() - 86_400_000L));
        submit(form, values);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        values.put("name", name);
        submit(form, values);
        TestServer.await(() -> "结束时间不能早于开始时间".equals(ShadowToast.getTextOfLatestToast()));
        // A refused submit keeps the form open.
        assertFalse(form.isFinishing());
        // Thirty days ahead: 30 * 86_400_000L is computed as a long because of the L suffix, so
        // 2_592_000_000 ms does not overflow an int.
        values.put("end", new Date(System.currentTimeMillis() + 30 * 86_400_000L));
        submit(form, values);
        TestServer.await(form::isFinishing);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());

        // onRefresh reloads the list; the new authorisation must start at status 0 with 密码
        // (password) as its open type and end after start.
        activity.onRefresh();
        TestServer.await(() -> indexOf(adapter.getData(), a -> name.equals(a.getName())) >= 0);
        DeviceLockAuthResponse.DataBean auth = adapter.getData().get(indexOf(adapter.getData(), a -> name.equals(a.getName())));
        assertEquals(0, auth.getStatus());
        assertEquals("密码", auth.getOpenTypeStr());
        assertTrue(auth.getEnd() > auth.getStart());

        // Edit: the form opens filled in with the authorisation; a new phone is saved.
        rowView(activity, recycler, adapter.getData().indexOf(auth), R.id.content).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("isEdit", false));
        AuthorizeLockActivity editForm = Robolectric.buildActivity(AuthorizeLockActivity.class, edit).setup().get();
        TestServer.await(() -> formOf(editForm).getElementByTag("name") != null);
        assertEquals(name, formOf(editForm).getElementByTag("name").getValue());
        // The same values map is sent again with only the phone changed; the list is then reloaded
        // and polled until that phone appears.
        values.put("phone", "13911113333");
        submit(editForm, values);
        TestServer.await(editForm::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());

        activity.onRefresh();
        TestServer.await(() -> indexOf(adapter.getData(), a -> "13911113333".equals(a.getPhone())) >= 0);
        // Freeze, unfreeze, delete: each is stored and the list reloads.
        for (int status : new int[]{1, 0}) {
            rowView(activity, recycler, indexOf(adapter.getData(), a -> name.equals(a.getName())), R.id.right_toggle).performClick();
            TestServer.await(() -> adapter.getData().get(indexOf(adapter.getData(), a -> name.equals(a.getName()))).getStatus() == status);
        }
        // Deletion is confirmed only when no row has the name any more.
        rowView(activity, recycler, indexOf(adapter.getData(), a -> name.equals(a.getName())), R.id.right_delete).performClick();
        TestServer.await(() -> indexOf(adapter.getData(), a -> name.equals(a.getName())) < 0);
    }

    /**
     * Lays the views out, clicks row 0's toggle and idles the main looper, so any toast the click
     * posts is shown before the caller reads it.
     */
    private static void toggle(DeviceLockAuthActivity activity, RecyclerView recycler) {
        relayout(activity.getWindow().getDecorView());
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        row.itemView.findViewById(R.id.right_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * The enum is passed both as the deviceTypeEnum extra and, through name(), as the title.
     */
    private static DeviceListActivity deviceList(DeviceTypeEnum type) {
        Intent intent = new Intent().putExtra("deviceTypeEnum", type).putExtra("title", type.name());
        return Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
    }

    /** The popup's filter row: first or second option. */
    private static void filter(View pop, int row, int option) {
        // row is a position in the popup's RecyclerView and option the id of the view clicked in
        // that row; the layout is redone first so the row's holder exists.
        RecyclerView rows = recyclerIn(pop);
        relayout(pop);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(option).performClick();
    }

    /**
     * Reads BaseRefreshLoadMoreByEstateFragment's private springView, then the SpringView's
     * private listener, and calls onLoadmore directly; renaming either field breaks this with a
     * NoSuchFieldException.
     */
    private static void loadMore(DeviceListFragment list) throws Exception {
        Field spring = com.brarato.ui.base.BaseRefreshLoadMoreByEstateFragment.class.getDeclaredField("springView");
        spring.setAccessible(true);
        Object view = spring.get(list);
        Field listener = view.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        ((com.liaoinstan.springview.widget.SpringView.OnFreshListener) listener.get(view)).onLoadmore();
    }

    /**
     * Presses the positive button of the latest dialog, which must be a MaterialDialog or the cast
     * throws.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Waits until the form has elements, sets the given values, clicks btn_next and idles the main
     * looper, so toasts from checks that run straight away are already shown on return. An empty
     * map leaves the loaded values as they are.
     */
    static void submit(BaseFormActivity activity, Map<String, ?> values) throws Exception {
        Form form = formOf(activity);
        TestServer.await(() -> !form.getElements().isEmpty());
        form.setValue(values);
        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads BaseFormActivity's private form field; reflection errors become AssertionError, so
     * callers can use this inside lambdas without checked exceptions.
     */
    static Form formOf(BaseFormActivity activity) {
        try {
            Field field = BaseFormActivity.class.getDeclaredField("form");
            field.setAccessible(true);
            return (Form) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The title bar's n-th action view. */
    static View action(TitleBar bar, int n) throws Exception {
        Field field = TitleBar.class.getDeclaredField("actionsView");
        field.setAccessible(true);
        return ((ViewGroup) field.get(bar)).getChildAt(n);
    }

    /**
     * Idles first so a popup opened by an earlier click exists before the application's latest
     * popup is fetched.
     */
    static View latestPopup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Lays the window out, asserts that row position has a bound holder and returns the child with
     * the given id. Rows that fall outside the 1600-pixel height get no holder and fail here.
     */
    static View rowView(Activity activity, RecyclerView recycler, int position, int id) {
        relayout(activity.getWindow().getDecorView());
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        return row.itemView.findViewById(id);
    }

    /**
     * Returns the index of the first element that passes test, or -1 when none does; callers that
     * use the result as a position need a match to exist.
     */
    static <T> int indexOf(List<T> list, Predicate<T> test) {
        for (int i = 0; i < list.size(); i++) if (test.test(list.get(i))) return i;
        return -1;
    }

    @SuppressWarnings("unchecked")
    static <T> BaseQuickAdapter<T, ?> adapterOf(RecyclerView recycler) {
        return (BaseQuickAdapter<T, ?>) recycler.getAdapter();
    }

    /**
     * Idles the looper, then measures and lays out root at exactly 480 × 1600 pixels, so
     * RecyclerViews bind holders for the rows that fit in that space.
     */
    static void relayout(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if the row has no such view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first RecyclerView met, counting view itself, or null
     * when the tree has none.
     */
    static RecyclerView recyclerIn(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recyclerIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

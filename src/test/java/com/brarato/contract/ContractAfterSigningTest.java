/*
 * Tests a signed contract through its detail tabs, renewal, owner and tenant resets, the house's
 * lease history, and approvals. Contracts and houses are created over the api as another client
 * would, and results are read back from contracts/{id} and payment-info. Screens are opened
 * through open, which records each controller in OPENED; closeScreens destroys them in reverse
 * after every test. The finders (form, element, adapter, sections, listed) first lay out the decor
 * view at 480 by 4000 and idle the looper. They then search fragments, RecyclerView adapters or
 * the view tree, returning null or false until the data has loaded, which suits their use inside
 * TestServer.await.
 */
package com.brarato.contract;

import static com.brarato.TestServer.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.form.helper.Form;
import com.brarato.form.model.Element;
import com.brarato.form.model.helpers.DoubleDate;
import com.brarato.modules.approval.ui.activity.ApprovalInfoActivity;
import com.brarato.modules.approval.ui.activity.ContactApprovalActivity;
import com.brarato.modules.billcenter.ui.activity.BillDetailActivity;
import com.brarato.modules.contract.new_contract.activity.TenantContractActivity;
import com.brarato.modules.contract.service.entity.response.BillSectionBean;
import com.brarato.modules.contract.ui.activity.HistoryContractActivity;
import com.brarato.modules.contract.ui.activity.RenewalContractActivity;
import com.brarato.modules.contract.ui.activity.ResetOwnerActivity;
import com.brarato.modules.contract.ui.activity.ResetTenantActivity;
import com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity;
import com.brarato.modules.contract.ui.activity.detail.ContractMoreInfoActivity;
import com.brarato.modules.contract.ui.fragment.create.BaseContractFragment;
import com.brarato.modules.contract.ui.fragment.detail.RenterInfoFragment;
import com.brarato.modules.contract.ui.fragment.detail.RoomItemsInfoFragment;
import com.brarato.modules.reserve.activity.ReserveDetailActivity;
import com.brarato.ui.activity.MainActivity;
import com.brarato.ui.form.model.FeeCon;
import com.brarato.ui.fragment.BaseFormFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;


/** A signed contract from its detail tabs on: renewal, owner and tenant resets, the lease history and approvals. */
@RunWith(RobolectricTestRunner.class)
public class ContractAfterSigningTest {
    /**
     * Controllers of every screen opened through open, shared across tests; closeScreens empties
     * it.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Screens opened by a test are closed after it, so that none still takes the contract events of the next. */
    @After
    public void closeScreens() {
        // Screens are closed newest first, each through pause, stop and destroy.
        for (int i = OPENED.size() - 1; i >= 0; i--) OPENED.get(i).pause().stop().destroy();
        OPENED.clear();
    }

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup() resumes the screen before it is recorded, so only fully started screens are
        // closed later.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    @Before
    public void logIn() throws Exception {
        TestServer.logInStaff();
        TestServer.loadBaseData();
    }

    @Test
    public void detailTabsShowTheContractItsBillsAndSaveTheOwner() throws Exception {
        // The owner contract started a month ago and runs twelve months, so it has bills both past
        // and still to come.
        int id = contract(5, newHouse(), "详情业主", LocalDate.now().minusMonths(1), 12);
        JsonArray bills = api("GET", "payments?contractId=" + id + "&limit=200", null).getAsJsonArray("data");
        // The second bill is voided over the api before the screen opens, so the bill tab has a
        // voided section to show.
        int voided = bills.get(1).getAsJsonObject().get("id").getAsInt();
        api("POST", "payments/repeal-payment/" + voided, new JsonObject());

        ContractDetailActivity detail = open(ContractDetailActivity.class, new Intent().putExtra("contractId", id));
        // The contract number row appears only once the detail form has data.
        TestServer.await(() -> element(detail, "合同编号") != null);
        assertEquals("NO-详情业主", element(detail, "合同编号").getValue());
        assertEquals("王经理", element(detail, "签约人").getValue());
        // 200.00元 comes from the depositCon price of 200, and 80.00元/月 from the feeCon fee of 80
        // with feeCycle 1.
        assertEquals("200.00元", element(detail, "房屋押金").getValue());
        assertEquals("80.00元/月(月付)", element(detail, "物业费").getValue());
        assertNull("an owner contract has no e-contract", element(detail, "电子合同"));

        element(detail, "更多").didClicked();
        Intent more = shadowOf(detail).getNextStartedActivity();
        assertEquals(id, more.getIntExtra("contractId", 0));
        ContractMoreInfoActivity moreInfo = open(ContractMoreInfoActivity.class, more);
        TestServer.await(() -> element(moreInfo, "房间物品清单") != null);
        element(moreInfo, "房间物品清单").didClicked();
        // Two rows, one for each of the two roomItems that contract() sends.
        TestServer.await(() -> fragment(moreInfo, RoomItemsInfoFragment.class) != null && data(moreInfo, RoomItemsInfoFragment.class).size() == 2);

        // The bill tab: open bills first, then the voided one; a bill opens its detail.
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // Tab 1 of the pager is the bill tab and tab 2 the owner tab.
        pager.setCurrentItem(1);
        TestServer.await(() -> sections(detail).size() == 2);
        assertEquals(2, sections(detail).get(0).getStatus());
        // The open section holds every bill but the voided one.
        assertEquals(bills.size() - 1, sections(detail).get(0).getSections().size());
        assertEquals(6, sections(detail).get(1).getStatus());
        // Laying out first makes sure the bill rows have views to click.
        layout(detail);
        // The second text is searched only after the voided header, so the click lands on the
        // voided bill's row and not on an open bill with a similar label.
        assertTrue(click(detail.getWindow().getDecorView(), "已作废（1）", "应付日：" + bills.get(1).getAsJsonObject().get("deadLine").getAsString()));
        Intent bill = shadowOf(detail).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(voided, bill.getIntExtra("paymentId", 0));

        // The owner tab is editable with the permission; the toolbar's save stores it.
        pager.setCurrentItem(2);
        TestServer.await(() -> form(detail, "firstName") != null && form(detail, "firstName").getElementByTag("firstName").getValue() != null);
        // Its view made again (detached and attached) while the fragment lives on still answers the save.
        RenterInfoFragment owner = fragment(detail, RenterInfoFragment.class);
        // Detaching and then attaching the fragment rebuilds its view while the same fragment
        // instance stays.
        owner.getParentFragmentManager().beginTransaction().detach(owner).commitNow();
        owner.getParentFragmentManager().beginTransaction().attach(owner).commitNow();
        TestServer.await(() -> form(detail, "firstName") != null && form(detail, "firstName").getElementByTag("firstName").getValue() != null);
        Form person = form(detail, "firstName");
        // The name must be editable before it is changed below.
        assertFalse(person.getElementByTag("firstName").isDisabled());
        ((Element<String>) person.getElementByTag("firstName")).setValue("改名业主");
        ((Element<String>) person.getElementByTag("payee")).setValue("李收款");
        // menu returns false when no toolbar item has this title, which fails the assert.
        assertTrue(menu(detail, "保存"));
        TestServer.await(() -> "改名业主".equals(str(contract(id), "firstName")));
        assertEquals("李收款", str(contract(id), "payee"));
        TestServer.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void renewalStartsTheDayAfterTheOldEndAndOpensTheNewContract() throws Exception {
        // Started eleven months ago for twelve months, so the lease ends about a month from now.
        LocalDate start = LocalDate.now().minusMonths(11);
        int old = contract(1, newHouse(), "续租租客", start, 12);
        ContractDetailActivity detail = detail(old);
        assertTrue(menu(detail, "续租"));
        RenewalContractActivity renew = open(RenewalContractActivity.class, shadowOf(detail).getNextStartedActivity());
        TestServer.await(() -> form(renew, "RENT") != null && form(renew, "price").getElementByTag("price").getValue() != null);
        Form form = form(renew, "RENT");
        // The expected renewal start is the stored end plus one day.
        LocalDate next = LocalDate.parse(str(contract(old), "rentEnd")).plusDays(1);
        DoubleDate period = (DoubleDate) form.getElementByTag("RENT").getValue();
        assertEquals(next, day(period.getStartDate()));
        assertNull("the end is left to the user", period.getEndDate());

        // A harmless mistake: no end date is refused on the screen and nothing is stored.
        int before = api("GET", "contracts?houseId=" + num(contract(old), "houseId"), null).get("total").getAsInt();
        renew.findViewById(R.id.btn_next).performClick();
        // Idling lets the refusal toast be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(before, api("GET", "contracts?houseId=" + num(contract(old), "houseId"), null).get("total").getAsInt());

        ((Element<DoubleDate>) form.getElementByTag("RENT")).setValue(new DoubleDate(date(next), date(next.plusMonths(6).minusDays(1))));
        renew.findViewById(R.id.btn_next).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "合同续租成功"));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Accepting the success dialog opens the new contract's detail; its id is read from the
        // intent.
        Intent opened = shadowOf(renew).getNextStartedActivity();
        assertEquals(ContractDetailActivity.class.getName(), opened.getComponent().getClassName());
        JsonObject renewed = contract(opened.getIntExtra("contractId", 0));
        assertEquals(old, num(renewed, "renewFrom"));
        // Only the first ten characters, the yyyy-MM-dd part, are compared.
        assertEquals(next.toString(), str(renewed, "rentStart").substring(0, 10));
        assertEquals(next.plusMonths(6).minusDays(1).toString(), str(renewed, "rentEnd").substring(0, 10));
        // Status 3 is what the old contract carries after the renewal.
        assertEquals(3, num(contract(old), "status"));
    }

    @Test
    public void ownerAndTenantResetsKeepTheOldFeesAndReplaceTheOpenBills() throws Exception {
        // Billtype 5 goes to the owner reset screen and 1 to the tenant one; both must carry over
        // the same deposit and fee.
        for (int billType : new int[]{5, 1}) {
            int id = contract(billType, newHouse(), "重置" + billType, LocalDate.now().minusMonths(2), 12);
            List<Integer> oldOpen = new ArrayList<>();
            // Open bills (status 2) before the reset; after it, each of them must be voided.
            for (JsonElement b : api("GET", "payments?status=2&limit=200&contractId=" + id, null).getAsJsonArray("data"))
                oldOpen.add(b.getAsJsonObject().get("id").getAsInt());
            ContractDetailActivity detail = detail(id);
            assertTrue(menu(detail, "重置"));
            Intent intent = shadowOf(detail).getNextStartedActivity();
            assertEquals((billType == 5 ? ResetOwnerActivity.class : ResetTenantActivity.class).getName(), intent.getComponent().getClassName());
            Class<? extends FragmentActivity> screen = billType == 5 ? ResetOwnerActivity.class : ResetTenantActivity.class;
            FragmentActivity reset = open(screen, intent);
            // Deposit and fee elements are found by tag prefix, and the wait holds until both have
            // values.
            TestServer.await(() -> form(reset, "RENT") != null && value(form(reset, "RENT"), "deposit_") != null && value(form(reset, "RENT"), "feeCon_") != null);
            Form form = form(reset, "RENT");
            assertEquals("重置" + billType, form.getElementByTag("firstName").getValue());
            // The message is the deposit value itself, so a failure shows what the form held.
            assertTrue(String.valueOf(value(form, "deposit_")), String.valueOf(value(form, "deposit_")).contains("200"));
            // 80 is the fee that contract() sent in feeCon.
            assertEquals(80f, ((FeeCon) value(form, "feeCon_")).server().getFee(), 0.001f);
            // The paid-by-bill step is left out: what was already paid is given as an amount.
            if (form.getElementByTag("paidType") != null) ((Element<Integer>) form.getElementByTag("paidType")).setValue(1);
            // An activity result (a picked image) goes to the form that is shown.
            java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            result.setAccessible(true);
            result.invoke(reset, 1, Activity.RESULT_CANCELED, null);

            LocalDate from = LocalDate.now();
            ((Element<DoubleDate>) form.getElementByTag("RENT")).setValue(new DoubleDate(date(from), date(from.plusMonths(4).minusDays(1))));
            reset.findViewById(R.id.btn_next).performClick();
            TestServer.await(() -> ShadowDialog.getLatestDialog() != null && textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重置成功"));
            JsonObject stored = contract(id);
            // The stored contract must show reseting set to 1 and the new start date.
            assertEquals(1, num(stored, "reseting"));
            assertEquals(from.toString(), str(stored, "rentStart").substring(0, 10));
            for (int b : oldOpen) assertEquals(6, num(api("GET", "payment-info/" + b, null), "status"));
            // At least one new open bill replaces the voided ones.
            assertTrue(api("GET", "payments?status=2&contractId=" + id, null).get("total").getAsInt() > 0);
            assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
            // Accepting the reset dialog goes to the main screen.
            assertEquals(MainActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
            // Closes this pass's screens, so the second bill type starts with none of the first
            // pass's screens open; the later @After then finds an empty list.
            closeScreens();
        }
    }

    @Test
    public void historyRowsOpenTheScreenTheirStatusImplies() throws Exception {
        // All three contracts are on one new house, so the history lists exactly these three.
        int house = newHouse();
        JsonObject booking = person("预定人", LocalDate.now().plusMonths(1), 6);
        booking.addProperty("houseId", house);
        // The booking goes to a separate reserve endpoint; its own id is what the reserve screen
        // must receive.
        int booked = api("POST", "contract/reserve-contract", booking).get("contractId").getAsInt();
        int owner = contract(5, house, "历史业主", LocalDate.now().minusYears(1), 36);
        // A tenant contract starting today, which the history row opens in the approval screen
        // with status 1.
        int waiting = contract(1, house, "待审租客", LocalDate.now(), 6);

        HistoryContractActivity history = open(HistoryContractActivity.class,
                new Intent().putExtra("houseId", house).putExtra("roomId", 0).putExtra("bizType", 1));
        TestServer.await(() -> adapter(history, o -> true) != null && adapter(history, o -> true).getData().size() == 3);
        // Taken with an always-true test, this is the first non-form list on the screen.
        BaseQuickAdapter<Object, ?> rows = adapter(history, o -> true);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Rows are clicked by position with a fresh View, and the target of each is checked by
            // its class, so no row order is assumed.
            rows.getOnItemClickListener().onItemClick(rows, new View(history), i);
            Intent next = shadowOf(history).getNextStartedActivity();
            String target = next.getComponent().getClassName();
            if (target.equals(ReserveDetailActivity.class.getName())) assertEquals(booked, next.getIntExtra("id", 0));
            else if (target.equals(ApprovalInfoActivity.class.getName())) {
                assertEquals(waiting, next.getIntExtra("approvalId", 0));
                assertEquals(1, next.getIntExtra("status", 0));
            } else assertEquals(owner, next.getIntExtra("contractId", 0));
            opened.add(target);
        }
        assertTrue(opened.contains(ReserveDetailActivity.class.getName()));
        assertTrue(opened.contains(ApprovalInfoActivity.class.getName()));
        assertTrue(opened.contains(ContractDetailActivity.class.getName()));
    }

    @Test
    public void approvalsAreRejectedWithTheReasonOrModifiedAndListedInTheirTabs() throws Exception {
        // Two tenant contracts; both then wait for approval and are listed with status 1.
        int rejected = contract(1, newHouse(), "审批甲", LocalDate.now(), 6);
        int modified = contract(1, newHouse(), "审批乙", LocalDate.now(), 6);
        ContactApprovalActivity tabs = open(ContactApprovalActivity.class, new Intent());
        TestServer.await(() -> listed(tabs, rejected, 1));
        // The list is chosen by the row whose id is the rejected contract, and indexOf gives that
        // row's position for the click.
        BaseQuickAdapter<Object, ?> pending = adapter(tabs, o -> num(new Gson().toJsonTree(o).getAsJsonObject(), "id") == rejected);
        pending.getOnItemClickListener().onItemClick(pending, new View(tabs), indexOf(pending, rejected));
        ApprovalInfoActivity info = open(ApprovalInfoActivity.class, shadowOf(tabs).getNextStartedActivity());
        TestServer.await(() -> form(info, "reviewDesc") != null);
        ((Element<String>) form(info, "reviewDesc").getElementByTag("reviewDesc")).setValue("租金低于标准价");
        layout(info);
        assertTrue(click(info.getWindow().getDecorView(), "驳回"));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        TestServer.await(info::isFinishing);
        assertEquals("驳回成功", ShadowToast.getTextOfLatestToast());
        // reviewStatus 10 is what a rejection stores.
        assertEquals(10, num(contract(rejected), "reviewStatus"));
        assertEquals("租金低于标准价", str(contract(rejected), "reviewRemark"));
        // A new tabs screen is opened so that the lists load again from the server.
        ContactApprovalActivity again = open(ContactApprovalActivity.class, new Intent());
        TestServer.await(() -> listed(again, rejected, 10) && listed(again, modified, 1));
        // The rejected contract must no longer be listed with status 1.
        assertFalse(listed(again, rejected, 1));

        // Modify opens the tenant contract form on that contract; what it saves stays waiting for approval.
        ApprovalInfoActivity toModify = open(ApprovalInfoActivity.class,
                new Intent().putExtra("approvalId", modified).putExtra("status", 1));
        TestServer.await(() -> form(toModify, "reviewDesc") != null);
        layout(toModify);
        assertTrue(click(toModify.getWindow().getDecorView(), "修改"));
        // peek leaves the intent queued, so getNextStartedActivity still returns it.
        TestServer.await(() -> shadowOf(toModify).peekNextStartedActivity() != null);
        Intent edit = shadowOf(toModify).getNextStartedActivity();
        assertEquals(TenantContractActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(modified, edit.getIntExtra("modifyContractId", 0));
        TenantContractActivity form = open(TenantContractActivity.class, edit);
        TestServer.await(() -> form(form, "price") != null && form(form, "price").getElementByTag("price").getValue() != null);
        ((Element<Float>) form(form, "price").getElementByTag("price")).setValue(2600f);
        form.findViewById(R.id.btn_next).performClick();
        // The price is saved, but reviewStatus stays 1, still waiting for approval.
        TestServer.await(() -> num(contract(modified), "price") == 2600);
        assertEquals(1, num(contract(modified), "reviewStatus"));
    }

    // ---- the app's screens ----

    private static ContractDetailActivity detail(int id) {
        // The contract number row is waited for before the screen is handed back.
        ContractDetailActivity detail = open(ContractDetailActivity.class, new Intent().putExtra("contractId", id));
        TestServer.await(() -> element(detail, "合同编号") != null);
        return detail;
    }

    private static boolean menu(Activity activity, String title) {
        // Idling first lets pending work finish before the menu is built.
        shadowOf(Looper.getMainLooper()).idle();
        // A new RoboMenu is filled by the activity itself, so only items its onCreateOptionsMenu
        // adds can be selected.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                boolean done = activity.onOptionsItemSelected(item);
                // Idling after the selection lets posted work, such as a started screen, run
                // before the caller checks it.
                shadowOf(Looper.getMainLooper()).idle();
                return done;
            }
        }
        return false;
    }

    /** All fragments of the activity, nested ones included. */
    private static List<Fragment> fragments(FragmentActivity activity) {
        // Breadth-first over the activity's fragments and their children, parents before children.
        List<Fragment> out = new ArrayList<>();
        List<Fragment> todo = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            out.add(f);
            // Children are read only from added fragments, since getChildFragmentManager throws on
            // one that is not attached.
            if (f.isAdded()) todo.addAll(f.getChildFragmentManager().getFragments());
        }
        return out;
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // A fragment without a view, such as a detached one, is skipped; the first match is
        // returned.
        for (Fragment f : fragments(activity)) if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    private static List<?> data(FragmentActivity activity, Class<? extends Fragment> type) {
        // Expects the fragment to be present with a list under R.id.recyclerView; the await checks
        // the fragment first.
        RecyclerView list = fragment(activity, type).getView().findViewById(R.id.recyclerView);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The form (of a form fragment, or the activity's own) that has an element with this tag. */
    private static Form form(FragmentActivity activity, String tag) {
        layout(activity);
        for (Fragment f : fragments(activity)) {
            // Only these two fragment types are asked for their form.
            Form form = f instanceof BaseFormFragment ? ((BaseFormFragment) f).getForm() : f instanceof BaseContractFragment ? ((BaseContractFragment) f).getForm() : null;
            if (form != null && form.getElementByTag(tag) != null) return form;
        }
        try {
            // Falls back to a field named form declared on the activity's own class; superclass
            // fields are not searched.
            java.lang.reflect.Field field = activity.getClass().getDeclaredField("form");
            field.setAccessible(true);
            Object form = field.get(activity);
            if (form instanceof Form && ((Form) form).getElementByTag(tag) != null) return (Form) form;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        return null;
    }

    private static Object value(Form form, String tagPrefix) {
        // The first element, in form order, whose tag starts with the prefix and that has a value.
        for (Element<?> e : form.getElements()) if (e.getTag() != null && e.getTag().startsWith(tagPrefix) && e.getValue() != null) return e.getValue();
        return null;
    }

    /** An element of a form shown anywhere in the activity (read-only rows are found by title). */
    private static Element<?> element(Activity activity, String title) {
        // Only rows of BaseQuickAdapter lists are searched, and the title must match in full.
        layout(activity);
        for (RecyclerView list : views(activity.getWindow().getDecorView(), RecyclerView.class))
            if (list.getAdapter() instanceof BaseQuickAdapter)
                for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData())
                    if (o instanceof Element && ((Element<?>) o).getTitle() != null && title.contentEquals(((Element<?>) o).getTitle())) return (Element<?>) o;
        return null;
    }

    /** The list (not a form) that shows a row matching the test. */
    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<Object, ?> adapter(Activity activity, Predicate<Object> row) {
        layout(activity);
        for (RecyclerView list : views(activity.getWindow().getDecorView(), RecyclerView.class))
            if (list.getAdapter() instanceof BaseQuickAdapter)
                for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData())
                    if (o != null && !(o instanceof Element) && row.test(o)) return (BaseQuickAdapter<Object, ?>) list.getAdapter();
        return null;
    }

    private static List<BillSectionBean> sections(Activity activity) {
        layout(activity);
        // The first list holding any BillSectionBean row is returned; if none does, the empty list
        // lets callers use size() without a null check.
        for (RecyclerView list : views(activity.getWindow().getDecorView(), RecyclerView.class))
            if (list.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream().anyMatch(o -> o instanceof BillSectionBean))
                return (List<BillSectionBean>) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        return new ArrayList<>();
    }

    private static boolean listed(ContactApprovalActivity tabs, int contractId, int status) {
        layout(tabs);
        for (RecyclerView list : views(tabs.getWindow().getDecorView(), RecyclerView.class))
            if (list.getAdapter() instanceof BaseQuickAdapter)
                for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                    // Each row is turned into JSON with Gson, so it matches on the id and status
                    // fields of whatever row class is shown.
                    JsonObject row = new Gson().toJsonTree(o).getAsJsonObject();
                    if (num(row, "id") == contractId && num(row, "status") == status) return true;
                }
        return false;
    }

    private static int indexOf(BaseQuickAdapter<Object, ?> adapter, int id) {
        // Returns -1 when no row has the id.
        for (int i = 0; i < adapter.getData().size(); i++) if (num(new Gson().toJsonTree(adapter.getData().get(i)).getAsJsonObject(), "id") == id) return i;
        return -1;
    }

    private static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        // Pre-order: the root comes before its children, and children come in index order; click's
        // ordered search depends on this.
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 480 by 4000 pixels, so long lists lay out many rows and not only a screenful.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean textIn(View view, String text) {
        // Matches a substring, unlike click and shows, which need the whole text.
        for (TextView t : views(view, TextView.class)) if (t.getText().toString().contains(text)) return true;
        return false;
    }

    /** Clicks the text (the first that shows; a later text is looked for after the one before). */
    private static boolean click(View root, String... texts) {
        // Each text is searched from just after the one before; the last text found becomes the
        // target.
        View target = null;
        int from = 0;
        List<TextView> all = views(root, TextView.class);
        for (String text : texts)
            for (int i = from; i < all.size(); i++)
                if (all.get(i).getVisibility() == View.VISIBLE && text.contentEquals(all.get(i).getText())) {
                    target = all.get(i);
                    from = i + 1;
                    break;
                }
        while (target != null && !target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        // Returns false when no text was found or performClick reports that nothing handled the
        // click.
        return target != null && target.performClick();
    }

    // ---- the server's data, set up and read as another client would ----

    private static int newHouse() throws Exception {
        JsonObject house = new JsonObject();
        house.addProperty("bizType", 1);
        // nanoTime makes each house number new, so tests do not share houses.
        house.addProperty("houseNo", "签后" + System.nanoTime());
        return api("POST", "houses", house).get("id").getAsInt();
    }

    private static JsonObject person(String name, LocalDate start, int months) {
        JsonObject c = new JsonObject();
        c.addProperty("firstName", name);
        // nanoTime % 89999999 falls in 0 to 89999998; adding 10000000 keeps eight digits, so the
        // phone number has eleven.
        c.addProperty("mobilePhone", "139" + (10000000 + (int) (System.nanoTime() % 89999999)));
        c.addProperty("rentStart", start.toString());
        // The end date is start plus the given months less one day.
        c.addProperty("rentEnd", start.plusMonths(months).minusDays(1).toString());
        return c;
    }

    /** A signed contract with a house deposit, a monthly property fee and two room items. */
    private static int contract(int billType, int house, String name, LocalDate start, int months) throws Exception {
        JsonObject c = person(name, start, months);
        c.addProperty("billType", billType);
        c.addProperty("houseId", house);
        c.addProperty("price", 3100);
        c.addProperty("deposit", 3100);
        c.addProperty("paymentCycle", 1);
        // depositCon and feeCon are sent as JSON strings, while roomItems is sent as a parsed
        // array.
        c.addProperty("depositCon", "[{\"index\":0,\"type\":1,\"price\":200}]");
        c.addProperty("feeCon", "[{\"feeType\":11,\"feeCycle\":1,\"fee\":80}]");
        c.add("roomItems", JsonParser.parseString("[{\"name\":\"沙发\",\"num\":2},{\"name\":\"床\",\"num\":1}]"));
        c.addProperty("contractNum", "NO-" + name);
        return api("POST", "contract/add-contract-fm", c).get("contractId").getAsInt();
    }

    private static JsonObject contract(int id) {
        return api("GET", "contracts/" + id, null);
    }

    private static String str(JsonObject o, String f) {
        // Returns null when the field is absent or JSON null.
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : null;
    }

    private static int num(JsonObject o, String f) {
        // Read as a double and truncated, so 2600.0 gives 2600; an absent or null field gives 0.
        return o.has(f) && !o.get(f).isJsonNull() ? (int) o.get(f).getAsDouble() : 0;
    }

    private static LocalDate day(Date d) {
        // Both conversions use the system zone, so a date that goes through date() comes back as
        // the same day.
        return d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date date(LocalDate d) {
        // The Date is midnight at the start of the day in that zone.
        return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}

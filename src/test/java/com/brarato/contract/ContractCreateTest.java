/*
 * Robolectric tests of the contract-creation screens against TestServer: routing from the house
 * search, owner registration, tenant contract with credentials and fees, booking, a refused
 * booking, and the bill preview. Each test seeds houses or contracts through api, opens screens
 * with open, which records their controllers so close can tear them down, fills forms by setting
 * Element values by tag, and taps buttons. tap and click idle the main looper so posted work runs
 * before toasts or dialogs are checked. Names end in nanoTime, so contract(name) can demand
 * exactly one stored match.
 */
package com.brarato.contract;

import static com.brarato.TestServer.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.enumpackage.ContractActionEnum;
import com.brarato.form.helper.Form;
import com.brarato.form.model.Element;
import com.brarato.form.model.helpers.DoubleDate;
import com.brarato.modules.billcenter.service.entity.response.Bill;
import com.brarato.modules.contract.new_contract.activity.ReserveCreateActivity;
import com.brarato.modules.contract.new_contract.activity.TenantContractActivity;
import com.brarato.modules.contract.service.api.ContractService;
import com.brarato.modules.contract.ui.activity.OwnerActivity;
import com.brarato.modules.contract.ui.activity.PreViewBillActivity;
import com.brarato.modules.contract.ui.activity.PreViewContractActivity;
import com.brarato.modules.contract.ui.fragment.create.BookFragment;
import com.brarato.modules.contract.ui.fragment.create.ContractFragment;
import com.brarato.modules.contract.ui.fragment.create.CredentialsFragment;
import com.brarato.modules.contract.ui.fragment.create.PaidByBillFragment;
import com.brarato.modules.house.ui.activity.SearchHouseActivity;
import com.brarato.service.entity.response.SearchHouseResponse;
import com.brarato.ui.form.model.FeeCon;
import com.brarato.ui.activity.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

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
import java.util.HashMap;
import java.util.List;


/** Starting a contract from the house search, owner registration, tenant contract, booking, previews. */
@RunWith(RobolectricTestRunner.class)
public class ContractCreateTest {
    /**
     * JUnit makes a fresh instance per test, so this list holds only the current test's screens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void logIn() throws Exception {
        // Runs before each test, so every test starts logged in with base data loaded.
        TestServer.logInStaff();
        TestServer.loadBaseData();
    }

    @After
    public void close() {
        // Each controller is paused, stopped and destroyed in that lifecycle order.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void pickedHouseOpensOwnerTenantOrBookingScreen() throws Exception {
        String no = "选房" + System.nanoTime();
        // A price of 0 posts no rent price for this house.
        int houseId = newHouse(no, 0);
        MainActivity main = open(MainActivity.class, null);
        // Indexed by type - 3: searchType 3 expects OwnerActivity, 4 TenantContractActivity, 5
        // ReserveCreateActivity.
        Class<?>[] screens = {OwnerActivity.class, TenantContractActivity.class, ReserveCreateActivity.class};
        for (int type = 3; type <= 5; type++) {
            SearchHouseActivity search = open(SearchHouseActivity.class, new Intent().putExtra("searchType", type).putExtra("searchFrom", 1));
            ((EditText) search.findViewById(R.id.edit_search)).setText(no);
            RecyclerView list = search.findViewById(R.id.recyclerView);
            // The layout pass is forced on every poll so newly bound rows exist as children before
            // their text is searched.
            TestServer.await(() -> layout(search) && list.getChildCount() > 0 && textIn(list, no));
            // Choosing the first row must finish the search screen and start the screen for this
            // searchType.
            list.getChildAt(0).performClick();
            assertTrue(search.isFinishing());
            // Next screens are looked up through main; the search activity itself is never
            // inspected for them.
            Intent next = started(main, screens[type - 3]);
            // The house arrives either as JSON in "data" or as a Serializable under "searchHouse",
            // so both forms are read.
            SearchHouseResponse house = next.hasExtra("data")
                    ? new Gson().fromJson(next.getStringExtra("data"), SearchHouseResponse.class)
                    : (SearchHouseResponse) next.getSerializableExtra("searchHouse");
            assertEquals(houseId, house.getHouseId());
            assertEquals(type, house.getSearchType());
        }
    }

    /** Owner registration: the form refuses a missing name and a bad phone; the bills picked as paid are settled. */
    @Test
    public void ownerRegistrationStoresContractWithBills() throws Exception {
        int houseId = newHouse("业主登记" + System.nanoTime(), 0);
        OwnerActivity screen = open(OwnerActivity.class, contractIntent(houseId));
        ContractFragment form = fragment(screen, ContractFragment.class);
        // The paidType element appearing means the form's server-driven fields are loaded.
        TestServer.await(() -> form.getForm() != null && form.getForm().getElementByTag("paidType") != null);
        // Tapping with an empty form must stop at the first missing field, the name.
        tap(form.nextButton);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        String name = "业主" + System.nanoTime();
        // The seven-digit phone passes the name check but is meant to fail the phone check; the
        // period runs from the first of March to the end of August, six months.
        fill(form.getForm(), name, "1234567", LocalDate.of(2027, 3, 1), LocalDate.of(2027, 8, 31), 3000f);
        tap(form.nextButton);
        assertEquals("请输入有效的电话号码", ShadowToast.getTextOfLatestToast());

        set(form.getForm(), "mobilePhone", "13911112222");
        tap(form.nextButton);
        // paidType 3: the bills the contract will make are listed to pick those already paid.
        TestServer.await(() -> findFragment(screen, PaidByBillFragment.class) != null
                && layout(screen) && textIn(findFragment(screen, PaidByBillFragment.class).requireView(), "押金"));
        View bills = findFragment(screen, PaidByBillFragment.class).requireView();
        // click needs the exact label, so the unchecked box glyph is part of the text; ticking it
        // must relabel the row with a checked box.
        assertTrue(click(bills, "☐ 押金"));
        assertTrue(layout(screen) && textIn(bills, "☑ 押金"));
        assertTrue(click(bills, "确定"));
        // Success is read from the latest dialog, not from a toast.
        TestServer.await(() -> dialogShows("合同创建成功"));

        JsonObject stored = contract(name);
        assertEquals(5, stored.get("billType").getAsInt());
        assertEquals(2, stored.get("status").getAsInt());
        // The stored deposit equals the 3000 entered as price.
        assertEquals(3000, stored.get("deposit").getAsDouble(), 0.01);
        assertEquals(1, stored.get("yearType").getAsInt());
        int id = stored.get("id").getAsInt();
        ContractService service = BaseHttpMethod.getInstance().create(ContractService.class);
        // The price is also read back through the app's own ContractService, not only through the
        // raw API.
        assertEquals(3000f, service.getContractDetail(id).blockingFirst().getPrice(), 0.01f);
        List<Bill> list = service.billList(id, 0, 200).blockingFirst().getData();
        assertEquals(7, list.size()); // the deposit and six monthly rents, paid to the owner
        // Every bill must be marked with hasPay 2; the deposit alone must carry status 1, and the
        // rents status 2.
        for (Bill b : list) {
            assertEquals(2, b.getHasPay());
            assertEquals("押金".equals(b.getTypeName()) ? 1 : 2, b.getStatus());
        }
    }

    /** Tenant contract: rent price from the server, credentials through their sub-form, the contract preview, then the submit. */
    @Test
    public void tenantContractCarriesCredentialsAndDeposits() throws Exception {
        int houseId = newHouse("租客登记" + System.nanoTime(), 2600);
        TenantContractActivity screen = open(TenantContractActivity.class, contractIntent(houseId).putExtra("isOwner", false));
        ContractFragment form = fragment(screen, ContractFragment.class);
        // Waiting for "preing" rather than paidType, because the online-signing choice decides the
        // next button's label.
        TestServer.await(() -> form.getForm() != null && form.getForm().getElementByTag("preing") != null);
        Form f = form.getForm();
        assertEquals("邀请线上签约", form.nextButton.getText().toString()); // online signing first where allowed
        set(f, "preing", new com.brarato.ui.form.model.ChannelBean(0, "纸质合同"));
        assertEquals("创建合同", form.nextButton.getText().toString());
        // The price comes prefilled with the 2600 rent price that newHouse posted.
        assertEquals(2600f, (Float) f.getElementByTag("price").getValue(), 0.01f);
        tap(form.nextButton);
        assertEquals("请填写电话号码", ShadowToast.getTextOfLatestToast());

        String name = "租客" + System.nanoTime();
        fill(f, name, "13922223333", LocalDate.of(2027, 1, 1), LocalDate.of(2027, 12, 31), 2600f);
        set(f, "paidType", 1);
        tap(form.nextButton);
        // With name, phone, period and paidType set, the missing credentials are the next refusal.
        assertEquals("请填写证件信息", ShadowToast.getTextOfLatestToast());

        // didClicked on the credentials element opens CredentialsFragment over the contract form.
        f.getElementByTag("ELEMENT_CREDENTIALS").didClicked();
        TestServer.await(() -> findFragment(screen, CredentialsFragment.class) != null);
        CredentialsFragment credentials = findFragment(screen, CredentialsFragment.class);
        set(credentials.getForm(), "idNum", "123");
        tap(credentials.nextButton);
        assertEquals("请输入有效的身份证号码", ShadowToast.getTextOfLatestToast());
        set(credentials.getForm(), "idNum", "11010519491231002X");
        tap(credentials.nextButton);
        // The fragment leaving means the sub-form returned, and the credentials element must now
        // hold a value.
        TestServer.await(() -> findFragment(screen, CredentialsFragment.class) == null);
        assertNotNull(f.getElementByTag("ELEMENT_CREDENTIALS").getValue());

        // An extra fee row left without an amount is refused; with it, the fee goes into feeCon.
        f.getElementByTag("feeCon").didClicked();
        tap(form.requireView().findViewById(R.id.btn_preview_contract));
        assertEquals("请填写物业费金额", ShadowToast.getTextOfLatestToast());
        ((FeeCon) f.getElementByTag("feeCon_0").getValue()).setFee(150f);
        tap(form.requireView().findViewById(R.id.btn_preview_contract));
        // The contract preview gets its text in the "v" extra, which must already include the
        // tenant name.
        Intent preview = started(screen, PreViewContractActivity.class);
        assertTrue(preview.getStringExtra("v").contains(name));
        PreViewContractActivity page = open(PreViewContractActivity.class, preview);
        // Opening the preview loads HTML into its WebView, which must carry the ID number entered
        // in the sub-form.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("11010519491231002X"));

        // The same form is then submitted as a paper contract.
        tap(form.nextButton);
        TestServer.await(() -> dialogShows("合同创建成功"));
        JsonObject stored = contract(name);
        assertEquals(1, stored.get("billType").getAsInt());
        assertEquals("11010519491231002X", stored.get("idNum").getAsString());
        assertEquals("1", stored.get("idNumType").getAsString());
        assertEquals(1, stored.get("reviewStatus").getAsInt()); // the company approves tenant contracts
        // The normal deposit (rent x 1 month) comes first in depositCon; the added fee is in feeCon.
        String deposits = stored.get("depositCon").getAsString();
        // The JSON is also passed as the assertion message, so a failure shows the actual string.
        assertTrue(deposits, deposits.startsWith("[{\"index\":0,\"type\":3,\"price\":2600"));
        assertEquals(2600, stored.get("deposit").getAsDouble(), 0.01);
        // Matched as a substring of the feeCon JSON string, so the field order feeType, feeCycle,
        // fee matters.
        assertTrue(stored.get("feeCon").getAsString(), stored.get("feeCon").getAsString().contains("\"feeType\":11,\"feeCycle\":13,\"fee\":150"));
    }

    /** Booking: phone and ID checks, then a reserved contract with the earnest money; the unit becomes reserved. */
    @Test
    public void bookingIsStoredAsReservation() throws Exception {
        String no = "预定" + System.nanoTime();
        int houseId = newHouse(no, 1800);
        // The booking screen takes the house as JSON in "data", not as the Serializable extra used
        // by contractIntent.
        SearchHouseResponse house = new SearchHouseResponse();
        house.setHouseId(houseId);
        house.setBizType(1);
        house.setAddressFull(no);
        ReserveCreateActivity screen = open(ReserveCreateActivity.class, new Intent().putExtra("data", new Gson().toJson(house)));
        BookFragment book = fragment(screen, BookFragment.class);
        // The deposit element appearing means the booking form is ready.
        TestServer.await(() -> book.getForm().getElementByTag("deposit") != null);
        View next = book.requireView().findViewById(R.id.btn_next);
        tap(next);
        assertEquals("请填写电话号码", ShadowToast.getTextOfLatestToast());

        String name = "预定人" + System.nanoTime();
        // A null price leaves the form's price untouched, so the 1800 rent price is what must be
        // stored.
        fill(book.getForm(), name, "1391111", LocalDate.of(2027, 5, 1), LocalDate.of(2028, 4, 30), null);
        set(book.getForm(), "deposit", 500f);
        tap(next);
        assertEquals("请输入有效的电话号码", ShadowToast.getTextOfLatestToast());
        set(book.getForm(), "mobilePhone", "13933334444");
        set(book.getForm(), "idNum", "110105194912310021");
        tap(next);
        assertEquals("请输入有效的身份证号", ShadowToast.getTextOfLatestToast());
        set(book.getForm(), "idNum", "11010519491231002X");
        tap(next);
        TestServer.await(() -> dialogShows("预定成功"));

        JsonObject stored = contract(name);
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals(500, stored.get("deposit").getAsDouble(), 0.01);
        assertEquals(1800, stored.get("price").getAsDouble(), 0.01);
        // After booking, the house itself must report status 3.
        assertEquals(3, api("GET", "houses/" + houseId, null).get("status").getAsInt());
        // A booking must create no bills.
        assertTrue(BaseHttpMethod.getInstance().create(ContractService.class).billList(stored.get("id").getAsInt(), 0, 200)
                .blockingFirst().getData().isEmpty());
    }

    /** The server refuses to book a unit that is let: its message shows, no success, nothing stored. */
    @Test
    public void bookingOfLetUnitIsRefused() throws Exception {
        String no = "已租" + System.nanoTime();
        int houseId = newHouse(no, 1500);
        // A lease posted straight through the API, with no billType, occupies the house before the
        // booking is tried.
        JsonObject lease = new JsonObject();
        lease.addProperty("houseId", houseId);
        lease.addProperty("firstName", "现租客" + no);
        lease.addProperty("mobilePhone", "13955556666");
        lease.addProperty("rentStart", LocalDate.now().toString());
        lease.addProperty("rentEnd", LocalDate.now().plusMonths(6).toString());
        lease.addProperty("price", 1500);
        api("POST", "contract/add-contract-fm", lease);
        SearchHouseResponse house = new SearchHouseResponse();
        house.setHouseId(houseId);
        house.setBizType(1);
        ReserveCreateActivity screen = open(ReserveCreateActivity.class, new Intent().putExtra("data", new Gson().toJson(house)));
        BookFragment book = fragment(screen, BookFragment.class);
        TestServer.await(() -> book.getForm().getElementByTag("deposit") != null);
        String name = "迟到者" + System.nanoTime();
        // The booking starts a month ahead, so the refusal comes from the existing lease, not from
        // a past date.
        fill(book.getForm(), name, "13977778888", LocalDate.now().plusMonths(1), LocalDate.now().plusMonths(7), null);
        set(book.getForm(), "deposit", 300f);
        tap(book.requireView().findViewById(R.id.btn_next));
        // The server's refusal is shown as a toast, which is polled until it holds that exact
        // text.
        TestServer.await(() -> "该房源已出租".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialogShows("预定成功"));
        // No contract under the late booker's name may exist afterwards.
        assertEquals(0, api("GET", "contracts?searchKey=" + name, null).getAsJsonArray("data").size());
    }

    /** The server lays out the bills from rent, period, cycle and deposits; the screen lists them by year. */
    @Test
    public void billPreviewListsScheduleByYear() {
        // Six months of rent at 1000 with paymentCycle 3 makes two three-month rent bills, plus
        // one deposit of 2000.
        HashMap<String, Object> values = new HashMap<>();
        values.put("rentStart", "2027-11-01");
        values.put("rentEnd", "2028-04-30");
        values.put("price", 1000);
        values.put("paymentCycle", 3);
        values.put("depositCon", "[{\"index\":0,\"type\":1,\"price\":2000.0}]");
        PreViewBillActivity screen = open(PreViewBillActivity.class, new Intent().putExtra("values", values));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The adapter fills only once the server's schedule has come back.
        TestServer.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(5, list.getAdapter().getItemCount()); // 2027: deposit, rent Nov-Jan; 2028: rent Feb-Apr
        assertTrue(layout(screen));
        for (String text : new String[]{"2027年", "2028年", "押金", "2027-11-01 至 2028-01-31", "2028-02-01 至 2028-04-30"})
            assertTrue(text, textIn(list, text));
    }

    // --- helpers ---

    private static Intent contractIntent(int houseId) {
        // Builds the Serializable house extra plus ACTION_CREATE that the owner and tenant screens
        // are opened with.
        SearchHouseResponse house = new SearchHouseResponse();
        house.setHouseId(houseId);
        house.setBizType(1);
        return new Intent().putExtra("searchHouse", house).putExtra("actionType", ContractActionEnum.ACTION_CREATE);
    }

    /**
     * Casting to the raw Element lets any value type be set on any tag without generics getting in
     * the way.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void set(Form form, String tag, Object value) {
        ((Element) form.getElementByTag(tag)).setValue(value);
    }

    private static void fill(Form form, String name, String phone, LocalDate start, LocalDate end, Float price) {
        set(form, "firstName", name);
        set(form, "mobilePhone", phone);
        set(form, "RENT", new DoubleDate(date(start), date(end)));
        // With a null price, the form keeps the price the screen already filled in.
        if (price != null) set(form, "price", price);
    }

    private static Date date(LocalDate d) {
        // Midnight of that day in the system default time zone.
        return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static void tap(View button) {
        button.performClick();
        // Idling runs the posted work, such as toasts and fragment changes, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume; the controller is kept so
        // close can destroy it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Polls until a matching fragment has a view, then looks it up again to return it.
        TestServer.await(() -> findFragment(activity, type) != null);
        return findFragment(activity, type);
    }

    /**
     * Only fragments whose view exists count, and the first matching one is returned, or null if
     * none matches.
     */
    private static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    /** Waits until the activity starts a screen of this type (the ones it starts before are passed over). */
    private static Intent started(Activity from, Class<?> type) {
        // One-element array, so the lambda can keep the match it found.
        Intent[] found = {null};
        TestServer.await(() -> {
            // Drains every queued started intent on each poll, so those returned here are gone for
            // later calls; if several match, the last one drained is kept.
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity())
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean dialogShows(String text) {
        // Only the most recent dialog is checked; an older dialog behind it is ignored.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && textIn(d.getWindow().getDecorView(), text);
    }

    private static boolean layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The 6000-pixel height lets long forms and lists lay out many rows as children at once.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 6000);
        // Always true, so it can be chained inside await conditions and assertTrue.
        return true;
    }

    private static boolean textIn(View view, String text) {
        // Substring match, depth first, with visibility ignored.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (textIn(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        // An exact String match, unlike textIn's substring match, so a label must be given whole.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            boolean done = target.performClick();
            // Idles after the click so its effects are visible to the next check.
            shadowOf(Looper.getMainLooper()).idle();
            return done;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** A new whole flat, with a monthly rent price when price > 0. */
    private static int newHouse(String houseNo, int price) throws Exception {
        JsonObject house = new JsonObject();
        house.addProperty("bizType", 1);
        house.addProperty("houseNo", houseNo);
        int id = api("POST", "houses", house).get("id").getAsInt();
        if (price > 0) {
            JsonObject rent = new JsonObject();
            rent.addProperty("houseId", id);
            rent.addProperty("roomId", 0);
            rent.addProperty("bizType", 1);
            rent.addProperty("monthRe", "{\"enable\":true,\"price\":\"" + price + "\"}");
            api("POST", "rent-prices", rent);
        }
        return id;
    }

    /** The stored contract of this (unique) person, as the contract list finds it. */
    private static JsonObject contract(String firstName) throws Exception {
        // Demands exactly one stored contract, which holds because every test's names end in
        // nanoTime.
        JsonObject page = api("GET", "contracts?searchKey=" + firstName, null);
        assertEquals(1, page.getAsJsonArray("data").size());
        return page.getAsJsonArray("data").get(0).getAsJsonObject();
    }
}

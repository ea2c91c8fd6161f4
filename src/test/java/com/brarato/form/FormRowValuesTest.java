/*
 * Drives the app's real screens under Robolectric against a test server. The tests check that
 * values typed into recycled form rows reach the server, that the bill-reminder time filter can be
 * cleared, and that rows show the values they hold. Before each test, staff is logged in and base
 * data is loaded. Every screen opened through open is recorded in OPENED and destroyed after the
 * test. Helpers find fragments once the main looper is idle, scroll a RecyclerView until a form
 * row is fully in view, type as a keyboard would, and seed contracts through the server API, while
 * TestServer.await polls until asynchronous loads settle.
 */
package com.brarato.form;

import static com.brarato.TestServer.api;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.enumpackage.*;
import com.brarato.form.helper.Form;
import com.brarato.form.model.EditChangeElement;
import com.brarato.form.model.EditElement;
import com.brarato.form.model.helpers.DoubleValue;
import com.brarato.modules.approval.ui.activity.ApprovalInfoActivity;
import com.brarato.modules.billcenter.ui.activity.BillRemindingActivity;
import com.brarato.modules.contract.new_contract.activity.TenantContractActivity;
import com.brarato.modules.contract.ui.activity.RenewalContractActivity;
import com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity;
import com.brarato.modules.contract.ui.fragment.create.*;
import com.brarato.modules.house.ui.activity.CreateEntireHouseActivity;
import com.brarato.service.api.CompoundService;
import com.brarato.service.entity.litepal.OrientationData;
import com.brarato.service.entity.response.*;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.LocalDate;
import java.util.*;
import java.util.stream.Collectors;

/** Typed values survive the form's recycled rows, 不限 clears a list filter, rows show the values they hold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormRowValuesTest {
    /**
     * Controllers created by open, in opening order, so closeScreens can destroy them last-first;
     * the list is cleared after every test.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @BeforeClass
    public static void startServer() { TestServer.get(); }

    /**
     * Runs before every test so each one starts logged in as staff with base data loaded.
     */
    @Before
    public void logIn() throws Exception {
        TestServer.logInStaff();
        TestServer.loadBaseData();
    }

    @After
    public void closeScreens() {
        // Reverse order destroys a screen started from another, such as the edit screen opened
        // from an approval, before the screen that started it.
        for (int i = OPENED.size() - 1; i >= 0; i--) OPENED.get(i).pause().stop().destroy();
        OPENED.clear();
    }

    /** An approval's 修改: no credentials show an empty 证件信息 row; scrolled down to the deposits: an emptied rent is refused; the rent, and the name typed back at the top, are stored. */
    @Test
    public void valuesTypedAfterScrollingReachTheServer() {
        // The contract's id is passed as approvalId, so the approval screen loads that contract.
        int id = contract("修改前", LocalDate.now());
        ApprovalInfoActivity info = open(ApprovalInfoActivity.class, new Intent().putExtra("approvalId", id).putExtra("status", 1));
        // Polled because the 修改 button only becomes visible, and clickable, once the approval has
        // loaded.
        TestServer.await(() -> click(info.getWindow().getDecorView(), "修改"));
        TestServer.await(() -> shadowOf(info).peekNextStartedActivity() != null);
        // The intent the approval screen tried to start is replayed, so the edit screen gets
        // exactly the extras the app gave it.
        TenantContractActivity edit = open(TenantContractActivity.class, shadowOf(info).getNextStartedActivity());
        // A non-null price value shows the contract has been loaded into the form, not just that
        // the fragment exists.
        TestServer.await(() -> fragment(edit, ContractFragment.class) != null && value(edit, "price") != null);
        ContractFragment form = fragment(edit, ContractFragment.class);
        assertEquals("", text(form, "ELEMENT_CREDENTIALS")); // the tenant gave no credentials
        // Scrolling down to the first deposit row moves the upper rows out of view, so the rows
        // typed into next have been scrolled away and back.
        row(form, "deposit_0"); // down to the deposits
        type(form, "price", "");
        form.nextButton.performClick();
        // Idling lets the refused submit post its toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写月租金", ShadowToast.getTextOfLatestToast());
        type(form, "price", "2750");
        // After this the loop scrolls up 50 px at a time until the list cannot scroll further up,
        // bringing the name row back.
        RecyclerView list = form.requireView().findViewById(R.id.recyclerView);
        while (list.canScrollVertically(-1)) list.scrollBy(0, -50); // back to the top
        type(form, "firstName", "修改后");
        form.nextButton.performClick();
        // Saving is asynchronous, so the server is polled; num gives 0 for a missing price, which
        // keeps the wait going until 2750 is stored.
        TestServer.await(() -> num(api("GET", "contracts/" + id, null), "price") == 2750);
        assertEquals("修改后", api("GET", "contracts/" + id, null).get("firstName").getAsString());
    }

    /** One row bound to one element after another: typing reaches the last alone, an emptied amount holds no number, an earlier length limit is gone, a row hidden then shown opens again. */
    @Test
    public void aReboundRowServesOnlyItsLastElement() {
        // The theme is set before setup so the row layout inflated later can resolve its themed
        // attributes.
        ActivityController<androidx.appcompat.app.AppCompatActivity> host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        RecyclerView list = new RecyclerView(host.setup().get());
        Form form = new Form(host.get(), list);
        EditChangeElement<String> first = EditChangeElement.eText("first");
        EditChangeElement<Float> amount = EditChangeElement.eFloat("amount");
        EditElement<String> limited = EditElement.eText("limited").setMaxLength(2), free = EditElement.eText("free");
        form.replaceElements(Arrays.asList(first, amount, limited, free));
        // Both holders are inflated from the edit row layout by hand, so the test decides which
        // elements bind each one instead of the adapter.
        BaseViewHolder change = holder(list), edit = holder(list);
        EditText field = change.getView(R.id.elementValue);
        // first binds the holder, then amount rebinds it; afterwards typing must change only
        // amount and leave first null.
        first.convert(change);
        amount.convert(change);
        field.setText("12.5");
        assertEquals(12.5f, amount.getValue(), 0);
        assertNull(first.getValue());
        // Emptying the field clears the float element to null rather than to 0.
        field.setText("");
        assertNull(amount.getValue());
        // limited binds the second holder first, giving its field a two-character limit; free
        // rebinds the same holder below.
        limited.convert(edit);
        // evaluateHidden applies the hidden flag; binding a hidden element then collapses the row
        // to height 0.
        free.hidden(true).evaluateHidden();
        free.convert(edit);
        assertEquals(0, edit.itemView.getLayoutParams().height);
        free.hidden(false).evaluateHidden();
        free.convert(edit);
        assertNotEquals(0, edit.itemView.getLayoutParams().height);
        ((EditText) edit.getView(R.id.elementValue)).setText("abcdef");
        // All six characters remain, so the limit set for limited did not stay on the field once
        // free was bound.
        assertEquals("abcdef", ((EditText) edit.getView(R.id.elementValue)).getText().toString());
    }

    private static BaseViewHolder holder(RecyclerView list) {
        // Inflated with the list as parent but not attached (false), so the view gets the list's
        // layout params without being added to it.
        return new BaseViewHolder(LayoutInflater.from(list.getContext()).inflate(R.layout.form_edit_element, list, false));
    }

    /** 消息 → 收款提醒: 时间 今天 filters the list and marks the tab, 不限 clears the filter and the mark and reloads the whole list. */
    @Test
    public void allClearsTheTimeFilter() {
        // Rent for a contract started a month ago is overdue, so its notice is listed but should
        // fall out under 今天.
        contract("逾期租客", LocalDate.now().minusMonths(1)); // its rent is overdue: not due today
        BillRemindingActivity screen = open(BillRemindingActivity.class, new Intent().putExtra(BillRemindingActivity.EXTRA_NOTICE_TYPE, NoticeTypeEnum.BILL_COLLECT));
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<NoticeResponse, ?> rows = (BaseQuickAdapter<NoticeResponse, ?>) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
        // The full, unfiltered list of notice ids is recorded in order once the seeded tenant's
        // notice appears.
        TestServer.await(() -> rows.getData().stream().anyMatch(n -> "逾期租客".equals(n.getFirstName())));
        List<Integer> all = rows.getData().stream().map(NoticeResponse::getId).collect(Collectors.toList());
        ViewGroup menu = screen.findViewById(R.id.dropDownMenu);
        // The menu's first child holds the tabs and child 1 of it is the time tab; the second
        // child holds the panels, and panel 2 holds the option list.
        TextView tab = (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(1);
        RecyclerView options = ((ViewGroup) menu.getChildAt(1)).getChildAt(2).findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> choices = (BaseQuickAdapter<?, ?>) options.getAdapter();
        // Row 1 (今天) comes first so that 不限 (row 0) is checked while a filter is actually set.
        for (int row : new int[]{1, 0}) { // 今天, then 不限
            tab.performClick();
            // The adapter's item listener is called directly, the same path a tap on that option
            // takes.
            choices.getOnItemClickListener().onItemClick(choices, options, row);
            // For 今天 the list must shrink; for 不限 it must hold the recorded ids again, in the same
            // order.
            TestServer.await(() -> row == 1 ? rows.getData().size() < all.size()
                    : rows.getData().stream().map(NoticeResponse::getId).collect(Collectors.toList()).equals(all));
            // a picked time marks the tab, 不限 leaves it unmarked
            assertEquals(screen.getColor(row == 1 ? R.color.primary : R.color.fontDark), tab.getCurrentTextColor());
        }
        // After 不限 the tab shows the label 时间 rather than a chosen time.
        assertEquals("时间", tab.getText().toString());
    }

    /** The ID number typed on 证件信息 shows on the tenant contract's 证件信息 row. */
    @Test
    public void credentialsRowShowsTheIdNumber() throws Exception {
        SearchHouseResponse house = new SearchHouseResponse();
        // nanoTime in the house number gives each run its own house, so earlier runs' contracts do
        // not interfere.
        house.setHouseId(api("POST", "houses", JsonParser.parseString("{\"bizType\":1,\"houseNo\":\"证件" + System.nanoTime() + "\"}").getAsJsonObject()).get("id").getAsInt());
        house.setBizType(1);
        TenantContractActivity screen = open(TenantContractActivity.class, new Intent().putExtra("searchHouse", house).putExtra("actionType", ContractActionEnum.ACTION_CREATE));
        // The credentials element appears only after the form has been built from the house, so it
        // is polled for.
        TestServer.await(() -> fragment(screen, ContractFragment.class) != null && fragment(screen, ContractFragment.class).getForm().getElementByTag("ELEMENT_CREDENTIALS") != null);
        ContractFragment form = fragment(screen, ContractFragment.class);
        // Tapping the row opens CredentialsFragment inside the same activity.
        row(form, "ELEMENT_CREDENTIALS").performClick();
        TestServer.await(() -> fragment(screen, CredentialsFragment.class) != null);
        CredentialsFragment credentials = fragment(screen, CredentialsFragment.class);
        type(credentials, "idNum", "11010519491231002X");
        credentials.nextButton.performClick();
        // The credentials fragment must have lost its view, which means the user is back on the
        // contract form, before the row is read.
        TestServer.await(() -> fragment(screen, CredentialsFragment.class) == null);
        assertEquals("11010519491231002X", text(form, "ELEMENT_CREDENTIALS"));
        // Writes a snapshot of the contract screen for inspection.
        png(screen, "credentials");
    }

    /** 新建整租's 朝向 shows the picked orientation; 续租 shows the old rent in 月租金 and 常规押金. */
    @Test
    public void orientationAndRenewalRentRowsShowTheirValues() throws Exception {
        CreateEntireHouseActivity create = open(CreateEntireHouseActivity.class, new Intent());
        TestServer.await(() -> houseStep(create) != null);
        Map<String, Object> address = new HashMap<>();
        // blockingFirst makes the Rx search synchronous; the first estate found is the one used.
        address.put("estate", BaseHttpMethod.getInstance().create(CompoundService.class).search(1, "金桂").blockingFirst().getData().get(0));
        address.put("ELEMENT_FLOOR", DoubleValue.fromLR(12, 3));
        // nanoTime modulo 100000 keeps the room name short while still differing between runs.
        address.put("room", "朝向" + System.nanoTime() % 100000);
        houseStep(create).setValue(address);
        // Pressing next with the first step filled moves the wizard on to the step that holds
        // orientation.
        create.findViewById(R.id.btn_next).performClick();
        TestServer.await(() -> houseStep(create) != null && houseStep(create).getElementByTag("orientation") != null);
        RecyclerView list = create.getSupportFragmentManager().findFragmentById(R.id.frameLayout).requireView().findViewById(R.id.recyclerView);
        row(list, houseStep(create), "orientation").performClick();
        // Item 1 of the orientation list dialog is chosen; idling lets the row rebind with the
        // choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected name is read from the LitePal table at the same index, so the row must show
        // that entry's name.
        assertEquals(LitePal.findAll(OrientationData.class).get(1).getName(), ((TextView) row(list, houseStep(create), "orientation").findViewById(R.id.elementValue)).getText().toString());
        png(create, "orientation");

        // Started eleven months ago, so the contract's one-year term ends within the next month.
        int old = contract("续租租客", LocalDate.now().minusMonths(11));
        ContractDetailActivity detail = open(ContractDetailActivity.class, new Intent().putExtra("contractId", old));
        // A fresh menu is built on every poll, since 续租 only appears once the contract is loaded;
        // selecting it starts the renewal screen.
        TestServer.await(() -> { // the menu shows once the contract is loaded
            Menu menu = new org.robolectric.fakes.RoboMenu(detail);
            detail.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) if ("续租".contentEquals(menu.getItem(i).getTitle())) detail.onOptionsItemSelected(menu.getItem(i));
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        RenewalContractActivity renew = open(RenewalContractActivity.class, shadowOf(detail).getNextStartedActivity());
        // A non-null DEPOSIT_NORMAL value means the old contract's data has reached the renewal
        // form.
        TestServer.await(() -> fragment(renew, BaseContractFragment.class) != null && value(renew, "DEPOSIT_NORMAL") != null);
        BaseContractFragment form = fragment(renew, BaseContractFragment.class);
        // 3100 is the rent and deposit seeded by contract.
        assertEquals("3100", text(form, "price"));
        assertEquals("3100", text(form, "DEPOSIT_NORMAL"));
        png(renew, "renewal");
    }

    // ---- the app's screens ----

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup takes the activity through create, start and resume until it is visible; the
        // controller is kept so closeScreens can destroy it.
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // Idling first commits pending fragment transactions; fragments without a view are
        // skipped, so the result stays null, and await keeps waiting, until one is shown.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    private static Object value(FragmentActivity activity, String tag) {
        BaseContractFragment f = fragment(activity, BaseContractFragment.class);
        // null when the fragment, or the element with that tag, is not there yet, so callers can
        // poll on it.
        return f == null || f.getForm().getElementByTag(tag) == null ? null : f.getForm().getElementByTag(tag).getValue();
    }

    private static Form houseStep(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // The form is read from the fragment's field named "form" by reflection; a form with no
        // elements yet counts as not ready.
        Form form = f == null ? null : org.robolectric.util.ReflectionHelpers.getField(f, "form");
        return form != null && !form.getElements().isEmpty() ? form : null;
    }

    /** The form's row, scrolled fully into view as a user scrolls to it. */
    private static View row(BaseContractFragment fragment, String tag) {
        // Uses the fragment's own list and form.
        return row(fragment.requireView().findViewById(R.id.recyclerView), fragment.getForm(), tag);
    }

    private static View row(RecyclerView list, Form form, String tag) {
        // The element's adapter position decides which holder the scrolling looks for.
        int position = form.elementPosition(tag);
        RecyclerView.ViewHolder row;
        // Scrolls until the holder exists and either its bottom is within the list or the list
        // cannot scroll further down. It goes up 50 px only while the holder is missing and its
        // position lies above the first shown child, for example position 3 with child 10 on top;
        // otherwise it goes down.
        while ((row = list.findViewHolderForAdapterPosition(position)) == null || row.itemView.getBottom() > list.getHeight() && list.canScrollVertically(1))
            list.scrollBy(0, row == null && position < list.getChildAdapterPosition(list.getChildAt(0)) ? -50 : 50);
        return row.itemView;
    }

    private static String text(BaseContractFragment fragment, String tag) {
        // Scrolls the row into view first, then reads its value field.
        return ((TextView) row(fragment, tag).findViewById(R.id.elementValue)).getText().toString();
    }

    /** Types into the form's row as a user would: focus, text, the keyboard's next. */
    private static void type(BaseContractFragment fragment, String tag, String text) {
        EditText edit = row(fragment, tag).findViewById(R.id.elementValue);
        // Focus first, so focus-driven listeners on the field run as they do for a user.
        edit.requestFocus();
        edit.setText(text);
        // The next action is sent as the keyboard's next key would, and idling runs anything it
        // posts.
        edit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the first shown TextView with this text, walking up its parents to the nearest view
     * with a click listener; false, when none matches, lets await try again.
     */
    private static boolean click(View root, String text) {
        for (TextView t : views(root, TextView.class))
            if (t.isShown() && text.contentEquals(t.getText())) {
                View target = t;
                while (!target.hasOnClickListeners()) target = (View) target.getParent();
                return target.performClick();
            }
        return false;
    }

    private static <V extends View> List<V> views(View root, Class<V> type) {
        // Depth-first, with the root before its children.
        List<V> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    /** Writes target/form-rows-NAME.png of the screen as the window shows it, once its pending frame (row redraws) has run. */
    private static void png(Activity activity, String name) throws IOException {
        // Idling runs the pending frame so row redraws appear in the image.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/form-rows-" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A tenant contract for 3100 a month on a new house, waiting for approval, with a deposit due on its first day. */
    private static int contract(String name, LocalDate start) {
        // A new house each time, with nanoTime in its number so runs do not collide.
        int house = api("POST", "houses", JsonParser.parseString("{\"bizType\":1,\"houseNo\":\"十八" + System.nanoTime() + "\"}").getAsJsonObject()).get("id").getAsInt();
        // The phone is 139 followed by nanoTime modulo 10^8 padded to eight digits, 11 digits in
        // all; rentEnd is one day before the start's one-year anniversary.
        JsonObject c = JsonParser.parseString(String.format("{\"houseId\":%d,\"firstName\":\"%s\",\"mobilePhone\":\"139%08d\",\"rentStart\":\"%s\",\"rentEnd\":\"%s\","
                + "\"billType\":1,\"price\":3100,\"deposit\":3100,\"paymentCycle\":1}", house, name, System.nanoTime() % 100000000,
                start, start.plusYears(1).minusDays(1))).getAsJsonObject();
        // depositCon is sent as a string that itself holds JSON, not as a nested array.
        c.addProperty("depositCon", "[{\"index\":0,\"type\":1,\"price\":3100}]");
        // The id of the new contract, which the tests also use as approvalId and contractId.
        return api("POST", "contract/add-contract-fm", c).get("contractId").getAsInt();
    }

    /**
     * A missing or JSON-null field reads as 0.
     */
    private static int num(JsonObject o, String f) { return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsInt() : 0; }
}

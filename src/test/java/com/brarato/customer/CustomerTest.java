/*
 * Drives the customer screens under Robolectric against TestServer. Customers are made either
 * through the create form or directly with CustomerApi; the tests then check them in the
 * DevelopActivity lists, the WithLookDetailActivity detail and the SearchActivity results, along
 * with the intents these screens start. Follow-up, booking and signing are driven through views
 * and EventBus posts, and the server record is then read back with api().info. Helpers find views
 * by id, by text or as the first RecyclerView under a fragment. They also read BaseFormActivity's
 * private form by reflection and wait with TestServer.await until posted work has landed.
 */
package com.brarato.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.enumpackage.EventBusEnum;
import com.brarato.form.helper.Form;
import com.brarato.modules.contract.new_contract.activity.ReserveCreateActivity;
import com.brarato.modules.contract.new_contract.activity.TenantContractActivity;
import com.brarato.modules.customer.service.api.CustomerApi;
import com.brarato.modules.customer.ui.activity.CreateCustomerActivity;
import com.brarato.modules.customer.ui.activity.DevelopActivity;
import com.brarato.modules.customer.ui.activity.EditCustomerActivity;
import com.brarato.modules.customer.ui.activity.WithLookDetailActivity;
import com.brarato.modules.customer.ui.fragment.CustomerSearchFragment;
import com.brarato.modules.customer.ui.fragment.PrivateCustomerFragment;
import com.brarato.modules.customer.ui.fragment.PublicCustomerFragment;
import com.brarato.modules.house.ui.activity.SearchHouseActivity;
import com.brarato.service.entity.ActivityEvent;
import com.brarato.service.entity.FragmentSearchEvent;
import com.brarato.service.entity.response.CustomerInfo;
import com.brarato.service.entity.response.FollowUpInfoResponse;
import com.brarato.service.entity.response.SearchHouseResponse;
import com.brarato.ui.activity.SearchActivity;
import com.brarato.ui.base.BaseFormActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Customers: create, lists, search, edit, detail with follow-up, give up / make private, book, sign and call. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
    /**
     * Called once before any test in the class so the shared TestServer instance exists before
     * logIn uses it.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Leaves ButterKnife clicks working for the test classes that run next. */
    @After
    public void enableClicksAgain() throws Exception {
        // Runs after every test, whether it passed or failed.
        TestServer.enableClicks();
    }

    @Before
    public void logIn() throws Exception {
        // Runs before every test: logs in as staff first, then loads the base data.
        TestServer.logInStaff();
        TestServer.loadBaseData();
    }

    @Test
    public void createdCustomerAppearsInThePrivateListAndOpensItsDetail() throws Exception {
        // The create form is read by reflection; btn_next is its save button.
        CreateCustomerActivity create = Robolectric.buildActivity(CreateCustomerActivity.class).setup().get();
        Form form = form(create);
        View save = create.findViewById(R.id.btn_next);

        // The name is required: nothing goes to the server.
        Map<String, Object> values = new HashMap<>();
        values.put("mobilePhone", "13912340001");
        form.setValue(values);
        save.performClick();
        // Idling runs the click's validation so the toast exists when it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        String name = unique("测试客");
        // The same map is reused, so the phone stays set while the name is added.
        values.put("fullName", name);
        form.setValue(values);
        save.performClick();
        // A dialog appearing is taken as the sign that the save has finished.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);

        DevelopActivity develop = develop(true);
        BaseQuickAdapter<CustomerInfo, ?> adapter = list(develop, PrivateCustomerFragment.class);
        // Waits until the first row is the new customer; the later checks and the click at
        // position 0 rely on that.
        TestServer.await(() -> !adapter.getData().isEmpty() && name.equals(adapter.getData().get(0).getFullName()));
        assertEquals("13912340001", adapter.getData().get(0).getMobilePhone());
        // The channel picker offers the server's channels (kept on the device) and starts on the first.
        assertEquals(Integer.valueOf(1), adapter.getData().get(0).getChannel());

        // Calls the list's click listener directly with position 0, the new customer.
        adapter.getOnItemClickListener().onItemClick(adapter, develop.getWindow().getDecorView(), 0);
        Intent next = shadowOf(develop).getNextStartedActivity();
        assertEquals(WithLookDetailActivity.class.getName(), next.getComponent().getClassName());
        // A missing extra would give -1, which can never equal a real id.
        assertEquals(adapter.getData().get(0).getId(), next.getLongExtra("customerId", -1));
    }

    @Test
    public void editedCustomerIsSavedAndShownInTheDetail() throws Exception {
        String name = unique("改前");
        // recourceType 1 is a private customer and 2 a public one; the follow-up test below bears
        // this out through the lists and the stored type.
        long id = newCustomer(name, "13912340002", 1);
        org.robolectric.android.controller.ActivityController<WithLookDetailActivity> detail = detail(id, name);
        // The edit action sits in the title bar and starts the editor with an intent the test
        // reuses.
        clickText(detail.get().findViewById(R.id.title_bar), "编辑");
        Intent edit = shadowOf(detail.get()).getNextStartedActivity();
        EditCustomerActivity editor = Robolectric.buildActivity(EditCustomerActivity.class, edit).setup().get();
        Form form = form(editor);
        // Waits until the editor has loaded the customer's current name into its form.
        TestServer.await(() -> form.getElementByTag("fullName") != null && name.equals(form.getElementByTag("fullName").getValue()));

        Map<String, Object> values = new HashMap<>();
        // Clearing the name must be refused with the same toast as on create.
        values.put("fullName", "");
        form.setValue(values);
        editor.findViewById(R.id.btn_next).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        String renamed = unique("改后");
        values.put("fullName", renamed);
        values.put("demandDistrict", "滨江");
        form.setValue(values);
        editor.findViewById(R.id.btn_next).performClick();
        // The editor finishing is the sign that the save succeeded.
        TestServer.await(editor::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The phone was not in the map, so it must remain as stored; setValue with only name and
        // district leaves it alone.
        CustomerInfo stored = api().info(id).blockingFirst();
        assertEquals("13912340002", stored.getMobilePhone());

        // Pausing and resuming makes the detail show fresh data; the wait ends once the new name
        // appears.
        detail.pause().resume();
        TextView content = detail.get().findViewById(R.id.tv_content);
        TestServer.await(() -> renamed.equals(text(detail.get(), R.id.tv_name)));
        // The content line shows placeholders for the unset low and high prices, followed by the
        // district.
        assertEquals("¥底价未填-高价未填 | 滨江", content.getText().toString());
    }

    @Test
    public void followUpIsStoredAndMakingPrivateOrGivingUpMovesTheCustomerBetweenTheLists() throws Exception {
        String name = unique("公客");
        // Type 2 makes the customer public, so it must first appear in the public list.
        long id = newCustomer(name, "13912340003", 2);
        DevelopActivity develop = develop(true);
        BaseQuickAdapter<CustomerInfo, ?> publicList = list(develop, PublicCustomerFragment.class);
        BaseQuickAdapter<CustomerInfo, ?> privateList = list(develop, PrivateCustomerFragment.class);
        TestServer.await(() -> contains(publicList.getData(), name));

        WithLookDetailActivity detail = detail(id, name).get();
        // The follow-up button opens a popup window; an empty submit is refused and the popup
        // stays open.
        detail.findViewById(R.id.btn_follow_up).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写跟进记录", ShadowToast.getTextOfLatestToast());
        assertTrue(pop.isShowing());
        ((EditText) pop.getContentView().findViewById(R.id.edit_content)).setText("约周六看房");
        // The second submit carries text; the popup closes after the follow-up appears first in
        // the detail's list.
        pop.getContentView().findViewById(R.id.btn_submit).performClick();
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<FollowUpInfoResponse, ?> follows = (BaseQuickAdapter<FollowUpInfoResponse, ?>)
                ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter();
        TestServer.await(() -> !follows.getData().isEmpty() && "约周六看房".equals(follows.getData().get(0).getComment()));
        assertFalse(pop.isShowing());

        TextView giveUp = detail.findViewById(R.id.btn_give_up);
        // On a public customer the button reads "转为私客"; tapping it closes the detail and makes the
        // customer private (type 1).
        assertEquals("转为私客", giveUp.getText().toString());
        giveUp.performClick();
        TestServer.await(detail::isFinishing);
        TestServer.await(() -> !contains(publicList.getData(), name) && contains(privateList.getData(), name));
        assertEquals(1, api().info(id).blockingFirst().getRecourceType());

        WithLookDetailActivity again = detail(id, name).get();
        TextView giveUpAgain = again.findViewById(R.id.btn_give_up);
        // A fresh detail for the now-private customer relabels the button "放弃" once loaded;
        // tapping it returns the customer to public (type 2).
        TestServer.await(() -> "放弃".contentEquals(giveUpAgain.getText()));
        giveUpAgain.performClick();
        TestServer.await(again::isFinishing);
        assertEquals(2, api().info(id).blockingFirst().getRecourceType());
        TestServer.await(() -> contains(publicList.getData(), name) && !contains(privateList.getData(), name));
    }

    @Test
    public void bookingAndSigningCarryTheCustomerAndCallingNeedsANumber() throws Exception {
        String name = unique("约看");
        long id = newCustomer(name, "13912340004", 1);
        WithLookDetailActivity detail = detail(id, name).get();

        // Booking opens house search with searchType 5 and searchFrom 2.
        detail.findViewById(R.id.btn_book).performClick();
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchHouseActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(5, search.getIntExtra("searchType", 0));
        assertEquals(2, search.getIntExtra("searchFrom", 0));
        // What SearchHouseActivity posts when a house is chosen (HouseTest follows that part).
        EventBus.getDefault().post(new ActivityEvent(EventBusEnum.EVENETBUS_WITH_LOOK_SEARCH_HOUSE_FINISH, house(5)));
        Intent book = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReserveCreateActivity.class.getName(), book.getComponent().getClassName());
        // The booking screen gets the chosen house as JSON in "data", with the customer's name and
        // phone filled in; house id 3 comes from house().
        SearchHouseResponse booked = new Gson().fromJson(book.getStringExtra("data"), SearchHouseResponse.class);
        assertEquals(3, booked.getHouseId());
        assertEquals(name, booked.getFirstName());
        assertEquals("13912340004", booked.getMobilePhone());

        // Idles before signing so the work posted after the booking event has run first.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btn_sign).performClick();
        // Signing starts the search with searchType 4; the matching event leads to the contract
        // screen, which gets the house as a Serializable extra carrying the phone.
        assertEquals(4, shadowOf(detail).getNextStartedActivity().getIntExtra("searchType", 0));
        EventBus.getDefault().post(new ActivityEvent(EventBusEnum.EVENETBUS_WITH_LOOK_SEARCH_HOUSE_FINISH, house(4)));
        Intent sign = shadowOf(detail).getNextStartedActivity();
        assertEquals(TenantContractActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("13912340004", ((SearchHouseResponse) sign.getSerializableExtra("searchHouse")).getMobilePhone());

        // With CALL_PHONE granted, the call icon starts an ACTION_CALL intent directly with a tel:
        // URI of the phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        detail.findViewById(R.id.img_call_phone).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912340004", call.getDataString());

        // The seeded public customer 何先生 has no phone.
        WithLookDetailActivity noPhone = detail(3, "何先生").get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With no phone, tapping the icon gives a toast and no activity is started.
        noPhone.findViewById(R.id.img_call_phone).performClick();
        assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noPhone).getNextStartedActivity());
    }

    @Test
    public void searchListsMatchingPublicCustomersAndAnEmptyKeyShowsNothing() throws Exception {
        String name = unique("搜客");
        newCustomer(name + "甲", "13912340005", 2);
        newCustomer(name + "乙", "13912340006", 2);
        newCustomer(name + "私", "13912340007", 1);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Posting the popup-search event with position 5 makes the search screen show
        // CustomerSearchFragment in its frame.
        FragmentSearchEvent choose = new FragmentSearchEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_SEARCH);
        choose.setPosition(5);
        EventBus.getDefault().post(choose);
        CustomerSearchFragment customers = (CustomerSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        BaseQuickAdapter<CustomerInfo, ?> adapter = customers.getBaseQuickAdapter();
        EditText key = search.findViewById(R.id.edit_search);

        key.setText(name);
        // Only the two public customers match the key; the private one is left out, and every row
        // has type 2.
        TestServer.await(() -> adapter.getData().size() == 2);
        for (CustomerInfo c : adapter.getData()) assertEquals(2, c.getRecourceType());
        // A key of a single space clears the results.
        key.setText(" ");
        TestServer.await(() -> adapter.getData().isEmpty());
        key.setText(name + "乙");
        TestServer.await(() -> adapter.getData().size() == 1);
        // The EditText stands in for the clicked row view; only position 0 matters.
        adapter.getOnItemClickListener().onItemClick(adapter, key, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(WithLookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(adapter.getData().get(0).getId(), next.getLongExtra("customerId", -1));
    }

    static String unique(String prefix) {
        // Keeps the last six digits of nanoTime, e.g. 123456789012 gives prefix + "789012".
        return prefix + System.nanoTime() % 1000000;
    }

    static CustomerApi api() {
        // A CustomerApi built from the app's shared BaseHttpMethod instance.
        return BaseHttpMethod.getInstance().create(CustomerApi.class);
    }

    private static long newCustomer(String name, String phone, int recourceType) {
        Map<String, Object> c = new HashMap<>();
        c.put("fullName", name);
        c.put("mobilePhone", phone);
        c.put("recourceType", recourceType);
        // Creates the customer through the API, waits for the first response and returns the new
        // id.
        return api().create(c).blockingFirst().getId();
    }

    private static SearchHouseResponse house(int searchType) {
        // A fixed house with id 3 and bizType 1; the searchType it carries tells the detail screen
        // whether a booking or a signing follows.
        SearchHouseResponse h = new SearchHouseResponse();
        h.setHouseId(3);
        h.setBizType(1);
        h.setSearchType(searchType);
        h.setAddressFull("金桂苑9栋302");
        return h;
    }

    private static org.robolectric.android.controller.ActivityController<WithLookDetailActivity> detail(long id, String name) {
        org.robolectric.android.controller.ActivityController<WithLookDetailActivity> c =
                Robolectric.buildActivity(WithLookDetailActivity.class, new Intent().putExtra("customerId", id)).setup();
        // Returns only once the detail shows this name, which means the customer has loaded.
        TestServer.await(() -> name.equals(text(c.get(), R.id.tv_name)));
        return c;
    }

    static DevelopActivity develop(boolean customers) {
        // The isCustomer extra chooses whether the screen shows the customer lists.
        return Robolectric.buildActivity(DevelopActivity.class, new Intent().putExtra("isCustomer", customers)).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T> BaseQuickAdapter<T, ?> list(FragmentActivity host, Class<? extends Fragment> type) {
        // Takes the first fragment of the given type and the adapter of the first RecyclerView
        // inside its view; it throws AssertionError when no such fragment exists.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (BaseQuickAdapter<T, ?>) recyclerIn(f.requireView()).getAdapter();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Form form(BaseFormActivity activity) throws Exception {
        // The form is a private field of BaseFormActivity, so it is read by reflection; the wait
        // lasts until the form has elements.
        Field formField = BaseFormActivity.class.getDeclaredField("form");
        formField.setAccessible(true);
        Form form = (Form) formField.get(activity);
        TestServer.await(() -> !form.getElements().isEmpty());
        return form;
    }

    static String text(Activity activity, int id) {
        // The id must point to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean contains(List<CustomerInfo> rows, String name) {
        // Matches on the exact full name.
        for (CustomerInfo c : rows) if (name.equals(c.getFullName())) return true;
        return false;
    }

    /** Clicks the visible view in the tree that shows this text (a title-bar action). */
    static void clickText(View view, String text) {
        View found = findText(view, text);
        assertNotNull(text, found);
        found.performClick();
    }

    private static View findText(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals the given text;
        // contentEquals compares the CharSequence directly, so styled text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static RecyclerView recyclerIn(View view) {
        // Depth-first search for the first RecyclerView at or under the view; returns null when
        // there is none.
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

/*
 * Exercises the house module against the test server: whole houses, shared houses and buildings
 * created through the two-step create screens, their listing on the main screen's house tab with
 * search key and estate chips, rent prices edited and saved, and the two house search screens.
 * Before each test logIn logs a staff user in, loads base data and waits until UserManager's
 * private cityId reads 1, which the create forms' default city relies on. The create helpers work
 * on the fragment shown in frameLayout: step reads its private form, next presses its button and
 * checks the refusal toast. Results are checked in the adapters and through direct HouseService
 * calls.
 */
package com.brarato.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.common.UserManager;
import com.brarato.form.helper.Form;
import com.brarato.form.model.helpers.DoubleValue;
import com.brarato.form.model.helpers.TripleValue;
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum;
import com.brarato.modules.house.service.api.HouseService;
import com.brarato.ui.activity.SearchActivity;
import com.brarato.ui.fragment.search.HouseSearchFragment;
import com.brarato.modules.house.service.entity.response.HouseItemRep;
import com.brarato.modules.house.ui.activity.BaseCreateHouseActivity;
import com.brarato.modules.house.ui.activity.CreateBuildingActivity;
import com.brarato.modules.house.ui.activity.CreateEntireHouseActivity;
import com.brarato.modules.house.ui.activity.CreateSharedHouseActivity;
import com.brarato.modules.house.ui.activity.RentPriceManagerActivity;
import com.brarato.modules.house.ui.fragment.BaseCreateHouseFragment;
import com.brarato.modules.house.ui.fragment.detail.HousePriceFragment;
import com.brarato.modules.house.ui.fragment.detail.RentPriceManagerFragment;
import com.brarato.modules.house.ui.fragment.typenew.HouseListFragment;
import com.brarato.service.api.CompoundService;
import com.brarato.service.entity.litepal.CityAreaData;
import com.brarato.service.entity.litepal.CityData;
import com.brarato.service.entity.litepal.OrientationData;
import com.brarato.service.entity.response.CompoundResponse;
import com.brarato.service.entity.response.RentPrice;
import com.brarato.service.entity.response.RentPriceResponse;
import com.brarato.ui.form.model.BuildingStyle;
import com.google.gson.Gson;
import com.brarato.enumpackage.EventBusEnum;
import com.brarato.modules.house.ui.activity.SearchHouseActivity;
import com.brarato.modules.house.ui.fragment.typenew.HouseWithFilterFragment;
import com.brarato.service.entity.ActivityEvent;
import com.brarato.service.entity.response.SearchHouseResponse;
import com.brarato.ui.activity.MainActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The house counts decide the house tab's tabs, whose filter bar and search key reload the list; the house
 * search hands the chosen house back; whole and shared houses and buildings are created in two steps; rent prices.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseTest {
    @BeforeClass
    public static void startServer() {
        // Runs once before any test of the class so the server exists before activities send
        // requests.
        TestServer.get();
    }

    /** Leaves ButterKnife clicks working for the test classes that run next. */
    @After
    public void enableClicksAgain() throws Exception {
        TestServer.enableClicks();
    }

    @Before
    public void logIn() throws Exception {
        TestServer.logInStaff();
        TestServer.loadBaseData();
        // cityId is private, so it is read by reflection; the check inside await wraps
        // IllegalAccessException in an AssertionError because the lambda cannot throw checked
        // exceptions.
        Field city = UserManager.class.getDeclaredField("cityId");
        city.setAccessible(true);
        TestServer.await(() -> {
            try {
                return city.getInt(UserManager.getInstance()) == 1;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void createdWholeAndSharedHousesAreListedOnTheHouseTabWhoseSearchAndEstateFilterReloadIt() throws Exception {
        // The random suffix keeps the rooms of this run apart from earlier ones, so the key search
        // below finds only this run's houses.
        String room = "12栋" + System.nanoTime() % 100000;
        // The two rooms differ only in their last character, which the address checks below use to
        // tell whole from shared.
        createHouse(CreateEntireHouseActivity.class, room + "整", true);
        createHouse(CreateSharedHouseActivity.class, room + "合", false);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // tabs also checks that all three house kinds have a tab and a child list.
            HouseWithFilterFragment house = tabs(controller.get());
            EditText key = house.requireView().findViewById(R.id.et_search);
            key.setText(room);
            // IME_ACTION_SEARCH stands in for pressing the keyboard's search key.
            key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            List<HouseListFragment> lists = new ArrayList<>();
            // The child fragments are taken in manager order: index 0 is the shared-room list, 1
            // whole houses, 2 buildings, as the waits below assume.
            for (Fragment f : house.getChildFragmentManager().getFragments()) lists.add((HouseListFragment) f);
            // Every tab reloads with the key: one whole house, the shared house's three rooms, no building.
            TestServer.await(() -> lists.get(1).getBaseQuickAdapter().getData().size() == 1 && lists.get(0).getBaseQuickAdapter().getData().size() == 3
                    && lists.get(2).getBaseQuickAdapter().getData().isEmpty());
            HouseItemRep whole = lists.get(1).getBaseQuickAdapter().getData().get(0);
            assertEquals("金桂苑" + room + "整", whole.getAddressFull());
            assertEquals("空置", whole.getStatusStr());
            // Every shared-room row's address starts with the shared house's room, so none of the
            // whole house leaks in.
            for (HouseItemRep r : lists.get(0).getBaseQuickAdapter().getData()) assertTrue(r.getAddressFull().startsWith("金桂苑" + room + "合"));

            ((RadioButton) house.requireView().findViewById(R.id.rb_apt)).setChecked(true);
            // The tab switch goes through the main looper, so it runs before visibility is
            // checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(lists.get(1).isVisible());
            assertFalse(lists.get(0).isVisible());

            // The estate bar of the shared-room tab: 全部, then one chip per estate; a chip keeps only its estate.
            key.setText("");
            // An empty key reloads the lists without a filter, so more than one estate can show.
            key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            HouseListFragment rooms = lists.get(0);
            // The chips sit in the first child of the shared-room list's sub menu.
            ViewGroup chips = (ViewGroup) ((ViewGroup) rooms.getSubMenu()).getChildAt(0);
            // Waits for both the chip and rows from several estates, so the filter below visibly
            // narrows the list.
            TestServer.await(() -> chip(chips, "金桂苑") != null && estates(rooms).size() > 1);
            chip(chips, "金桂苑").performClick();
            // After the chip, every row's estate id is 2; the set makes duplicates count once.
            TestServer.await(() -> estates(rooms).equals(java.util.Collections.singleton(2)));
            chip(chips, "全部").performClick();
            TestServer.await(() -> estates(rooms).size() > 1);
        } finally {
            // The activity is destroyed in finally so a failing assertion does not leave it
            // running for the next test.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void createdBuildingWithRoomStylesIsSaved() throws Exception {
        ActivityController<CreateBuildingActivity> c = Robolectric.buildActivity(CreateBuildingActivity.class).setup();
        Form address = step(c.get());
        // The city element holds a CityData, here the user's default city.
        CityData city = (CityData) address.getElementByTag("cityId").getValue();
        assertEquals("杭州", city.getChName());
        // The business areas of the default city come from the settings list kept on the device.
        CityAreaData area = city.getCityAreaDataList().get(0);
        assertEquals("西湖区", area.getName());
        assertEquals("湖滨", area.getCityAreaRoadDataList().get(0).getName());
        String flat = "星光公寓" + System.nanoTime() % 100000;
        Map<String, Object> values = new HashMap<>();
        // The business element takes its area and road as one pair.
        values.put("ELEMENT_BUSINESS", DoubleValue.fromLR(area, area.getCityAreaRoadDataList().get(0)));
        values.put("address", "文三路9号");
        // setValue fills elements by tag from the map; elements without a key are not named.
        address.setValue(values);
        // With no flat name the step refuses and shows this toast.
        next(c.get(), "请填写公寓名");
        values.put("flatname", flat);
        address.setValue(values);
        // A null refusal means the step is expected to go on to the detail form.
        next(c.get(), null);

        Form detail = step(c.get());
        // Each step has its own fragment and form, so the detail form is a new object.
        assertTrue(detail != address);
        values.clear();
        // A style with an empty name is refused before the named one below is accepted.
        values.put("style_0", new BuildingStyle("", 30f, null));
        detail.setValue(values);
        next(c.get(), "请填写户型名称");
        values.put("style_0", new BuildingStyle("一室户", 30f, null));
        detail.setValue(values);
        next(c.get(), null);
        TestServer.await(c.get()::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> query = new HashMap<>();
        // bizType 3 with the unique flat name should match exactly the one building just created.
        query.put("bizType", 3);
        query.put("searchKey", flat);
        List<HouseItemRep> found = houses().getHouseList(query).blockingFirst().getData();
        assertEquals(1, found.size());
        assertEquals("空置", found.get(0).getStatusStr());
    }

    @Test
    public void rentPricesAreEditedRowByRowSavedAndReadBack() throws Exception {
        Map<String, Object> h = new HashMap<>();
        // The house is created straight through the service, so only the rent screen is under
        // test.
        h.put("bizType", 1);
        h.put("estateId", 2);
        h.put("room", "租金" + System.nanoTime() % 100000);
        int houseId = houses().create(h).blockingFirst().getId();
        // roomId and buildingId 0 with bizType 1 open the price manager for a whole house.
        Intent intent = new Intent().putExtra("houseId", houseId).putExtra("roomId", 0).putExtra("buildingId", 0).putExtra("bizType", 1);
        RentPriceManagerActivity activity = Robolectric.buildActivity(RentPriceManagerActivity.class, intent).setup().get();
        RentPriceManagerFragment manager = (RentPriceManagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        Form form = manager.getForm();
        TestServer.await(() -> form.getElementByTag("monthRe") != null);
        // maxRent starts at 12 once the form is built.
        assertEquals(Integer.valueOf(12), form.getElementByTag("maxRent").getValue());

        // The month row opens its price page; saving it writes the row back.
        form.getElementByTag("monthRe").didClicked();
        // The array hands the page out of the lambda; the loop keeps the last HousePriceFragment
        // that already has a view.
        HousePriceFragment[] page = new HousePriceFragment[1];
        TestServer.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof HousePriceFragment && f.getView() != null) page[0] = (HousePriceFragment) f;
            return page[0] != null;
        });
        Map<String, Object> price = new HashMap<>();
        // A row not set yet opens switched off; it is switched on with its rent.
        assertEquals(Boolean.FALSE, page[0].getForm().getElementByTag("enable").getValue());
        price.put("enable", true);
        price.put("price", 3300f);
        price.put("fee", 100f);
        // The page's enable switch is turned on together with rent and fee so the page can be
        // saved.
        page[0].getForm().setValue(price);
        page[0].requireView().findViewById(R.id.btn_next).performClick();
        // The float 3300 comes back as the string "3300.0" in the row's RentPrice.
        TestServer.await(() -> form.getElementByTag("monthRe").getValue() != null && "3300.0".equals(((RentPrice) form.getElementByTag("monthRe").getValue()).getPrice()));

        // Short rent switched on needs its daily rent.
        Map<String, Object> values = new HashMap<>();
        // Short rent switched on with only a deposit is incomplete, which the next press must
        // refuse.
        values.put("enable", true);
        values.put("SHORT_DEPOSIT", 500f);
        form.setValue(values);
        // The form changes are applied on the main looper before the button is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        manager.requireView().findViewById(R.id.btn_next).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填写日租金", ShadowToast.getTextOfLatestToast());
        // Adding the daily rent and fee completes short rent, so the next press saves and
        // finishes.
        values.put("price", 150f);
        values.put("fee", 20f);
        form.setValue(values);
        manager.requireView().findViewById(R.id.btn_next).performClick();
        TestServer.await(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // What the contract forms read for this house.
        Map<String, Object> query = new HashMap<>();
        query.put("houseId", houseId);
        query.put("roomId", 0);
        RentPriceResponse stored = houses().getRentPrice(query).blockingFirst();
        // The month price is stored as a JSON string, so it is parsed with Gson before checking.
        RentPrice month = new Gson().fromJson(stored.getMonthRe(), RentPrice.class);
        assertTrue(month.getEnable());
        assertEquals("3300.0", month.getPrice());
        assertEquals("100.0", month.getFee());
        assertEquals(1, month.getMonths());
        // The quarter row was never set, so nothing is stored for it.
        assertEquals(null, stored.getQuarterRe());
    }

    /**
     * Returns the first child whose text starts with the prefix, or null; every child is cast to
     * TextView.
     */
    private static View chip(ViewGroup chips, String prefix) {
        for (int i = 0; i < chips.getChildCount(); i++)
            if (((android.widget.TextView) chips.getChildAt(i)).getText().toString().startsWith(prefix)) return chips.getChildAt(i);
        return null;
    }

    /**
     * Collects the estate ids of the rows the list holds now; duplicates collapse, so size counts
     * distinct estates.
     */
    private static java.util.Set<Integer> estates(HouseListFragment list) {
        java.util.Set<Integer> out = new java.util.HashSet<>();
        for (HouseItemRep r : list.getBaseQuickAdapter().getData()) out.add(r.getEstateId());
        return out;
    }

    private static HouseService houses() {
        // Builds a service from the shared HTTP client each time it is called.
        return BaseHttpMethod.getInstance().create(HouseService.class);
    }

    /** Creates a house in Jinguiyuan (estate 2) on the given room through both steps of the create screen. */
    private static void createHouse(Class<? extends BaseCreateHouseActivity> type, String room, boolean whole) throws Exception {
        ActivityController<? extends BaseCreateHouseActivity> c = Robolectric.buildActivity(type).setup();
        Form address = step(c.get());
        // The default city must be 1, the id logIn waited for.
        assertEquals(1, ((CityData) address.getElementByTag("cityId").getValue()).getCityId());
        // The estate is fetched from the server by search and its first result used.
        CompoundResponse estate = BaseHttpMethod.getInstance().create(CompoundService.class).search(1, "金桂").blockingFirst().getData().get(0);
        Map<String, Object> values = new HashMap<>();
        values.put("estate", estate);
        // The floor element takes its two numbers, 12 and 3, as one pair.
        values.put("ELEMENT_FLOOR", DoubleValue.fromLR(12, 3));
        address.setValue(values);
        // With no room yet the step must refuse with this toast.
        next(c.get(), "请填写房间号");
        values.put("room", room);
        address.setValue(values);
        next(c.get(), null);

        Form detail = step(c.get());
        assertTrue(detail != address);
        values.clear();
        // The layout is given as three numbers, 3, 1 and 1.
        values.put("apartment", TripleValue.fromLCR(3, 1, 1));
        // Only whole houses also set space and orientation; the orientation is the first one
        // stored on the device.
        if (whole) {
            values.put("space", 89f);
            values.put("orientation", org.litepal.LitePal.findAll(OrientationData.class).get(0));
        }
        detail.setValue(values);
        next(c.get(), null);
        // The screen finishes once the second step is saved.
        TestServer.await(c.get()::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
    }

    /** The form of the step on screen, once built (the dictionaries it reads are on the device). */
    private static Form step(BaseCreateHouseActivity activity) throws Exception {
        // Idling commits any pending fragment transaction, so frameLayout holds the current step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BaseCreateHouseFragment f = (BaseCreateHouseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // The field is declared on BaseCreateHouseFragment, so the lookup works for each step's
        // subclass.
        Field field = BaseCreateHouseFragment.class.getDeclaredField("form");
        field.setAccessible(true);
        Form form = (Form) field.get(f);
        // The form is filled asynchronously; callers get it only once it has elements.
        TestServer.await(() -> !form.getElements().isEmpty());
        return form;
    }

    /** Presses the step's button; a refusal shows the expected toast. */
    private static void next(BaseCreateHouseActivity activity, String refusal) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // Earlier toasts are cleared so a stale one cannot satisfy the refusal check.
        ShadowToast.reset();
        f.requireView().findViewById(R.id.btn_next).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With a null refusal nothing is checked here; the caller waits for the outcome itself.
        if (refusal != null) assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    private static HouseWithFilterFragment tabs(MainActivity main) {
        // Clicking the house entry of the main screen shows the house tab fragment.
        main.findViewById(R.id.mHouseVg).performClick();
        HouseWithFilterFragment[] house = new HouseWithFilterFragment[1];
        TestServer.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HouseWithFilterFragment) house[0] = (HouseWithFilterFragment) f;
            }
            // Ready only when the fragment has a view and its child lists exist.
            return house[0] != null && house[0].getView() != null && !house[0].getChildFragmentManager().getFragments().isEmpty();
        });
        // The seed holds shared rooms, whole houses and a building: all three kinds.
        RadioGroup tabs = house[0].requireView().findViewById(R.id.rg_type);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // Only visible radio buttons count, since the tab bar can hide kinds.
            if (tab instanceof RadioButton && tab.getVisibility() == View.VISIBLE) shown.add(((RadioButton) tab).getText().toString());
        }
        assertEquals(Arrays.asList("合租", "整租", "独栋"), shown);
        // One child list per visible tab.
        assertEquals(3, house[0].getChildFragmentManager().getFragments().size());
        return house[0];
    }

    public static class Receiver {
        final List<ActivityEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(ActivityEvent event) {
            events.add(event);
        }
    }

    @Test
    public void searchListsMatchingHousesAndHandsTheChoiceBack() {
        // searchType 3 is checked again on the chosen result below.
        Intent intent = new Intent().putExtra("searchType", 3).putExtra("searchFrom", 1);
        SearchHouseActivity search = Robolectric.buildActivity(SearchHouseActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<SearchHouseResponse, ?> adapter = (BaseQuickAdapter<SearchHouseResponse, ?>) list.getAdapter();
        EditText key = search.findViewById(R.id.edit_search);

        // Setting the text alone starts the search; no editor action is needed on this screen.
        key.setText("翠湖");
        TestServer.await(() -> !adapter.getData().isEmpty());
        // Each result's address must contain the key; the address is the failure message.
        for (SearchHouseResponse h : adapter.getData()) assertTrue(h.getAddressFull(), h.getAddressFull().contains("翠湖"));

        // An empty key clears the list (the empty view shows).
        key.setText(" ");
        // A key of only a space counts as empty and clears the list.
        TestServer.await(() -> adapter.getData().isEmpty());

        key.setText("翠湖");
        TestServer.await(() -> !adapter.getData().isEmpty());
        Receiver receiver = new Receiver();
        // Registered only around the click and removed in finally, so later tests get no stray
        // subscriber.
        EventBus.getDefault().register(receiver);
        try {
            SearchHouseResponse chosen = adapter.getData().get(0);
            // The listener is called directly rather than through a touch on the row.
            adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
            assertEquals(1, receiver.events.size());
            assertEquals(EventBusEnum.EVENETBUS_MAIN_SEARCH_HOUSE_FINISH, receiver.events.get(0).getMessage());
            // The event carries the chosen row itself, along with the finish message.
            assertEquals(chosen, receiver.events.get(0).getObject());
            assertEquals(3, chosen.getSearchType());
            assertTrue(search.isFinishing());
        } finally {
            EventBus.getDefault().unregister(receiver);
        }

        // The general search screen on its whole-house list: the key lists matching whole houses, an empty key none.
        SearchActivity general = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("bizType", HouseBizTypeEnum.HOUSE)).setup().get();
        // The whole-house list is the fragment in frameLayout.
        HouseSearchFragment houses = (HouseSearchFragment) general.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        EditText generalKey = general.findViewById(R.id.edit_search);
        generalKey.setText("金桂");
        TestServer.await(() -> !houses.getBaseQuickAdapter().getData().isEmpty());
        for (HouseItemRep h : houses.getBaseQuickAdapter().getData()) {
            // Every row must be a whole house and match the key.
            assertEquals(HouseBizTypeEnum.HOUSE.getTypeId(), h.getBizType());
            assertTrue(h.getAddressFull(), h.getAddressFull().contains("金桂"));
        }
        // As above, a whitespace key empties the list.
        generalKey.setText(" ");
        TestServer.await(() -> houses.getBaseQuickAdapter().getData().isEmpty());
    }
}

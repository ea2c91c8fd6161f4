package com.brarato.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.enumpackage.EventBusEnum;
import com.brarato.modules.house.ui.activity.SearchHouseActivity;
import com.brarato.modules.house.ui.fragment.typenew.HouseWithFilterFragment;
import com.brarato.service.entity.ActivityEvent;
import com.brarato.service.entity.response.SearchHouseResponse;
import com.brarato.ui.activity.MainActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 12: the house counts decide the house tab's tabs; the house search hands the chosen house back. */
@RunWith(RobolectricTestRunner.class)
public class HouseTest {
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void logIn() throws Exception {
        TestServer.logInStaff();
    }

    @Test
    public void houseTabShowsOneTabPerKindThatHasHouses() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            tabs(controller.get());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private static void tabs(MainActivity main) {
        main.findViewById(R.id.mHouseVg).performClick();
        HouseWithFilterFragment[] house = new HouseWithFilterFragment[1];
        TestServer.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HouseWithFilterFragment) house[0] = (HouseWithFilterFragment) f;
            }
            return house[0] != null && house[0].getView() != null && !house[0].getChildFragmentManager().getFragments().isEmpty();
        });
        // The seed holds shared rooms, whole houses and a building, and houses are never deleted: all three kinds.
        RadioGroup tabs = house[0].requireView().findViewById(R.id.rg_type);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof RadioButton && tab.getVisibility() == View.VISIBLE) shown.add(((RadioButton) tab).getText().toString());
        }
        assertEquals(Arrays.asList("合租", "整租", "独栋"), shown);
        assertEquals(3, house[0].getChildFragmentManager().getFragments().size());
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
        Intent intent = new Intent().putExtra("searchType", 3).putExtra("searchFrom", 1);
        SearchHouseActivity search = Robolectric.buildActivity(SearchHouseActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<SearchHouseResponse, ?> adapter = (BaseQuickAdapter<SearchHouseResponse, ?>) list.getAdapter();
        EditText key = search.findViewById(R.id.edit_search);

        key.setText("翠湖");
        TestServer.await(() -> !adapter.getData().isEmpty());
        for (SearchHouseResponse h : adapter.getData()) assertTrue(h.getAddressFull(), h.getAddressFull().contains("翠湖"));

        // An empty key clears the list (the empty view shows).
        key.setText(" ");
        TestServer.await(() -> adapter.getData().isEmpty());

        key.setText("翠湖");
        TestServer.await(() -> !adapter.getData().isEmpty());
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            SearchHouseResponse chosen = adapter.getData().get(0);
            adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
            assertEquals(1, receiver.events.size());
            assertEquals(EventBusEnum.EVENETBUS_MAIN_SEARCH_HOUSE_FINISH, receiver.events.get(0).getMessage());
            assertEquals(chosen, receiver.events.get(0).getObject());
            assertEquals(3, chosen.getSearchType());
            assertTrue(search.isFinishing());
        } finally {
            EventBus.getDefault().unregister(receiver);
        }
    }
}

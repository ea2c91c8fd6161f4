package com.brarato.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.filter.DropDownMenu;
import com.brarato.filter.DropDownMenuHelper;
import com.brarato.filter.elements.FilterView;
import com.brarato.filter.elements.ListFilterView;
import com.brarato.filter.models.Convert;
import com.brarato.filter.models.ConvertAllowNull;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The filter bar of the list screens: a choice in a ListFilterView changes the request map that the list reloads with. */
@RunWith(RobolectricTestRunner.class)
public class FilterMenuTest {
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void choicesMergeIntoRequestAndAllClearsTheKey() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        Activity activity = host.setup().get();
        DropDownMenu menu = new DropDownMenu(activity);
        FilterView<Integer> status = list(activity, "状态", "status", "未付", "已付");
        FilterView<Integer> type = list(activity, "类型", "billType", "租金", "押金");
        Map<String, Object> request = new HashMap<>();
        request.put("pageNum", 3);
        int[] reloads = {0};
        DropDownMenuHelper.Companion.createInstance(menu).addFilterView(status).addFilterView(type)
                .valueChange(map -> {
                    request.putAll(map);
                    request.values().removeIf(v -> v == null);
                    reloads[0]++;
                })
                .build();
        ViewGroup tabs = (ViewGroup) menu.getChildAt(0);
        assertEquals("状态", ((TextView) tabs.getChildAt(0)).getText().toString());

        tabs.getChildAt(0).performClick();
        assertTrue(menu.isShowing());
        pick(status, 2); // row 0 is 不限
        assertFalse(menu.isShowing());
        assertEquals("已付", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(Integer.valueOf(1), request.get("status"));

        tabs.getChildAt(1).performClick();
        pick(type, 1);
        assertEquals(Integer.valueOf(0), request.get("billType"));
        assertEquals(Integer.valueOf(1), request.get("status"));

        // The same choice again sends nothing; 不限 clears its key and keeps the other filter.
        tabs.getChildAt(1).performClick();
        pick(type, 1);
        assertEquals(2, reloads[0]);
        tabs.getChildAt(0).performClick();
        pick(status, 0);
        assertEquals(3, reloads[0]);
        assertFalse(request.containsKey("status"));
        assertEquals(Integer.valueOf(0), request.get("billType"));
        assertEquals("状态", ((TextView) tabs.getChildAt(0)).getText().toString());
    }

    private static FilterView<Integer> list(Activity activity, String title, String key, String... names) {
        ListFilterView<Integer> view = ListFilterView.Companion.createInstance(activity, key.hashCode());
        view.setOptions(Arrays.asList(0, 1))
                .setOptionToString((Convert<Integer, String>) i -> names[i])
                .setNeedAll(true)
                .setTitle(title);
        view.setDisplayValue((Convert<Integer, String>) i -> names[i]);
        @SuppressWarnings({"rawtypes", "unchecked"})
        ConvertAllowNull toServer = i -> Collections.singletonMap(key, i);
        view.setValueToServer(toServer);
        return view.build();
    }

    @SuppressWarnings("unchecked")
    private static void pick(FilterView<Integer> view, int row) {
        RecyclerView recycler = view.findViewById(R.id.recyclerView);
        BaseQuickAdapter<Object, ?> adapter = (BaseQuickAdapter<Object, ?>) recycler.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, recycler, row);
    }
}

/*
 * Robolectric tests check the filter menus and a list that uses them. Two ListFilterViews in a
 * DropDownMenu merge their picks into a request map, and the 不限 row removes its key.
 * TradeRecorderActivity is driven through its filter popup and date pickers, with the page size
 * forced to one row so the empty view, load-more and refresh can be observed through simulated
 * drags. A FilterMultiElement in a Form keeps its checked options across late options, rebinds and
 * a reset. Item clicks are made by calling the adapters' click listeners directly.
 */
package com.brarato.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.bill.BillActionsTest;
import com.brarato.filter.DropDownMenu;
import com.brarato.filter.DropDownMenuHelper;
import com.brarato.filter.elements.FilterView;
import com.brarato.filter.elements.ListFilterView;
import com.brarato.filter.models.Convert;
import com.brarato.filter.models.ConvertAllowNull;
import com.brarato.filter.models.ListEntity;
import com.brarato.form.helper.Form;
import com.brarato.modules.filtermenu.ui.form.element.base.FilterMultiElement;
import com.brarato.modules.wallet.service.enity.response.TradeResponse;
import com.brarato.ui.base.list.BaseListWithFilterActivity;
import com.brarato.modules.wallet.ui.activity.TradeRecorderActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Lists with filters: a ListFilterView choice changes the request map; a filtered list reloads, shows its empty view, refreshes and pages; a multi-choice form row keeps its checks. */
@RunWith(RobolectricTestRunner.class)
public class FilterMenuTest {
    /**
     * Runs once per class, so every test here uses the same TestServer instance.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * The valueChange callback merges each change into the request map and then drops null values,
     * so a 不限 pick removes its key. The preloaded pageNum entry shows that other keys survive.
     * reloads counts the callbacks.
     */
    @Test
    public void choicesMergeIntoRequestAndAllClearsTheKey() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so the activity is created with it.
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
        // The menu's first child holds one tab per filter. A tab shows the filter's title until a
        // choice is made, then the choice's name.
        ViewGroup tabs = (ViewGroup) menu.getChildAt(0);
        assertEquals("状态", ((TextView) tabs.getChildAt(0)).getText().toString());

        tabs.getChildAt(0).performClick();
        assertTrue(menu.isShowing());
        // Row 2 is option 1, "已付", so the map becomes {"status": 1}.
        pick(status, 2); // row 0 is 不限
        assertFalse(menu.isShowing());
        assertEquals("已付", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(Integer.valueOf(1), request.get("status"));

        tabs.getChildAt(1).performClick();
        // Row 1 is option 0, "租金", which adds billType 0 and leaves status as it was.
        pick(type, 1);
        assertEquals(Integer.valueOf(0), request.get("billType"));
        assertEquals(Integer.valueOf(1), request.get("status"));

        // The same choice again sends nothing; 不限 clears its key and keeps the other filter.
        tabs.getChildAt(1).performClick();
        pick(type, 1);
        // The count is still 2, because picking the current choice again does not call back.
        assertEquals(2, reloads[0]);
        tabs.getChildAt(0).performClick();
        // Row 0 sends a null for status, which the callback removes. This is the third call, and
        // the tab's title returns to "状态".
        pick(status, 0);
        assertEquals(3, reloads[0]);
        assertFalse(request.containsKey("status"));
        assertEquals(Integer.valueOf(0), request.get("billType"));
        assertEquals("状态", ((TextView) tabs.getChildAt(0)).getText().toString());
    }

    /**
     * Logs in and waits up to 1.5 s for the first load, which may bring no rows. It then forces
     * one row per page through the private requestMap field.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void filteredListShowsEmptyViewRefreshesAndPages() throws Exception {
        TestServer.logInStaff();
        TradeRecorderActivity activity = Robolectric.buildActivity(TradeRecorderActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<TradeResponse, ?> adapter = (BaseQuickAdapter<TradeResponse, ?>) recycler.getAdapter();
        long until = System.currentTimeMillis() + 1500; // this month's trades (perhaps none) arrive first
        while (adapter.getData().isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // requestMap is private in BaseListWithFilterActivity, so it is reached by reflection.
        // Changing it in place affects the activity's next requests.
        java.lang.reflect.Field field = BaseListWithFilterActivity.class.getDeclaredField("requestMap");
        field.setAccessible(true);
        ((Map<String, Object>) field.get(activity)).put("pageSize", 1); // one row a page

        // Withdrawals of November 16th to 30th: none, the empty view shows. Then all types of November 1st to
        // December 2nd: the seeded withdrawal and income.
        for (int type : new int[]{R.id.rb_withdraw, R.id.rb_all}) {
            shadowOf(activity).clickMenuItem(R.id.itemSingle);
            View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            boolean all = type == R.id.rb_all;
            pick(pop, R.id.tv_start_date, 10, all ? 1 : 16);
            pick(pop, R.id.tv_end_date, all ? 11 : 10, all ? 2 : 30);
            pop.findViewById(type).performClick();
            pop.findViewById(R.id.btn_sure).performClick();
            // The first pass expects 0 rows and the second 1, because each page holds one row.
            TestServer.await(() -> adapter.getData().size() == (type == R.id.rb_all ? 1 : 0));
            // With no data, the empty view is counted as one adapter item, so both passes give 1
            // once headers are subtracted.
            assertEquals(1, adapter.getItemCount() - adapter.getHeaderLayoutCount()); // the row, or the empty view
        }
        // Pulling up asks the next page, which is added; pulling down reloads page one.
        View spring = activity.findViewById(R.id.springView);
        // A negative dy drags upward, which asks for page two and appends it, giving 2 rows.
        drag(spring, -1600);
        TestServer.await(() -> adapter.getData().size() == 2);
        // Rows are kept newest first, and the second row is still inside the chosen range when the
        // date texts are compared as strings.
        assertTrue(adapter.getData().get(0).getTradeTime().compareTo(adapter.getData().get(1).getTradeTime()) >= 0);
        assertTrue(adapter.getData().get(1).getTradeTime().compareTo("2026-11-01") >= 0);
        // Dragging down reloads page one alone, so one row remains.
        drag(spring, 1600);
        TestServer.await(() -> adapter.getData().size() == 1);
    }

    /**
     * A choice set before the options arrive is applied once they do. Clicks add to it, and the
     * value follows option order. Rebinds keep the checks and one spacing decoration. After a
     * reset, a click starts a new choice.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void multiChoiceKeepsItsChecksAcrossOptionsRebindsAndReset() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setItemAnimator(null); // a reload binds the row's own view again
        activity.setContentView(list);
        FilterMultiElement<String> multi = FilterMultiElement.Companion.createInstance("kinds");
        // The Form binds the one element into the list, and layout() then creates the row with its
        // inner options grid.
        new Form(activity, list).replaceElements(new java.util.ArrayList<>(Collections.singletonList(multi.setTitleName("类型"))));
        BillActionsTest.layout(list);
        // A choice made before the options arrive is applied with them; a click adds to it.
        multi.setChoice(Collections.singletonList("押金"));
        multi.setOptions(Arrays.asList("租金", "押金", "水费"));
        assertEquals(Collections.singletonList("押金"), multi.getValue());
        tapOption(list, 0);
        // The value follows the options' order, not the click order: option 0 comes before the
        // earlier choice at index 1.
        assertEquals(Arrays.asList("租金", "押金"), multi.getValue());
        // Bound again, the row keeps its checks and its one spacing decoration.
        multi.reload();
        BillActionsTest.layout(list);
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        // A rebind must not add a second spacing decoration to the inner grid.
        assertEquals(1, grid.getItemDecorationCount());
        List<ListEntity<String>> options = ((BaseQuickAdapter<ListEntity<String>, ?>) grid.getAdapter()).getData();
        assertEquals(Arrays.asList(true, true, false), options.stream().map(ListEntity::isChecked).collect(java.util.stream.Collectors.toList()));
        // After a reset, a click gives the new option alone.
        multi.resetChoice();
        tapOption(list, 2);
        // The reset dropped the earlier checks, so the click on index 2 leaves only "水费".
        assertEquals(Collections.singletonList("水费"), multi.getValue());
        // A choice applied at once, then a click: a rebind keeps both.
        multi.setChoice(Collections.singletonList("租金"));
        tapOption(list, 1);
        multi.reload();
        BillActionsTest.layout(list);
        List<ListEntity<String>> shown = ((BaseQuickAdapter<ListEntity<String>, ?>) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter()).getData();
        // The choice set at once (index 0) and the clicked one (index 1) are both still checked
        // after the rebind.
        assertEquals(Arrays.asList(true, true, false), shown.stream().map(ListEntity::isChecked).collect(java.util.stream.Collectors.toList()));
    }

    /**
     * Lays out the form first, because findViewByPosition returns null for a row that has not been
     * laid out. The inner grid is the first view with the recyclerView id found in the form.
     */
    private static void tapOption(RecyclerView form, int k) {
        BillActionsTest.layout(form);
        RecyclerView grid = form.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, grid.getLayoutManager().findViewByPosition(k), k);
    }

    /**
     * The root is measured and laid out at 1080×1920, so the view has a size and a centre. Four
     * events, 20 ms apart, then go to the view: DOWN at the centre, MOVE by a quarter of dy, MOVE
     * by the full dy, and UP at the same point. For dy = -1600 the y positions are y, y-400,
     * y-1600, y-1600.
     */
    private static void drag(View view, int dy) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        float[] ys = {y, y + dy / 4f, y + dy};
        for (int k = 0; k < 4; k++) {
            MotionEvent e = MotionEvent.obtain(t, t + k * 20, k == 0 ? MotionEvent.ACTION_DOWN : k == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, ys[Math.min(k, 2)], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Builds a ListFilterView with id key.hashCode() and the options 0 and 1, named by their index
     * into names. setNeedAll adds the 不限 row at position 0. Each value reaches the server as a
     * one-entry map {key: value}, and Collections.singletonMap also accepts the null that 不限 can
     * give.
     */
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

    /**
     * Calls the adapter's click listener directly, passing the list itself as the view. The row
     * counts the 不限 row at 0, so option k is at row k + 1.
     */
    @SuppressWarnings("unchecked")
    private static void pick(FilterView<Integer> view, int row) {
        RecyclerView recycler = view.findViewById(R.id.recyclerView);
        BaseQuickAdapter<Object, ?> adapter = (BaseQuickAdapter<Object, ?>) recycler.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, recycler, row);
    }

    /** Sets a date of the trade filter popup through its date picker (month from 0, in 2026). */
    private static void pick(View pop, int field, int month, int day) {
        pop.findViewById(field).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        date.updateDate(2026, month, day);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

/*
 * Robolectric tests run the meter screens against the shared TestServer. One test recharges a
 * water meter through the recharge popup and follows the balance into the recharge history.
 * Another types readings with the meter keyboard popup, saves them and opens a row's reading
 * history. A third filters the meter lists by read status and searches electric meters. meters(),
 * tab() and wholeHouses() build a MetersActivity with two meter types, find the list fragment
 * whose "meterType" argument matches among the hub's child fragments, and switch the rental type;
 * they are package-visible so other tests can share them. The tests depend on seeded server data,
 * and the recharge test expects to be the only one that changes meter 11.
 */
package com.brarato.device;

import static com.brarato.device.DeviceTest.action;
import static com.brarato.device.DeviceTest.adapterOf;
import static com.brarato.device.DeviceTest.latestPopup;
import static com.brarato.device.DeviceTest.recyclerIn;
import static com.brarato.device.DeviceTest.relayout;
import static com.brarato.device.DeviceTest.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.bill.BillActionsTest;
import com.brarato.enumpackage.DeviceTypeEnum;
import com.brarato.enumpackage.MeterTypeNum;
import com.brarato.modules.device.ui.activity.RechargeRecorderActivity;
import com.brarato.modules.device.ui.activity.SetMeterActivity;
import com.brarato.modules.device.ui.activity.meter.MetersActivity;
import com.brarato.modules.device.ui.activity.meter.RecorderMeterActivity;
import com.brarato.modules.device.ui.fragment.meter.MeterListFragment;
import com.brarato.modules.device.ui.fragment.meter.MetersFragment;
import com.brarato.service.entity.bean.MeterTypeBean;
import com.brarato.service.entity.response.MeterRecorderInfoResponse;
import com.brarato.service.entity.response.RechargeRecorder;
import com.brarato.ui.activity.SearchActivity;
import com.brarato.ui.fragment.search.MeterSearchFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Meter info and recharge with its history; meter reading (keyboard, save, history, status filter, search). */
@RunWith(RobolectricTestRunner.class)
public class MeterTest {
    /**
     * Runs once per class, before any test, so every test here uses the same TestServer instance.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Runs before every test. Each test starts logged in as staff with base data loaded, and the
     * login comes before the data load.
     */
    @Before
    public void logIn() throws Exception {
        TestServer.logInStaff();
        TestServer.loadBaseData();
    }

    /**
     * Checks several things through the recharge popup. An empty amount, "." and "0" are refused.
     * An amount of 25 shows a 5 吨 preview. Two recharges of 25 and 12.5 then raise the seeded 40
     * to 77.5. The history lists the newer recharge first.
     */
    @Test
    public void rechargePreviewsRefusesEmptyOrZeroAndChangesTheBalance() {
        Intent intent = new Intent().putExtra("meterId", 11).putExtra("rechargeType", DeviceTypeEnum.DEVICE_TYPE_WATER);
        SetMeterActivity meter = Robolectric.buildActivity(SetMeterActivity.class, intent).setup().get();
        // Only this test recharges the cold-water meter 11 (seeded balance 40).
        TestServer.await(() -> shows(meter.getWindow().getDecorView(), "金桂苑8栋1201"));
        assertTrue(shows(meter.getWindow().getDecorView(), "40.0元"));

        meter.findViewById(R.id.btn_recharge).performClick();
        View pop = latestPopup();
        EditText money = pop.findViewById(com.brarato.jinmao.R.id.edit_money);
        View recharge = pop.findViewById(R.id.btn_recharge);
        recharge.performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // An amount that is not a number is refused the same way.
        money.setText(".");
        // The previous toast already has this text, so clearing it makes the assertion depend on a
        // toast shown by this click.
        ShadowToast.reset();
        recharge.performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        money.setText("0");
        recharge.performClick();
        // This refusal is awaited rather than read at once, because its toast appears later than
        // the empty-amount one. Its text differs from the last toast, so the wait cannot pass
        // early.
        TestServer.await(() -> "充值金额须大于0".equals(ShadowToast.getTextOfLatestToast()));

        // 25 元 at 5 元/吨 buys 5 吨.
        money.setText("25");
        // The preview repeats the typed amount through the format_s_money string, with no request
        // needed.
        assertEquals(meter.getString(R.string.format_s_money, "25"), ((TextView) pop.findViewById(R.id.tx_money_in)).getText().toString());
        assertEquals("5吨", ((TextView) pop.findViewById(R.id.tx_in)).getText().toString());
        recharge.performClick();
        TestServer.await(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        // Without this reset, the wait after the second recharge would pass at once on the first
        // 充值成功 toast.
        ShadowToast.reset();
        // A new popup is opened for the second recharge, and latestPopup() now returns it instead
        // of the first.
        meter.findViewById(R.id.btn_recharge).performClick();
        View again = latestPopup();
        ((EditText) again.findViewById(com.brarato.jinmao.R.id.edit_money)).setText("12.5");
        again.findViewById(R.id.btn_recharge).performClick();
        TestServer.await(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh activity loads the balance again: 40 + 25 + 12.5 = 77.5.
        SetMeterActivity reopened = Robolectric.buildActivity(SetMeterActivity.class, intent).setup().get();
        TestServer.await(() -> shows(reopened.getWindow().getDecorView(), "77.5元"));
        reopened.findViewById(R.id.btn_recharge_recorder).performClick();
        Intent history = shadowOf(reopened).getNextStartedActivity();
        assertEquals(RechargeRecorderActivity.class.getName(), history.getComponent().getClassName());
        RechargeRecorderActivity records = Robolectric.buildActivity(RechargeRecorderActivity.class, history).setup().get();
        RecyclerView recycler = recyclerIn(records.getWindow().getDecorView());
        BaseQuickAdapter<RechargeRecorder, ?> adapter = adapterOf(recycler);
        // Waits for at least two rows. Row 0 is the latest recharge and row 1 the one before it.
        TestServer.await(() -> adapter.getData().size() >= 2);
        assertEquals(12.5, adapter.getData().get(0).getTotalAmount(), 0.001);
        assertEquals(77.5, adapter.getData().get(0).getBalance(), 0.001);
        assertEquals(25, adapter.getData().get(1).getTotalAmount(), 0.001);
        // The row converts the money at the same price: 12.5 元 / 5 元 per 吨 = 2.5 吨.
        assertEquals("充值2.5吨", ((TextView) rowView(records, recycler, 0, R.id.tx_totalNum)).getText().toString());
    }

    /**
     * Works on the electric tab (meter type 1), which has two rows. The first save fails as a
     * whole because one reading is too low. The second save stores both rows, and the saved row's
     * detail opens a history with the new reading above the old one.
     */
    @Test
    public void readingsOfChangedRowsAreSavedAndARowOpensItsHistory() {
        MetersActivity activity = meters();
        RecyclerView recycler = recyclerIn(tab(activity, 1).requireView());
        BaseQuickAdapter<MeterRecorderInfoResponse, ?> adapter = adapterOf(recycler);
        TestServer.await(() -> adapter.getData().size() == 2);
        // Both rows' last readings are kept, and the expected values are derived from them. The
        // expected first + 20.5 equals the typed text only when the seeded reading is a whole
        // number.
        float first = adapter.getData().get(0).getScale(), second = adapter.getData().get(1).getScale();

        // A reading below the last one refuses the whole save; nothing is stored.
        type(activity, recycler, 0, String.valueOf((int) first - 10));
        type(activity, recycler, 1, String.valueOf((int) second + 50));
        activity.findViewById(R.id.btn_save).performClick();
        // String.valueOf turns a missing toast (null) into "null", so endsWith does not throw
        // while waiting. The toast carries text before the message, hence endsWith.
        TestServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("本次读数小于上次读数"));
        ((EditText) rowView(activity, recycler, 0, R.id.edt_current_recorder)).setText("");
        // This is string concatenation: for a last reading of 100 it types "120.5".
        type(activity, recycler, 0, (int) first + 20 + ".5");
        activity.findViewById(R.id.btn_save).performClick();
        // Waits on both rows, because the one save sends both changed readings.
        TestServer.await(() -> adapter.getData().get(0).getScale() == first + 20.5f && adapter.getData().get(1).getScale() == second + 50);
        // Read today: the row shows the new reading and takes no more input.
        assertEquals((first + 20.5f) + "度", ((TextView) rowView(activity, recycler, 0, R.id.tx_pre_recorder)).getText().toString());
        assertEquals(View.GONE, rowView(activity, recycler, 0, R.id.edt_current_recorder).getVisibility());

        // The re_detail area of a row opens RecorderMeterActivity for that meter.
        rowView(activity, recycler, 0, R.id.re_detail).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecorderMeterActivity.class.getName(), next.getComponent().getClassName());
        RecorderMeterActivity history = Robolectric.buildActivity(RecorderMeterActivity.class, next).setup().get();
        BaseQuickAdapter<MeterRecorderInfoResponse, ?> rows = adapterOf(recyclerIn(history.getWindow().getDecorView()));
        TestServer.await(() -> rows.getData().size() >= 2);
        assertEquals(first + 20.5f, rows.getData().get(0).getScale(), 0.001);
        // Newest first: row 0 is the reading just saved and row 1 the reading it replaced.
        assertEquals(first, rows.getData().get(1).getScale(), 0.001);
    }

    /**
     * Works in the whole-house lists. The read-status filter empties, and then refills, the
     * cold-water tab. The search opened from the electric tab passes METER_TYPE_ELE, finds the one
     * house by a word of its address, and shows nothing for an empty word.
     */
    @Test
    public void statusFilterAndSearchFindTheMeters() throws Exception {
        MetersActivity activity = meters();
        MetersFragment hub = wholeHouses(activity);
        // The cold-water tab of whole houses: its one meter was not read this month.
        BaseQuickAdapter<MeterRecorderInfoResponse, ?> water = adapterOf(recyclerIn(tab(activity, 4).requireView()));
        TestServer.await(() -> water.getData().size() == 1);
        long settled = System.currentTimeMillis() + 1000; // every tab's first page has arrived before the filter
        // Idles the main looper every 20 ms for one second, so replies queued for every tab are
        // delivered before the filter changes.
        while (System.currentTimeMillis() < settled) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // filter() picks a radio choice in the title's status popup and confirms it. The recorded
        // choice leaves the unread meter out.
        filter(hub, R.id.btn_recorded);
        TestServer.await(() -> water.getData().isEmpty());
        filter(hub, R.id.btn_not_recorder);
        TestServer.await(() -> water.getData().size() == 1);

        // Search on the 电 tab: by address, within electric meters only; an empty word shows nothing.
        action(hub.getTitleBar(), 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeterTypeNum.METER_TYPE_ELE, next.getSerializableExtra("meterType"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        // The search screen hosts MeterSearchFragment in R.id.frameLayout, and its list holds the
        // results.
        MeterSearchFragment found = (MeterSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        BaseQuickAdapter<MeterRecorderInfoResponse, ?> results = adapterOf(recyclerIn(found.requireView()));
        TextView edit = search.findViewById(R.id.edit_search);
        // Setting the text alone starts the search; no button is pressed.
        edit.setText("金桂苑");
        TestServer.await(() -> results.getData().size() == 1);
        assertEquals("金桂苑8栋1201", results.getData().get(0).getAddressFull());
        edit.setText("");
        TestServer.await(() -> results.getData().isEmpty());
    }

    /** Switches the meter lists from 合租 to 整租 with the title's rental-type popup. */
    static MetersFragment wholeHouses(MetersActivity activity) {
        MetersFragment hub = (MetersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        TestServer.await(() -> BillActionsTest.click(BillActionsTest.layout(hub.getTitleBar()), "合租"));
        assertTrue(BillActionsTest.click(BillActionsTest.layout(latestPopup()), "整租"));
        return hub;
    }

    /**
     * Builds a MetersActivity with two meter types, ids 1 (电) and 4 (冷水). tab() looks these ids up
     * in the fragments' "meterType" argument.
     */
    static MetersActivity meters() {
        ArrayList<MeterTypeBean> types = new ArrayList<>(Arrays.asList(new MeterTypeBean(1, "电"), new MeterTypeBean(4, "冷水")));
        return Robolectric.buildActivity(MetersActivity.class, new Intent().putExtra("meterType", types)).setup().get();
    }

    /**
     * Lays the window out first, so the hub's child fragments are looked up after the latest
     * layout pass. Throws AssertionError when no child fragment has the given meterType argument.
     */
    static MeterListFragment tab(MetersActivity activity, int meterType) {
        MetersFragment hub = (MetersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        relayout(activity.getWindow().getDecorView());
        for (Fragment f : hub.getChildFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("meterType") == meterType) return (MeterListFragment) f;
        throw new AssertionError("no tab for meter type " + meterType);
    }

    private static void filter(MetersFragment hub, int choice) throws Exception {
        // Action 1 of the hub's title bar opens the read-status popup, with its radioGroup and its
        // confirm button.
        action(hub.getTitleBar(), 1).performClick();
        View pop = latestPopup();
        ((android.widget.RadioGroup) pop.findViewById(R.id.radioGroup)).check(choice);
        pop.findViewById(R.id.btn_sure).performClick();
    }

    /** Types a reading with the meter keyboard that opens on the row's field. */
    private static void type(MetersActivity activity, RecyclerView recycler, int row, String digits) {
        rowView(activity, recycler, row, R.id.edt_current_recorder).performClick();
        View pad = latestPopup();
        for (char c : digits.toCharArray()) key(pad, String.valueOf(c)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a Button whose whole text equals the label. Children are visited in
     * order, the first match wins, and null means none was found.
     */
    private static View key(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Lays the tree out first, so rows and text bound during layout are present before has() walks
     * it.
     */
    private static boolean shows(View root, String text) {
        relayout(root);
        return has(root, text);
    }

    /**
     * Matches the full text exactly, not a part of it. Buttons are TextViews too, so their labels
     * count. Returns false when nothing in the tree matches.
     */
    static boolean has(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (has(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

}

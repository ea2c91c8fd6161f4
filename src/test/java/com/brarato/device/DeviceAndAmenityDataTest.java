/*
 * Checks that screens show device types, lock authorisation times, meter readings and amenity
 * names the way TestServer holds them. Each test logs in, builds an activity under Robolectric,
 * waits with TestServer.await for adapters or forms to fill, and compares the visible text or the
 * adapter rows with fixed lists or with the server's own data. Row lookup, adapters and relayout
 * come from DeviceTest's static helpers, the meter screens from MeterTest, and clicking by text in
 * a layout from BillActionsTest.
 */
package com.brarato.device;

import static com.brarato.device.DeviceTest.adapterOf;
import static com.brarato.device.DeviceTest.indexOf;
import static com.brarato.device.DeviceTest.recyclerIn;
import static com.brarato.device.DeviceTest.relayout;
import static com.brarato.device.DeviceTest.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.bill.BillActionsTest;
import com.brarato.form.helper.Form;
import com.brarato.form.model.helpers.DoubleValue;
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse;
import com.brarato.modules.device.service.entity.response.DeviceTypeCountResponse;
import com.brarato.modules.device.ui.activity.AuthorizeLockActivity;
import com.brarato.modules.device.ui.activity.DeviceLockAuthActivity;
import com.brarato.modules.device.ui.activity.MineDeviceActivity;
import com.brarato.modules.device.ui.activity.meter.MetersActivity;
import com.brarato.modules.house.ui.activity.CreateEntireHouseActivity;
import com.brarato.modules.house.ui.fragment.BaseCreateHouseFragment;
import com.brarato.service.api.CompoundService;
import com.brarato.service.entity.litepal.CityData;
import com.brarato.service.entity.response.MeterRecorderInfoResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** Device type names, lock authorisation times, meter lists by rental type, amenity names, as the stub gives them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndAmenityDataTest {
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Each test starts from a new staff login followed by loadBaseData.
     */
    @Before
    public void logIn() throws Exception {
        TestServer.logInStaff();
        TestServer.loadBaseData();
    }

    @Test
    public void deviceOverviewShowsTheTypesNames() {
        MineDeviceActivity activity = Robolectric.buildActivity(MineDeviceActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter<DeviceTypeCountResponse.DataBean, ?> adapter = adapterOf(recycler);
        // Waits for all four type rows; the loop below reads exactly four rendered rows, and
        // rowView fails its assertion if any is missing.
        TestServer.await(() -> adapter.getData().size() == 4);
        List<String> names = new ArrayList<>();
        // rowView lays the window out again for every row, so row k has a view holder whose name
        // view can be read.
        for (int k = 0; k < 4; k++) names.add(((TextView) rowView(activity, recycler, k, R.id.tv_item_name)).getText().toString());
        assertEquals(Arrays.asList("门锁", "电表", "冷水表", "热水表"), names);
        // Row 1 is the 电表 (electric meter) type; clicking it must pass that name as the title
        // extra.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("电表", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void authorisationShowsItsTimesAndKeepsThemEditedTwice() throws Exception {
        // In the machine's zone, which the seed's times and the stub follow; the CI machines run in UTC, outside China time.
        Map<String, Object> values = new HashMap<>();
        // Two fixed instants, end after start; long literals let the final check compare exact
        // stored milliseconds.
        values.put("start", new Date(1_800_000_000_000L));
        values.put("end", new Date(1_810_000_000_000L));
        // Runs the list, form and save path twice: the first pass writes the new times and the
        // second passes an empty map. The final server check therefore shows that times loaded
        // into the form and saved again come back unchanged.
        for (int edit = 0; edit < 2; edit++) {
            Intent intent = new Intent().putExtra("lockId", 1).putExtra("sequenceId", "LK0001").putExtra("address", "翠湖花园");
            DeviceLockAuthActivity list = Robolectric.buildActivity(DeviceLockAuthActivity.class, intent).setup().get();
            RecyclerView recycler = recyclerIn(list.getWindow().getDecorView());
            BaseQuickAdapter<DeviceLockAuthResponse.DataBean, ?> adapter = adapterOf(recycler);
            // Waits until authorisation 1 is listed, then finds its row index again, since the
            // test does not fix its position.
            TestServer.await(() -> indexOf(adapter.getData(), a -> a.getAuthId() == 1) >= 0);
            int row = indexOf(adapter.getData(), a -> a.getAuthId() == 1);
            DeviceLockAuthResponse.DataBean shown = adapter.getData().get(row);
            assertEquals(shown.getStartStr() + " - " + shown.getEndStr(), // the times as the authorisation's texts give them
                    ((TextView) rowView(list, recycler, row, R.id.tv_item_validity_time)).getText().toString());
            // Clicking the row's content opens AuthorizeLockActivity; the started intent is
            // replayed to build the form.
            rowView(list, recycler, row, R.id.content).performClick();
            AuthorizeLockActivity form = Robolectric.buildActivity(AuthorizeLockActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            DeviceTest.submit(form, edit == 0 ? values : Map.of()); // the second edit saves the times as the form shows them
            // The form finishing marks a successful save.
            TestServer.await(form::isFinishing);
        }
        // Reads the stored authorisations through TestServer.api and keeps the one with authId 1;
        // if none matches, auth stays null and the next assertion throws.
        JsonObject auth = null;
        for (JsonElement e : TestServer.api("GET", "locks/1/auths", null).getAsJsonArray("data"))
            if (e.getAsJsonObject().get("authId").getAsInt() == 1) auth = e.getAsJsonObject();
        assertEquals(1_800_000_000_000L, auth.get("start").getAsLong());
        assertEquals(1_810_000_000_000L, auth.get("end").getAsLong());
    }

    @Test
    public void meterListsOfSharedAndWholeHousesAreTheStores() {
        // MeterTest.meters opens the meters screen; the adapter of tab 1's list is taken once and
        // reused for both rental types.
        MetersActivity activity = MeterTest.meters();
        BaseQuickAdapter<MeterRecorderInfoResponse, ?> rows = adapterOf(recyclerIn(MeterTest.tab(activity, 1).requireView()));
        // bizType 2 is checked first, then 1 after MeterTest.wholeHouses switches the screen; the
        // expected set is rebuilt from the server data each time.
        for (int bizType : new int[]{2, 1}) {
            if (bizType == 1) MeterTest.wholeHouses(activity);
            Set<String> stored = new HashSet<>();
            for (JsonElement e : TestServer.get().data().getAsJsonArray("meterReadings")) {
                JsonObject o = e.getAsJsonObject();
                // Only readings with meterType 1 and the current bizType count; collecting
                // addresses into a set makes order and duplicates irrelevant.
                if (o.get("meterType").getAsInt() == 1 && o.get("bizType").getAsInt() == bizType) stored.add(o.get("addressFull").getAsString());
            }
            // The shown rows are also turned into a set of addresses, so the wait ends only when
            // the screen lists exactly the stored addresses.
            TestServer.await(() -> rows.getData().stream().map(MeterRecorderInfoResponse::getAddressFull).collect(Collectors.toSet()).equals(stored));
        }
    }

    @Test
    public void amenityPickerListsAndShowsTheNames() throws Exception {
        CreateEntireHouseActivity house = Robolectric.buildActivity(CreateEntireHouseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The form lives in a private field of BaseCreateHouseFragment, so reflection reads it
        // from the fragment in frameLayout.
        Field field = BaseCreateHouseFragment.class.getDeclaredField("form");
        field.setAccessible(true);
        Form address = (Form) field.get(house.getSupportFragmentManager().findFragmentById(R.id.frameLayout));
        // Values are set only once the form has elements.
        TestServer.await(() -> !address.getElements().isEmpty());
        Map<String, Object> values = new HashMap<>();
        // The city is a CityData row from LitePal, the estate is the first search result for 金桂,
        // and the floor is a DoubleValue built from 12 and 3.
        values.put("cityId", LitePal.where("cityId = ?", "1").find(CityData.class).get(0));
        values.put("estate", BaseHttpMethod.getInstance().create(CompoundService.class).search(1, "金桂").blockingFirst().getData().get(0));
        values.put("ELEMENT_FLOOR", DoubleValue.fromLR(12, 3));
        // nanoTime mod 100000 (0 to 99999) makes the room name unlikely to clash with houses from
        // earlier runs.
        values.put("room", "配备" + System.nanoTime() % 100000);
        address.setValue(values);
        // After btn_next, await keeps retrying the click on the 配备 (amenities) row until that row
        // is in the layout.
        house.findViewById(R.id.btn_next).performClick();

        View root = house.getWindow().getDecorView();
        TestServer.await(() -> BillActionsTest.click(BillActionsTest.layout(root), "配备"));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker must list exactly these three names, in this order.
        assertEquals(Arrays.asList("空调", "洗衣机", "热水器"), Arrays.asList(shadowOf(picker).getItems()));
        // Ticks items 0 and 2 (空调 and 热水器) before confirming.
        shadowOf(picker).clickOnItem(0);
        shadowOf(picker).clickOnItem(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The layout is redone so the row's new summary text is in place; it must show the two
        // picks joined by 、.
        relayout(root);
        assertTrue(MeterTest.has(root, "空调、热水器"));
    }
}

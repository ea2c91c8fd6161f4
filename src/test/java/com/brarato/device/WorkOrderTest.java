/*
 * Robolectric tests submit cleaning and repair work orders through WorkOrderAddActivity's form,
 * then find them on the unfinished tab of their list screen. A separate test checks that the
 * view-order screen splits orders by status. openAdd() opens a list activity and clicks its add
 * menu item. It checks that the intent carries the order type, then waits until the form has its
 * elements. Each order gets a remark with a nanoTime suffix, and that remark finds its row among
 * all the server's orders. house() fetches the house object that the form's "search" element
 * expects, and tab() finds a ManagerFragment by its "managerStatus" argument.
 */
package com.brarato.device;

import static com.brarato.device.DeviceTest.adapterOf;
import static com.brarato.device.DeviceTest.formOf;
import static com.brarato.device.DeviceTest.indexOf;
import static com.brarato.device.DeviceTest.recyclerIn;
import static com.brarato.device.DeviceTest.relayout;
import static com.brarato.device.DeviceTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.enumpackage.ManagerStatusEnum;
import com.brarato.enumpackage.WorkOrderEnum;
import com.brarato.form.model.PickerElement;
import com.brarato.form.model.helpers.DoubleValue;
import com.brarato.modules.device.ui.activity.CleanActivity;
import com.brarato.modules.device.ui.activity.RepairActivity;
import com.brarato.modules.device.ui.activity.ViewOrderActivity;
import com.brarato.modules.device.ui.activity.WorkOrderAddActivity;
import com.brarato.modules.device.ui.fragment.ManagerFragment;
import com.brarato.modules.house.service.api.HouseService;
import com.brarato.service.entity.response.ManagerInfoResponse;
import com.brarato.service.entity.response.SearchHouseResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Work orders: cleaning and repair requests saved and listed as unfinished; finished ones on their own tab. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {
    /**
     * Runs once per class, so every test here uses the same TestServer instance.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Runs before every test, logging in as staff before loading base data.
     */
    @Before
    public void logIn() throws Exception {
        TestServer.logInStaff();
        TestServer.loadBaseData();
    }

    /**
     * An empty submit is refused with the cleaner prompt, and the screen stays open. A filled form
     * then closes with a success toast. The order appears on the unfinished tab, with the house
     * and the chosen clean type in its address line, and not among the finished orders.
     */
    @Test
    public void cleaningRequestIsSavedAndListedAsUnfinished() throws Exception {
        WorkOrderAddActivity add = openAdd(CleanActivity.class, WorkOrderEnum.CLEAN);
        Map<String, Object> values = new HashMap<>();
        submit(add, values);
        assertEquals("请填写保洁人", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // System.nanoTime() % 100000 gives a suffix of up to five digits, for example "保洁12345",
        // so rows left by earlier runs are unlikely to match.
        String remark = "保洁" + System.nanoTime() % 100000;
        PickerElement<?> type = (PickerElement<?>) formOf(add).getElementByTag("cleanType");
        values.put("applyName", "赵六");
        values.put("search", house("金桂苑9栋302"));
        // Option 1 is the second clean type, which the address line later shows after the house.
        values.put("cleanType", type.getOptions().get(1));
        values.put("remark", remark);
        // 86_400_000 ms is one day, so the date is tomorrow, with a morning time slot as the right
        // half of the value.
        values.put("apply", DoubleValue.fromLR(new Date(System.currentTimeMillis() + 86_400_000L), "09:00-13:00"));
        submit(add, values);
        TestServer.await(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        CleanActivity clean = Robolectric.buildActivity(CleanActivity.class).setup().get();
        RecyclerView recycler = recyclerIn(tab(clean, ManagerStatusEnum.UNTFINISH).requireView());
        BaseQuickAdapter<ManagerInfoResponse, ?> open = adapterOf(recycler);
        // indexOf returns a negative number while no row matches, so this waits until the new
        // order has loaded.
        TestServer.await(() -> indexOf(open.getData(), o -> remark.equals(o.getRemark())) >= 0);
        int row = indexOf(open.getData(), o -> remark.equals(o.getRemark()));
        assertEquals("金桂苑9栋302 > 深度保洁", address(clean, recycler, row));
        assertEquals("赵六", open.getData().get(row).getUserName());

        BaseQuickAdapter<ManagerInfoResponse, ?> done = adapterOf(recyclerIn(tab(clean, ManagerStatusEnum.FINISH).requireView()));
        TestServer.await(() -> !done.getData().isEmpty());
        // No finished row has a status other than 2, so every finished order has status 2.
        assertTrue(indexOf(done.getData(), o -> o.getStatus() != 2) < 0);
        assertTrue(indexOf(done.getData(), o -> remark.equals(o.getRemark())) < 0);
    }

    /**
     * Without a description, the form is refused with the description prompt. After the second
     * repair area and a remark are set, the order is saved. Its list row shows the house followed
     * by the area, type and item.
     */
    @Test
    public void repairRequestKeepsTheChosenAreaTypeAndItem() throws Exception {
        WorkOrderAddActivity add = openAdd(RepairActivity.class, WorkOrderEnum.REPAIR);
        String remark = "报修" + System.nanoTime() % 100000;
        Map<String, Object> values = new HashMap<>();
        values.put("applyName", "钱七");
        values.put("search", house("金桂苑8栋1201"));
        values.put("order", DoubleValue.fromLR(new Date(System.currentTimeMillis() + 86_400_000L), "13:00-18:00"));
        submit(add, values);
        // No repair area has been chosen yet, and the description prompt is the refusal shown.
        assertEquals("请填写详情描述", ShadowToast.getTextOfLatestToast());

        // Choosing the second area puts its first type and that type's first item in the form.
        PickerElement<?> area = (PickerElement<?>) formOf(add).getElementByTag("repairAreaId");
        // Only the area is set. The form itself fills in that area's first type and the type's
        // first item, which the address line shows below.
        values.put("repairAreaId", area.getOptions().get(1));
        values.put("remark", remark);
        submit(add, values);
        TestServer.await(add::isFinishing);

        RepairActivity repairs = Robolectric.buildActivity(RepairActivity.class).setup().get();
        RecyclerView recycler = recyclerIn(tab(repairs, ManagerStatusEnum.UNTFINISH).requireView());
        BaseQuickAdapter<ManagerInfoResponse, ?> open = adapterOf(recycler);
        TestServer.await(() -> indexOf(open.getData(), o -> remark.equals(o.getRemark())) >= 0);
        int row = indexOf(open.getData(), o -> remark.equals(o.getRemark()));
        assertEquals("金桂苑8栋1201 > 卫生间 > 洁具 > 马桶", address(repairs, recycler, row));
    }

    /**
     * Both tabs must load at least one order. Unfinished rows must all have status 1 and finished
     * rows status 2.
     */
    @Test
    public void viewingOrdersAreSplitByStatus() {
        ViewOrderActivity orders = Robolectric.buildActivity(ViewOrderActivity.class).setup().get();
        BaseQuickAdapter<ManagerInfoResponse, ?> open = adapterOf(recyclerIn(tab(orders, ManagerStatusEnum.UNTFINISH).requireView()));
        BaseQuickAdapter<ManagerInfoResponse, ?> done = adapterOf(recyclerIn(tab(orders, ManagerStatusEnum.FINISH).requireView()));
        TestServer.await(() -> !open.getData().isEmpty() && !done.getData().isEmpty());
        assertTrue(indexOf(open.getData(), o -> o.getStatus() != 1) < 0);
        assertTrue(indexOf(done.getData(), o -> o.getStatus() != 2) < 0);
    }

    /**
     * clickMenuItem returns true only when the add item is handled. The form fills its elements
     * later, so the wait for more than one element makes sure the pickers exist before a test
     * reads them.
     */
    private static WorkOrderAddActivity openAdd(Class<? extends Activity> list, WorkOrderEnum type) throws Exception {
        Activity activity = Robolectric.buildActivity(list).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.item_add));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkOrderAddActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getSerializableExtra("workOrderType"));
        WorkOrderAddActivity add = Robolectric.buildActivity(WorkOrderAddActivity.class, next).setup().get();
        TestServer.await(() -> formOf(add).getElements().size() > 1);
        return add;
    }

    /** A house as the form's search element finds it. */
    private static SearchHouseResponse house(String address) throws Exception {
        SearchHouseResponse[] found = new SearchHouseResponse[1];
        Thread t = new Thread(() -> {
            for (SearchHouseResponse h : BaseHttpMethod.getInstance().create(HouseService.class).search(null, address).blockingFirst().getData())
                if (address.equals(h.getAddressFull())) found[0] = h;
        });
        t.start();
        t.join();
        assertNotNull(found[0]);
        return found[0];
    }

    /**
     * Lays the window out, then compares the enum argument by identity. Throws AssertionError when
     * no ManagerFragment carries that status.
     */
    private static ManagerFragment tab(FragmentActivity activity, ManagerStatusEnum status) {
        relayout(activity.getWindow().getDecorView());
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ManagerFragment && f.getArguments().getSerializable("managerStatus") == status) return (ManagerFragment) f;
        throw new AssertionError("no tab " + status);
    }

    /**
     * Reads the tv_address text of the given row through DeviceTest.rowView.
     */
    private static String address(Activity activity, RecyclerView recycler, int row) {
        return ((android.widget.TextView) DeviceTest.rowView(activity, recycler, row, R.id.tv_address)).getText().toString();
    }
}

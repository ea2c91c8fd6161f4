package com.brarato.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.common.UserManager;
import com.brarato.enumpackage.DeviceTypeEnum;
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse;
import com.brarato.modules.device.service.entity.response.DeviceTypeCountResponse;
import com.brarato.modules.device.ui.activity.DeviceListActivity;
import com.brarato.modules.device.ui.activity.DeviceLockAuthActivity;
import com.brarato.modules.device.ui.activity.MineDeviceActivity;
import com.brarato.service.entity.response.User;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** Issue 11: the devices overview counts, and a lock authorisation's freeze toggle refused without its permission code. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void logIn() throws Exception {
        // A fresh session without permissions loaded: clear what an earlier test class may have left.
        Method clear = UserManager.class.getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(UserManager.getInstance());
        TestServer.logInStaff();
    }

    @Test
    public void overviewShowsCountsPerTypeAndOpensTheTypeList() {
        MineDeviceActivity activity = Robolectric.buildActivity(MineDeviceActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<DeviceTypeCountResponse.DataBean, ?> adapter =
                (BaseQuickAdapter<DeviceTypeCountResponse.DataBean, ?>) recycler.getAdapter();
        TestServer.await(() -> adapter.getData().size() == 4);
        DeviceTypeCountResponse.DataBean locks = adapter.getData().get(0);
        assertEquals(DeviceTypeEnum.DEVICE_TYPE_LOCK.getTypeId(), locks.getId());
        assertTrue(locks.getTotalNum() > 0);
        assertEquals(locks.getTotalNum(), locks.getOnLineNum() + locks.getOffLineNum());

        relayout(activity.getWindow().getDecorView());
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        assertEquals(String.valueOf(locks.getOnLineNum()), text(row.itemView, R.id.tv_online_count));
        assertEquals(String.valueOf(locks.getOffLineNum()), text(row.itemView, R.id.tv_offline_count));
        assertEquals(String.valueOf(locks.getLowPowerNum()), text(row.itemView, R.id.tv_low_power_count));

        row.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DeviceTypeEnum.DEVICE_TYPE_LOCK, next.getSerializableExtra("deviceTypeEnum"));
    }

    @Test
    public void lockAuthorisationToggleIsRefusedWithoutItsPermission() {
        Intent intent = new Intent().putExtra("lockId", 1).putExtra("sequenceId", "LK0001").putExtra("address", "翠湖花园");
        DeviceLockAuthActivity activity = Robolectric.buildActivity(DeviceLockAuthActivity.class, intent).setup().get();
        RecyclerView recycler = recyclerIn(activity.getWindow().getDecorView());
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<DeviceLockAuthResponse.DataBean, ?> adapter =
                (BaseQuickAdapter<DeviceLockAuthResponse.DataBean, ?>) recycler.getAdapter();
        TestServer.await(() -> !adapter.getData().isEmpty());
        int before = adapter.getData().get(0).getStatus();

        // Without permission codes the toggle is refused and nothing changes.
        toggle(activity, recycler);
        assertEquals(activity.getString(before == 0 ? R.string.tip_no_stop_authorize_permission
                : R.string.tip_no_resume_authorize_permission), ShadowToast.getTextOfLatestToast());

        assertEquals(before, adapter.getData().get(0).getStatus());
    }

    private static void toggle(DeviceLockAuthActivity activity, RecyclerView recycler) {
        relayout(activity.getWindow().getDecorView());
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        row.itemView.findViewById(R.id.right_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void relayout(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static RecyclerView recyclerIn(View view) {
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

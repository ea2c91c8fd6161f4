package com.brarato.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.cache.UserCache;
import com.brarato.base.net.Net;
import com.brarato.base.utils.Bus;
import com.brarato.common.UserManager;
import com.brarato.modules.customer.ui.activity.CreateCustomerActivity;
import com.brarato.modules.house.ui.fragment.typenew.HouseWithFilterFragment;
import com.brarato.modules.message.eventbus.MsgCountEvent;
import com.brarato.modules.message.ui.fragment.MessageFragment;
import com.brarato.service.entity.response.User;
import com.brarato.ui.activity.MainActivity;
import com.brarato.ui.activity.login.model.LoginApi;
import com.brarato.ui.activity.login.model.LoginModel;
import com.brarato.ui.fragment.MineFragment;
import com.brarato.ui.fragment.home.WorkbenchFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: MainActivity's tabs and badge, and the quick-create menu's permission gate. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void logInAsStaff() throws Exception {
        UserCache.INSTANCE.clear();
        User staff = Net.INSTANCE.getRetrofit().create(LoginApi.class).login("13800000000", "", "123456", 1).execute().body();
        assertNotNull(staff);
        new LoginModel().saveUser(staff);
        UserManager.getInstance().refreshRequests();
        TestServer.await(() -> UserManager.getInstance().hasPermission("FMPOTENTIAL_A"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tabsSwitchAndBadgeFollowsUnreadCount() {
        assertShown(WorkbenchFragment.class);
        tap(R.id.mHouseVg);
        assertShown(HouseWithFilterFragment.class);
        tap(R.id.mMessageVg);
        assertShown(MessageFragment.class);
        tap(R.id.mMineVg);
        assertShown(MineFragment.class);
        tap(R.id.mHomeVg);
        assertShown(WorkbenchFragment.class);

        View badge = main.findViewById(R.id.mMessageNotice);
        Bus.INSTANCE.send(new MsgCountEvent(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        Bus.INSTANCE.send(new MsgCountEvent(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(View.VISIBLE, badge.getVisibility());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /** An entry opens its screen with the permission; once the permissions are gone (logout) it is refused. */
    @Test
    public void quickCreateMenuGatesOnPermission() {
        tap(R.id.mReleaseVg);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        entry(menu.getContentView(), "新客源").performClick();
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
            assertNotNull("CreateCustomerActivity started", next);
        } while (!next.getComponent().getClassName().equals(CreateCustomerActivity.class.getName()));
        assertFalse(menu.isShowing());

        UserManager.getInstance().logout().subscribe(b -> { }, e -> { });
        TestServer.await(() -> UserCache.INSTANCE.getToken().isEmpty());
        tap(R.id.mReleaseVg);
        entry(menu.getContentView(), "记账").performClick();
        assertEquals("您没有记账的权限", ShadowToast.getTextOfLatestToast());
        entry(menu.getContentView(), "新客源").performClick();
        assertEquals("您没有新增客源的权限", ShadowToast.getTextOfLatestToast());
        next = shadowOf(main).getNextStartedActivity();
        while (next != null) {
            assertFalse(next.getComponent().getClassName().equals(CreateCustomerActivity.class.getName()));
            next = shadowOf(main).getNextStartedActivity();
        }
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertShown(Class<? extends Fragment> tab) {
        int shown = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.isAdded() && f.getId() == R.id.frameLayout) {
                shown++;
                assertEquals(tab, f.getClass());
            }
        }
        assertEquals(1, shown);
    }

    private static View entry(View root, String name) {
        if (root instanceof TextView && name.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = entry(((ViewGroup) root).getChildAt(i), name);
                if (v != null) return v;
            }
        }
        return null;
    }
}

package com.brarato.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.TestServer;
import com.brarato.common.UserManager;
import com.brarato.modules.flow.service.entity.response.BillLogsResponse;
import com.brarato.modules.flow.ui.fragment.FlowBillFragment;
import com.brarato.modules.wallet.ui.activity.DirectTradeActivity;
import com.brarato.modules.wallet.ui.activity.TradeRecorderActivity;
import com.brarato.modules.wallet.ui.activity.WithdrawCashActivity;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Issue 13: the transaction flow between two dates with its monthly totals, and the wallet's trade records. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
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
    public void flowListsThisYearsPaymentsWithMonthlyTotals() {
        // The app matches a payment's month by its payDate in the device's zone; the server's dates are China time.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            flowTotals();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void flowTotals() {
        Activity activity = Robolectric.buildActivity(DirectTradeActivity.class).setup().get();
        FlowBillFragment fragment = null;
        for (Fragment f : ((DirectTradeActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof FlowBillFragment) fragment = (FlowBillFragment) f;
        }
        assertNotNull(fragment);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String firstOfYear = Calendar.getInstance().get(Calendar.YEAR) + "-01-01";
        Map<String, Object> request = fragment.getRequestMap();
        assertEquals(firstOfYear, request.get("fromDate"));
        assertEquals(today, request.get("toDate"));

        BaseQuickAdapter<?, ?> adapter = adapterIn(fragment.requireView());
        TestServer.await(() -> adapter.getData().size() > 1);
        @SuppressWarnings("unchecked")
        List<BillLogsResponse> rows = (List<BillLogsResponse>) adapter.getData();
        Map<String, Double> incomeByMonth = new HashMap<>();
        Map<String, Double> outByMonth = new HashMap<>();
        for (BillLogsResponse row : rows) {
            String day = row.getPayDateStr().substring(0, 10);
            assertTrue(day, day.compareTo(firstOfYear) >= 0 && day.compareTo(today) <= 0);
            Map<String, Double> sums = row.getHasPay() == 1 ? incomeByMonth : outByMonth;
            sums.merge(day.substring(0, 7), row.getAmount(), Double::sum);
        }
        // Every row carries its month's totals from bill-logs/account.
        for (BillLogsResponse row : rows) {
            String m = row.getPayDateStr().substring(0, 7);
            assertEquals(m, incomeByMonth.getOrDefault(m, 0.0), row.getIncome(), 0.001);
            assertEquals(m, outByMonth.getOrDefault(m, 0.0), row.getExpenditure(), 0.001);
        }
    }

    @Test
    public void withdrawIsRefusedWithoutThePermissionAndOpensWithIt() {
        TradeRecorderActivity activity = Robolectric.buildActivity(TradeRecorderActivity.class).setup().get();
        TextView withdraw = activity.findViewById(com.brarato.R.id.tv_click);
        assertEquals("提现", withdraw.getText().toString());
        // The bar shows once the proceeds have come from the server, and the trades of this month are listed.
        TestServer.await(() -> ((View) withdraw.getParent()).isShown());

        withdraw.performClick();
        assertEquals("您没有提现的权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        UserManager.getInstance().refreshRequests();
        TestServer.await(() -> UserManager.getInstance().hasPermission("WALLET_T"));
        withdraw.performClick();
        assertEquals(WithdrawCashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static BaseQuickAdapter<?, ?> adapterIn(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            return (BaseQuickAdapter<?, ?>) ((RecyclerView) view).getAdapter();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaseQuickAdapter<?, ?> found = adapterIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

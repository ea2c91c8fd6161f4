/*
 * Robolectric tests that drive the app's money screens against a shared TestServer and check what
 * they show against the server's own API answers. The server is obtained once for the class, and
 * before each test the UserManager singleton is cleared by reflection and a staff user is logged
 * in again. Most tests build an activity and then poll with TestServer.await until data that loads
 * asynchronously has reached the views. After that they compare it with TestServer.api results.
 * The private helpers find views and adapters by walking the view tree and read private fields by
 * reflection.
 */
package com.brarato.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brarato.base.utils.DateConvertUtils;
import com.brarato.base.utils.NumberUtils;
import com.brarato.bill.BillActionsTest;
import com.brarato.modules.flow.ui.activity.TransactionsDetailActivity;
import com.brarato.modules.settleapprove.adapter.SettleApproveListAdapter;
import com.brarato.modules.settleapprove.service.entity.SettleApproveListResponse;
import com.brarato.modules.wallet.service.enity.response.TradeResponse;
import com.brarato.modules.wallet.ui.activity.WalletWithDrawNoticeActivity;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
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

/** The transaction flow with its monthly totals and a payment's detail and receipt; the wallet's trade records and withdrawals; checkout-approval rows. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /**
     * Runs once before any test of the class, so every test shares whatever TestServer.get() sets
     * up.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void logIn() throws Exception {
        // A fresh session without permissions loaded: clear what an earlier test class may have left.
        Method clear = UserManager.class.getDeclaredMethod("clear");
        // getDeclaredMethod searches UserManager itself only. setAccessible(true) lets the call go
        // through whatever access modifier clear has.
        clear.setAccessible(true);
        clear.invoke(UserManager.getInstance());
        // The login must come after clear, otherwise the fresh session would be wiped again.
        TestServer.logInStaff();
    }

    @Test
    public void flowListsThisYearsPaymentsWithMonthlyTotals() {
        // The app matches a payment's month by its payDate in the device's zone: each row's totals are those of its date's month.
        Activity activity = Robolectric.buildActivity(DirectTradeActivity.class).setup().get();
        // The loop keeps the last FlowBillFragment it meets and leaves null if there is none,
        // which the assertion below then catches.
        FlowBillFragment fragment = null;
        for (Fragment f : ((DirectTradeActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof FlowBillFragment) fragment = (FlowBillFragment) f;
        }
        assertNotNull(fragment);
        // Both bounds are strings in yyyy-MM-dd, built from the device's default zone. For a year
        // value Y, firstOfYear is "Y-01-01".
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String firstOfYear = Calendar.getInstance().get(Calendar.YEAR) + "-01-01";
        Map<String, Object> request = fragment.getRequestMap();
        // The comparison is of strings, so the fragment must store its request dates in exactly
        // this zero-padded form.
        assertEquals(firstOfYear, request.get("fromDate"));
        assertEquals(today, request.get("toDate"));

        BaseQuickAdapter<?, ?> adapter = adapterIn(fragment.requireView());
        // The wait needs more than one row, not just any, before the monthly sums are built.
        TestServer.await(() -> adapter.getData().size() > 1);
        @SuppressWarnings("unchecked")
        List<BillLogsResponse> rows = (List<BillLogsResponse>) adapter.getData();
        Map<String, Double> incomeByMonth = new HashMap<>();
        Map<String, Double> outByMonth = new HashMap<>();
        for (BillLogsResponse row : rows) {
            // This assumes payDateStr starts with a full yyyy-MM-dd; a shorter string would make
            // substring throw.
            String day = row.getPayDateStr().substring(0, 10);
            // Plain string comparison orders these dates correctly only because the format is
            // zero-padded and goes from year to day.
            assertTrue(day, day.compareTo(firstOfYear) >= 0 && day.compareTo(today) <= 0);
            // the month whose totals the app gives the row (by payDate) is the month of its date
            assertEquals(day, day.substring(0, 7), DateConvertUtils.timeStampToDate(row.getPayDate(), "yyyy-MM"));
            // A hasPay of 1 counts as income; every other value counts as expenditure.
            Map<String, Double> sums = row.getHasPay() == 1 ? incomeByMonth : outByMonth;
            // merge adds each amount to its month key, so two income rows of 100 and 50 in one
            // month give 150 for that month.
            sums.merge(day.substring(0, 7), row.getAmount(), Double::sum);
        }
        // Every row carries its month's totals from bill-logs/account.
        for (BillLogsResponse row : rows) {
            String m = row.getPayDateStr().substring(0, 7);
            // getOrDefault supplies 0.0 for a month that has rows of only one kind, and the 0.001
            // tolerance absorbs double rounding. The check holds only if the loaded rows cover
            // each month they touch.
            assertEquals(m, incomeByMonth.getOrDefault(m, 0.0), row.getIncome(), 0.001);
            assertEquals(m, outByMonth.getOrDefault(m, 0.0), row.getExpenditure(), 0.001);
        }
    }

    @Test
    public void withdrawIsRefusedWithoutThePermissionAndOpensWithIt() {
        TradeRecorderActivity activity = Robolectric.buildActivity(TradeRecorderActivity.class).setup().get();
        // tv_click is the withdrawal button of the bar, identified here by its label.
        TextView withdraw = activity.findViewById(com.brarato.R.id.tv_click);
        assertEquals("提现", withdraw.getText().toString());
        // The bar shows once the proceeds have come from the server, and the trades of this month are listed.
        TestServer.await(() -> ((View) withdraw.getParent()).isShown());

        withdraw.performClick();
        // getNextStartedActivity consumes the intent it returns. A null here therefore shows that
        // the refused click started nothing, and the later check sees only what the second click
        // starts.
        assertEquals("您没有提现的权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once loadBaseData has loaded the permissions, the same button opens WithdrawCashActivity
        // instead of showing the toast.
        TestServer.loadBaseData();
        withdraw.performClick();
        assertEquals(WithdrawCashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transactionDetailShowsThePaymentAndPrintsItsReceipt() throws Exception {
        // A payment of our own: a tenant's first rent, collected today.
        String name = "流水打印" + System.nanoTime() % 10000;
        JsonObject house = new JsonObject();
        house.addProperty("bizType", 1);
        house.addProperty("houseNo", name);
        JsonObject c = new JsonObject();
        c.addProperty("billType", 1);
        // The house is created first because the contract needs its id.
        c.addProperty("houseId", TestServer.api("POST", "houses", house).get("id").getAsInt());
        c.addProperty("firstName", name);
        c.addProperty("mobilePhone", "13912340001");
        c.addProperty("rentStart", LocalDate.now().toString());
        // The rent term runs two months less one day, so a start on the 10th ends on the 9th two
        // months later.
        c.addProperty("rentEnd", LocalDate.now().plusMonths(2).minusDays(1).toString());
        c.addProperty("price", 2600);
        int contractId = TestServer.api("POST", "contract/add-contract-fm", c).get("contractId").getAsInt();
        JsonObject pay = new JsonObject();
        // The first entry of the contract's payments is taken as the first rent, and its id is
        // what batch-charge collects.
        pay.addProperty("paymentIds", TestServer.api("GET", "payments?contractId=" + contractId, null).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt());
        pay.addProperty("description", "首月房租");
        TestServer.api("POST", "payments/batch-charge", pay);

        DirectTradeActivity activity = Robolectric.buildActivity(DirectTradeActivity.class).setup().get();
        FlowBillFragment fragment = (FlowBillFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FlowBillFragment).findFirst().get();
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<BillLogsResponse, ?> adapter = (BaseQuickAdapter<BillLogsResponse, ?>) adapterIn(fragment.requireView());
        TestServer.await(() -> adapter.getData().stream().anyMatch(r -> name.equals(r.getUserName())));
        int row = 0;
        while (!name.equals(adapter.getData().get(row).getUserName())) row++;
        // The item click listener is called directly with the found index, and the fragment's view
        // stands in for the clicked view.
        adapter.getOnItemClickListener().onItemClick(adapter, fragment.requireView(), row);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail activity is built from the captured intent, so it gets the extras the flow
        // list put into it.
        TransactionsDetailActivity detail = Robolectric.buildActivity(TransactionsDetailActivity.class, open).setup().get();
        TestServer.await(() -> {
            // The decor view is laid out first, then all its texts are joined so they can be
            // searched with contains.
            String shown = texts(BillActionsTest.layout(detail.getWindow().getDecorView()));
            return shown.contains("账单明细") && shown.contains("租金") && shown.contains("首月房租") && shown.contains("￥" + NumberUtils.formatNum(2600.0));
        });

        shadowOf(detail).clickMenuItem(com.brarato.R.id.itemSingle);
        // choosePrinter returns the stream that collects the printed bytes after the print menu
        // item.
        ByteArrayOutputStream printed = BillActionsTest.choosePrinter(detail);
        // Polling on the signature label before reading the receipt once more avoids asserting on
        // partly written output.
        TestServer.await(() -> BillActionsTest.text(printed).contains("签字："));
        String receipt = BillActionsTest.text(printed);
        assertTrue(receipt, receipt.contains("收据单") && receipt.contains("客户：" + name) && receipt.contains("1 租金")
                && receipt.contains("本次支付：" + NumberUtils.formatNum(2600.0)) && receipt.contains("支付时间：" + LocalDate.now()));
    }

    @Test
    public void tradeRecordsShowProceedsAndFilterByDatesAndType() throws Exception {
        TradeRecorderActivity activity = Robolectric.buildActivity(TradeRecorderActivity.class).setup().get();
        TextView available = activity.findViewById(com.brarato.R.id.mAvailableTv);
        // The balance from the API is formatted with the app's own NumberUtils, so the text on
        // screen must match character for character.
        double balance = TestServer.api("GET", "wallet/proceeds-info", null).get("available_Vol").getAsDouble();
        TestServer.await(() -> NumberUtils.formatNum(balance).contentEquals(available.getText()));
        // requestMap is private to the activity and is read through getField. Its startDate must
        // be the first day of the current month, built as yyyy-MM plus "-01".
        Map<String, Object> request = getField(activity, "requestMap");
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01", request.get("startDate"));
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<TradeResponse, ?> adapter = (BaseQuickAdapter<TradeResponse, ?>) adapterIn(activity.getWindow().getDecorView());

        // From November 2026 on, withdrawals only: the seeded withdrawal of 15 November shows, the collection does not.
        View pop = filter(activity);
        pop.findViewById(com.brarato.R.id.tv_start_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so the month argument 10 is the eleventh month.
        picker.updateDate(2026, 10, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog hands its button click to the looper
        ((RadioGroup) pop.findViewById(com.brarato.R.id.rg_trade_type)).check(com.brarato.R.id.rb_withdraw);
        pop.findViewById(com.brarato.R.id.btn_sure).performClick();
        TestServer.await(() -> adapter.getData().stream().anyMatch(t -> "2026-11-15 16:40:00".equals(t.getTradeTime())));
        // Trade type 2 is a withdrawal, the same code the withdrawal test passes to trade-records.
        assertTrue(adapter.getData().stream().allMatch(t -> t.getTradeType() == 2));
        // The count is kept so that, after switching to all types, the number of withdrawals can
        // be shown to be unchanged.
        int withdrawals = adapter.getData().size();

        View again = filter(activity);
        // The reopened popup keeps the start date picked before, so only the type changes in the
        // second query.
        assertEquals("2026-11-01", ((TextView) again.findViewById(com.brarato.R.id.tv_start_date)).getText().toString());
        ((RadioGroup) again.findViewById(com.brarato.R.id.rg_trade_type)).check(com.brarato.R.id.rb_all);
        again.findViewById(com.brarato.R.id.btn_sure).performClick();
        TestServer.await(() -> adapter.getData().stream().anyMatch(t -> t.getTradeType() == 1));
        // Waiting for a type 1 trade shows the collections arrived, and an equal withdrawal count
        // shows nothing was lost.
        assertEquals(withdrawals, adapter.getData().stream().filter(t -> t.getTradeType() == 2).count());
    }

    @Test
    public void withdrawChecksAmountAndPasswordThenRecordsTheTrade() throws Exception {
        // The balance is read before the activity opens, so later checks can compare against it.
        double before = TestServer.api("GET", "wallet/proceeds-info", null).get("available_Vol").getAsDouble();
        WithdrawCashActivity activity = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        TextView bank = activity.findViewById(com.brarato.R.id.tx_bank_name);
        EditText amount = activity.findViewById(com.brarato.R.id.edit_money);
        // The wait needs both the default card name and the hint with the available amount, so the
        // card list and the balance have both loaded.
        TestServer.await(() -> "招商银行".contentEquals(bank.getText()) && amount.getHint() != null && amount.getHint().toString().contains("可提现金额"));
        // The second card.
        tap(activity.findViewById(com.brarato.R.id.constraint_bank_info));
        // click returns whether a view with that exact text was found and clicked in the card
        // dialog.
        assertTrue(BillActionsTest.click(BillActionsTest.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "工商银行 尾号 6666"));
        assertEquals("工商银行", bank.getText().toString());

        View go = activity.findViewById(com.brarato.R.id.btn_withdraw);
        tap(go);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // An amount that is not a number is refused the same way.
        amount.setText(".");
        // The toast is reset so this assertion cannot pass on the earlier toast with the same
        // text.
        ShadowToast.reset();
        tap(go);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // One more than the available balance must be refused with the maximum amount message.
        amount.setText(String.valueOf(before + 1));
        tap(go);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("可提现金额最高为"));
        // With 100.5 the amount passes the checks and the password dialog opens.
        amount.setText("100.5");
        tap(go);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(com.brarato.R.id.edit_password);
        password.setText("12345");
        dialog.findViewById(com.brarato.R.id.btn_submit).performClick();
        // A 5-digit password is refused with a toast.
        assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
        password.setText("654321");
        dialog.findViewById(com.brarato.R.id.btn_submit).performClick();
        TestServer.await(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the server rejects a password, the balance must be the same as before.
        assertEquals(before, TestServer.api("GET", "wallet/proceeds-info", null).get("available_Vol").getAsDouble(), 0.001);

        password.setText("123456");
        dialog.findViewById(com.brarato.R.id.btn_submit).performClick();
        // Success finishes the activity, and only then is the notice activity it started checked.
        TestServer.await(activity::isFinishing);
        assertEquals(WalletWithDrawNoticeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before - 100.5, TestServer.api("GET", "wallet/proceeds-info", null).get("available_Vol").getAsDouble(), 0.001);
        // The first withdrawal record returned is taken to be the one just made. Its title names
        // the chosen card and its last four digits.
        JsonObject last = TestServer.api("GET", "wallet/trade-records?tradeType=2", null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("提现到工商银行(6666)", last.get("title").getAsString());
        assertEquals(100.5, last.get("amount").getAsDouble(), 0.001);
    }

    /** Nothing in the tree lists checkout approvals, so the rows are bound here through the adapter alone. */
    @Test
    public void settleApproveRowsShowStatusColourRemarkAndApplicant() {
        // A bare AppCompatActivity only hosts the list, so the adapter is tested without any
        // screen of the app.
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        SettleApproveListAdapter adapter = new SettleApproveListAdapter();
        list.setAdapter(adapter);
        List<SettleApproveListResponse> rows = new java.util.ArrayList<>();
        // Each triple holds the status code, the status name and the address. The codes used are
        // 1, 2 and 4.
        String[][] values = {{"1", "待审批", "金桂苑9栋302"}, {"2", "已通过", "星河公寓A座"}, {"4", "已驳回", "翠湖花园3栋"}};
        for (String[] v : values) {
            SettleApproveListResponse r = new SettleApproveListResponse();
            r.setUnrentStatus(Integer.parseInt(v[0]));
            r.setUnrentStatusName(v[1]);
            r.setAddress(v[2]);
            r.setUnrentEmployee("王经理");
            r.setApprovalRemark("押金未结清");
            r.setRentCycle("2026-01-01至2026-12-31");
            r.setPayment(1200.5);
            rows.add(r);
        }
        adapter.setNewData(rows);
        activity.setContentView(list);
        // The list is laid out so findViewByPosition has a bound view for each of the three rows.
        BillActionsTest.layout(list);
        // The expected status colours by row: yellow for code 1, accent for 2, primary for 4.
        int[] colours = {com.brarato.R.color.labelYellow, com.brarato.R.color.accent, com.brarato.R.color.primary};
        for (int k = 0; k < 3; k++) {
            View row = list.getLayoutManager().findViewByPosition(k);
            TextView status = row.findViewById(com.brarato.R.id.tx_status);
            assertEquals(values[k][1], status.getText().toString());
            assertEquals(activity.getColor(colours[k]), status.getCurrentTextColor());
            assertEquals(values[k][2], ((TextView) row.findViewById(com.brarato.R.id.tx_address)).getText().toString());
            // The payment shows as "1200.5", with no padding to two decimals.
            assertEquals("金额：1200.5", ((TextView) row.findViewById(com.brarato.R.id.tx_price)).getText().toString());
            View applicant = row.findViewById(com.brarato.R.id.tx_apply_person), remark = row.findViewById(com.brarato.R.id.txt_remark);
            // Only the code 1 row shows the applicant, and only the code 4 row shows the remark.
            assertEquals(k == 0, applicant.isShown());
            assertEquals(k == 2, remark.isShown());
        }
        assertEquals("申请人：王经理", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(com.brarato.R.id.tx_apply_person)).getText().toString());
        assertEquals("备注：押金未结清", ((TextView) list.getLayoutManager().findViewByPosition(2).findViewById(com.brarato.R.id.txt_remark)).getText().toString());
        // More than two rows: the last one keeps room below it.
        assertTrue(((ViewGroup.MarginLayoutParams) list.getLayoutManager().findViewByPosition(2).getLayoutParams()).bottomMargin > 0);
        // The middle row keeps no bottom margin.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) list.getLayoutManager().findViewByPosition(1).getLayoutParams()).bottomMargin);
        // Rebound to status 2 items, the recycled rows drop the applicant and the remark.
        for (SettleApproveListResponse r : rows) r.setUnrentStatus(2);
        // The same objects are changed in place, and notifyDataSetChanged makes the adapter bind
        // them again to the existing rows.
        adapter.notifyDataSetChanged();
        BillActionsTest.layout(list);
        for (int k = 0; k < 3; k++)
            for (int id : new int[]{com.brarato.R.id.tx_apply_person, com.brarato.R.id.txt_remark})
                assertFalse(list.getLayoutManager().findViewByPosition(k).findViewById(id).isShown());
    }

    /** ButterKnife's click listener drops a click that comes before the main looper has run since the last one. */
    private static void tap(View view) {
        // Idling the main looper first lets a click on the same view go through when tap is called
        // twice in a row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        view.performClick();
    }

    private static View filter(TradeRecorderActivity activity) throws Exception {
        // The single menu item opens the filter popup. The popup is reached through its private
        // field, since the test has no other handle on it.
        shadowOf(activity).clickMenuItem(com.brarato.R.id.itemSingle);
        android.widget.PopupWindow window = getField(activity, "popupWindow");
        return window.getContentView();
    }

    @SuppressWarnings("unchecked")
    private static <T> T getField(Object target, String name) throws Exception {
        // The walk goes from the object's own class up through its superclasses and returns the
        // first field with that name. Only if none has it does NoSuchFieldException go out, and a
        // wrong T fails later with a ClassCastException where the caller uses the result.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Any TextView, including EditText and Button, adds its text and a newline. Children
        // follow in depth-first order.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) out.append(texts(((ViewGroup) view).getChildAt(k)));
        return out.toString();
    }

    static BaseQuickAdapter<?, ?> adapterIn(View view) {
        // The search is depth-first and returns the first RecyclerView whose adapter is a
        // BaseQuickAdapter. It returns null when none is found, and a plain RecyclerView adapter
        // does not count.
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

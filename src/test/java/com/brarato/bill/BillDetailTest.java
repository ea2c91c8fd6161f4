/*
 * Drives the bill detail and bill receivables screens under Robolectric against the shared test
 * server, and checks each action by reading the bill back from the server through the bill helper.
 * Before each test a new owner contract is signed over the api, and its bill ids are collected
 * into the bills list. Each test then takes one bill by position, opens its detail screen with the
 * detail helper, and waits on a view or a stored value before acting. Confirmation dialogs are
 * answered by confirm. The payment form's amount element is reached by reflection through field
 * and amount.
 */
package com.brarato.bill;

import static com.brarato.TestServer.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.form.model.EditElement;
import com.brarato.modules.billcenter.ui.activity.BillDetailActivity;
import com.brarato.modules.billcenter.ui.activity.BillReceivablesActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;


/** Bill detail, collecting/paying a bill, voiding and un-voiding, and the deadline change, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class BillDetailTest {
    /**
     * Bill ids of the contract signed in setup, in the order the payments list returned them; the
     * tests read indexes 1, 2 and 3.
     */
    private List<Integer> bills;

    @BeforeClass
    public static void startServer() {
        // The server is obtained once for the whole class, before any per-test login runs against
        // it.
        TestServer.get();
    }

    /** Logs in as the staff user, as the login screen does, and signs a fresh owner contract whose bills are ours. */
    @Before
    public void loginAndSign() throws Exception {
        TestServer.logInStaff();
        TestServer.loadBaseData();
        // Contract dates are relative to today, so the bills fall in the current period whatever
        // day the test runs.
        LocalDate start = LocalDate.now();
        JsonObject contract = new JsonObject();
        contract.addProperty("billType", 5);
        contract.addProperty("houseId", 2);
        contract.addProperty("firstName", "账单测试业主");
        contract.addProperty("mobilePhone", "13912345678");
        contract.addProperty("rentStart", start.toString());
        // The lease runs three months less one day: a start on the 15th ends on the 14th three
        // months later.
        contract.addProperty("rentEnd", start.plusMonths(3).minusDays(1).toString());
        contract.addProperty("price", 3000);
        contract.addProperty("deposit", 6000);
        // The contractId in the response is the only link to the bills; the payments query below
        // filters on it.
        int contractId = api("POST", "contract/add-contract-fm", contract).get("contractId").getAsInt();
        bills = new ArrayList<>();
        // Only the first page is read, with pageSize=50 asking for up to fifty bills.
        for (JsonElement e : api("GET", "payments?pageSize=50&contractId=" + contractId, null).getAsJsonArray("data"))
            bills.add(e.getAsJsonObject().get("id").getAsInt());
        // changeDeadlineIsStored reads bills.get(3), so fewer than four bills fails here in setup
        // rather than inside a test.
        assertTrue(bills.size() >= 4);
    }

    @Test
    public void detailShowsBillAndMainButtonOpensPaymentThatSettlesIt() throws Exception {
        int id = bills.get(1);
        BillDetailActivity detail = detail(id).get();
        TextView pay = detail.findViewById(R.id.payBtn);
        // The test waits for the pay button's text before it clicks anything on the screen.
        TestServer.await(() -> "付款".contentEquals(pay.getText()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnLayout).getVisibility());
        // The bill's contract opens from its button.
        detail.findViewById(R.id.contractBtn).performClick();
        // getNextStartedActivity removes the recorded intent, so the pay click's intent is the
        // next one read.
        Intent contract = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity", contract.getComponent().getClassName());
        // The contract id in the intent must equal the one the server stores on this bill.
        assertEquals(bill(id).get("contractId").getAsInt(), contract.getIntExtra("contractId", 0));
        pay.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BillReceivablesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("paymentId", -1));

        // The receivables screen is built from the very intent the detail started, so it gets the
        // same paymentId extra.
        BillReceivablesActivity receive = Robolectric.buildActivity(BillReceivablesActivity.class, next).setup().get();
        // field looks for a getForm getter, not a field named form.
        Object form = field(receive, "form");
        // The amount element is looked up only after the form is built, since setValue below needs
        // it.
        TestServer.await(() -> amount(form) != null);
        // The amount still owed, read before any payment, is the base of the expected remainders
        // below.
        double left = bill(id).get("leftPayment").getAsDouble();
        // A harmless mistake: no amount is refused by the form's rule and nothing reaches the server.
        amount(form).setValue(0f);
        receive.findViewById(R.id.btn_next).performClick();
        // Idling the main looper lets the form's refusal toast be posted before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("金额必须大于0", ShadowToast.getTextOfLatestToast());
        // Status 2 is the open state the bill was signed in; an unchanged status shows the refused
        // amount changed nothing.
        assertEquals(2, bill(id).get("status").getAsInt());
        // Part of the bill, then the rest: the state changes only when nothing is left.
        amount(form).setValue(1000f);
        receive.findViewById(R.id.btn_next).performClick();
        // If left were 3000, the wait ends once the server holds 2000.
        TestServer.await(() -> bill(id).get("leftPayment").getAsDouble() == left - 1000);
        assertEquals(2, bill(id).get("status").getAsInt());
        // A second receivables screen built from the same intent must offer the remainder as its
        // amount. The wait compares within 0.01 because the value is a Float.
        BillReceivablesActivity rest = Robolectric.buildActivity(BillReceivablesActivity.class, next).setup().get();
        Object restForm = field(rest, "form");
        TestServer.await(() -> amount(restForm) != null && amount(restForm).getValue() != null
                && Math.abs(amount(restForm).getValue().doubleValue() - (left - 1000)) < 0.01);
        rest.findViewById(R.id.btn_next).performClick();
        // Status 1 is what the bill shows here once nothing is left to pay.
        TestServer.await(() -> bill(id).get("status").getAsInt() == 1);
        assertEquals(0.0, bill(id).get("leftPayment").getAsDouble(), 0.001);

        BillDetailActivity paid = detail(id).get();
        // A new detail screen is opened for the paid bill; its action buttons must be hidden.
        TestServer.await(() -> isHidden(paid, R.id.btnLayout));
        // A paid bill can no longer be voided: the server refuses and the screen says why.
        paid.voidBill();
        confirm();
        TestServer.await(() -> "已有收付款的账单不能作废".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, bill(id).get("status").getAsInt());
    }

    @Test
    public void voidThenCancelVoidChangesTheStoredBill() throws Exception {
        // This test uses its own bill index, so it never works on a bill already changed in
        // another test.
        int id = bills.get(2);
        BillDetailActivity detail = detail(id).get();
        TestServer.await(() -> "付款".contentEquals(((TextView) detail.findViewById(R.id.payBtn)).getText()));
        detail.voidBill();
        confirm();
        // Status 6 is the state the server stores after the confirmed void.
        TestServer.await(() -> bill(id).get("status").getAsInt() == 6);
        View cancelVoid = detail.findViewById(R.id.cancelVoidBtn);
        // After the void, the cancel-void button appears and the action buttons are hidden; the
        // checks at 134 reverse both.
        TestServer.await(() -> cancelVoid.getVisibility() == View.VISIBLE && isHidden(detail, R.id.btnLayout));
        cancelVoid.performClick();
        confirm();
        TestServer.await(() -> bill(id).get("status").getAsInt() == 2);
        TestServer.await(() -> !isHidden(detail, R.id.btnLayout) && cancelVoid.getVisibility() != View.VISIBLE);
    }

    @Test
    public void changeDeadlineIsStored() throws Exception {
        int id = bills.get(3);
        BillDetailActivity detail = detail(id).get();
        TestServer.await(() -> "付款".contentEquals(((TextView) detail.findViewById(R.id.payBtn)).getText()));
        // The target deadline is the stored one plus five days, so it differs from the date the
        // picker starts on.
        LocalDate day = LocalDate.parse(bill(id).get("deadLine").getAsString()).plusDays(5);
        detail.changeDate();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so a LocalDate month of 3 becomes 2 here.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's deadLine string is compared with LocalDate.toString, which is in yyyy-MM-dd
        // form.
        TestServer.await(() -> day.toString().equals(bill(id).get("deadLine").getAsString()));
    }

    private static boolean isHidden(BillDetailActivity a, int viewId) {
        // Both INVISIBLE and GONE count as hidden.
        return a.findViewById(viewId).getVisibility() != View.VISIBLE;
    }

    private static ActivityController<BillDetailActivity> detail(int paymentId) {
        // The component is set explicitly on the intent, with paymentId as the only extra; setup()
        // takes the activity through create, start and resume.
        Intent intent = new Intent().putExtra("paymentId", paymentId);
        intent.setClassName("com.brarato", BillDetailActivity.class.getName());
        return Robolectric.buildActivity(BillDetailActivity.class, intent).setup();
    }

    private static void confirm() {
        // The latest dialog is taken as the one the last action opened; the assert fails the test
        // clearly if none was shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @SuppressWarnings("unchecked")
    private static EditElement<Float> amount(Object form) {
        try {
            // The form is typed as Object here, so getElementByTag is found and called by
            // reflection with the "amount" tag.
            return (EditElement<Float>) form.getClass().getMethod("getElementByTag", String.class).invoke(form, "amount");
        } catch (Exception e) {
            // Any reflection failure becomes an AssertionError, so callers, including the wait
            // lambdas, need not handle checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static Object field(Object target, String name) throws Exception {
        // Walks the class and then its superclasses, looking for a no-argument getter named after
        // the field: "form" gives getForm. Private getters are made accessible.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)) && m.getParameterCount() == 0) {
                    m.setAccessible(true);
                    return m.invoke(target);
                }
            }
        }
        // NoSuchFieldException is thrown when no class in the chain has the getter.
        throw new NoSuchFieldException(name);
    }

    private static JsonObject bill(int id) {
        try {
            // Each call fetches the bill afresh from payment-info, so every check sees the
            // server's current state.
            return api("GET", "payment-info/" + id, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

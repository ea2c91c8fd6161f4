/*
 * Tests two bill paths on the detail screen. A pending rent bill is voided from the more dialog
 * and the void undone. Deposit refund bills, for a tenant and for an owner, open the refund screen
 * from the main button and are settled there. Contracts and bills come from BillActionsTest's
 * static helpers, and each result is checked by reading the bill's status from payment-info.
 */
package com.brarato.bill;

import static com.brarato.TestServer.api;
import static com.brarato.bill.BillActionsTest.click;
import static com.brarato.bill.BillActionsTest.contractBills;
import static com.brarato.bill.BillActionsTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.utils.NumberUtils;
import com.brarato.modules.billcenter.ui.activity.BillDetailActivity;
import com.brarato.modules.billcenter.ui.activity.BillRefundActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The stub's bills carry the app's payment types, so voiding is offered and refunds open the refund screen. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTypeTest {
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void logIn() throws Exception {
        TestServer.logInStaff();
        // Base data is loaded again before each test, after the login.
        TestServer.loadBaseData();
    }

    @Test
    public void pendingRentIsVoidedFromMoreAndTheVoidUndone() {
        // The bill at index 2 is the one the wait below expects to see labelled as rent with this
        // test's contract name.
        int rent = contractBills(1, "更多作废", 0).get(2);
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, new Intent().putExtra("paymentId", rent)).setup().get();
        TestServer.await(() -> shows(layout(detail.getWindow().getDecorView()), "租金·更多作废"));
        detail.findViewById(R.id.moreBtn).performClick();
        // The more button opens a dialog; the void entry is clicked inside that dialog's view
        // tree, and the assert fails if no such text is there.
        assertTrue(click(layout(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "作废账单"));
        confirm();
        // Status 6 is the stored state after the confirmed void; an undo brings the bill back to
        // 2.
        TestServer.await(() -> status(rent) == 6);
        View undo = detail.findViewById(R.id.cancelVoidBtn);
        // The undo button only becomes visible once the screen has caught up with the void.
        TestServer.await(() -> undo.getVisibility() == View.VISIBLE);
        undo.performClick();
        confirm();
        TestServer.await(() -> status(rent) == 2 && undo.getVisibility() != View.VISIBLE);
    }

    /** A tenant's deposit refund (type 4) is reckoned from the deposit paid (refund-deposit). */
    @Test
    public void tenantsDepositRefundOpensTheRefundScreenAndIsPaid() {
        // Tenant contract (billType 1) with hasPay 2; the screen's refund intent must carry
        // paymentType 4.
        refund(1, 2, 4);
    }

    /** An owner's deposit refund (type 11) is reckoned on the contract's open refunds (contracts/{id}/refund). */
    @Test
    public void ownersDepositRefundOpensTheRefundScreenAndIsCollected() {
        // Owner contract (billType 5) with hasPay 1; the intent must carry paymentType 11, and the
        // main button reads 收款.
        refund(5, 1, 11);
    }

    /** The contract's deposit is paid and a deposit refund added; its bill's main button opens the refund screen, which settles it. */
    private static void refund(int billType, int hasPay, int paymentType) {
        // The name includes the bill type, so the two tests' contracts are told apart on screen.
        String name = "退押金" + billType;
        // ids.get(0) is used below as the contract id, and ids.get(1) as the bill to pay.
        List<Integer> ids = contractBills(billType, name, 0);
        JsonObject pay = new JsonObject();
        pay.addProperty("paymentIds", ids.get(1));
        // Paying that bill first gives the refund something to refund.
        api("POST", "payments/batch-charge", pay);
        JsonObject item = new JsonObject(), add = new JsonObject();
        item.addProperty("payType", 3);
        item.addProperty("hasPay", hasPay);
        // The added item is payType 3 for 4000; hasPay is passed straight through from the caller.
        item.addProperty("amount", 4000);
        add.addProperty("contractId", ids.get(0));
        add.add("prList", new JsonArray());
        add.getAsJsonArray("prList").add(item);
        api("POST", "payments-add-bills", add);
        // Takes the bill at index ids.size() of the contract's fresh bill list as the one just
        // added, so this depends on the list order.
        int refund = BillActionsTest.ids(ids.get(0)).get(ids.size()); // the added bill

        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, new Intent().putExtra("paymentId", refund)).setup().get();
        TestServer.await(() -> shows(layout(detail.getWindow().getDecorView()), "押金退还·" + name));
        // hasPay 1 gives 收款 on the main button, any other value 付款.
        assertEquals(hasPay == 1 ? "收款" : "付款", ((TextView) detail.findViewById(R.id.payBtn)).getText().toString());
        detail.findViewById(R.id.payBtn).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BillRefundActivity.class.getName(), next.getComponent().getClassName());
        // The paymentType extra is what separates the two refund kinds, 4 and 11.
        assertEquals(paymentType, next.getIntExtra("paymentType", 0));
        BillRefundActivity screen = Robolectric.buildActivity(BillRefundActivity.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        // The amount is formatted with the app's NumberUtils.formatNum, so the text matches what
        // the screen prints for 4000.
        TestServer.await(() -> shows(layout(root), name) && shows(root, NumberUtils.formatNum(4000.0)));
        screen.findViewById(R.id.btn_next).performClick();
        // The click sits inside the wait, so it is tried until a dialog holding 确定 is found and
        // clicked.
        TestServer.await(() -> click(layout(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "确定"));
        assertTrue(screen.isFinishing());
        // Status 1 is checked right after the screen finishes, with no wait.
        assertEquals(1, status(refund));
    }

    private static int status(int paymentId) {
        // The status is read from the server on each call, never from the screen.
        return api("GET", "payment-info/" + paymentId, null).get("status").getAsInt();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static boolean shows(View view, String text) {
        // Needs the whole text to be equal, not a substring; contentEquals also accepts styled
        // CharSequence text.
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) if (shows(((ViewGroup) view).getChildAt(k), text)) return true;
        return false;
    }
}

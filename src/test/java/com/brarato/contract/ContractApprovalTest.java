/*
 * Checks that a tenant contract posted through the test server's API starts with reviewStatus 1,
 * that ApprovalInfoActivity shows it with both attachments and an ID-photo row marked "未上传", and
 * that pressing "通过" and confirming the dialog finishes the screen and leaves reviewStatus 5. Data
 * is seeded through api, the screen is driven by walking its view tree with textIn and click, and
 * its private form is read by reflection.
 */
package com.brarato.contract;

import static com.brarato.TestServer.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarato.TestServer;
import com.brarato.modules.approval.ui.activity.ApprovalInfoActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;


/** A tenant contract that the company's rules send for approval is approved from its approval screen. */
@RunWith(RobolectricTestRunner.class)
public class ContractApprovalTest {
    /**
     * Fetches the shared TestServer once, before any test, so the api calls below have it.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void pendingApprovalIsPassedOnTheServer() throws Exception {
        // Logging in comes before loading base data, and both come before the first api request.
        TestServer.logInStaff();
        TestServer.loadBaseData();
        // Our own house, then a tenant contract on it: the seed's preferences require approval of tenant contracts.
        JsonObject house = new JsonObject();
        house.addProperty("bizType", 1);
        // The nanoTime suffix keeps houseNo unique when tests run repeatedly against the same
        // server.
        house.addProperty("houseNo", "审批测试" + System.nanoTime());
        int houseId = api("POST", "houses", house).get("id").getAsInt();
        JsonObject contract = new JsonObject();
        contract.addProperty("billType", 1);
        contract.addProperty("houseId", houseId);
        contract.addProperty("firstName", "审批测试租客");
        contract.addProperty("mobilePhone", "13912345679");
        contract.addProperty("rentStart", LocalDate.now().toString());
        contract.addProperty("rentEnd", LocalDate.now().plusMonths(6).toString());
        contract.addProperty("price", 2000);
        String files = TestServer.get().baseUrl() + "files/contract/";
        // contractImages is itself a JSON array in a string; its two entries are what the form
        // check later counts.
        contract.addProperty("contractImages", "[{\"name\":\"" + files + "a.jpg\"},{\"name\":\"" + files + "b.jpg\"}]");
        int contractId = api("POST", "contract/add-contract-fm", contract).get("contractId").getAsInt();
        assertEquals(1, reviewStatus(contractId));

        // The contract id goes in as "approvalId", paired with status 1.
        Intent intent = new Intent().putExtra("approvalId", contractId).putExtra("status", 1);
        ApprovalInfoActivity screen = Robolectric.buildActivity(ApprovalInfoActivity.class, intent).setup().get();
        // The tenant name appearing means the screen has loaded the contract's details.
        TestServer.await(() -> shown(screen.getWindow().getDecorView(), "审批测试租客"));
        View root = screen.getWindow().getDecorView();
        // The contract's two attachments show as pictures; no ID photos were sent, so that row says so.
        java.lang.reflect.Field formField = ApprovalInfoActivity.class.getDeclaredField("form");
        formField.setAccessible(true);
        com.brarato.form.helper.Form form = (com.brarato.form.helper.Form) formField.get(screen);
        // The contractImage element holds a list, whose size must match the two images posted.
        assertEquals(2, ((java.util.List<?>) form.getElementByTag("contractImage").getValue()).size());
        assertTrue(form.getElements().stream().anyMatch(e -> e.getTitle() != null && "证件照片".contentEquals(e.getTitle()) && "未上传".equals(e.getValue())));
        assertTrue(click(root, "通过"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(click(confirm.getWindow().getDecorView(), "确认"));
        // The screen finishing is the sign that approval returned, so the server status is read
        // only afterwards.
        TestServer.await(screen::isFinishing);
        assertEquals(5, reviewStatus(contractId));
    }

    private static int reviewStatus(int contractId) throws Exception {
        return api("GET", "contracts/" + contractId, null).get("reviewStatus").getAsInt();
    }

    private static boolean shown(View root, String text) {
        // Measures and lays out the decor view at 480x800 on each call, so views added since the
        // last pass are in place before the text search.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return textIn(root, text);
    }

    /**
     * Depth-first search with a substring match; it returns on the first hit and does not check
     * visibility.
     */
    private static boolean textIn(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (textIn(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Skips invisible subtrees and needs an exact text match; because the label is often inside a
     * clickable container, it climbs to the nearest ancestor with a click listener, or to the top
     * view if none has one, and returns that view's performClick result.
     */
    private static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            return target.performClick();
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}

/*
 * Robolectric tests of the billing screens against the stub server. Before each test, the staff
 * user logs in and the base data loads. A test seeds houses and contracts through api() calls,
 * opens screens with Robolectric.buildActivity, and acts through views, adapter listeners and
 * dialogs. It waits with TestServer.await. Checks read both the screen and the server's own
 * records. Private fields and getters such as info, getMForm, prListOutBeans and shareBitmap are
 * reached by reflection. The public helpers contractBills, ids, layout, click, choosePrinter and
 * text do not depend on a test's state.
 */
package com.brarato.bill;

import static com.brarato.TestServer.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.utils.NumberUtils;
import com.brarato.common.UserManager;
import com.brarato.enumpackage.NoticeTypeEnum;
import com.brarato.form.helper.Form;
import com.brarato.form.model.DatePickerElement;
import com.brarato.form.model.EditChangeElement;
import com.brarato.modules.billcenter.constant.RentFromWhereEnum;
import com.brarato.modules.billcenter.ui.activity.BillDetailActivity;
import com.brarato.modules.billcenter.ui.activity.BillRemindingActivity;
import com.brarato.modules.billcenter.ui.activity.BillRentActivity;
import com.brarato.modules.billcenter.ui.activity.BillRentAddModifyActivity;
import com.brarato.modules.billcenter.ui.activity.BillRentInfoActivity;
import com.brarato.service.entity.response.NoticeResponse;
import com.brarato.service.entity.response.PreferencesResponse;
import com.brarato.service.entity.response.RentResponse;
import com.brarato.ui.fragment.MineFragment;
import com.brarato.ui.widget.BottomButton;
import com.brarato.ui.widget.PayBarCodeDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.printer.SearchBtActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;


/** Rent reminders (bill detail and the reminder lists), checkout settlement, the company QR code, Bluetooth printing. */
@RunWith(RobolectricTestRunner.class)
public class BillActionsTest {
    @BeforeClass
    public static void startServer() {
        // Runs once for the class, so the server address is set before the first activity is
        // built.
        TestServer.get();
    }

    @Before
    public void logIn() throws Exception {
        // logInStaff also clears the static LoadingDialog and the default EventBus, so screens
        // from earlier tests do not answer this test's events.
        TestServer.logInStaff();
        // Blocks until the permissions, preferences, employees and dictionaries are all loaded;
        // forms opened later read them.
        TestServer.loadBaseData();
    }

    /** Our own house and a tenant contract on it that began `daysAgo` days ago: deposit and monthly rent of 2000. */
    /** Our own house and a six-month contract on it (tenant 1 or owner 5) from daysAgo: ids of the contract, its deposit of 4000, its rents of 2000. */
    public static List<Integer> contractBills(int billType, String name, int daysAgo) {
        JsonObject house = new JsonObject();
        house.addProperty("bizType", 1);
        // The nanoTime suffix keeps house numbers unique when several tests or runs use the same
        // name.
        house.addProperty("houseNo", name + System.nanoTime());
        int houseId = api("POST", "houses", house).get("id").getAsInt();
        // daysAgo 0 starts the contract today; daysAgo 40 starts it so that two monthly rents are
        // already due.
        LocalDate start = LocalDate.now().minusDays(daysAgo);
        JsonObject c = new JsonObject();
        c.addProperty("billType", billType);
        c.addProperty("houseId", houseId);
        c.addProperty("firstName", name);
        c.addProperty("mobilePhone", "13912340000");
        c.addProperty("rentStart", start.toString());
        // Six months less one day: a start on the 10th of a month ends on the 9th of the sixth
        // month after it.
        c.addProperty("rentEnd", start.plusMonths(6).minusDays(1).toString());
        c.addProperty("price", 2000);
        c.addProperty("deposit", 4000);
        // The server answers with the new contract's id, and ids() then lists that contract's
        // bills.
        return ids(api("POST", "contract/add-contract-fm", c).get("contractId").getAsInt());
    }

    /** The contract's id, then its bills' ids (deposit, rent 1, rent 2, ...). */
    public static List<Integer> ids(int contractId) {
        // Index 0 is the contract and the rest follow the server's listing order; callers take 1
        // as the deposit, 2 as the first rent and 3 as the next one. A page size of 50 covers a
        // six-month contract's deposit and six rents.
        List<Integer> ids = new ArrayList<>(List.of(contractId));
        for (JsonElement e : api("GET", "payments?pageSize=50&contractId=" + contractId, null).getAsJsonArray("data"))
            ids.add(e.getAsJsonObject().get("id").getAsInt());
        return ids;
    }

    @Test
    public void reminderFromDetailAndBatchRemindersFromTheList() throws Exception {
        // A tenant contract (billType 1) starting today, so the deposit and the first rent are due
        // while the second rent is not.
        List<Integer> ids = contractBills(1, "催租测试", 0);
        int deposit = ids.get(1), rent = ids.get(2), later = ids.get(3);
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, new Intent().putExtra("paymentId", rent)).setup().get();
        TextView prompt = detail.findViewById(R.id.promptBtn);
        // The reminder button is taken before loading ends; loaded() watches the private info
        // field, which becomes non-null once the bill detail has arrived.
        TestServer.await(() -> loaded(detail));
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("催租", prompt.getText().toString());
        prompt.performClick();
        // layout() sizes the dialog so that click() can find the option by its text; the search
        // fails on an unlaid dialog.
        assertTrue(click(layout(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "仅发送催租信息"));
        // Checked on the server's record, not on the screen, so the reminder was really stored.
        TestServer.await(() -> remCount(rent) == 1);
        TestServer.await(() -> "已催租".contentEquals(prompt.getText()));
        // Reloaded, the bill still reads as reminded.
        BillDetailActivity again = Robolectric.buildActivity(BillDetailActivity.class, new Intent().putExtra("paymentId", rent)).setup().get();
        // A fresh activity loads the bill again from the server, so the label comes from stored
        // state, not from the first screen's memory.
        TestServer.await(() -> "已催租".contentEquals(((TextView) again.findViewById(R.id.promptBtn)).getText()));

        // The collect list (opened from the message tab) holds both bills due today; the second month is not due yet.
        Intent open = new Intent().putExtra(BillRemindingActivity.EXTRA_NOTICE_TYPE, NoticeTypeEnum.BILL_COLLECT);
        // The notice type extra selects the collect list.
        BillRemindingActivity list = Robolectric.buildActivity(BillRemindingActivity.class, open).setup().get();
        BaseQuickAdapter<NoticeResponse, ?> adapter = listAdapter(list);
        // The list loads asynchronously; position() returns -1 until a row with that payment id is
        // present.
        TestServer.await(() -> position(adapter, deposit) >= 0 && position(adapter, rent) >= 0);
        assertEquals(-1, position(adapter, later));
        // Calls the adapter's item listener directly with the rent's position, skipping touch
        // dispatch; the started intent must carry that payment id.
        adapter.getOnItemClickListener().onItemClick(adapter, list.findViewById(R.id.recyclerView), position(adapter, rent));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rent, next.getIntExtra("paymentId", -1));

        // The filter bar: owner bills only leaves our tenant bills out.
        ViewGroup menu = list.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(2).performClick();
        // The option list is reached by child indices inside the drop-down menu, so a change in
        // the menu's view order breaks this lookup.
        RecyclerView options = ((ViewGroup) menu.getChildAt(1)).getChildAt(3).findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> optionAdapter = (BaseQuickAdapter<?, ?>) options.getAdapter();
        optionAdapter.getOnItemClickListener().onItemClick(optionAdapter, options, 2); // 业主账单
        // allMatch is also true on an empty list, so this condition alone holds too when no rows
        // are left.
        TestServer.await(() -> position(adapter, rent) < 0 && adapter.getData().stream().allMatch(n -> n.getBillType() == 5));
        ((ViewGroup) menu.getChildAt(0)).getChildAt(2).performClick();
        optionAdapter.getOnItemClickListener().onItemClick(optionAdapter, options, 1); // 租客账单
        TestServer.await(() -> position(adapter, rent) >= 0 && position(adapter, deposit) >= 0);

        // Batch reminders: select two rows, confirm, choose the kind; each selected bill gets one reminder.
        int depositCount = remCount(deposit);
        // items stays null unless the toolbar id belongs to an appcompat Toolbar, and then the
        // assertion stops the test.
        android.view.Menu items = list.findViewById(R.id.toolbar) instanceof androidx.appcompat.widget.Toolbar
                ? ((androidx.appcompat.widget.Toolbar) list.findViewById(R.id.toolbar)).getMenu() : null;
        assertNotNull(items);
        // The first press switches the list into selection mode, and the title turns to 确定催租.
        list.onOptionsItemSelected(items.getItem(0));
        assertEquals("确定催租", items.getItem(0).getTitle().toString());
        layout(list.getWindow().getDecorView());
        adapter.getOnItemClickListener().onItemClick(adapter, list.findViewById(R.id.recyclerView), position(adapter, rent));
        // The server now lists the rent (made right after the deposit) first: refreshed, the check stays on the rent's row.
        JsonArray pays = TestServer.get().data().getAsJsonArray("payments");
        int k = 0;
        while (pays.get(k).getAsJsonObject().get("id").getAsInt() != deposit) k++;
        // JsonArray.set returns the element it replaces: position k takes the rent and k+1 takes
        // the deposit back. This assumes that the rent directly follows the deposit.
        pays.set(k + 1, pays.set(k, pays.get(k + 1)));
        // A reload after the swap checks that the selection stays with the payment, not with the
        // row position.
        list.onRefresh();
        TestServer.await(() -> position(adapter, rent) < position(adapter, deposit));
        assertTrue(adapter.getData().get(position(adapter, rent)).isCheck());
        assertFalse(adapter.getData().get(position(adapter, deposit)).isCheck());
        layout(list.getWindow().getDecorView());
        // The deposit is the second row checked; the later rent stays unselected.
        adapter.getOnItemClickListener().onItemClick(adapter, list.findViewById(R.id.recyclerView), position(adapter, deposit));
        // A second press while rows are checked opens the choice of reminder kind.
        list.onOptionsItemSelected(items.getItem(0));
        assertTrue(click(layout(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "发送收租链接"));
        // The rent goes from 1 to 2 because it was already reminded once from the detail screen.
        TestServer.await(() -> remCount(rent) == 2);
        assertEquals(depositCount + 1, remCount(deposit));
        // The bill not selected got no reminder.
        assertEquals(0, remCount(later));
        // After sending, the title goes back to 批量催租, which shows that selection mode has ended.
        TestServer.await(() -> "批量催租".contentEquals(items.getItem(0).getTitle()));
    }

    @Test
    public void checkoutSettlesTheContractWithAnAddedItem() throws Exception {
        // Begun 40 days ago, so the deposit and the first two monthly rents are already due.
        List<Integer> ids = contractBills(1, "退租测试", 40);
        int contractId = ids.get(0);
        JsonObject pay = new JsonObject();
        pay.addProperty("paymentIds", ids.get(1));
        // Only the deposit is paid, so it is the single amount owed back out.
        api("POST", "payments/batch-charge", pay); // the deposit is paid
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The plain host activity only provides a context; the intent that actionStart builds is
        // taken from it and used to build the real screen.
        BillRentActivity.Companion.actionStart(host, contractId, RentFromWhereEnum.RENT_CHECK, 1);
        BillRentActivity rent = Robolectric.buildActivity(BillRentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // getMForm is reached by reflection because the form is not public; getDeclaredMethod
        // finds it only on BillRentActivity itself.
        Form form = (Form) getter(rent, "getMForm");
        TestServer.await(() -> form.getElementByTag("IN_TOTAL") != null);
        // Up to the contract's end every open rent bill is owed in; the paid deposit goes back out.
        assertEquals("+" + NumberUtils.formatNum(12000.0), form.getElementByTag("IN_TOTAL").getValue());
        assertEquals("-" + NumberUtils.formatNum(4000.0), form.getElementByTag("OUT_TOTAL").getValue());
        // Moving out today: only the two rents already due.
        ((DatePickerElement) form.getElementByTag("rentEnd")).setValue(Calendar.getInstance().getTime());
        TestServer.await(() -> ("+" + NumberUtils.formatNum(4000.0)).equals(form.getElementByTag("IN_TOTAL").getValue()));

        // The item list opens as a new activity, which is built from the intent that the click
        // started.
        assertTrue(click(layout(rent.getWindow().getDecorView()), "扣除租客金额"));
        BillRentInfoActivity info = Robolectric.buildActivity(BillRentInfoActivity.class, shadowOf(rent).getNextStartedActivity()).setup().get();
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) info.findViewById(R.id.recyclerView)).getAdapter();
        // The two rows are the two due rents.
        assertEquals(2, rows.getData().size());
        BottomButton bottom = info.findViewById(R.id.bottomBtm);
        bottom.getSubButton().performClick();
        BillRentAddModifyActivity add = Robolectric.buildActivity(BillRentAddModifyActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        Form addForm = (Form) getter(add, "getMForm");
        @SuppressWarnings("unchecked")
        EditChangeElement<Float> money = (EditChangeElement<Float>) addForm.getElementByTag("moneyElement");
        // 321.5 is chosen so that the saved bill can be found later by its amount alone.
        money.setValue(321.5f);
        // A harmless mistake: a start date without an end date is refused.
        ((DatePickerElement) addForm.getElementByTag("startTimeElement")).setValue(java.sql.Date.valueOf(LocalDate.now().minusDays(10)));
        ((BottomButton) add.findViewById(R.id.bottomBtm)).getMainButton().performClick();
        // Idling the looper lets the refusal toast post before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("结束时间不能为空,请重新填写", ShadowToast.getTextOfLatestToast());
        // The refused form stays open, with its entries kept.
        assertFalse(add.isFinishing());
        ((DatePickerElement) addForm.getElementByTag("endTimeElement")).setValue(java.sql.Date.valueOf(LocalDate.now()));
        ((BottomButton) add.findViewById(R.id.bottomBtm)).getMainButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());
        // Saving closes the add screen, and the new item joins the list of the screen below, 2
        // rows to 3.
        assertEquals(3, rows.getData().size());
        // Confirming hands the list back, and the incoming total becomes 4000 + 321.5 = 4321.5.
        bottom.getMainButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+" + NumberUtils.formatNum(4321.5), form.getElementByTag("IN_TOTAL").getValue());

        // The deposit refunded short, 3000 of 4000, adds a 违约金 of 1000. A first try without a 违约金 type in the
        // preferences goes without it and is refused; the second still adds it, and the amount stays as entered.
        java.lang.reflect.Field outs = BillRentActivity.class.getDeclaredField("prListOutBeans");
        outs.setAccessible(true);
        @SuppressWarnings("unchecked")
        RentResponse.PrListBean refund = ((List<RentResponse.PrListBean>) outs.get(rent)).get(0);
        // Refunding 3000 of the 4000 deposit leaves a shortfall of 1000.
        refund.setAmount(3000);
        PreferencesResponse preference = UserManager.getInstance().getPreference();
        List<PreferencesResponse.BillListBean> types = preference.getBillList();
        // Takes out the bill types whose signId is 75 from the cached preferences; the full list
        // stays in types so it can be put back.
        preference.setBillList(types.stream().filter(t -> t.getSignId() != 75).collect(java.util.stream.Collectors.toList()));
        JsonObject stored = null;
        // The contract is looked up in the server's live store so that its status can be changed
        // directly; if it is not found, stored stays null.
        for (JsonElement c : TestServer.get().data().getAsJsonArray("contracts")) if (c.getAsJsonObject().get("id").getAsInt() == contractId) stored = c.getAsJsonObject();
        // With status 1, the server refuses the move-out.
        stored.addProperty("status", 1); // the server refuses the move-out
        rent.findViewById(R.id.btn_next).performClick();
        assertTrue(click(layout(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "是"));
        // Waits for the server's refusal to show as a toast.
        TestServer.await(() -> "合同不在租期内".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt has not changed the entered refund.
        assertEquals(3000, refund.getAmount(), 0.001);
        preference.setBillList(types);
        // Status 2 lets the next move-out through.
        stored.addProperty("status", 2);

        rent.findViewById(R.id.btn_next).performClick();
        assertTrue(click(layout(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "是"));
        // Polls the server until the contract reaches status 3.
        TestServer.await(() -> api("GET", "contracts/" + contractId, null).get("status").getAsInt() == 3);
        assertEquals(LocalDate.now().toString(), api("GET", "contracts/" + contractId, null).get("realRentEnd").getAsString());
        boolean added = false, penalty = false;
        for (JsonElement e : api("GET", "payments?pageSize=50&contractId=" + contractId, null).getAsJsonArray("data")) {
            JsonObject b = e.getAsJsonObject();
            // The added item is found by its amount, within 0.001 to allow for float rounding, and
            // must be marked paid.
            if (Math.abs(b.get("payment").getAsDouble() - 321.5) < 0.001 && b.get("hasPay").getAsInt() == 1) added = true;
            // String.valueOf gives the JSON text of the remark, or "null" when there is none, so a
            // missing remark just fails the match.
            if (Math.abs(b.get("payment").getAsDouble() - 1000) < 0.001 && String.valueOf(b.get("remark")).contains("少退押金")) penalty = true;
            // Rent falling due after the move-out is no longer owed.
            if (LocalDate.parse(b.get("deadLine").getAsString()).isAfter(LocalDate.now())) assertEquals(6, b.get("status").getAsInt());
        }
        // Both bills must be present: the added item and the 1000 for the short refund.
        assertTrue(added && penalty);
        // Finishing the screen is the last step of a successful move-out.
        TestServer.await(rent::isFinishing);
    }

    /** A deposit's refund at checkout: the text follows the amount, also after it was emptied; an empty amount is refused as missing. */
    @Test
    public void anEmptiedRefundIsRefusedAsMissing() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The deposit is built by hand, so no server data is needed: 4000 expected and 4000
        // entered.
        RentResponse.PrListBean deposit = new RentResponse.PrListBean();
        deposit.setPayType(3);
        deposit.setPreAmount(4000.0);
        deposit.setAmount(4000.0);
        deposit.setTypeId(2);
        deposit.setTypeName("押金");
        BillRentAddModifyActivity.Companion.actionStart(host, 2, false, 0, deposit);
        BillRentAddModifyActivity edit = Robolectric.buildActivity(BillRentAddModifyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Form form = (Form) getter(edit, "getMForm");
        // Without a layout, the recycler has no view holders, and findViewHolderForAdapterPosition
        // returns null.
        RecyclerView list = (RecyclerView) layout(edit.findViewById(R.id.recyclerView));
        // elementPosition maps the form tag to its adapter position, so the amount field is the
        // one bound to moneyElement.
        EditText amount = list.findViewHolderForAdapterPosition(form.elementPosition("moneyElement")).itemView.findViewById(R.id.elementValue);
        amount.setText("3000");
        // Passing through an empty text checks that the description still follows the amount once
        // it has been emptied.
        amount.setText("");
        amount.setText("1000");
        // The amount shows as a decimal, so 1000 reads as 1000.0 in the description.
        assertTrue(form.getElementByTag("docElement").getValue().toString().startsWith("实退1000.0元"));
        // An empty amount on save must be refused as missing, not taken as zero.
        amount.setText("");
        ((BottomButton) edit.findViewById(R.id.bottomBtm)).getMainButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("金额必填", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void qrCodeShowsTheServersImageForTheCompany() throws Exception {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() creates the views, because views built earlier keep the
        // old theme.
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        MineFragment fragment = new MineFragment();
        // commitNow adds the fragment at once, so requireView works on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.requireView().findViewById(R.id.qrCodeBtn).performClick();
        // The code request shows its progress dialog over it.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PayBarCodeDialog).findFirst().orElse(null);
        assertNotNull(dialog);
        ImageView code = dialog.findViewById(R.id.img_bar_code);
        // The image arrives from the server asynchronously; a null drawable means it has not been
        // set yet.
        TestServer.await(() -> code.getDrawable() != null);
        // The picture to share or save is taken once the code shows.
        java.lang.reflect.Field share = PayBarCodeDialog.class.getDeclaredField("shareBitmap");
        share.setAccessible(true);
        // The lambda turns the checked reflection exception into an AssertionError so that it fits
        // BooleanSupplier.
        TestServer.await(() -> { try { return share.get(dialog) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
    }

    @Test
    public void billPrintsOnTheChosenPrinter() throws Exception {
        List<Integer> ids = contractBills(1, "打印测试", 0);
        // Index 2 is the first rent, which is due today because the contract starts today.
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, new Intent().putExtra("paymentId", ids.get(2))).setup().get();
        TestServer.await(() -> loaded(detail));
        // The print item opens the printer search, which choosePrinter picks up as the next
        // started activity.
        shadowOf(detail).clickMenuItem(R.id.print);
        ByteArrayOutputStream printed = choosePrinter(detail);
        // Bytes arrive from another thread; the test waits until they include 签字： and only then
        // checks the whole receipt.
        TestServer.await(() -> text(printed).contains("签字："));
        String receipt = text(printed);
        assertTrue(receipt, receipt.contains("收款单") && receipt.contains("客户：打印测试") && receipt.contains("1 租金")
                && receipt.contains("合计：" + NumberUtils.formatNum(2000.0)));
        // The toast names the printer chosen in choosePrinter.
        TestServer.await(() -> "已发送到票据机A".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Runs the printer search that `from` just opened: two paired printers and one found nearby are listed, confirming
     * without a choice is refused, the first is chosen and handed back. Returns what that printer receives: the printer
     * is a device, here Robolectric's Bluetooth socket whose output stream keeps the bytes.
     */
    public static ByteArrayOutputStream choosePrinter(Activity from) throws Exception {
        // Both Bluetooth permissions are granted before the search screen asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        // Two devices with fixed addresses and names, both marked as paired.
        BluetoothDevice a = device(bluetooth, "00:11:22:33:44:01", "票据机A"), b = device(bluetooth, "00:11:22:33:44:02", "票据机B");
        shadowOf(bluetooth).setBondedDevices(new HashSet<>(List.of(a, b)));
        // Takes the search intent that `from` started, so it must be called right after the action
        // that opens the search.
        Intent search = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchBtActivity.class.getName(), search.getComponent().getClassName());
        SearchBtActivity screen = Robolectric.buildActivity(SearchBtActivity.class, search).setup().get();
        BluetoothDevice nearby = bluetooth.getRemoteDevice("00:11:22:33:44:03");
        // A nearby device that is not paired, announced through the ACTION_FOUND broadcast; idling
        // delivers it to the open screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, nearby));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<com.printer.bean.BluetoothBean, ?> adapter = (BaseQuickAdapter<com.printer.bean.BluetoothBean, ?>) list.getAdapter();
        // Two paired devices plus the one found nearby make three.
        assertEquals(3, adapter.getData().size());
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择打印机", ((TextView) screen.findViewById(R.id.txt_tip)).getText().toString());
        int chosen = -1;
        // The printer is found by equality because the shown code does not fix the order of the
        // list; chosen stays -1 if it is absent.
        for (int k = 0; k < adapter.getData().size(); k++) if (adapter.getData().get(k).getBluetoothDevice().equals(a)) chosen = k;
        adapter.getOnItemClickListener().onItemClick(adapter, list, chosen);
        screen.findViewById(R.id.btn_next).performClick();
        assertTrue(screen.isFinishing());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        BluetoothSocket socket = a.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ((ShadowBluetoothSocket) Shadow.extract(socket)).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int x) {
                // received is also the lock that text() takes, so a reader never sees a chunk
                // written only halfway.
                synchronized (received) {
                    received.write(x);
                }
            }

            @Override
            public void write(byte[] bytes, int off, int len) {
                synchronized (received) {
                    received.write(bytes, off, len);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // Delivering the search screen's result to `from` is what starts the printing.
        shadowOf(from).receiveResult(search, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // The buffer fills asynchronously after this returns, so callers poll it with text().
        return received;
    }

    public static String text(ByteArrayOutputStream printed) {
        synchronized (printed) {
            // The bytes are decoded as GBK, so the Chinese receipt text can be compared.
            return new String(printed.toByteArray(), Charset.forName("GBK"));
        }
    }

    private static BluetoothDevice device(BluetoothAdapter bluetooth, String address, String name) {
        BluetoothDevice d = bluetooth.getRemoteDevice(address);
        // Name and bond state are set on the shadow, and the search screen reads them as from a
        // real device.
        shadowOf(d).setName(name);
        shadowOf(d).setBondState(BluetoothDevice.BOND_BONDED);
        return d;
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<NoticeResponse, ?> listAdapter(BillRemindingActivity list) {
        return (BaseQuickAdapter<NoticeResponse, ?>) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static int position(BaseQuickAdapter<NoticeResponse, ?> adapter, int paymentId) {
        // Returns the first row with that payment id, or -1 if there is none.
        for (int k = 0; k < adapter.getData().size(); k++) if (adapter.getData().get(k).getPaymentId() == paymentId) return k;
        return -1;
    }

    public static View layout(View root) {
        // The width is fixed at 480; the height may grow to 4000, so long lists and dialogs bind
        // all their rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // The height is at least 800: a measured 300 is laid out at 800, a measured 2500 at 2500.
        root.layout(0, 0, 480, Math.max(800, root.getMeasuredHeight()));
        return root;
    }

    public static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        // Exact text match only, after hidden subtrees are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            // The first matching text ends the search even when no listener is found and this
            // returns false.
            return target.performClick();
        }
        if (view instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++)
                if (click(((ViewGroup) view).getChildAt(k), text)) return true;
        return false;
    }

    private static boolean loaded(BillDetailActivity detail) {
        try {
            java.lang.reflect.Field info = BillDetailActivity.class.getDeclaredField("info");
            info.setAccessible(true);
            // info becomes non-null once the bill detail has been received.
            return info.get(detail) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object getter(Object target, String name) throws Exception {
        // getDeclaredMethod looks only at the runtime class itself, so a getter declared on a
        // superclass is not found.
        java.lang.reflect.Method m = target.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(target);
    }

    private static int remCount(int id) {
        JsonObject b = bill(id);
        // A bill that has never been reminded may lack remCount, which counts as 0.
        return b.has("remCount") ? b.get("remCount").getAsInt() : 0;
    }

    private static JsonObject bill(int id) {
        try {
            // Any failure of the call becomes an AssertionError, so it works inside await
            // conditions.
            return api("GET", "payment-info/" + id, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

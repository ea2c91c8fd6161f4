/*
 * Drives the contract screens under Robolectric against the shared TestServer, whose JSON API both
 * seeds contracts and confirms what the screens saved. Each test builds a fresh contract with
 * contract(...) and then opens screens through open(). open() records every controller in OPENED
 * so that closeScreens can tear them down after the test. Most waits poll TestServer.await with
 * helpers that lay out the window and drain the main looper before they search the view tree for
 * form elements, fragments or text. ShadowRenderer and ShadowPage stand in for the native PDF
 * renderer, but only in the e-contract test, which names them in @Config.
 */
package com.brarato.contract;

import static com.brarato.TestServer.api;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.pdf.PdfRenderer;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.form.helper.Form;
import com.brarato.form.model.Element;
import com.brarato.form.model.helpers.DoubleDate;
import com.brarato.modules.contract.ui.activity.*;
import com.brarato.modules.contract.ui.activity.detail.*;
import com.brarato.modules.contract.ui.fragment.create.*;
import com.brarato.modules.contract.ui.fragment.detail.LivingCostsInfoFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.util.*;
import java.util.regex.*;

import okhttp3.*;

/** A signed contract: its e-contract and living costs, online signing after renewal, a reset paid by bill. */
@RunWith(RobolectricTestRunner.class)
public class ContractDetailMoreTest {
    /**
     * Controllers of every activity opened by open(). The list is static so the static helpers can
     * add to it, and it is emptied after each test.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @BeforeClass
    public static void startServer() { TestServer.get(); }

    @Before
    public void logIn() throws Exception {
        // Each test starts with a staff session and base data loaded, in this order, before any
        // contract is posted.
        TestServer.logInStaff();
        TestServer.loadBaseData();
    }

    @After
    public void closeScreens() {
        // Runs from last to first so the most recently opened screen is destroyed first, taking
        // each through pause, stop and destroy. Clearing the list keeps the next test from
        // destroying these controllers again.
        for (int i = OPENED.size() - 1; i >= 0; i--) OPENED.get(i).pause().stop().destroy();
        OPENED.clear();
    }

    @Test
    @Config(shadows = {ShadowRenderer.class, ShadowPage.class})
    public void eContractOpensWithItsPages() {
        int id = contract(1, "网签租客", LocalDate.now(), null);
        api("POST", "online-inv/" + id, new JsonObject()); // the tenant is invited to sign online
        ContractDetailActivity detail = detail(id);
        // The click is expected to start PDFPreviewActivity with a pdfUrl that points at this
        // contract's PDF on the server.
        element(detail, "电子合同").didClicked();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertTrue(next.getStringExtra("pdfUrl").endsWith("contracts/" + id + "/contract.pdf"));
        PDFPreviewActivity pdf = open(PDFPreviewActivity.class, next);
        RecyclerView pages = pdf.findViewById(R.id.recyclerView);
        // The PDF loads asynchronously, so the adapter only appears later. The expected two pages
        // are the number of page objects that ShadowRenderer counts in the served file.
        TestServer.await(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getItemCount());

        // With no pdfUrl extra the preview has nothing to load and shows the no-e-contract toast
        // instead.
        open(PDFPreviewActivity.class, new Intent());
        assertEquals("暂无电子合同", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreInfoListsTheContractsLivingCosts() {
        // Two living-cost rows, both posted as a JSON string. The assertions below map typeId 13
        // to 水费 and 14 to 电费, and paymentMode 1 to 后付费 and 2 to 预付费. Numbers come back as floats,
        // so feeMeter 800 shows as 800.0 and balance 30 as 30.0.
        int id = contract(5, "生活费业主", LocalDate.now(), "[{\"typeId\":13,\"paymentMode\":1,\"feeMeter\":120.5,\"balance\":30},"
                + "{\"typeId\":14,\"paymentMode\":2,\"feeMeter\":800,\"balance\":55.5}]");
        ContractMoreInfoActivity more = open(ContractMoreInfoActivity.class, new Intent().putExtra("contractId", id));
        TestServer.await(() -> element(more, "生活费用") != null);
        assertEquals("2项", element(more, "生活费用").getDisplayValue());
        element(more, "生活费用").didClicked();
        // layout(more) always returns true, so it only forces a relayout on every poll while
        // waiting for the fragment's view.
        TestServer.await(() -> fragment(more, LivingCostsInfoFragment.class) != null && layout(more));
        View list = fragment(more, LivingCostsInfoFragment.class).requireView();
        for (String text : new String[]{"水费", "后付费  底数：120.5", "余额：30.0", "电费", "预付费  底数：800.0", "余额：55.5"})
            assertTrue(text, textIn(list, text));
    }

    @Test
    public void onlineRenewalWithoutApprovalOpensTheSigningCode() {
        // This mutates the server's shared preferences object in place, so the finally block below
        // must restore fm for the other tests.
        JsonObject check = TestServer.get().data().getAsJsonObject("preferences").getAsJsonObject("contractCheck");
        int approval = check.get("fm").getAsInt();
        check.addProperty("fm", 0); // tenant contracts go without approval: the tenant signs at once
        try {
            // Starting 11 months back leaves roughly one month of term, which is what makes 续租
            // apply.
            int old = contract(1, "续租网签", LocalDate.now().minusMonths(11), null);
            RenewalContractActivity renew = open(RenewalContractActivity.class, action(old, "续租"));
            // The screen fills RENT and price asynchronously, so the test waits until both are
            // present before it overwrites them.
            TestServer.await(() -> form(renew, "RENT") != null && form(renew, "price").getElementByTag("price").getValue() != null);
            // The renewal is expected to preselect the channel with id 1.
            assertEquals(1, ((com.brarato.ui.form.model.ChannelBean) form(renew, "preing").getElementByTag("preing").getValue()).getId());
            // The new term runs from the day after the old rentEnd to one year later minus a day,
            // so the two terms meet without a gap.
            LocalDate next = LocalDate.parse(str(contract(old), "rentEnd")).plusDays(1);
            ((Element<DoubleDate>) form(renew, "RENT").getElementByTag("RENT")).setValue(new DoubleDate(date(next), date(next.plusYears(1).minusDays(1))));
            ((Element<Float>) form(renew, "price").getElementByTag("price")).setValue(3185f); // a new rent and deposit
            ((Element<Float>) form(renew, "DEPOSIT_NORMAL").getElementByTag("DEPOSIT_NORMAL")).setValue(3185f);
            renew.findViewById(R.id.btn_next).performClick();
            // peek only checks that an intent exists without consuming it; getNextStartedActivity
            // then takes it.
            TestServer.await(() -> shadowOf(renew).peekNextStartedActivity() != null);
            Intent qr = shadowOf(renew).getNextStartedActivity();
            assertEquals(QrCodeActivity.class.getName(), qr.getComponent().getClassName());
            assertTrue(qr.getBooleanExtra("sendMsg", false));
            int renewed = qr.getIntExtra("contractId", 0);
            assertEquals(old, num(contract(renewed), "renewFrom"));
            assertEquals(1, num(contract(renewed), "onlineStatus"));
            // 3185 + 3100 = 6285.
            assertEquals(3185 + 3100, num(contract(renewed), "deposit")); // the new 常规押金 and the 房屋押金 carried over
            List<Integer> depositBills = new ArrayList<>();
            for (JsonElement bill : api("GET", "payments?contractId=" + renewed, null).getAsJsonArray("data"))
                if ("押金".equals(str(bill.getAsJsonObject(), "typeName"))) depositBills.add(num(bill.getAsJsonObject(), "payment"));
            // The deposit must appear as one combined bill of 6285, not as two separate bills.
            assertEquals(List.of(3185 + 3100), depositBills);

            QrCodeActivity code = open(QrCodeActivity.class, qr);
            // sendMsg=true is what makes the QR screen send the invitation SMS and show this
            // toast.
            TestServer.await(() -> "签约邀请短信已发送".equals(ShadowToast.getTextOfLatestToast()));
            TextView link = code.findViewById(R.id.tv_link);
            TestServer.await(() -> link.getText().length() > 0);
            assertTrue(link.getText().toString().endsWith("/contract/" + renewed));
        } finally {
            check.addProperty("fm", approval);
        }
    }

    @Test
    public void ownerResetPaidByBillSettlesThePickedBill() {
        // Starting two months ago means the reset rewrites a term that is already running.
        int id = contract(5, "按账单业主", LocalDate.now().minusMonths(2), null);
        ResetOwnerActivity reset = open(ResetOwnerActivity.class, action(id, "重置"));
        TestServer.await(() -> form(reset, "paidType") != null && form(reset, "RENT").getElementByTag("firstName").getValue() != null);
        Form form = form(reset, "RENT");
        ((Element<Integer>) form.getElementByTag("paidType")).setValue(3);
        LocalDate from = LocalDate.now();
        ((Element<DoubleDate>) form.getElementByTag("RENT")).setValue(new DoubleDate(date(from), date(from.plusMonths(3).minusDays(1))));
        reset.findViewById(R.id.btn_next).performClick();
        TestServer.await(() -> fragment(reset, PaidByBillFragment.class) != null && layout(reset)
                && textIn(fragment(reset, PaidByBillFragment.class).requireView(), "押金"));
        // Nothing has been saved yet while the bill picker is showing, so the server still has the
        // original start.
        assertEquals(LocalDate.now().minusMonths(2).toString(), str(contract(id), "rentStart"));
        View bills = fragment(reset, PaidByBillFragment.class).requireView();
        // The check-box glyph is part of the row text, so clicking the unchecked label should
        // redraw it as ☑.
        assertTrue(click(bills, "☐ 押金"));
        assertTrue(layout(reset) && textIn(bills, "☑ 押金"));
        assertTrue(click(bills, "确定"));
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重置成功"));

        // Only the first ten characters are compared, since the server may add a time part after
        // the date.
        assertEquals(from.toString(), str(contract(id), "rentStart").substring(0, 10));
        JsonArray settled = api("GET", "payments?status=1&contractId=" + id, null).getAsJsonArray("data");
        // Exactly one bill is settled: the picked deposit, with its deadline moved to the new
        // start. The bills of status 2 that remain must not be empty.
        assertEquals(1, settled.size());
        JsonObject deposit = settled.get(0).getAsJsonObject();
        assertEquals("押金 " + from, str(deposit, "typeName") + " " + str(deposit, "deadLine"));
        assertTrue(api("GET", "payments?status=2&contractId=" + id, null).get("total").getAsInt() > 0);
    }

    /** Plain stand-in for the PDF library that the JVM lacks: the pages are counted from the file's page objects, drawn blank. */
    @Implements(PdfRenderer.class)
    public static class ShadowRenderer {
        /**
         * Injected by Robolectric. openPage needs the real renderer to construct a Page.
         */
        @RealObject PdfRenderer real;
        int pages;

        @Implementation protected void __constructor__(ParcelFileDescriptor in) throws IOException {
            // ISO-8859-1 maps each byte to exactly one char, so the binary PDF survives the regex
            // scan unchanged.
            String pdf = new String(new FileInputStream(in.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
            // The \b stops the match on /Pages, so only leaf page objects count and the page tree
            // node does not.
            for (Matcher m = Pattern.compile("/Type\\s*/Page\\b").matcher(pdf); m.find(); ) pages++;
            // Checked after counting: a missing %PDF header or zero pages makes the constructor
            // fail the way a bad file would.
            if (!pdf.startsWith("%PDF") || pages == 0) throw new IOException("not a PDF");
        }

        @Implementation protected int getPageCount() { return pages; }
        @Implementation protected void close() { }
        @Implementation protected PdfRenderer.Page openPage(int index) {
            // Calls Page's real constructor by reflection, and ShadowPage in turn replaces that
            // constructor.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class, ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        @Implementation protected void __constructor__(PdfRenderer renderer, int index) { }
        /**
         * A fixed A4 size in points, 595 by 842, since there is no real page to measure.
         */
        @Implementation protected int getWidth() { return 595; }
        @Implementation protected int getHeight() { return 842; }
        /**
         * Does nothing, so every rendered page bitmap stays blank.
         */
        @Implementation protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) { }
        @Implementation protected void close() { }
    }

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup() runs create, start, resume and makes the window visible before the controller is
        // recorded.
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    private static ContractDetailActivity detail(int id) {
        ContractDetailActivity detail = open(ContractDetailActivity.class, new Intent().putExtra("contractId", id));
        // The contract number row only appears once the detail has loaded from the server.
        TestServer.await(() -> element(detail, "合同编号") != null);
        return detail;
    }

    private static Intent action(int id, String title) {
        ContractDetailActivity detail = detail(id);
        // Builds the options menu offline and selects every item whose title matches. It returns
        // the intent the detail screen started, or null if none was started.
        Menu menu = new org.robolectric.fakes.RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) if (title.contentEquals(menu.getItem(i).getTitle())) detail.onOptionsItemSelected(menu.getItem(i));
        return shadowOf(detail).getNextStartedActivity();
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // Breadth-first search of the fragment tree. Only fragments that already have a view are
        // returned, and children are searched only under added fragments.
        List<Fragment> todo = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            if (f.isAdded()) todo.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    private static Form form(FragmentActivity activity, String tag) {
        layout(activity);
        BaseContractFragment f = fragment(activity, BaseContractFragment.class);
        // Returns null until the form contains the requested tag, so await can poll this until the
        // data has arrived.
        return f != null && f.getForm() != null && f.getForm().getElementByTag(tag) != null ? f.getForm() : null;
    }

    private static Element<?> element(Activity activity, String title) {
        layout(activity);
        // Searches every BaseQuickAdapter list in the window for an Element with this title.
        // String.valueOf turns a null title into "null" instead of throwing.
        for (RecyclerView list : views(activity.getWindow().getDecorView(), RecyclerView.class))
            if (list.getAdapter() instanceof BaseQuickAdapter)
                for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData())
                    if (o instanceof Element && title.equals(String.valueOf(((Element<?>) o).getTitle()))) return (Element<?>) o;
        return null;
    }

    private static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        // Depth-first, with the root listed before its descendants.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    private static boolean layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int exactly = View.MeasureSpec.EXACTLY;
        // A fixed 480 by 4000 frame is tall enough for lists to bind most rows. Idling the looper
        // then runs any posted work. The method returns true so it can be chained inside await
        // conditions.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly));
        root.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private static boolean textIn(View view, String text) {
        // This is a substring match, unlike click's exact match.
        for (TextView t : views(view, TextView.class)) if (t.getText().toString().contains(text)) return true;
        return false;
    }

    private static boolean click(View root, String text) {
        for (TextView t : views(root, TextView.class))
            if (text.contentEquals(t.getText())) {
                View target = t;
                while (!target.hasOnClickListeners()) target = (View) target.getParent();
                return target.performClick();
            }
        return false;
    }

    /** A signed contract on a new house, with a deposit (and living costs, as the form posts them). */
    private static int contract(int billType, String name, LocalDate start, String livingCost) {
        // nanoTime makes the house number unique across tests that share one server.
        int house = api("POST", "houses", JsonParser.parseString("{\"bizType\":1,\"houseNo\":\"更多" + System.nanoTime() + "\"}").getAsJsonObject()).get("id").getAsInt();
        // The phone is 139 followed by eight zero-padded digits of nanoTime mod 10^8; for example
        // 1234 gives 13900001234. rentEnd is one year after start minus a day.
        JsonObject c = JsonParser.parseString(String.format("{\"houseId\":%d,\"firstName\":\"%s\",\"mobilePhone\":\"139%08d\",\"rentStart\":\"%s\",\"rentEnd\":\"%s\","
                + "\"billType\":%d,\"price\":3100,\"deposit\":3100,\"paymentCycle\":1}", house, name, System.nanoTime() % 100000000,
                start, start.plusYears(1).minusDays(1), billType)).getAsJsonObject();
        // One type-1 deposit of 3100, sent as a JSON string. The renewal test expects it to carry
        // over next to the new deposit.
        c.addProperty("depositCon", "[{\"index\":0,\"type\":1,\"price\":3100}]");
        if (livingCost != null) c.addProperty("livingCost", livingCost);
        return api("POST", "contract/add-contract-fm", c).get("contractId").getAsInt();
    }

    private static JsonObject contract(int id) { return api("GET", "contracts/" + id, null); }

    /**
     * Returns null for a missing or JSON-null field, while num returns 0 in those cases.
     */
    private static String str(JsonObject o, String f) { return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : null; }

    private static int num(JsonObject o, String f) { return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsInt() : 0; }

    /**
     * Midnight of that day in the device's default zone, which is the form the date elements take.
     */
    private static Date date(LocalDate d) { return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant()); }
}

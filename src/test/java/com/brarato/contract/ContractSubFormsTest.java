/*
 * Runs the tenant-contract screen under Robolectric against the shared TestServer data. It fills
 * the screen's sub-forms and the ID-card OCR flow through the real views and dialogs, then checks
 * the contract record the server ends up holding. Each test opens its activity through open(),
 * which adds the controller to opened so close() can tear it down afterwards. Server data that
 * other tests also read, such as the default room items and the company's remaining sign count, is
 * changed only while the form loads and is restored in finally blocks. Helpers wait with
 * TestServer.await because rows and fragments appear only after posted work runs.
 */
package com.brarato.contract;

import static com.brarato.TestServer.api;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.*;

import com.afollestad.materialdialogs.*;
import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.enumpackage.ContractActionEnum;
import com.brarato.ext.DefaultExtKt;
import com.brarato.form.helper.Form;
import com.brarato.form.model.Element;
import com.brarato.form.model.helpers.DoubleDate;
import com.brarato.modules.contract.new_contract.activity.TenantContractActivity;
import com.brarato.modules.contract.ui.fragment.create.*;
import com.brarato.modules.contract.ui.fragment.model.*;
import com.brarato.service.entity.response.SearchHouseResponse;
import com.brarato.ui.form.model.ChannelBean;
import com.google.gson.*;
import com.ocr.aliocrlibrary.camera.CameraActivity;
import com.ocr.aliocrlibrary.http.OcrApi;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.*;
import java.util.*;

import okhttp3.*;

/** The tenant contract's sub-forms, the ID-card OCR fill and online signing. */
@RunWith(RobolectricTestRunner.class)
public class ContractSubFormsTest {
    /**
     * Controllers of the activities open() starts during one test; close() pauses, stops and
     * destroys each of them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // Called once before any test in the class so the shared TestServer instance exists before
        // logIn uses it.
        TestServer.get();
    }

    @Before
    public void logIn() throws Exception {
        // Runs before every test: logs in as staff first, then loads the base data.
        TestServer.logInStaff();
        TestServer.loadBaseData();
    }

    @After
    public void close() {
        // Tears down each activity the test opened so that none stays alive into the next test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** Room items (one the house has), living costs and more information return to their rows and go with the contract. */
    @Test
    public void subFormsReturnTheirValuesAndContractStoresThem() throws Exception {
        // The nanoTime suffix gives the house number a value distinct from houses made by earlier
        // runs against the same data.
        int houseId = newHouse("交割" + System.nanoTime());
        JsonArray defaults = TestServer.get().data().getAsJsonArray("roomItems");
        // A default room item tied to this house with roomId 0, the same room id newHouse uses for
        // its rent price; the new contract's room items should start from it.
        JsonObject sofa = new Gson().fromJson("{houseId:" + houseId + ",roomId:0,name:'沙发',num:1}", JsonObject.class);
        defaults.add(sofa);
        TenantContractActivity screen = open(TenantContractActivity.class, contractIntent(houseId));
        ContractFragment form;
        try {
            // The sofa stays in the server defaults only until the form's roomItems row has a
            // value; the finally removes it even if the wait fails.
            form = form(screen, "roomItems");
            TestServer.await(() -> form.getForm().getElementByTag("roomItems").getValue() != null);
        } finally {
            defaults.remove(sofa);
        }
        Form f = form.getForm();
        set(f, "preing", new ChannelBean(0, "纸质合同"));
        String name = "交割人" + System.nanoTime();
        fill(f, name, "13922224444");
        // Only the number is passed; the other three credential fields stay null and the ID-card
        // type is set on the next line.
        CredentialValue id = new CredentialValue("11010519491231002X", null, null, null);
        id.setIdcardTypeData(DefaultExtKt.getDefaultIdCardType("1"));
        set(f, "ELEMENT_CREDENTIALS", id);

        f.getElementByTag("roomItems").didClicked();
        RoomItemsFragment items = fragment(screen, RoomItemsFragment.class);
        // The blank name goes first; the later "3项" count (sofa plus the two names) shows that it
        // was dropped.
        for (String thing : new String[]{" ", "空调", "冰箱"}) { // the blank name is not added
            assertTrue(click(screen, items.requireView(), "添加"));
            // Each tap on "添加" opens an input dialog, and the latest dialog is that one.
            MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
            input.getInputEditText().setText(thing);
            tap(input.getActionButton(DialogAction.POSITIVE));
        }
        // back() taps the sub-form's own btn_next and waits until the fragment is gone, which
        // hands its value back to the row.
        back(screen, items);
        assertEquals("3项", f.getElementByTag("roomItems").getValue().toString());

        f.getElementByTag("preLivingCost").didClicked();
        LivingCostsFragment costs = fragment(screen, LivingCostsFragment.class);
        // Each row holds type id, type name, payment mode and meter amount, in the order they are
        // set below.
        Object[][] entered = {{13, "水费", 0, 12.5f}, {14, "电费", 1, 308f}};
        for (Object[] cost : entered) {
            assertTrue(click(screen, costs.requireView(), "添加"));
            EditLivingCostFragment edit = fragment(screen, EditLivingCostFragment.class);
            // Only the first cost tries to save before its kind is set, so the refusal toast is
            // checked once.
            if (cost == entered[0]) { // a cost saved without its kind is refused
                tap(edit.nextButton);
                assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());
            }
            set(edit.getForm(), "typeId", new LivingCostType((Integer) cost[0], (String) cost[1]));
            set(edit.getForm(), "paymentMode", cost[2]);
            set(edit.getForm(), "feeMeter", cost[3]);
            back(screen, edit);
        }
        back(screen, costs);
        assertEquals("2项", f.getElementByTag("preLivingCost").getValue().toString());

        f.getElementByTag("ELEMENT_MORE_INFORMATION").didClicked();
        MoreInfoFragment more = fragment(screen, MoreInfoFragment.class);
        set(more.getForm(), "company", "西湖软件公司");
        back(screen, more);
        assertEquals("已填写", f.getElementByTag("ELEMENT_MORE_INFORMATION").getValue().toString());

        // Submits the contract; the success dialog is the signal that the server has stored it.
        tap(form.nextButton);
        TestServer.await(() -> dialogShows("合同创建成功"));
        JsonObject stored = contract(name);
        String things = stored.get("roomItems").getAsString();
        // The pattern requires the sofa default before the two added items, and `[^}]*}]` requires
        // 冰箱 to sit in the last object of the array.
        assertTrue(things, things.matches(".*沙发.*空调.*冰箱[^}]*}]"));
        JsonArray living = JsonParser.parseString(stored.get("livingCost").getAsString()).getAsJsonArray();
        assertEquals(2, living.size());
        // Only the type id, payment mode and meter amount are stored for each cost; the float 308f
        // is written as 308.0.
        assertEquals("{\"typeId\":14,\"paymentMode\":1,\"feeMeter\":308.0}", living.get(1).toString());
        assertEquals("西湖软件公司", stored.get("company").getAsString());
        // The row's tag is not stored as a field; the costs travel under livingCost instead.
        assertFalse(stored.has("preLivingCost"));
    }

    /** The ID-card photo read by OCR fills name and credentials (a misread number is refused); online signing warns of the
     *  e-sign balance, checks the real name and goes as an online contract with the photo. */
    @Test
    public void idCardPhotoFillsCredentialsForOnlineSigning() throws Exception {
        JsonObject company = TestServer.get().data().getAsJsonObject("company");
        // The count is saved, set to 30 so the warning text is predictable, and put back in the
        // finally once the form has built its warning row.
        int count = company.get("bestSignSurplusCount").getAsInt();
        company.addProperty("bestSignSurplusCount", 30);
        TenantContractActivity screen = open(TenantContractActivity.class, contractIntent(newHouse("识别" + System.nanoTime())));
        ContractFragment form;
        try {
            form = form(screen, "leftSignCount");
        } finally {
            company.addProperty("bestSignSurplusCount", count);
        }
        Element<?> warning = form.getForm().getElementByTag("leftSignCount");
        assertEquals("电子签章剩余份数为30请及时充值。", warning.getTitle().toString());
        // The form starts in online signing with the warning shown; switching preing to the paper
        // channel (id 0) hides it.
        assertFalse(warning.isHidden()); // online signing first
        set(form.getForm(), "preing", new ChannelBean(0, "纸质合同"));
        assertTrue(warning.isHidden());

        // Tapping the OCR entry starts the camera activity for a result; the test answers in its
        // place.
        assertTrue(click(screen, form.requireView(), "身份证识别"));
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        File photo = new File(camera.intent.getStringExtra("outputFilePath"));
        photo.getParentFile().mkdirs();
        // Writes a small file at the output path the camera intent asks for, so that a photo
        // exists when the result arrives.
        Files.write(photo.toPath(), new byte[]{1, 2});
        // The number lacks the final character that the valid "11010519491231002X" has, so the
        // credentials form must refuse it.
        String name = "林小雨" + System.nanoTime(), info = "{name:'" + name + "',sex:'女',birth:'19491231',num:'11010519491231002'}"; // misread
        // The stubbed OCR answer carries the info object as a JSON string inside dataValue; it is
        // cleared in the finally so later calls are not stubbed.
        OcrApi.setAnswer("{outputs:[{outputValue:{dataType:50,dataValue:" + new Gson().toJson(info) + "}}]}");
        try {
            // The RESULT_OK result with contentType IDCardFront delivers the photo, and the
            // credentials sub-form opens with the read values.
            shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
            TestServer.await(() -> findFragment(screen, CredentialsFragment.class) != null);
        } finally {
            OcrApi.setAnswer(null);
        }
        CredentialsFragment credentials = findFragment(screen, CredentialsFragment.class);
        assertEquals(name, form.getForm().getElementByTag("firstName").getValue());
        assertEquals("11010519491231002", credentials.getForm().getElementByTag("idNum").getValue());
        // The photo is attached as the only certificate image.
        assertEquals(1, ((List<?>) credentials.getForm().getElementByTag("certifsImages").getValue()).size());
        tap(credentials.nextButton);
        assertEquals("请输入有效的身份证号码", ShadowToast.getTextOfLatestToast());
        set(credentials.getForm(), "idNum", "11010519491231002X");
        back(screen, credentials);
        // After going back, the credentials value on the main form carries ID-card type "1".
        assertEquals("1", ((CredentialValue) form.getForm().getElementByTag("ELEMENT_CREDENTIALS").getValue()).getIdcardTypeData().getIdcardTypeId());

        set(form.getForm(), "preing", new ChannelBean(1, "电子合同"));
        assertFalse(warning.isHidden());
        assertEquals("邀请线上签约", form.nextButton.getText().toString());
        // Passing a null name keeps the name that OCR filled in.
        fill(form.getForm(), null, "13922225555");
        tap(form.nextButton);
        TestServer.await(() -> dialogShows("合同创建成功"));
        JsonObject stored = contract(name);
        assertEquals("11010519491231002X", stored.get("idNum").getAsString());
        assertEquals(1, JsonParser.parseString(stored.get("certifsImages").getAsString()).getAsJsonArray().size());
        assertEquals(1, stored.get("certificateCode").getAsInt()); // the real-name check passed
        assertEquals(1, stored.get("onlineStatus").getAsInt());
        assertEquals(1, stored.get("status").getAsInt()); // waits for the tenant's signature
    }

    // --- helpers ---

    private static Intent contractIntent(int houseId) {
        // A search result with only the house id and bizType 1 set, passed with the create action
        // as the screen's starting house.
        SearchHouseResponse house = new SearchHouseResponse();
        house.setHouseId(houseId);
        house.setBizType(1);
        return new Intent().putExtra("searchHouse", house).putExtra("actionType", ContractActionEnum.ACTION_CREATE);
    }

    private static ContractFragment form(FragmentActivity screen, String tag) {
        // Waits for both the form and the given row, because rows are added only after data loads.
        ContractFragment form = fragment(screen, ContractFragment.class);
        TestServer.await(() -> form.getForm() != null && form.getForm().getElementByTag(tag) != null);
        return form;
    }

    /**
     * The raw cast lets any value be set on any element; a value of the wrong type shows up only
     * when the form reads it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void set(Form form, String tag, Object value) {
        ((Element) form.getElementByTag(tag)).setValue(value);
    }

    /**
     * Fills the fields a contract needs: phone, a one-year rent period starting at local midnight
     * in the system zone, price 2000 and paidType 1. A null name leaves firstName untouched.
     */
    private static void fill(Form form, String name, String phone) {
        if (name != null) set(form, "firstName", name);
        set(form, "mobilePhone", phone);
        ZoneId zone = ZoneId.systemDefault();
        set(form, "RENT", new DoubleDate(Date.from(LocalDate.of(2027, 2, 1).atStartOfDay(zone).toInstant()),
                Date.from(LocalDate.of(2028, 1, 31).atStartOfDay(zone).toInstant())));
        set(form, "price", 2000f);
        set(form, "paidType", 1);
    }

    private static void tap(View button) {
        // Idling the main looper runs the tasks the click posted, so their effects are visible
        // when tap returns.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(FragmentActivity screen, Fragment sub) {
        // Uses the sub-fragment's own next button, then waits until no fragment of that class
        // still has a view.
        tap(sub.requireView().findViewById(R.id.btn_next));
        TestServer.await(() -> findFragment(screen, sub.getClass()) == null);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is recorded for
        // close().
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Looks the fragment up again after the wait, because the lambda cannot hand back what it
        // found.
        TestServer.await(() -> findFragment(activity, type) != null);
        return findFragment(activity, type);
    }

    private static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> type) {
        // Only fragments that still have a view count, so one whose view has been destroyed is
        // skipped; the first match in manager order wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // True only when the latest dialog is showing and some visible TextView in it has exactly
        // this text.
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
    }

    /** Lays the screen out (the form's rows appear), then taps the view showing this text. */
    private static boolean click(Activity screen, View in, String text) {
        // OR-ing the size with EXACTLY builds the same spec as makeMeasureSpec(480, EXACTLY); the
        // 6000-pixel height lets every row lay out.
        screen.getWindow().getDecorView().measure(480 | View.MeasureSpec.EXACTLY, 6000 | View.MeasureSpec.EXACTLY);
        screen.getWindow().getDecorView().layout(0, 0, 480, 6000);
        View target = find(in, text);
        while (target != null && !target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        if (target != null) tap(target);
        return target != null;
    }

    private static View find(View view, String text) {
        // Depth-first search: returns the first visible TextView whose whole text equals the given
        // text. Visibility is checked on each view only, so children of a hidden group are still
        // searched.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A new whole flat for 2000 a month. */
    private static int newHouse(String houseNo) throws Exception {
        // Creates the house, then gives its room 0 a monthly rent price of 2000, sent as a JSON
        // string in monthRe.
        int id = api("POST", "houses", new Gson().fromJson("{bizType:1,houseNo:'" + houseNo + "'}", JsonObject.class)).get("id").getAsInt();
        JsonObject rent = new Gson().fromJson("{roomId:0,bizType:1,houseId:" + id + "}", JsonObject.class);
        rent.addProperty("monthRe", "{\"enable\":true,\"price\":\"2000\"}");
        api("POST", "rent-prices", rent);
        return id;
    }

    private static JsonObject contract(String firstName) {
        // Fails if two contracts share the first name and returns null when none has it; the
        // nanoTime in the names keeps them apart.
        JsonObject found = null;
        for (JsonElement c : TestServer.get().data().getAsJsonArray("contracts"))
            if (c.getAsJsonObject().has("firstName") && firstName.equals(c.getAsJsonObject().get("firstName").getAsString())) {
                assertNull(found);
                found = c.getAsJsonObject();
            }
        return found;
    }
}

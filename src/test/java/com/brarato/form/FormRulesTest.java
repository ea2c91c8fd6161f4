/*
 * Tests the form library directly under Robolectric, without the app's screens. It covers
 * validation order and hidden rows, values collected for the server, prefill by tag, rows added by
 * an add row, the standalone Rule checks, and each picker element writing its row's value. Forms
 * are built on a plain RecyclerView; when row views must exist, layout measures and lays out the
 * list by hand.
 */
package com.brarato.form;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.utils.DateConvertUtils;
import com.brarato.form.helper.Form;
import com.brarato.form.model.*;
import com.brarato.form.model.helpers.DoubleDate;
import com.brarato.form.model.helpers.RadioModel;
import com.brarato.form.rule.Rule;
import com.brarato.service.entity.litepal.Feature;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

/** The form library: rules, server values, prefill, and the pickers that set their rows. */
@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {
    @BeforeClass
    public static void startServer() {
        // Runs once for the class, before any test.
        TestServer.get();
    }

    @Test
    public void formValidatesInOrderAndGivesServerValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Form form = new Form(activity, new RecyclerView(activity));
        EditElement<String> type = EditElement.eText("type");
        // Only name, phone, company and the added rows carry rules; type, the header and the
        // read-only text carry none.
        Element<String> name = EditElement.eText("name").setTitle("姓名").addRule(Rule.required("请填写姓名"));
        Element<String> phone = EditElement.ePhone("phone").addRule(Rule.phone("手机号格式不正确", false));
        Element<String> company = EditElement.eText("company").addRule(Rule.required("请填写公司"))
                .hidden(f -> !"2".equals(f.getElementByTag("type").getValue()), "type");
        form.replaceElements(Arrays.asList(CommonHeader.instance("基本信息"), type, name, phone, company,
                TextElement.disable("备注", "只读")));

        // The hidden row's rule is not checked; the first error is the first visible row's.
        List<String> errors = form.isValidForm();
        // Only two errors: company is hidden because type is not "2", and the other rows have no
        // rules.
        assertEquals(Arrays.asList("请填写姓名", "手机号格式不正确"), errors);

        // A name of spaces still fails required, and the ten-digit phone still fails the phone
        // rule.
        name.setValue("   ");
        phone.setValue("2380000000");
        assertEquals(Arrays.asList("请填写姓名", "手机号格式不正确"), form.isValidForm());

        name.setValue("李雷");
        phone.setValue("13912345678");
        // An empty list means the form is valid.
        assertTrue(form.isValidForm().isEmpty());

        // Choosing type 2 shows the company row, whose rule now applies.
        type.setValue("2");
        // Setting type's value alone re-evaluated company's hidden predicate.
        assertFalse(company.isHidden());
        assertEquals(Collections.singletonList("请填写公司"), form.isValidForm());
        company.setValue("示例公寓");

        // The header and the read-only text add no entries, so the map holds exactly the four
        // tags.
        Map<String, Object> values = form.getValues(false);
        Map<String, Object> expected = new HashMap<>();
        expected.put("type", "2");
        expected.put("name", "李雷");
        expected.put("phone", "13912345678");
        expected.put("company", "示例公寓");
        assertEquals(expected, values);

        // Hidden again: its value is left out; prefill sets rows by tag.
        Map<String, Object> prefill = new HashMap<>();
        prefill.put("type", "1");
        prefill.put("name", "韩梅梅");
        // Prefill sets rows by tag; type "1" hides company again.
        form.setValue(prefill);
        assertTrue(company.isHidden());
        assertEquals("韩梅梅", name.getValue());
        assertFalse(form.getValues(false).containsKey("company"));
        // Three entries remain: type, name and phone.
        assertEquals(3, form.getValues(false).size());

        // "Add another": each click inserts a new row just above the add row; their rules count.
        AddElement<Element<String>> more = AddElement.createElement("more", i -> EditElement.eText("extra" + i).addRule(Rule.required("请填写第" + (i + 1) + "项")), null);
        form.addElement(more);
        // Each click inserts the new row just above the add row, which stays last.
        more.didClicked();
        more.didClicked();
        List<Element<?>> all = form.getElements();
        assertEquals(Arrays.asList("extra0", "extra1", "more"), Arrays.asList(all.get(all.size() - 3).getTag(), all.get(all.size() - 2).getTag(), all.get(all.size() - 1).getTag()));
        // Both added rows are empty, so each one's required rule reports, in row order.
        assertEquals(Arrays.asList("请填写第1项", "请填写第2项"), form.isValidForm());
    }

    @Test
    public void rulesRefuseWrongValues() {
        Rule<String> id = Rule.idIdentityCard(false);
        // Both an upper and a lower final letter are accepted.
        assertNull(id.isValid("11010519491231002X"));
        assertNull(id.isValid("11010519491231002x"));
        assertEquals("请输入有效的身份证号", id.isValid("110105194912310021"));
        assertEquals("请输入有效的身份证号", id.isValid("110105194902300028"));
        // With false, empty input gives the prompt to enter a number; with true, null passes.
        assertEquals("请输入身份证号码", id.isValid(""));
        assertNull(Rule.idIdentityCard(true).isValid(null));

        Rule<String> phone = Rule.phone("bad", true);
        // With true, empty input passes, and surrounding spaces are ignored.
        assertNull(phone.isValid(""));
        assertNull(phone.isValid(" 13800000000 "));
        // Ten digits are refused; with false, null is refused too.
        assertEquals("bad", phone.isValid("1380000000"));
        assertEquals("bad", Rule.phone("bad", false).isValid(null));

        assertNull(Rule.email().isValid("a.b@example.com"));
        assertEquals("email address incorrect", Rule.email().isValid("a.b@example"));

        // Both bounds are inclusive; null gives the last message because the value is required.
        Rule<Float> range = Rule.rangeFloat(0f, 100f, "太小", "太大", true, "请填写");
        assertEquals("请填写", range.isValid(null));
        assertNull(range.isValid(0f));
        assertNull(range.isValid(100f));
        assertEquals("太小", range.isValid(-0.5f));
        assertEquals("太大", range.isValid(100.5f));
        // minFloat excludes its bound: 0 fails a minimum of 0.
        assertEquals("太小", Rule.minFloat(0f, "太小", "请填写").isValid(0f));

        Rule<DoubleDate> dates = Rule.doubleDateRule("请选择开始日期", "结束日期不能早于开始日期");
        Date start = new Date(1_700_000_000_000L);
        assertEquals("请选择开始日期", dates.isValid(new DoubleDate(null, start)));
        // An end 86,400,000 ms (one day) before the start is refused; equal dates pass.
        assertEquals("结束日期不能早于开始日期", dates.isValid(new DoubleDate(start, new Date(start.getTime() - 86_400_000L))));
        assertNull(dates.isValid(new DoubleDate(start, start)));

        assertEquals("无表情", Rule.emoji("无表情").isValid("好\uD83D\uDE00"));
        assertNull(Rule.emoji("无表情").isValid("好的, 2 间"));
        // required also treats an empty list as missing.
        assertEquals("必填", Rule.<List<String>>required("必填").isValid(Collections.emptyList()));
    }

    @Test
    public void pickersSetTheirRows() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so the pickers' layouts and dialogs can resolve themed
        // attributes.
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        RecyclerView list = new RecyclerView(activity);
        // Set as content view so the rows live in the activity's window.
        activity.setContentView(list);
        Form form = new Form(activity, list);
        DatePickerElement date = DatePickerElement.createInstance("signDate");
        DoublePickerElement<String, String> room = DoublePickerElement.createInstance("room", Arrays.asList("1栋", "2栋"));
        // Each left choice reloads the right column from the left value.
        room.onLeftSelected(e -> e.setRightData("1栋".equals(e.getLeftValue()) ? Arrays.asList("101", "102") : Arrays.asList("201", "202", "203")));
        MultiPickerElement features = MultiPickerElement.createElement("features").setOptions(Arrays.asList(feature(3, "空调"), feature(5, "冰箱"), feature(8, "洗衣机")));
        RadioButtonElement gender = RadioButtonElement.createInstance("gender").setOptions(Arrays.asList(new RadioModel(1, "男", true), new RadioModel(2, "女", false)));
        SwitchElement remind = SwitchElement.newInstance("remind");
        Calendar blocked = Calendar.getInstance();
        blocked.add(Calendar.DAY_OF_MONTH, 2);
        // The day two days ahead is passed as disabled for the range picker.
        DoubleDatePickerElement span = DoubleDatePickerElement.newInstance("RENT").setDisableCalendars(new Calendar[]{blocked});
        form.replaceElements(new ArrayList<>(Arrays.asList(date, room, features, gender, remind, span)));
        // Lays the list out so every row is bound to a view.
        layout(list);

        date.didClicked();
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 2 shows as 03.
        dateDialog.updateDate(2026, 2, 15);
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-03-15", date.getDisplayValue());

        // Two columns: moving the left wheel reloads the right one.
        room.didClicked();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheel 0 is the left column, wheel 1 the right.
        views(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        assertArrayEquals(new String[]{"101", "102"}, wheels.get(1).getDisplayedValues());
        wheels.get(0).setValue(1);
        // setValue does not notify listeners, so the change listener is called by hand, as turning
        // the wheel would.
        shadowOf(wheels.get(0)).getOnValueChangeListener().onValueChange(wheels.get(0), 0, 1);
        assertArrayEquals(new String[]{"201", "202", "203"}, wheels.get(1).getDisplayedValues());
        // Index 2 of the reloaded right column is 203.
        wheels.get(1).setValue(2);
        List<TextView> texts = new ArrayList<>();
        views(picker.getWindow().getDecorView(), TextView.class, texts);
        texts.stream().filter(t -> "确定".contentEquals(t.getText())).findFirst().get().performClick();
        assertEquals("2栋", room.getValue().getL());
        assertEquals("203", room.getValue().getR());

        features.didClicked();
        ShadowAlertDialog multi = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Items 2 and 0 are ticked; the value holds their ids 3 and 8 in option order, not click
        // order.
        multi.clickOnItem(2);
        multi.clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Integer[]{3, 8}, features.getValue());
        // The display joins the chosen names with 、.
        assertEquals("空调、洗衣机", features.getDisplayValue());

        // Relaid out so the radio and switch views match the current values.
        layout(list);
        ((ViewGroup) list.findViewById(R.id.elementRadioGroup)).getChildAt(1).performClick();
        assertEquals(2, gender.getValue().getId());
        list.findViewById(R.id.elementSwitch).performClick();
        assertEquals(Boolean.TRUE, remind.getValue());

        // The range: "3 months" from today; the blocked day cannot be chosen in the start picker.
        list.findViewById(R.id.btn_three_month).performClick();
        // Expected end is the start plus three months minus one day; both sides are compared as
        // yyyy-MM-dd, so the time of day is ignored.
        Calendar end = Calendar.getInstance();
        end.setTime(span.getValue().getStartDate());
        end.add(Calendar.MONTH, 3);
        end.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(DateConvertUtils.dateToString(end.getTime(), "yyyy-MM-dd"), DateConvertUtils.dateToString(span.getValue().getEndDate(), "yyyy-MM-dd"));
        layout(list);
        // The start picker opens as a fragment tagged contract_time.
        list.findViewById(R.id.start_value).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog range = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog)
                activity.getSupportFragmentManager().findFragmentByTag("contract_time");
        assertTrue(range.isOutOfRange(blocked.get(Calendar.YEAR), blocked.get(Calendar.MONTH), blocked.get(Calendar.DAY_OF_MONTH)));
        blocked.add(Calendar.DAY_OF_MONTH, 1);
        // The day after the blocked one is picked, and notifyOnDateListener hands it on as the
        // picker's confirm would.
        range.onDayOfMonthSelected(blocked.get(Calendar.YEAR), blocked.get(Calendar.MONTH), blocked.get(Calendar.DAY_OF_MONTH));
        range.notifyOnDateListener();
        assertEquals(DateConvertUtils.dateToString(blocked.getTime(), "yyyy-MM-dd"), DateConvertUtils.dateToString(span.getValue().getStartDate(), "yyyy-MM-dd"));
    }

    private static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 1080 by 6000 exact size is tall enough for every row to be laid out at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
    }

    private static Feature feature(int id, String name) {
        // A Feature with only id and name set, the two fields the picker's value and display use.
        Feature f = new Feature();
        f.setId(id);
        f.setName(name);
        return f;
    }

    private static <V extends View> void views(View view, Class<V> type, List<? super V> into) {
        // Adds matches depth-first, the view before its children.
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, into);
    }
}

package com.brarato.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.brarato.TestServer;
import com.brarato.form.helper.Form;
import com.brarato.form.model.CommonHeader;
import com.brarato.form.model.EditElement;
import com.brarato.form.model.Element;
import com.brarato.form.model.TextElement;
import com.brarato.form.model.helpers.DoubleDate;
import com.brarato.form.rule.Rule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The form library: a form checks its rows' rules, gives its values for the server and takes values to prefill. */
@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void formValidatesInOrderAndGivesServerValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Form form = new Form(activity, new RecyclerView(activity));
        EditElement<String> type = EditElement.eText("type");
        Element<String> name = EditElement.eText("name").setTitle("姓名").addRule(Rule.required("请填写姓名"));
        Element<String> phone = EditElement.ePhone("phone").addRule(Rule.phone("手机号格式不正确", false));
        Element<String> company = EditElement.eText("company").addRule(Rule.required("请填写公司"))
                .hidden(f -> !"2".equals(f.getElementByTag("type").getValue()), "type");
        form.replaceElements(Arrays.asList(CommonHeader.instance("基本信息"), type, name, phone, company,
                TextElement.disable("备注", "只读")));

        // The hidden row's rule is not checked; the first error is the first visible row's.
        List<String> errors = form.isValidForm();
        assertEquals(Arrays.asList("请填写姓名", "手机号格式不正确"), errors);

        name.setValue("   ");
        phone.setValue("2380000000");
        assertEquals(Arrays.asList("请填写姓名", "手机号格式不正确"), form.isValidForm());

        name.setValue("李雷");
        phone.setValue("13912345678");
        assertTrue(form.isValidForm().isEmpty());

        // Choosing type 2 shows the company row, whose rule now applies.
        type.setValue("2");
        assertFalse(company.isHidden());
        assertEquals(Collections.singletonList("请填写公司"), form.isValidForm());
        company.setValue("示例公寓");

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
        form.setValue(prefill);
        assertTrue(company.isHidden());
        assertEquals("韩梅梅", name.getValue());
        assertFalse(form.getValues(false).containsKey("company"));
        assertEquals(3, form.getValues(false).size());
    }

    @Test
    public void rulesRefuseWrongValues() {
        Rule<String> id = Rule.idIdentityCard(false);
        assertNull(id.isValid("11010519491231002X"));
        assertNull(id.isValid("11010519491231002x"));
        assertEquals("请输入有效的身份证号", id.isValid("110105194912310021"));
        assertEquals("请输入有效的身份证号", id.isValid("110105194902300028"));
        assertEquals("请输入身份证号码", id.isValid(""));
        assertNull(Rule.idIdentityCard(true).isValid(null));

        Rule<String> phone = Rule.phone("bad", true);
        assertNull(phone.isValid(""));
        assertNull(phone.isValid(" 13800000000 "));
        assertEquals("bad", phone.isValid("1380000000"));
        assertEquals("bad", Rule.phone("bad", false).isValid(null));

        assertNull(Rule.email().isValid("a.b@example.com"));
        assertEquals("email address incorrect", Rule.email().isValid("a.b@example"));

        Rule<Float> range = Rule.rangeFloat(0f, 100f, "太小", "太大", true, "请填写");
        assertEquals("请填写", range.isValid(null));
        assertNull(range.isValid(0f));
        assertNull(range.isValid(100f));
        assertEquals("太小", range.isValid(-0.5f));
        assertEquals("太大", range.isValid(100.5f));
        assertEquals("太小", Rule.minFloat(0f, "太小", "请填写").isValid(0f));

        Rule<DoubleDate> dates = Rule.doubleDateRule("请选择开始日期", "结束日期不能早于开始日期");
        Date start = new Date(1_700_000_000_000L);
        assertEquals("请选择开始日期", dates.isValid(new DoubleDate(null, start)));
        assertEquals("结束日期不能早于开始日期", dates.isValid(new DoubleDate(start, new Date(start.getTime() - 86_400_000L))));
        assertNull(dates.isValid(new DoubleDate(start, start)));

        assertEquals("无表情", Rule.emoji("无表情").isValid("好\uD83D\uDE00"));
        assertNull(Rule.emoji("无表情").isValid("好的, 2 间"));
        assertEquals("必填", Rule.<List<String>>required("必填").isValid(Collections.emptyList()));
    }
}

package com.brarato.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.base.net.Net;
import com.brarato.form.model.Element;
import com.brarato.modules.usercenter.ui.activity.MineAccountActivity;
import com.brarato.modules.usercenter.ui.activity.MineAptActivity;
import com.brarato.modules.usercenter.ui.activity.MineFeedBackActivity;
import com.brarato.service.api.SettingsService;
import com.brarato.service.entity.response.CompanyInfoResponse;
import com.brarato.service.entity.response.User;
import com.brarato.service.entity.response.UserInfoResponse;
import com.brarato.ui.activity.login.model.LoginApi;
import com.brarato.ui.activity.login.model.LoginModel;
import com.brarato.ui.fragment.MineFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The Mine tab: header from the server, feedback, personal and company profile. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void logIn() throws Exception {
        User user = Net.INSTANCE.getRetrofit().create(LoginApi.class).login("13800000000", "", "123456", 1).execute().body();
        assertNotNull(user);
        new LoginModel().saveUser(user);
    }

    private static SettingsService settings() {
        return BaseHttpMethod.getInstance().create(SettingsService.class);
    }

    @Test
    public void headerShowsUserAndCertifiedCompany() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        MineFragment fragment = new MineFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView name = fragment.requireView().findViewById(R.id.txt_name);
        String expected = settings().getUserInfo().blockingFirst().getUserName();
        TestServer.await(() -> expected.equals(name.getText().toString()));
        // Seeded company has authStatus 2: the certified mark lights up.
        assertEquals(0xFF, ((ImageView) fragment.requireView().findViewById(R.id.tag_01)).getImageAlpha());
        assertEquals(0x66, ((ImageView) fragment.requireView().findViewById(R.id.tag_02)).getImageAlpha());
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() {
        Activity activity = Robolectric.buildActivity(MineFeedBackActivity.class).setup().get();
        View submit = clickable(find(activity.getWindow().getDecorView(), "提交"));
        submit.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填写相关建议,内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.mContentEt)).setText("希望增加夜间模式");
        submit.performClick();
        TestServer.await(activity::isFinishing);
        assertEquals("感谢您百忙之中提出您的建议!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalProfileChecksIdNumberAndSaves() {
        Activity activity = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
        List<Element<?>> rows = rows(activity);
        TestServer.await(() -> element(rows, "idCard") != null);
        @SuppressWarnings("unchecked") Element<String> idCard = (Element<String>) element(rows, "idCard");

        idCard.setValue("110105194912310021");
        shadowOf(activity).clickMenuItem(R.id.itemSingle);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入有效的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        idCard.setValue("11010519491231002X");
        shadowOf(activity).clickMenuItem(R.id.itemSingle);
        TestServer.await(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        UserInfoResponse saved = settings().getUserInfo().blockingFirst();
        assertEquals("11010519491231002X", saved.getIdCard());
    }

    @Test
    public void companyProfileLoadsAndSaves() {
        Activity activity = Robolectric.buildActivity(MineAptActivity.class).setup().get();
        List<Element<?>> rows = rows(activity);
        TestServer.await(() -> element(rows, "flatName") != null);
        CompanyInfoResponse before = settings().getCompanyInfo().blockingFirst();
        assertEquals(before.getFlatName(), element(rows, "flatName").getValue());

        String newName = "青年公寓" + System.nanoTime() % 1000;
        @SuppressWarnings("unchecked") Element<String> flatName = (Element<String>) element(rows, "flatName");
        flatName.setValue(newName);
        @SuppressWarnings("unchecked") Element<String> desc = (Element<String>) element(rows, "flatDesc");
        desc.setValue("近地铁, 拎包入住");
        shadowOf(activity).clickMenuItem(R.id.itemSingle);
        TestServer.await(activity::isFinishing);

        CompanyInfoResponse after = settings().getCompanyInfo().blockingFirst();
        assertEquals(newName, after.getFlatName());
        assertEquals("近地铁, 拎包入住", after.getFlatDesc());
        assertEquals(before.getCityId(), after.getCityId());
    }

    @SuppressWarnings("unchecked")
    private static List<Element<?>> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return ((BaseQuickAdapter<Element<?>, ?>) list.getAdapter()).getData();
    }

    private static Element<?> element(List<Element<?>> rows, String tag) {
        for (Element<?> row : rows) if (tag.equals(row.getTag())) return row;
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View clickable(View view) {
        assertNotNull(view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        assertTrue(view.hasOnClickListeners());
        return view;
    }
}

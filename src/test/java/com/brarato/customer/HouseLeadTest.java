/*
 * Drives the house-lead screens under Robolectric against TestServer. Each test logs a staff user
 * in, builds activities, fills the lead Form through CustomerTest helpers and clicks real buttons.
 * It then polls with TestServer.await until list adapters, the detail screen or the server show
 * the change. Results are checked in the UI (toasts, detail text, button labels, started intents)
 * and also by reading the lead back through HouseDevelopApi with blockingFirst. Leads carry a
 * unique name from CustomerTest.unique, and the find helper looks rows up by that name, so tests
 * can share server data without picking up each other's rows.
 */
package com.brarato.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.form.helper.Form;
import com.brarato.modules.customer.service.api.HouseDevelopApi;
import com.brarato.modules.customer.ui.activity.DevelopActivity;
import com.brarato.modules.customer.ui.activity.HouseDevelopDetailActivity;
import com.brarato.modules.customer.ui.activity.HouseDevelopEditActivity;
import com.brarato.modules.customer.ui.fragment.PrivateHouseDevelopFragment;
import com.brarato.modules.customer.ui.fragment.PublicHouseDevelopFragment;
import com.brarato.service.entity.litepal.ChannelData;
import com.brarato.service.entity.response.FollowUpInfoResponse;
import com.brarato.service.entity.response.HouseDevelopInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** House leads: create and edit through the lead form, the public/private lists, the detail's follow-up, give up and transfer, and calling. */
@RunWith(RobolectricTestRunner.class)
public class HouseLeadTest {
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Leaves ButterKnife clicks working for the test classes that run next. */
    @After
    public void enableClicksAgain() throws Exception {
        TestServer.enableClicks();
    }

    /**
     * Every test starts from a new logInStaff followed by loadBaseData, so each sees the same
     * login and base data whatever order JUnit runs them in.
     */
    @Before
    public void logIn() throws Exception {
        TestServer.logInStaff();
        TestServer.loadBaseData();
    }

    @Test
    public void createdLeadIsListedAsPrivateAndEditedFromItsDetail() throws Exception {
        // With no channel on the device or the server the form still opens, with no channel set.
        JsonObject settings = TestServer.get().data().getAsJsonObject("settings");
        // remove hands back the removed list, kept in channels so it can be put back afterwards;
        // without putting it back, the next form and later tests would find no channels on the
        // server either.
        JsonElement channels = settings.remove("channellist");
        LitePal.deleteAll(ChannelData.class);
        // getElementByTag must still find a channel element, or this line throws; the element's
        // value must be null.
        assertNull(CustomerTest.form(Robolectric.buildActivity(HouseDevelopEditActivity.class).setup().get()).getElementByTag("channel").getValue());
        settings.add("channellist", channels); // the next form fetches them again
        // A second, separate activity is built only after the channels are restored, so its form
        // gets the channel default that the checks on the created lead rely on.
        HouseDevelopEditActivity create = Robolectric.buildActivity(HouseDevelopEditActivity.class).setup().get();
        Form form = CustomerTest.form(create);
        Map<String, Object> values = new HashMap<>();
        // Only the phone is set at first, so the submit must be refused for the missing name
        // (请填写姓名, fill in the name) and the activity must stay open.
        values.put("phone", "13612340001");
        form.setValue(values);
        create.findViewById(R.id.btn_next).performClick();
        // Idling the main looper runs the work the click posted, so the toast exists before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        // A unique name lets the lead be picked out among rows that other tests or earlier runs
        // created.
        String name = CustomerTest.unique("房东");
        values.put("name", name);
        // A float 88.5, which the detail must later render as 面积：88.5㎡.
        values.put("area", 88.5f);
        form.setValue(values);
        create.findViewById(R.id.btn_next).performClick();
        // Saving is asynchronous; the activity finishing is the sign that the create succeeded.
        TestServer.await(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        // A new list screen is opened and its private tab polled until the new lead appears, since
        // the rows load after setup.
        DevelopActivity develop = CustomerTest.develop(false);
        BaseQuickAdapter<HouseDevelopInfo, ?> privateList = CustomerTest.list(develop, PrivateHouseDevelopFragment.class);
        TestServer.await(() -> find(privateList.getData(), name) != null);
        HouseDevelopInfo lead = find(privateList.getData(), name);
        // The form's defaults: 个人 (a private lead), the first channel, following up.
        assertEquals(1, lead.getSourceType());
        assertEquals(Integer.valueOf(1), lead.getChannelId());
        // The row tap is made by calling the adapter's item-click listener directly with the
        // lead's current index; the decor view is passed as the clicked view.
        privateList.getOnItemClickListener().onItemClick(privateList, develop.getWindow().getDecorView(), privateList.getData().indexOf(lead));
        // The intent the list started is replayed into a real detail activity, so the detail shows
        // exactly the lead that was tapped.
        Intent open = shadowOf(develop).getNextStartedActivity();
        HouseDevelopDetailActivity detail = Robolectric.buildActivity(HouseDevelopDetailActivity.class, open).setup().get();
        assertEquals(name, CustomerTest.text(detail, R.id.tv_name));
        assertTrue(CustomerTest.text(detail, R.id.tv_content).contains("面积：88.5㎡"));

        // clickText finds the 编辑 (edit) action in the title bar by its text.
        CustomerTest.clickText(detail.findViewById(R.id.title_bar), "编辑");
        HouseDevelopEditActivity edit = Robolectric.buildActivity(HouseDevelopEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        Form editForm = CustomerTest.form(edit);
        assertEquals(name, editForm.getElementByTag("name").getValue());
        // The map is cleared so the edit form gets only the new address; the name check on the
        // stored lead then shows the other loaded fields were kept.
        values.clear();
        values.put("address", "星河大道2号");
        editForm.setValue(values);
        edit.findViewById(R.id.btn_next).performClick();
        TestServer.await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Reading the lead back from the server, not the screen, proves the edit was saved.
        HouseDevelopInfo stored = api().getHouseDevelopInfo(lead.getId()).blockingFirst();
        assertEquals("星河大道2号", stored.getAddress());
        assertEquals(name, stored.getName());
    }

    @Test
    public void followUpGiveUpAndTransferAreSavedAndTheListCalls() throws Exception {
        // The lead is created straight through the API as a private lead (sourceType 1), skipping
        // the form.
        String name = CustomerTest.unique("转房");
        Map<String, Object> lead = new HashMap<>();
        lead.put("name", name);
        lead.put("phone", "13612340002");
        lead.put("sourceType", 1);
        api().create(lead).blockingFirst();
        DevelopActivity develop = CustomerTest.develop(false);
        // Both tab adapters come from the same DevelopActivity and are polled later, so moves
        // between the public and private tabs are seen without reopening the screen.
        BaseQuickAdapter<HouseDevelopInfo, ?> publicList = CustomerTest.list(develop, PublicHouseDevelopFragment.class);
        BaseQuickAdapter<HouseDevelopInfo, ?> privateList = CustomerTest.list(develop, PrivateHouseDevelopFragment.class);
        TestServer.await(() -> find(privateList.getData(), name) != null);
        HouseDevelopInfo info = find(privateList.getData(), name);

        // detail() returns only once the give-up button is visible.
        HouseDevelopDetailActivity detail = detail(info).get();
        detail.findViewById(R.id.btn_follow_up).performClick();
        // The follow-up input is a PopupWindow, taken as the application's latest one.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // An empty submit must be refused with 请填写跟进记录 (fill in the follow-up record).
        pop.getContentView().findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写跟进记录", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.getContentView().findViewById(R.id.edit_content)).setText("房东同意托管");
        pop.getContentView().findViewById(R.id.btn_submit).performClick();
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<FollowUpInfoResponse, ?> follows = (BaseQuickAdapter<FollowUpInfoResponse, ?>)
                ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter();
        // Waits until the detail's follow-up list shows the new comment as its first row; by then
        // the popup must have closed.
        TestServer.await(() -> !follows.getData().isEmpty() && "房东同意托管".equals(follows.getData().get(0).getComment()));
        assertFalse(pop.isShowing());

        // A private lead is given up (it becomes public); a public one is transferred back.
        TextView giveUp = detail.findViewById(R.id.btn_give_up);
        // On a private lead the button reads 放弃 (give up).
        assertEquals("放弃", giveUp.getText().toString());
        giveUp.performClick();
        TestServer.await(detail::isFinishing);
        // The stored sourceType goes from 1 to 2; both tabs are then polled until the row is in
        // the public list and gone from the private one.
        assertEquals(2, api().getHouseDevelopInfo(info.getId()).blockingFirst().getSourceType());
        TestServer.await(() -> find(publicList.getData(), name) != null && find(privateList.getData(), name) == null);

        // A new detail is built from the public row; there the same button reads 转为私房 and moves
        // the lead back to sourceType 1.
        HouseDevelopDetailActivity again = detail(find(publicList.getData(), name)).get();
        TextView transfer = again.findViewById(R.id.btn_give_up);
        assertEquals("转为私房", transfer.getText().toString());
        transfer.performClick();
        TestServer.await(again::isFinishing);
        assertEquals(1, api().getHouseDevelopInfo(info.getId()).blockingFirst().getSourceType());
        TestServer.await(() -> find(privateList.getData(), name) != null);

        // CALL_PHONE is granted first, so the call tap can start an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // A new View with the img_call_phone id is passed to the child-click listener in place of
        // a rendered row child.
        View callIcon = new View(develop);
        callIcon.setId(R.id.img_call_phone);
        privateList.getOnItemChildClickListener().onItemChildClick(privateList, callIcon, privateList.getData().indexOf(find(privateList.getData(), name)));
        Intent call = shadowOf(develop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the phone the lead was created with, as a tel: URI.
        assertEquals("tel:13612340002", call.getDataString());
    }

    /**
     * Builds a HouseDevelopApi client from BaseHttpMethod's shared instance on each call; callers
     * read its results synchronously with blockingFirst.
     */
    private static HouseDevelopApi api() {
        return BaseHttpMethod.getInstance().create(HouseDevelopApi.class);
    }

    /**
     * Opens the detail with the lead passed as EXTRA_INFO and waits until btn_give_up is VISIBLE,
     * which the tests take as the detail being ready; the controller is returned and callers call
     * get() on it.
     */
    private static ActivityController<HouseDevelopDetailActivity> detail(HouseDevelopInfo info) {
        ActivityController<HouseDevelopDetailActivity> c = Robolectric.buildActivity(HouseDevelopDetailActivity.class,
                new Intent().putExtra(HouseDevelopDetailActivity.EXTRA_INFO, info)).setup();
        TestServer.await(() -> c.get().findViewById(R.id.btn_give_up).getVisibility() == View.VISIBLE);
        return c;
    }

    /**
     * Linear search by exact name that returns the first match or null; the await conditions treat
     * null as "not listed yet". name must not be null.
     */
    private static HouseDevelopInfo find(List<HouseDevelopInfo> rows, String name) {
        for (HouseDevelopInfo h : rows) if (name.equals(h.getName())) return h;
        return null;
    }
}

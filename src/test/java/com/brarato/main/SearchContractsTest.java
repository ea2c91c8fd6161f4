/*
 * Robolectric test that reaches the search screen the way a user would: it opens the Mine tab on
 * MainActivity, then the meters screen, then the title bar's first action. For each contract kind
 * it picks the type in a popup, types keys into the search box, and checks the rows the
 * ContractSearchFragment adapter holds against the TestServer's seeded contracts. Each step hands
 * an Intent to the next step's activity, so the order of clicks is fixed. The view lookups lay out
 * the whole window first, because list rows only exist after a layout pass.
 */
package com.brarato.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.widget.TitleBar;
import com.brarato.modules.contract.service.entity.response.NewContractListResponse;
import com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity;
import com.brarato.modules.device.ui.activity.meter.MetersActivity;
import com.brarato.modules.device.ui.fragment.meter.MetersFragment;
import com.brarato.ui.activity.MainActivity;
import com.brarato.ui.activity.SearchActivity;
import com.brarato.ui.fragment.search.ContractSearchFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Collectors;

/** The search screen's 租客 and 业主 types list the contracts of that kind matching the key; a row opens its contract. */
@RunWith(RobolectricTestRunner.class)
public class SearchContractsTest {
    @BeforeClass
    public static void startServer() {
        // Called only to start the shared server before the test runs.
        TestServer.get();
    }

    @Test
    public void tenantAndOwnerTypesSearchTheirContracts() throws Exception {
        TestServer.logInStaff();
        TestServer.loadBaseData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mMineVg).performClick();
        // Lets the tab switch finish so the Mine fragment's ll_meter view exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_meter).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes one intent per call, so polling skips any earlier intents
        // until the meters screen's intent comes up.
        TestServer.await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(MetersActivity.class.getName()));
        MetersActivity meters = Robolectric.buildActivity(MetersActivity.class, next[0]).setup().get();
        // actionsView is private in TitleBar; its first child is clicked here as the search
        // action.
        Field actions = TitleBar.class.getDeclaredField("actionsView");
        actions.setAccessible(true);
        ((ViewGroup) actions.get(((MetersFragment) meters.getSupportFragmentManager().findFragmentById(R.id.frameLayout)).getTitleBar())).getChildAt(0).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(meters).getNextStartedActivity()).setup().get();
        EditText edit = search.findViewById(R.id.edit_search);
        // kind (billType), a key, a seeded row it lists and that row's contract id, another key and its seeded rows; the seed's
        // 金桂苑8栋1201 has a tenant and an owner. Other tests' contracts may match too: each row must be of the kind and match.
        String[][] cases = {{"租客", "1", "金桂苑", "韩梅梅", "2", "翠湖", "李雷,王小明"}, {"业主", "5", "金桂苑", "张业主", "3", "1390000000", "张业主"}};
        for (String[] c : cases) {
            search.findViewById(R.id.tv_type).performClick();
            // The type popup is the application's latest popup window; click() lays it out and
            // clicks the row whose text is the kind.
            click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), c[0]);
            // The adapter is fetched again after each type change rather than kept from the first
            // case.
            BaseQuickAdapter<NewContractListResponse, ?> rows = ((ContractSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.frameLayout)).getBaseQuickAdapter();
            edit.setText(c[2]);
            listed(rows, c[1], c[2], c[3]);
            click(search.findViewById(R.id.frameLayout), c[3]);
            Intent detail = shadowOf(search).getNextStartedActivity();
            assertEquals(ContractDetailActivity.class.getName(), detail.getComponent().getClassName());
            // Zero is the default, so a missing contractId extra fails unless the expected id is
            // zero.
            assertEquals(Integer.parseInt(c[4]), detail.getIntExtra("contractId", 0));
            edit.setText(c[5]);
            listed(rows, c[1], c[5], c[6]);
            edit.setText("");
            // An empty key must clear the data, leaving only the adapter's empty view at position
            // 0.
            TestServer.await(() -> rows.getData().isEmpty() && rows.getItemViewType(0) == BaseQuickAdapter.EMPTY_VIEW);
        }
    }

    /** Waits for the seeded names among the rows; every row is a contract of the kind whose person, phone or house holds the key. */
    private static void listed(BaseQuickAdapter<NewContractListResponse, ?> rows, String billType, String key, String names) {
        // Two conditions: every seeded name is among the first names, and each row's name, phone
        // and address joined contain the key; for example "1390000000" matches a row through its
        // phone.
        TestServer.await(() -> rows.getData().stream().map(NewContractListResponse::getFirstName).collect(Collectors.toList())
                .containsAll(Arrays.asList(names.split(","))) && rows.getData().stream()
                .allMatch(row -> (row.getFirstName() + row.getMobilePhone() + row.getFullAddress()).contains(key)));
        // Each row's contract id is looked up in the server data, and its billType must equal the
        // kind; rows with no matching contract there are not checked.
        for (NewContractListResponse row : rows.getData()) {
            for (JsonElement c : TestServer.get().data().getAsJsonArray("contracts"))
                if (c.getAsJsonObject().get("id").getAsInt() == row.getContractId()) assertEquals(billType, c.getAsJsonObject().get("billType").getAsString());
        }
    }

    /** Lays out the view and clicks the list row that shows the text. */
    private static void click(View root, String text) {
        // Idling first lets pending work bind the list rows before the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        root.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.getRootView().layout(0, 0, 1080, 1920);
        // find returns null if no view shows the text, and the loop below then throws a
        // NullPointerException.
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }
}

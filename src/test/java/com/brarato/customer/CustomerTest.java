package com.brarato.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.TestServer;
import com.brarato.form.helper.Form;
import com.brarato.modules.customer.ui.activity.CreateCustomerActivity;
import com.brarato.modules.customer.ui.activity.DevelopActivity;
import com.brarato.modules.customer.ui.activity.WithLookDetailActivity;
import com.brarato.modules.customer.ui.fragment.PrivateCustomerFragment;
import com.brarato.service.entity.response.CustomerInfo;
import com.brarato.ui.base.BaseFormActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Issue 10: create a customer through its form (an empty name refused), then the private customer list shows it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void logIn() throws Exception {
        TestServer.logInStaff();
    }

    @Test
    public void createdCustomerAppearsInThePrivateListAndOpensItsDetail() throws Exception {
        CreateCustomerActivity create = Robolectric.buildActivity(CreateCustomerActivity.class).setup().get();
        Field formField = BaseFormActivity.class.getDeclaredField("form");
        formField.setAccessible(true);
        Form form = (Form) formField.get(create);
        View save = create.findViewById(com.brarato.R.id.btn_next);

        // The name is required: nothing goes to the server.
        Map<String, Object> values = new HashMap<>();
        values.put("mobilePhone", "13912340001");
        form.setValue(values);
        save.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        String name = "测试客" + System.nanoTime() % 100000;
        values.put("fullName", name);
        form.setValue(values);
        save.performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);

        Intent intent = new Intent().putExtra("isCustomer", true);
        DevelopActivity develop = Robolectric.buildActivity(DevelopActivity.class, intent).setup().get();
        PrivateCustomerFragment privateList = null;
        for (Fragment f : develop.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivateCustomerFragment) privateList = (PrivateCustomerFragment) f;
        }
        assertNotNull(privateList);
        View root = privateList.requireView();
        RecyclerView recycler = recyclerIn(root);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<CustomerInfo, ?> adapter = (BaseQuickAdapter<CustomerInfo, ?>) recycler.getAdapter();
        TestServer.await(() -> !adapter.getData().isEmpty() && name.equals(adapter.getData().get(0).getFullName()));
        assertEquals("13912340001", adapter.getData().get(0).getMobilePhone());

        adapter.getOnItemClickListener().onItemClick(adapter, root, 0);
        Intent next = shadowOf(develop).getNextStartedActivity();
        assertEquals(WithLookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(adapter.getData().get(0).getId(), next.getLongExtra("customerId", -1));
    }

    static RecyclerView recyclerIn(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recyclerIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

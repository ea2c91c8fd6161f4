/*
 * Drives two form screens under Robolectric against the shared test server: the end-time picker
 * dialog of the lock authorisation form, and the picture strip of the repair work-order form with
 * its big-image popup. Each test logs in, builds the activity, reads the private form out of
 * BaseFormActivity by reflection, and waits for the server-fed elements before touching them. The
 * helpers share one pattern: idle the main looper, force a fixed 1080x4000 measure and layout so
 * the RecyclerViews create view holders, then fetch a row by adapter position. Picked values are
 * checked in the row's text, in the form and, for the end time, in what the server stored.
 */
package com.brarato.form;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.enumpackage.WorkOrderEnum;
import com.brarato.form.helper.Form;
import com.brarato.form.model.Element;
import com.brarato.modules.device.service.api.DeviceService;
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse;
import com.brarato.modules.device.ui.activity.AuthorizeLockActivity;
import com.brarato.modules.device.ui.activity.WorkOrderAddActivity;
import com.brarato.service.image.Image;
import com.brarato.service.image.ImageFile;
import com.brarato.ui.activity.imagepicker.ImagePreviewActivity;
import com.brarato.ui.base.BaseFormActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The date-and-time picker of the lock authorisation form, and the big-image popup of a form's pictures. */
@RunWith(RobolectricTestRunner.class)
public class PickersAndImagesTest {
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void endTimeIsPickedOnTheLockAuthorisationFormAndStored() throws Exception {
        TestServer.logInStaff();
        // Lock id 2 here must match the id passed to getLockAuthorize at the end, or the stored
        // record is not found.
        AuthorizeLockActivity screen = Robolectric.buildActivity(AuthorizeLockActivity.class, new Intent().putExtra("lockId", 2L)).setup().get();
        Form form = formOf(screen);
        // The form's elements arrive asynchronously, so this polls until the end element exists
        // before any row is looked up.
        TestServer.await(() -> form.getElementByTag("end") != null);
        // nanoTime modulo 100000 gives a suffix from 0 to 99999, so records from earlier runs on
        // the same server can be told apart; the final lookup matches on this exact name.
        String name = "时段" + System.nanoTime() % 100000;
        ((Element<String>) form.getElementByTag("name")).setValue(name);
        ((Element<String>) form.getElementByTag("phone")).setValue("13922224444");

        // A harmless mistake: no end time yet.
        screen.findViewById(R.id.btn_next).performClick();
        // The toast is posted on the main looper, so it must run before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());

        // With no value the pickers open on today; 40 days on at 21:05 is chosen.
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // elementPosition turns the tag into the adapter position that the row lookup needs.
        MaterialDialog dialog = openPicker(screen, list, form.elementPosition("end"));
        // The pickers sit somewhere inside the dialog's custom view, so find searches it
        // depth-first rather than by id.
        DatePicker date = find(dialog.getCustomView(), DatePicker.class);
        TimePicker time = find(dialog.getCustomView(), TimePicker.class);
        Calendar end = Calendar.getInstance();
        assertEquals(end.get(Calendar.DAY_OF_MONTH), date.getDayOfMonth());
        // Calendar.add rolls over months and years: 25 January plus 40 days gives 6 March in a
        // non-leap year.
        end.add(Calendar.DAY_OF_MONTH, 40);
        date.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        time.setHour(21);
        time.setMinute(5);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected calendar gets the same hour and minute; its seconds still come from now,
        // but the pattern below drops them.
        end.set(Calendar.HOUR_OF_DAY, 21);
        end.set(Calendar.MINUTE, 5);
        // With 21 and 5 picked the text ends in "21:05", since HH and mm pad to two digits.
        String shown = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(end.getTime());
        assertEquals(shown, ((TextView) row(screen, list, form.elementPosition("end")).findViewById(R.id.elementValue)).getText().toString());

        // Opened again, the pickers start on the row's value; cancelling keeps it.
        dialog = openPicker(screen, list, form.elementPosition("end"));
        date = find(dialog.getCustomView(), DatePicker.class);
        time = find(dialog.getCustomView(), TimePicker.class);
        // Month and day are compared, so reopening starts on the stored value and not on today.
        assertEquals(end.get(Calendar.MONTH), date.getMonth());
        assertEquals(end.get(Calendar.DAY_OF_MONTH), date.getDayOfMonth());
        assertEquals(21, (int) time.getHour());
        assertEquals(5, (int) time.getMinute());
        // Changing the hour before cancelling shows that the negative button discards the change.
        time.setHour(8);
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked on the form element itself, not only the row view, so the cancel left the stored
        // value alone.
        assertEquals(shown, form.getElementByTag("end").getDisplayValue());

        screen.findViewById(R.id.btn_next).performClick();
        // Finishing is the sign the submission was accepted.
        TestServer.await(screen::isFinishing);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        DeviceLockAuthResponse.DataBean[] stored = new DeviceLockAuthResponse.DataBean[1];
        // The lookup blocks on blockingFirst, so it runs on its own thread that join waits for;
        // the one-element array lets the lambda hand the match back.
        Thread t = new Thread(() -> {
            for (DeviceLockAuthResponse.DataBean a : BaseHttpMethod.getInstance().create(DeviceService.class).getLockAuthorize(2).blockingFirst().getData())
                if (name.equals(a.getName())) stored[0] = a;
        });
        t.start();
        t.join();
        assertEquals(shown, stored[0].getEndStr());
        // End time in milliseconds modulo 60000 is zero only when seconds and milliseconds are
        // zero; 21:05:37.412 would leave 37412.
        assertEquals(0, stored[0].getEnd() % 60_000); // whole minutes, as picked
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingAPictureOfTheRepairFormShowsItBig() throws Exception {
        TestServer.logInStaff();
        WorkOrderAddActivity add = Robolectric.buildActivity(WorkOrderAddActivity.class, new Intent().putExtra("workOrderType", WorkOrderEnum.REPAIR)).setup().get();
        Form form = formOf(add);
        // The photo element arrives with the form, so the test waits for it before reading the
        // strip.
        TestServer.await(() -> form.getElementByTag("photoUrls") != null);
        RecyclerView list = add.findViewById(R.id.recyclerView);
        Element<List<Image>> photos = (Element<List<Image>>) form.getElementByTag("photoUrls");

        // The add tile opens the picker screen; three pictures are chosen there.
        strip(add, list, form).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records the started activity instead of launching it, so the intent is read
        // back here.
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), pick.getComponent().getClassName());
        // The extra must arrive as 104; 0 is what the read returns if it is absent.
        assertEquals(104, pick.getIntExtra("eventAction", 0));
        ArrayList<Image> picked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Real temporary files give each ImageFile a path that exists on disk.
            File f = File.createTempFile("photo" + i, ".jpg");
            picked.add(new ImageFile(f.getPath()));
        }
        // The intent the form sent is reused with the images added, so the preview screen sees the
        // form's own extras.
        ActivityController<ImagePreviewActivity> preview = Robolectric.buildActivity(ImagePreviewActivity.class, pick.putParcelableArrayListExtra("images", picked)).setup();
        preview.get().findViewById(R.id.btn_confirm).performClick();
        preview.pause().stop().destroy();
        // Four items means the add tile plus the three picked pictures.
        TestServer.await(() -> photos.getValue() != null && strip(add, list, form).getAdapter().getItemCount() == 4);
        // The value list has no add tile, so picture index 1 here is adapter position 2 in the
        // strip.
        assertEquals(picked.get(1).toString(), photos.getValue().get(1).toString());

        // The second picture (after the add tile) opens the popup on that picture, dimming the form behind it.
        strip(add, list, form).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The popup is not a dialog, so it is fetched through the application's shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View content = pop.getContentView();
        ViewPager pager = content.findViewById(R.id.vp_big_image);
        TextView index = content.findViewById(R.id.tv_big_image_index);
        assertEquals(3, pager.getAdapter().getCount());
        // Adapter position 2 maps to picture index 1, and the counter shows it one-based as "2/3".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        // The form window is dimmed to alpha 0.6 while the popup shows.
        assertEquals(0.6f, add.getWindow().getAttributes().alpha, 0.001f);

        // Swiping on updates the counter; a tap on the picture closes the popup and restores the form.
        layout(content);
        // The pager gets a size from the layout above first, so switching pages is applied.
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        // Laid out again so the page views are attached before a child is clicked.
        layout(content);
        pager.getChildAt(0).performClick();
        assertFalse(pop.isShowing());
        // Closing the popup sets the window alpha back to 1.
        assertEquals(1f, add.getWindow().getAttributes().alpha, 0.001f);
    }

    /**
     * Clicks the row, idles so the dialog is shown, and returns the latest dialog; the cast holds
     * only for rows that open a MaterialDialog.
     */
    private static MaterialDialog openPicker(BaseFormActivity screen, RecyclerView list, int position) {
        row(screen, list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The thumbnail strip inside the form's picture row. */
    private static RecyclerView strip(BaseFormActivity screen, RecyclerView list, Form form) {
        // The strip has the same id as the outer list, but searching from the row finds the inner
        // one.
        RecyclerView strip = row(screen, list, form.elementPosition("photoUrls")).findViewById(R.id.recyclerView);
        // Laying out after the lookup lets the strip create its holders before the caller asks for
        // one by position.
        layout(screen.getWindow().getDecorView());
        return strip;
    }

    /**
     * Layout comes first because findViewHolderForAdapterPosition returns null for rows not yet
     * laid out; the 4000 px height keeps the rows used here on screen.
     */
    private static View row(BaseFormActivity screen, RecyclerView list, int position) {
        layout(screen.getWindow().getDecorView());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A missing holder fails here, at the lookup, rather than later as a null pointer.
        assertNotNull(holder);
        return holder.itemView;
    }

    private static void layout(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        // Exact specs give every view a real size; without this, Robolectric leaves the lists
        // unmeasured and empty of holders.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /**
     * Depth-first search that returns the first view of the given type, the view itself included,
     * or null if none matches.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static Form formOf(BaseFormActivity activity) throws ReflectiveOperationException {
        // The field is declared on BaseFormActivity, so it is looked up there and works for any
        // subclass passed in.
        Field field = BaseFormActivity.class.getDeclaredField("form");
        field.setAccessible(true);
        return (Form) field.get(activity);
    }
}

/*
 * Robolectric tests with native graphics that lay out screens at a fixed 480x800 size, save each
 * as a PNG under target/, and check that chosen text views have size, are visible and differ in
 * colour from their background. They run against a shared TestServer, started once per class.
 * layout() forces a measure and layout pass before every search and drawing, because a view's
 * width and height stay zero until one has run. rowShowsTexts is the common check for the flow and
 * wallet lists: it waits for a bound row, then checks its four text ids.
 */
package com.brarato.main;

import static com.brarato.TestServer.api;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.TestServer;
import com.brarato.bill.BillActionsTest;
import com.brarato.modules.billcenter.ui.activity.BillDetailActivity;
import com.brarato.modules.wallet.ui.activity.DirectTradeActivity;
import com.brarato.modules.wallet.ui.activity.TradeRecorderActivity;
import com.brarato.ui.activity.login.LoginActivity;
import com.brarato.ui.activity.login.LoginCheckActivity;
import com.brarato.ui.activity.login.LoginPsdActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Texts of the flow and wallet rows, the login screens and the bill detail's title row are drawn readably (PNGs in target/). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenTextsTest {
    /**
     * Screen size used by layout() and png(), and the base of the row-height bound: H / 6 is 133
     * pixels.
     */
    private static final int W = 480, H = 800;

    @BeforeClass
    public static void startServer() {
        // Called only to start the shared server before any test in the class runs.
        TestServer.get();
    }

    @Test
    public void flowAndWalletRowsShowAllTextsAtARowsHeight() throws Exception {
        TestServer.logInStaff();
        JsonObject pay = new JsonObject();
        // Charging a bill of a fresh contract means the flow list has at least one row to check.
        pay.addProperty("paymentIds", BillActionsTest.contractBills(1, "文字测试", 0).get(1)); // the deposit
        api("POST", "payments/batch-charge", pay);
        rowShowsTexts(Robolectric.buildActivity(DirectTradeActivity.class).setup().get(), "flow");

        TradeRecorderActivity trades = Robolectric.buildActivity(TradeRecorderActivity.class).setup().get();
        // The seeded trades are of November and December 2026: list them from November on.
        shadowOf(trades).clickMenuItem(R.id.itemSingle);
        // popupWindow is private and exists only after the menu click above, so this reflection
        // must come after that click.
        Field popup = TradeRecorderActivity.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        View filter = ((PopupWindow) popup.get(trades)).getContentView();
        filter.findViewById(R.id.tv_start_date).performClick();
        // The start-date click opened a DatePickerDialog, so the latest dialog is that picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the month argument is one less than the month the
        // comment above names.
        picker.updateDate(2026, 10, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted date-set callback so the filter holds the new start date before it is
        // confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.btn_sure).performClick();
        // Waits for a known seeded trade, because rowShowsTexts alone would accept the first row
        // of an unfiltered list.
        TestServer.await(() -> find(layout(trades), "提现到招商银行(8888)") != null);
        rowShowsTexts(trades, "wallet");
    }

    @Test
    public void loginLinksAndTextsDifferFromTheirBackground() throws Exception {
        // LoginCheckActivity gets the phone number it shows from this extra.
        Intent check = new Intent().putExtra("mobile_phone", "13900001111");
        check.setClassName("com.brarato", LoginCheckActivity.class.getName());
        Activity[] screens = {Robolectric.buildActivity(LoginPsdActivity.class).setup().get(),
                Robolectric.buildActivity(LoginActivity.class).setup().get(),
                Robolectric.buildActivity(LoginCheckActivity.class, check).setup().get()};
        for (Activity a : screens) {
            png(a, a.getClass().getSimpleName());
            // Reads the colour of the content root's first child; the cast throws
            // ClassCastException if that background is not a solid ColorDrawable.
            int background = ((ColorDrawable) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor();
            // The privacy link and the resend text are drawn white.
            assertNotEquals(Color.WHITE, background);
            // The check screen shows tipTxt (the resend text); the two other screens show
            // privacyText.
            TextView text = a.findViewById(a instanceof LoginCheckActivity ? R.id.tipTxt : R.id.privacyText);
            assertTrue(text.isShown() && text.getWidth() > 0 && text.getHeight() > 0);
            assertNotEquals(text.getCurrentTextColor(), background);
            // Spans are checked as well, since part of the text can carry its own foreground
            // colour that differs from the view's text colour.
            for (ForegroundColorSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), ForegroundColorSpan.class))
                assertNotEquals(span.getForegroundColor(), background);
        }
    }

    @Test
    public void billDetailTitleRowIsNotClipped() throws Exception {
        TestServer.logInStaff();
        Intent intent = new Intent().putExtra("paymentId", BillActionsTest.contractBills(1, "文字测试", 0).get(1)); // the deposit
        intent.setClassName("com.brarato", BillDetailActivity.class.getName());
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        // A one-element array lets the lambda hand the found view back to the test.
        TextView[] title = new TextView[1];
        TestServer.await(() -> (title[0] = find(layout(detail), "押金·文字测试")) != null);
        png(detail, "bill");
        TextView t = title[0];
        assertTrue(t.isShown() && t.getHeight() > 0);
        // Compares the laid-out text height with the room inside the compound paddings: text 40
        // high in a 48 row with 4 and 4 padding passes, text 41 fails.
        assertTrue("text " + t.getLayout().getHeight() + " in row " + t.getHeight(),
                t.getLayout().getHeight() <= t.getHeight() - t.getCompoundPaddingTop() - t.getCompoundPaddingBottom());
    }

    /** The first row of the screen's list (after its header): its four texts drawn side by side, the row far lower than the screen. */
    private static void rowShowsTexts(Activity a, String name) throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        // Lays out again on every poll until a shown RecyclerView has bound a row holding
        // tv_item_title.
        TestServer.await(() -> (list[0] = listIn(layout(a))) != null && list[0].findViewById(R.id.tv_item_title) != null);
        png(a, name);
        // The row is taken as the title's grandparent, so the title must sit exactly two levels
        // below the row's root view.
        View row = (View) list[0].findViewById(R.id.tv_item_title).getParent().getParent();
        assertTrue("row height " + row.getHeight(), row.getHeight() > 0 && row.getHeight() < H / 6);
        // Each of the four ids must be a shown, non-empty text with nonzero width and height
        // inside that row.
        for (int id : new int[]{R.id.tv_item_title, R.id.tv_item_time, R.id.tv_item_amount, R.id.tv_item_status}) {
            TextView t = row.findViewById(id);
            assertTrue(t.getText() + " " + t.getWidth() + "x" + t.getHeight(), t.isShown() && t.length() > 0 && t.getWidth() > 0 && t.getHeight() > 0);
        }
    }

    private static View layout(Activity a) {
        // The decor view is measured and laid out with EXACTLY specs, so results do not depend on
        // Robolectric's default window size.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, W, H);
        return root;
    }

    private static void png(Activity a, String name) throws Exception {
        // The bitmap is blank each time, so the PNG shows only what this draw pass paints.
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        layout(a).draw(new Canvas(bitmap));
        // The path is relative to the working directory; the write throws FileNotFoundException if
        // no target/ folder exists there.
        try (FileOutputStream out = new FileOutputStream("target/texts-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static RecyclerView listIn(View v) {
        // Depth-first; a RecyclerView that is not shown is skipped as a match but its children are
        // still searched.
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static TextView find(View v, String text) {
        // contentEquals compares characters only, so styled (Spanned) text matches a plain string
        // with the same characters.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}

/*
 * Boots the app the way the launcher does and follows it from the splash screen to the next
 * screen. With the main looper paused, the test advances time until the splash hands over, then
 * checks that the intent it sent starts PrimaryLoginActivity. show() lays each screen out at 480
 * by 800, draws it into a bitmap, saves it as target/start-n.png and prints every visible
 * non-empty text. collectTexts() gathers those texts.
 */
package com.brarato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarato.ui.activity.SplashActivity;
import com.brarato.ui.activity.login.PrimaryLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the Application from the manifest, then the launcher activity, against the stub server on loopback.
 * Writes target/start-1.png (the splash) and target/start-2.png (the screen that follows) and prints their texts.
 * README: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStartTest {
    @BeforeClass
    public static void startServer() {
        // Sets the api.base.url system property before any activity is built, so the app's network
        // layer starts out pointed at the stub server.
        TestServer.get();
    }

    @Test
    public void startShowsSplashThenLogin() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, and makes it visible.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(splash, 1);
        // In PAUSED mode, delayed tasks run only when the looper is advanced. The 2100 ms window
        // must cover the splash's hand-off, or next below is null.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // getNextStartedActivity also takes the intent off the queue, so a second call would not
        // return it again.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PrimaryLoginActivity.class.getName(), next.getComponent().getClassName());
        // Built from the very intent the splash sent, so any extras it put there reach the login
        // screen.
        Activity login = Robolectric.buildActivity(PrimaryLoginActivity.class, next).setup().get();
        show(login, 2);
    }

    static void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 480, h = 800;
        // EXACTLY forces 480 by 800 whatever size the window asks for, so both images have the
        // same pixel size.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE, this draws real pixels rather than an empty canvas.
        root.draw(new Canvas(bitmap));
        // A relative path, taken from the working directory; FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/start-" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + n + ": " + activity.getClass().getSimpleName() + " " + png + " texts " + texts);
    }

    static void collectTexts(View view, List<String> texts) {
        // A hidden view ends the walk for its whole subtree, even for children that are themselves
        // VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews too, so their texts are collected; empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, in child order, so the list follows the drawing order of the tree.
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}

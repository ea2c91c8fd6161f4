/*
 * Base for screens: onCreate sets the subclass's layout, binds the views, then hands off to
 * viewDidCreated. Helpers set up the status bar, the toolbar and navigation. Each skipActivity
 * variant adds the caller's simple class name under "fromWhere", so the started screen can tell
 * where it came from.
 */
package com.brarato.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.brarato.R;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Base screen: the layout from buildView is set and bound (ButterKnife) in onCreate, then
 * viewDidCreated runs. Being an RxAppCompatActivity, it is the LifecycleProvider for requests.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    public Activity context;

    private final String KEY_WHERE = "fromWhere";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout must be set before ButterKnife.bind, which looks up views in it.
        // viewDidCreated comes last so that subclasses see bound views.
        setContentView(buildView());
        ButterKnife.bind(this);
        viewDidCreated();
    }

    protected abstract int buildView();

    protected void viewDidCreated() {
    }

    /**
     * Draws the layout under a transparent status bar.
     */
    public void setImmersive() {
        setImmersive(true);
    }

    public void setImmersive(boolean immersive) {
        // Passing false does nothing; it does not undo an earlier immersive call.
        if (!immersive) {
            return;
        }
        // Clearing the translucent flag and letting the window draw system bar backgrounds is what
        // makes the transparent status bar colour take effect. The layout flags then extend the
        // content under the bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Uses the layout's R.id.toolbar (when there is one) as the action bar, titled, with an up
     * arrow that goes back.
     */
    public void setToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar is called only when no action bar exists, because the window decor's
        // own action bar makes it throw. Repeat calls therefore keep the first toolbar.
        if (toolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            // Without an action bar the title goes to the activity itself.
            setTitle(title);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void skipActivity(Class cls) {
        skipActivity(cls, null);
    }

    public void skipActivity(Class cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        // The caller's name is set before the extras, so a bundle that carries its own "fromWhere"
        // overrides it.
        intent.putExtra(KEY_WHERE, getClass().getSimpleName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void skipActivity(Class cls, Bundle extras, int flags) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(KEY_WHERE, getClass().getSimpleName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setFlags replaces every flag on the intent rather than adding to them.
        intent.setFlags(flags);
        startActivity(intent);
    }

    public void skipActivityForResult(Class cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(KEY_WHERE, getClass().getSimpleName());
        startActivityForResult(intent, requestCode);
    }
}

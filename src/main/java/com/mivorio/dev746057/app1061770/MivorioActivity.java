/*
 * Base for the app's screens. onCreate runs a fixed order: theme overlay, super.onCreate, the
 * subclass's setContentView, then the action bar's Up arrow. Subclasses supply the content, the
 * flags and the parent list through abstract methods. The same isParentReachable answer both shows
 * Up and decides whether a Home press navigates, so the arrow and its handling stay consistent.
 */
package com.mivorio.dev746057.app1061770;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * The screens' common base. onCreate applies the detail style, sets the screen's content view and
 * sets up its action bar, with Up where the screen's parent can be reached.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    public static class ParentHelper {
        /**
         * True when the manifest gives the activity a parent and that parent is one of the app's
         * top-level screens.
         */
        public boolean isParentReachable(final MivorioActivity activity, final String style) {
            final String parent = NavUtils.getParentActivityName(activity);
            // The manifest's parent name must equal an entry of the screen's array exactly,
            // compared as plain strings.
            return parent != null && Arrays.asList(activity.getParentClassNamesArray()).contains(parent);
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * The style laid over the theme: detail screens get the unpinned one, others none (0).
     */
    protected int getDetailOverridesResId() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : 0;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The overlay goes on before super.onCreate and setContentView, so every view inflated
        // afterwards resolves its attributes against it.
        final int overrides = getDetailOverridesResId();
        // Zero means no overlay, and applyStyle with force true lets the overlay's values replace
        // the theme's.
        if (overrides != 0) {
            getTheme().applyStyle(overrides, true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            final ActionBar actionBar = getSupportActionBar();
            // This is null when the current theme supplies no action bar.
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            }
        }
    }

    protected void setToolbarTitle(final int resId) {
        setTitle(resId);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Other items, and Home on a screen without a reachable parent, fall through to the
        // default handling.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Up: the parent screen comes back to the top of this task and this one closes.
            startActivity(NavUtils.getParentActivityIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // finish removes this screen, so Back does not return to it after Up.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onDelayedAdLoad() {
    }
}

// Small replacement for the Fragmentation library (activity side), written for this project.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/** Loads the root fragment of a container and starts / pops fragments over the top one of it. */
public class SupportActivityDelegate {
    private final FragmentActivity activity;
    private int containerId;

    public SupportActivityDelegate(FragmentActivity activity) {
        this.activity = activity;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        this.containerId = containerId;
        Fragment root = (Fragment) toFragment;
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, root, root.getClass().getName()).commitAllowingStateLoss();
    }

    public void start(ISupportFragment toFragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        Fragment top = getTopFragment();
        SupportFragmentDelegate.start(fm, top, top != null ? top.getId() : containerId, toFragment);
    }

    public void pop() {
        activity.getSupportFragmentManager().popBackStack();
    }

    /** The last added, not hidden, ISupportFragment of the activity. */
    public Fragment getTopFragment() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }
}

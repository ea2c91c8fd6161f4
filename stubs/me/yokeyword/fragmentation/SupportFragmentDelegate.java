// Small replacement for the Fragmentation library (fragment side), written for this project.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment transactions for a fragment shown in a container: start puts another fragment over it in the
 * same container (the current one is hidden, the step goes on the back stack); pop goes back one step.
 */
public class SupportFragmentDelegate {
    private final Fragment fragment;

    public SupportFragmentDelegate(ISupportFragment support) {
        this.fragment = (Fragment) support;
    }

    public void start(ISupportFragment to) {
        start(fragment.getParentFragmentManager(), fragment, fragment.getId(), to);
    }

    public void pop() {
        fragment.getParentFragmentManager().popBackStack();
    }

    static void start(FragmentManager fm, Fragment from, int containerId, ISupportFragment to) {
        Fragment next = (Fragment) to;
        String tag = next.getClass().getName();
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        if (from != null) transaction.hide(from);
        transaction.add(containerId, next, tag).addToBackStack(tag).commitAllowingStateLoss();
    }
}

// Stand-in for me.yokeyword.fragmentation.SupportActivity (Fragmentation library, not served by a registry).
// Keeps the members the app calls: a root fragment in a container and back presses routed to the visible fragments.
package me.yokeyword.fragmentation;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    /** Puts the fragment into the container, unless a fragment of its class is there already (e.g. after recreation). */
    public void loadRootFragment(@IdRes int containerId, SupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = toFragment.getClass().getName();
        if (fm.findFragmentByTag(tag) == null) {
            fm.beginTransaction().add(containerId, toFragment, tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** The visible fragments get the back press first (innermost first); then the back stack is popped or the activity finishes. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (dispatchBackPressed(fm)) {
            return;
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    private static boolean dispatchBackPressed(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return dispatchBackPressed(f.getChildFragmentManager()) || ((SupportFragment) f).onBackPressed();
            }
        }
        return false;
    }
}

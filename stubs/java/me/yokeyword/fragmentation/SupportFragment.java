// Stand-in for me.yokeyword.fragmentation.SupportFragment (Fragmentation library, not served by a registry).
// Keeps the members the app calls: lazy init (in onActivityCreated for a fragment created shown, else on first
// visibility), visible/invisible callbacks (also when a parent is hidden or shown), back-press handling, several
// root children shown one at a time, transition animations.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    private FragmentAnimator fragmentAnimator;
    private Bundle savedState;
    private boolean lazyInitDone;
    private boolean supportVisible;

    /** Called once: in onActivityCreated when the fragment is shown then, else when it is first shown to the user. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Called each time the fragment becomes visible to the user (resumed, not hidden, parent shown). */
    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Back press routed by {@link SupportActivity}; return true to consume it. */
    public boolean onBackPressed() {
        return false;
    }

    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        fragmentAnimator = onCreateFragmentAnimator();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isShownToUser()) {
            lazyInit();
        }
    }

    private void lazyInit() {
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedState);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        int anim = 0;
        if (fragmentAnimator != null && transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            anim = enter ? fragmentAnimator.enter : fragmentAnimator.exit;
        } else if (fragmentAnimator != null && transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            anim = enter ? fragmentAnimator.popEnter : fragmentAnimator.popExit;
        }
        return anim != 0 && getContext() != null ? AnimationUtils.loadAnimation(getContext(), anim)
                : super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(isShownToUser());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible(isShownToUser());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisible(isShownToUser());
        }
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    private boolean isShownToUser() {
        Fragment parent = getParentFragment();
        return !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).supportVisible);
    }

    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            lazyInit();
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment && child.isResumed()) {
                    ((SupportFragment) child).dispatchVisible(visible && ((SupportFragment) child).isShownToUser());
                }
            }
        }
    }

    /** Adds all fragments to the container as children; only the one at showPosition is shown. */
    public void loadMultipleRootFragment(@IdRes int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            ft.add(containerId, toFragments[i], toFragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(toFragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows one child fragment and hides another. */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show(showFragment);
        if (hideFragment != null && hideFragment != showFragment) {
            ft.hide(hideFragment);
        }
        ft.commitAllowingStateLoss();
    }
}

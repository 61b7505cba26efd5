// Stand-in for me.yokeyword.fragmentation.anim.FragmentAnimator (Fragmentation library, not served by a registry):
// the four transition animations of a fragment.
package me.yokeyword.fragmentation.anim;

import androidx.annotation.AnimRes;

public class FragmentAnimator {
    @AnimRes public final int enter;
    @AnimRes public final int exit;
    @AnimRes public final int popEnter;
    @AnimRes public final int popExit;

    public FragmentAnimator(@AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }
}

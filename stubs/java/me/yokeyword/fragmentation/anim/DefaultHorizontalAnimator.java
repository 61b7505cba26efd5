// Stand-in for me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator (Fragmentation library, not served by a
// registry): horizontal slide transitions, here taken from the platform's animations.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}

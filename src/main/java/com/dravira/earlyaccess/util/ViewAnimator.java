package com.dravira.earlyaccess.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import com.dravira.earlyaccess.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Small fluent view animations. animate(view) starts a builder on that view; each property call
 * adds an animation of the current target (target(v) switches it), and duration, delay and
 * interpolator apply to the animation added last (duration 0 by default, i.e. at once). The set
 * starts by itself on the next frame, all animations together.
 */
public class ViewAnimator {
    private final View view;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator of(View view) {
        return new ViewAnimator(view);
    }

    public static AnimationBuilder animate(View view) {
        return new AnimationBuilder(view);
    }

    /**
     * Moves the view horizontally to x at once.
     */
    public ViewAnimator translateTo(float x) {
        view.setTranslationX(x);
        return this;
    }

    public AnimationBuilder animate() {
        return new AnimationBuilder(view);
    }

    public static class AnimationBuilder {

        public interface OnEndListener {
            void onEnd();
        }

        private final List<Animator> animators = new ArrayList<>();
        private final List<Runnable> endActions = new ArrayList<>();
        private View target;
        private Animator last;

        AnimationBuilder(View view) {
            target = view;
            view.post(this::start);
        }

        public AnimationBuilder target(View view) {
            target = view;
            return this;
        }

        /**
         * Stops what an earlier builder still runs on the current target.
         */
        public AnimationBuilder reset() {
            target.animate().cancel();
            Object running = target.getTag(R.id.view_animator);
            if (running instanceof Animator) {
                ((Animator) running).cancel();
            }
            return this;
        }

        public AnimationBuilder prepare() {
            return reset();
        }

        public AnimationBuilder alpha(float... values) {
            return add("alpha", values);
        }

        public AnimationBuilder translationY(float... values) {
            return add("translationY", values);
        }

        /**
         * Horizontal move from one offset to another.
         */
        public AnimationBuilder translate(float from, float to) {
            return add("translationX", from, to);
        }

        /**
         * Turns the view to the given angle.
         */
        public AnimationBuilder rotate(float degrees) {
            return add("rotation", degrees);
        }

        /**
         * Turns the view on by the given angle from where it stands when the set starts.
         */
        public AnimationBuilder rotateTo(float degrees) {
            View view = target;
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animator.setFloatValues(view.getRotation(), view.getRotation() + degrees);
                }
            });
            return add(animator);
        }

        public AnimationBuilder duration(long millis) {
            last.setDuration(millis);
            return this;
        }

        public AnimationBuilder delay(long millis) {
            last.setStartDelay(millis);
            return this;
        }

        public AnimationBuilder interpolator(Interpolator interpolator) {
            last.setInterpolator(interpolator);
            return this;
        }

        public AnimationBuilder withEndAction(Runnable action) {
            endActions.add(action);
            return this;
        }

        public AnimationBuilder setEndListener(OnEndListener listener) {
            endActions.add(listener::onEnd);
            return this;
        }

        public AnimationBuilder onEnd(OnEndListener listener) {
            return setEndListener(listener);
        }

        private AnimationBuilder add(String property, float... values) {
            return add(ObjectAnimator.ofFloat(target, property, values));
        }

        private AnimationBuilder add(Animator animator) {
            animator.setDuration(0);
            animators.add(animator);
            last = animator;
            return this;
        }

        private void start() {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.addListener(new AnimatorListenerAdapter() {
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        for (Runnable action : endActions) {
                            action.run();
                        }
                    }
                }
            });
            for (Animator animator : animators) {
                if (animator instanceof ObjectAnimator) {
                    ((View) ((ObjectAnimator) animator).getTarget()).setTag(R.id.view_animator, set);
                }
            }
            set.start();
        }
    }
}

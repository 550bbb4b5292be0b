/*
 * Holds a float that an animator can drive through the VALUE property, and runs the onChange
 * callback only when a write actually changes the stored number. animateTo cancels any running
 * animator, builds a new one with ViewAlphaUtils.ofFloat and returns it to the caller. A listener
 * clears the animator field when that same animator ends, so cancelAnimator never acts on an
 * animator that has already finished or been replaced.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.FloatProperty;

import com.android.launcher3.ViewAlphaUtils;

public class AnimatedFloatHolder {
   /**
    * Writes go through setValue so onChange still fires for animated changes; reads take the
    * public field directly.
    */
   public static final FloatProperty<AnimatedFloatHolder> VALUE = new FloatProperty<AnimatedFloatHolder>("value") {
      @Override
      public void setValue(AnimatedFloatHolder holder, float newValue) {
         holder.setValue(newValue);
      }

      @Override
      public Float get(AnimatedFloatHolder holder) {
         return holder.value;
      }
   };
   /**
    * Callback used by the no-argument constructor.
    */
   private static final Runnable NO_OP = FloatPropertyHolder.INSTANCE;
   private ObjectAnimator animator;
   private final Runnable onChange;
   public float value;

   public AnimatedFloatHolder() {
      this.onChange = NO_OP;
   }

   public AnimatedFloatHolder(Runnable onChange) {
      this.onChange = onChange;
   }

   public ObjectAnimator animateTo(float from, float to) {
      this.cancelAnimator();
      this.animator = ViewAlphaUtils.ofFloat(this, VALUE, from, to);
      this.animator.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator endedAnimator) {
            // Compared by identity because a later animateTo may already have installed a newer
            // animator; cancelling the old one still fires its end callback, and that must not
            // clear the new field.
            if (AnimatedFloatHolder.this.animator == endedAnimator) {
               AnimatedFloatHolder.this.animator = null;
            }

         }

         @Override
         public void onAnimationStart(Animator startedAnimator) {
            if (AnimatedFloatHolder.this.animator == startedAnimator) {
            }

         }
      });
      return this.animator;
   }

   public void cancelAnimator() {
      if (this.animator != null) {
         this.animator.cancel();
      }

   }

   public void setValue(float newValue) {
      // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, so setting 0.5f
      // twice in a row runs onChange only once.
      if (Float.compare(newValue, this.value) != 0) {
         this.value = newValue;
         this.onChange.run();
      }

   }
}

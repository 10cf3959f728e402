/*
 * Deferred UI step for CustomSoundsFragment: action 0 shows the save button, any other action
 * shows the speakers for the group now centred in the steps scroll view, with or without
 * animation.
 */
package app.customsounds;

public final class DeferredScrollTask implements Runnable {

   public final int action;
   public final CustomSoundsFragment fragment;
   public final boolean animated;

   public DeferredScrollTask(final int action, final CustomSoundsFragment fragment, final boolean animated) {
      this.action = action;
      this.fragment = fragment;
      this.animated = animated;
   }

   @Override
   public void run() {
      switch (this.action) {
         case 0: {
            this.fragment.setSaveButtonVisible(true, this.animated);
            break;
         }
         default: {
            final CustomSoundsFragment fragment = this.fragment;
            // The centre index is read when the task runs, not when it was created.
            final int n = fragment.getStepsScrollView().getCenterIndex();
            final boolean animated = this.animated;
            fragment.showSpeakersForGroup(n, animated);
            break;
         }
      }
   }
}

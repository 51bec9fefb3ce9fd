/*
 * Clears the animating-away value on the fragment in val$b, then asks the outer manager to move
 * that fragment to its state-after-animating.
 */
package androidx.fragment.app;

class FragmentManagerImpl$c$a implements Runnable {
    final FragmentManagerImpl$c this$1;

    FragmentManagerImpl$c$a(FragmentManagerImpl$c holder) {
        this.this$1 = holder;
    }

    @Override
    public void run() {
        // Does nothing when that value is already null.
        if (this.this$1.val$b.getAnimatingAway() != null) {
            this.this$1.val$b.setAnimatingAway(null);
            FragmentManagerImpl$c holder = this.this$1;
            holder.this$0.moveToState(holder.val$b, holder.val$b.getStateAfterAnimating(), 0, 0, false);
        }
    }
}

/*
 * Sets a label's text and color, then animates its alpha to 1, with optional actions before and
 * after.
 */
package app.ui;

import android.widget.TextView;

import app.player.AutoSizeLabel;

public final class TextFadeIn implements Runnable {
    public final int color;
    public final int duration;
    public final Runnable onEnd;
    public final Runnable onStart;
    public final String text;
    public final TextView view;

    public TextFadeIn(int color, int duration, AutoSizeLabel autoSizeLabel, Runnable onStart, Runnable onEnd, String text) {
        this.onStart = onStart;
        this.view = autoSizeLabel;
        this.text = text;
        this.color = color;
        this.duration = duration;
        this.onEnd = onEnd;
    }

    @Override
    public final void run() {
        Runnable runnable = this.onStart;
        if (runnable != null) {
            runnable.run();
        }
        TextView textView = this.view;
        textView.setText(this.text);
        textView.setTextColor(this.color);
        // The fade starts from the view's current alpha, so when alpha is already 1 the text
        // appears at once; onEnd is called when the animation ends.
        textView.animate().setDuration((long) this.duration).alpha(1.0f).withEndAction(this.onEnd).start();
    }
}

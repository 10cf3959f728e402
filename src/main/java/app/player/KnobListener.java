/*
 * Receives drag and value events from a RotaryKnobView, and reports whether it is interactive.
 */
package app.player;

public interface KnobListener {
    void onDragFinished(RotaryKnobView sender, float value);

    void onDragStarted();

    void onValueChanged(RotaryKnobView sender, float value);

    boolean isInteractive();
}

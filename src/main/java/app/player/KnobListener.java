package app.player;

/**
 * Receives value and drag events from a RotaryKnobView.
 */
public interface KnobListener {
    void onDragFinished(RotaryKnobView sender, float value);

    boolean onDragStarted();

    void onValueChanged(RotaryKnobView sender, float value);

    void onDragCancelled();
}

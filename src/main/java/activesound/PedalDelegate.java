package activesound;

/**
 * Owner of a PedalView. ForwardTouchListener reaches the ShowroomView behind it (through a
 * ContentCallbackHandler of kind 9) to send the pedal state when the pedal is pressed.
 */
public interface PedalDelegate {
}

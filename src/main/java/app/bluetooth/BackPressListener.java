package app.bluetooth;

/**
 * The screen hook MainActivity asks first when the back key is pressed (MainActivity.contentCallback).
 * Returning true means the press was handled and nothing is popped.
 */
public interface BackPressListener {
    boolean handleBack();
}

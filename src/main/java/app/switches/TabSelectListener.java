package app.switches;

/**
 * Marker for the object TabBar reports to. Only ContentCallbackHandler implements it; TabBar reads
 * the MainActivity it targets.
 */
public interface TabSelectListener {
}

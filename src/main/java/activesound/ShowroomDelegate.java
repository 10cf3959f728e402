package activesound;

/**
 * Owner of a ShowroomView: the Active Sound editor, which shows the showroom's simulated speed,
 * RPM and gear in its settings tiles whenever new showroom data arrives.
 */
public interface ShowroomDelegate {
}

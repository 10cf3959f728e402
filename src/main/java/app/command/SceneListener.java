package app.command;

/**
 * The screen a new-scene wizard reports back to (the scenes list), set when the wizard opens.
 */
public interface SceneListener {
}

package state;

/**
 * Helpers for the app's enum-like states kept as ints. A state's int is its position plus one,
 * so 0 stands for no state: the first of seven states is 1, its ordinal is 0. Several members are
 * the same helper under the other names their callers use.
 */
public final class BridgeStateMapper {

    private BridgeStateMapper() {
    }

    /** The state's position, counted from 0. */
    public static int ordinal(int state) {
        return state - 1;
    }

    /** Same as {@link #ordinal(int)}. */
    public static int ordinalOf(int state) {
        return ordinal(state);
    }

    /** Same as {@link #ordinal(int)}. */
    public static int indexOf(int state) {
        return ordinal(state);
    }

    /** Same as {@link #ordinal(int)}. */
    public static int toIndex(int state) {
        return ordinal(state);
    }

    /** Same as {@link #ordinal(int)}. */
    public static int mapCategory(int category) {
        return ordinal(category);
    }

    /** All {@code count} states in order: 1, 2, ..., count. */
    public static int[] values(int count) {
        int[] states = new int[count];
        for (int i = 0; i < count; i++) {
            states[i] = i + 1;
        }
        return states;
    }

    /** Same as {@link #values(int)}. */
    public static int[] statesFor(int count) {
        return values(count);
    }
}

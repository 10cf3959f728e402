package androidx.activity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import state.BridgeStateMapper;

/**
 * Small helpers shared by the app's code: interpolation, string joins, lists of values, a hex
 * number and the custom-sound categories.
 */
public final class m_2 {
    /** (end - start) * fraction + offset; with offset = start this interpolates start..end. */
    public static float e(float end, float start, float fraction, float offset) {
        return (end - start) * fraction + offset;
    }

    public static String i(String first, String second) {
        return first + second;
    }

    public static String j(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String k(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static <T> List<T> l(T item) {
        return Collections.singletonList(item);
    }

    @SafeVarargs
    public static <T> List<T> m(T... items) {
        return Arrays.asList(items);
    }

    public static <T> List<T> n(T[] items) {
        return Arrays.asList(items);
    }

    /** A hexadecimal number of up to 8 digits, e.g. a CAN filter mask "7FF" or "FFFFFFFF". */
    public static int g(String hex) {
        return Integer.parseUnsignedInt(hex, 16);
    }

    /** The 15 custom-sound categories, numbered 1..15 (BridgeStateMapper maps them to 0..14). */
    public static int[] _values() {
        return BridgeStateMapper.values(15);
    }
}

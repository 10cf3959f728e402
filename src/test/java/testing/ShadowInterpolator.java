package testing;

import android.graphics.Interpolator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.TreeMap;

/**
 * The key-frame interpolator of android.graphics, whose work is native and which Robolectric does
 * not shadow: unshadowed, it never reaches its last key frame, so a fading scroll bar (the only
 * user here, View.ScrollabilityCache) invalidates its view on every frame and the main looper never
 * goes idle. Here the values move linearly from key frame to key frame by the given time.
 */
@Implements(Interpolator.class)
public class ShadowInterpolator {
    private final TreeMap<Integer, float[]> frames = new TreeMap<>();

    @Implementation
    protected void reset(int valueCount, int frameCount) {
        frames.clear();
    }

    @Implementation
    protected void setKeyFrame(int index, int msec, float[] values, float[] blend) {
        frames.put(msec, values.clone());
    }

    @Implementation
    protected Interpolator.Result timeToValues(int msec, float[] values) {
        if (frames.isEmpty()) {
            return Interpolator.Result.FREEZE_END;
        }
        if (msec <= frames.firstKey()) {
            copy(frames.firstEntry().getValue(), values);
            return Interpolator.Result.FREEZE_START;
        }
        if (msec >= frames.lastKey()) {
            copy(frames.lastEntry().getValue(), values);
            return Interpolator.Result.FREEZE_END;
        }
        int from = frames.floorKey(msec);
        int to = frames.higherKey(msec);
        float t = (float) (msec - from) / (to - from);
        if (values != null) {
            for (int i = 0; i < values.length && i < frames.get(from).length; i++) {
                values[i] = frames.get(from)[i] + (frames.get(to)[i] - frames.get(from)[i]) * t;
            }
        }
        return Interpolator.Result.NORMAL;
    }

    private static void copy(float[] from, float[] to) {
        if (to != null) {
            System.arraycopy(from, 0, to, 0, Math.min(from.length, to.length));
        }
    }
}

/*
 * A Lottie value callback that returns a SRC_ATOP colour filter built from one fixed colour, so
 * the targeted layers are painted in it. A colour of 0 falls back to opaque white.
 */
package app.player;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

public final class TintFilterSupplier implements SimpleLottieValueCallback<ColorFilter> {
    public final int color;

    public TintFilterSupplier(int color) {
        this.color = color;
    }

    @Override
    public final PorterDuffColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
        // A new filter is created on every call, for every frame.
        return new PorterDuffColorFilter(this.color == 0 ?
                0xffffffff : this.color, PorterDuff.Mode.SRC_ATOP);
    }
}

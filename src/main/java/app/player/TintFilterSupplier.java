package app.player;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import value.ValueProvider;

public final class TintFilterSupplier implements ValueProvider<PorterDuffColorFilter> {
    public final int color;

    public TintFilterSupplier(int color) {
        this.color = color;
    }

    /**
     * Color 0 falls back to opaque white. SRC_ATOP tints only where the target already has pixels.
     */
    @Override
    public final PorterDuffColorFilter getValue() {
        return new PorterDuffColorFilter(this.color == 0 ?
                0xffffffff : this.color, PorterDuff.Mode.SRC_ATOP);
    }
}

package app.bridge.device;

import java.util.Objects;

import app.player.ImageDrawableListener;

/**
 * Recolours a view after a header image changes; TintingImageView runs it by kind. Kind 0: the
 * GarageFragment logo turns black or white against the header. Any other kind: a ProductCard's
 * background takes the image's top-right colour. Equal handlers (same kind and target) are added
 * only once.
 */
public final class DrawableChangeHandler implements ImageDrawableListener {

    public final int kind;
    public final Object target;

    public DrawableChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DrawableChangeHandler)) {
            return false;
        }
        DrawableChangeHandler handler = (DrawableChangeHandler) other;
        return kind == handler.kind && target.equals(handler.target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, target);
    }
}

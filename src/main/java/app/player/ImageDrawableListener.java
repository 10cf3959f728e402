package app.player;

/**
 * Entry of TintingImageView.drawableListeners, run after every new drawable of that view.
 */
public interface ImageDrawableListener {
}

package app.bridge.device;

/**
 * End action of a product card's Bluetooth pulse (kind 1, the only kind): once the icon has grown
 * to 4x it shrinks back, the blur fades out and its radius runs back to 0.
 */
public final class NetworkCallback implements Runnable {
    public final ProductCard card;
    public final int kind;

    public NetworkCallback(ProductCard card, int kind) {
        this.card = card;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.card.bluetoothIcon.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300L).start();
        this.card.animatedView.animate().alpha(0.0f).setDuration(300L).start();
        this.card.animateScaleTo(300, 0.0f);
    }
}

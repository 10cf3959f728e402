/*
 * An image view that runs its registered handlers after every setImageDrawable, so dependent views
 * follow the new image. Each handler is read as a DrawableChangeHandler and switched on its kind.
 * Kind 0 tints a GarageFragment's logo black or white by the brightness of its header image. Any
 * other kind paints a ProductCard's background view with the top-right pixel of its top image.
 */
package app.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.bridge.device.DrawableChangeHandler;
import app.bridge.device.GarageFragment;
import app.bridge.device.ProductCard;

import java.util.ArrayList;
import java.util.Iterator;

public final class TintingImageView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * Entries must be DrawableChangeHandler instances, or the cast in setImageDrawable throws.
     */
    public final ArrayList drawableListeners = new ArrayList();

    public TintingImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        Iterator it = this.drawableListeners.iterator();
        while (it.hasNext()) {
            // The image each handler reads must be a BitmapDrawable for its cast to succeed.
            DrawableChangeHandler handler = (DrawableChangeHandler) ((ImageDrawableListener) it.next());
            int i = handler.kind;
            Object obj = handler.target;
            switch (i) {
                case 0:
                    GarageFragment target = (GarageFragment) obj;
                    Bitmap bitmap = ((BitmapDrawable) target.headerView.getTopImageView().getDrawable()).getBitmap();
                    // Both sample coordinates scale with the bitmap width: x at 40% of it and y at
                    // 10%.
                    int pixel = bitmap.getPixel(
                            (int) (bitmap.getWidth() * 0.4f),
                            (int) (bitmap.getWidth() * 0.1f)
                    );
                    // Dark logo on a bright header, light logo otherwise
                    int avg = (Color.green(pixel) + Color.red(pixel) + Color.blue(pixel)) / 3;
                    ImageView imageView = target.logoView;
                    // A pixel of (200, 180, 160) averages 180, which is above 128, so the logo
                    // turns black; an average of exactly 128 gives white.
                    int color = avg > 128 ? Color.BLACK : Color.WHITE;
                    imageView.setColorFilter(color);
                    break;
                default:
                    ProductCard target2 = (ProductCard) obj;
                    Bitmap bitmap2 = ((BitmapDrawable) target2.getBackgroundView().getTopImageView().getDrawable()).getBitmap();
                    int pixel2 = bitmap2.getPixel(bitmap2.getWidth() - 1, 0);
                    int argb = Color.argb(Color.alpha(pixel2), Color.red(pixel2), Color.green(pixel2), Color.blue(pixel2));
                    target2.getBackgroundView().setBackgroundColor(argb);
                    break;
            }
        }
    }
}

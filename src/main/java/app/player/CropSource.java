/*
 * Supplies the crop aspect ratio as an x:y point and accepts a preview bitmap.
 */
package app.player;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

public interface CropSource {
    Point getAspectPoint();

    void setPreviewBitmap(BitmapDrawable bitmap);
}

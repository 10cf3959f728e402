/*
 * Receives a finished image download, decodes the bytes into a bitmap and saves it at full quality
 * under fileName in the sound_images folder. kind picks the format: 1 saves PNG, and every other
 * kind saves JPEG. A null or empty response saves nothing.
 */
package app.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import app.bridge.config.Product;
import app.ui.DownloadListener;

import app.util.DimensionUtils;

import java.net.HttpURLConnection;

public final class ImageDownloadCallback implements DownloadListener
{
    /**
     * Only 1 changes behaviour; 0 and any other value take the same JPEG path.
     */
    public final int kind;
    public final String fileName;

    public ImageDownloadCallback(String fileName, int kind)
    {
        this.kind = kind;
        this.fileName = fileName;
    }

    @Override
    public final void onFinished(HttpURLConnection httpURLConnection, byte[] response, int length, String speed)
    {
        switch (kind)
        {
            case 0:
                if (response != null && response.length > 0)
                {
                    // The whole response array is decoded, from offset 0 to its full length, and
                    // wrapped with the app resources so saveDrawable can take a Drawable.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
                    BitmapDrawable drawable = new BitmapDrawable(Product.getResources(), bitmap);
                    DimensionUtils.saveDrawable(100, Bitmap.CompressFormat.JPEG, drawable, fileName, "sound_images");
                }
                break;
            case 1:
                if (response != null && response.length > 0)
                {
                    // Same path as kind 0 but compressed as PNG, which is lossless, so the quality
                    // value 100 matters only for JPEG.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
                    BitmapDrawable drawable = new BitmapDrawable(Product.getResources(), bitmap);
                    DimensionUtils.saveDrawable(100, Bitmap.CompressFormat.PNG, drawable, fileName, "sound_images");
                }
                break;
            default:
                if (response != null && response.length > 0)
                {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
                    BitmapDrawable drawable = new BitmapDrawable(Product.getResources(), bitmap);
                    DimensionUtils.saveDrawable(100, Bitmap.CompressFormat.JPEG, drawable, fileName, "sound_images");
                }
                break;
        }
    }
}

/*
 * Writes a drawable's bitmap to a file in an app-private directory, compressed with the given
 * format and quality; every input is fixed at construction and run does the whole save in one
 * call.
 */
package app.ui;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.privobex.bridge.app.AppDelegate;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapSaver implements Runnable {
    public final Drawable drawable;
    public final String dirName;
    public final String fileName;
    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapSaver(int quality, Bitmap.CompressFormat compressFormat, Drawable drawable, String dirName, String fileName) {
        this.drawable = drawable;
        this.dirName = dirName;
        this.fileName = fileName;
        this.format = compressFormat;
        this.quality = quality;
    }

    @Override
    public final void run() {
        Bitmap.CompressFormat compressFormat = this.format;
        int compressQuality = this.quality;
        // The drawable must be a BitmapDrawable; any other type throws here, before the try block,
        // so that failure is neither caught nor logged.
        Bitmap bitmap = ((BitmapDrawable) this.drawable).getBitmap();
        // Mode 0 is Context.MODE_PRIVATE, and getDir creates the directory when it is missing.
        File dir = new ContextWrapper(AppDelegate.getInstance()).getDir(this.dirName, 0);
        File file = new File(dir, this.fileName);
        try {
            // FileOutputStream replaces any existing file of that name, and try-with-resources
            // closes the stream even when compress fails.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                bitmap.compress(compressFormat, compressQuality, fileOutputStream);
                fileOutputStream.flush();
            }
        } catch (Exception e) {
            // Errors are only logged; the caller gets no signal that the file was not written.
            AppDelegate.logDebug(e);
        }
    }
}

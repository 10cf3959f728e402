package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.privobex.bridge.app.AppDelegate;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import app.ui.BitmapSaver;

/**
 * The app's grab-bag of small static helpers: dp/sp conversions, little-endian and zero-padded
 * byte packing, hex text, version numbers, JSON string lists, images and files kept in the app's
 * private folders, and the null checks of the Kotlin-compiled code. Several members are the same
 * helper under the other names its callers use; those delegate to one implementation.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    // ---- sizes ----

    /** Density-independent pixels to pixels, e.g. 20 dp at density 3 gives 60 px. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Same as {@link #dpToPx(int)}. */
    public static int dp(int dp) {
        return dpToPx(dp);
    }

    /** Same as {@link #dpToPx(int)}. */
    public static int toPixels(int dp) {
        return dpToPx(dp);
    }

    /** Pixels to density-independent pixels, e.g. 2400 px at density 3 gives 800 dp. */
    public static float pxToDp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    /** Pixels to scaled pixels, the unit text sizes are set in. */
    public static float sp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /** Same as {@link #sp(float)}. */
    public static float px2sp(float px) {
        return sp(px);
    }

    /** Same as {@link #sp(float)}. */
    public static float pxToSp(float px) {
        return sp(px);
    }

    // ---- bytes ----

    /** The low {@code count} bytes of value, least significant first: (63984, 2) gives F0 F9. */
    public static byte[] toBytes(int value, int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) (value >> (i * 8));
        }
        return bytes;
    }

    /** Same as {@link #toBytes(int, int)}. */
    public static byte[] intToBytes(int value, int count) {
        return toBytes(value, count);
    }

    /** Same as {@link #toBytes(int, int)}. */
    public static byte[] buildPacket(int value, int count) {
        return toBytes(value, count);
    }

    /** The text's bytes in a field of exactly {@code length} bytes, cut or padded with zeros. */
    public static byte[] toFixedBytes(int length, String text) {
        byte[] bytes = new byte[length];
        byte[] textBytes = text.getBytes();
        System.arraycopy(textBytes, 0, bytes, 0, Math.min(length, textBytes.length));
        return bytes;
    }

    /** Same as {@link #toFixedBytes(int, String)}. */
    public static byte[] nameToBytes(int length, String name) {
        return toFixedBytes(length, name);
    }

    /** Same as {@link #toFixedBytes(int, String)}. */
    public static byte[] buildSoundPacket(int length, String name) {
        return toFixedBytes(length, name);
    }

    /** Same as {@link #toFixedBytes(int, String)}. */
    public static byte[] stringToBytes(int length, String text) {
        return toFixedBytes(length, text);
    }

    /** Same as {@link #toFixedBytes(int, String)}. */
    public static byte[] toPacket(int length, String command) {
        return toFixedBytes(length, command);
    }

    /** Two lower-case hex digits per byte, no separators: {0x0A, 0xFF} gives "0aff". */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return builder.toString();
    }

    /** Same as {@link #toHex(byte[])}. */
    public static String bytesToHex(byte[] bytes) {
        return toHex(bytes);
    }

    /** Same as {@link #toHex(byte[])}. */
    public static String toHexString(byte[] bytes) {
        return toHex(bytes);
    }

    /** Same as {@link #toHex(byte[])}; {@link #stringToBytes(String)} reads it back. */
    public static String bytesToString(byte[] bytes) {
        return toHex(bytes);
    }

    /** {@link #toHex(byte[])} for log lines, where the data may be null. */
    public static String formatBytes(byte[] bytes) {
        return bytes == null ? "null" : toHex(bytes);
    }

    /** The bytes written as hex digits, two per byte: "0aff" gives {0x0A, 0xFF}. */
    public static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** Same as {@link #fromHex(String)}. */
    public static byte[] hexStringToBytes(String hex) {
        return fromHex(hex);
    }

    /** Same as {@link #fromHex(String)}. */
    public static byte[] parseUuid(String hex) {
        return fromHex(hex);
    }

    /** Same as {@link #fromHex(String)}, the inverse of {@link #bytesToString(byte[])}. */
    public static byte[] stringToBytes(String hex) {
        return fromHex(hex);
    }

    // ---- versions and numbers ----

    /**
     * A version name as a number: "2.15" gives 2.15. Dots after the first are dropped, so "2.1.5"
     * also gives 2.15.
     */
    public static float parseVersion(String versionName) {
        int dot = versionName.indexOf('.');
        if (dot < 0) {
            return Float.parseFloat(versionName);
        }
        return Float.parseFloat(versionName.substring(0, dot + 1) + versionName.substring(dot + 1).replace(".", ""));
    }

    /** A version number as text, e.g. 0.91 gives "0.91"; the same in every language. */
    public static String formatVersion(float version) {
        return Float.toString(version);
    }

    /** Same as {@link #formatVersion(float)}. */
    public static String format(float version) {
        return formatVersion(version);
    }

    /** Same as {@link #formatVersion(float)}. */
    public static String formatFloat(float value) {
        return formatVersion(value);
    }

    /** Same as {@link #formatVersion(float)}. */
    public static String formatNumber(float value) {
        return formatVersion(value);
    }

    /** A number sent as text, e.g. a version from the update server. */
    public static float parseFloat(String text) {
        return Float.parseFloat(text);
    }

    // ---- JSON ----

    /** The elements of a JSON array as strings, in order. */
    public static ArrayList<String> parseStrings(JSONArray array) throws JSONException {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.getString(i));
        }
        return strings;
    }

    /** Same as {@link #parseStrings(JSONArray)}. */
    public static ArrayList<String> toList(JSONArray array) throws JSONException {
        return parseStrings(array);
    }

    /** Same as {@link #parseStrings(JSONArray)}. */
    public static ArrayList<String> toStringList(JSONArray array) throws JSONException {
        return parseStrings(array);
    }

    /** Same as {@link #parseStrings(JSONArray)}. */
    public static ArrayList<String> parseList(JSONArray array) throws JSONException {
        return parseStrings(array);
    }

    // ---- images and files in the app's private folders ----

    private static File privateFile(String fileName, String dirName) {
        return new File(AppDelegate.getInstance().getDir(dirName, Context.MODE_PRIVATE), fileName);
    }

    /**
     * Writes the picture to dirName/fileName on a background thread (see BitmapSaver). Only bitmaps
     * can be written: a missing picture or a vector placeholder is not saved.
     */
    public static void saveDrawable(int quality, Bitmap.CompressFormat format, Drawable drawable, String fileName, String dirName) {
        if (drawable instanceof BitmapDrawable) {
            new Thread(new BitmapSaver(quality, format, drawable, dirName, fileName)).start();
        }
    }

    /** Same as {@link #saveDrawable(int, Bitmap.CompressFormat, Drawable, String, String)}. */
    public static void saveImage(int quality, Bitmap.CompressFormat format, Drawable drawable, String fileName, String dirName) {
        saveDrawable(quality, format, drawable, fileName, dirName);
    }

    /** The picture saved as dirName/fileName, or null when there is none. */
    public static Drawable loadDrawable(String fileName, String dirName) {
        File file = privateFile(fileName, dirName);
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        return bitmap == null ? null : new BitmapDrawable(AppDelegate.getInstance().getResources(), bitmap);
    }

    /** Same as {@link #loadDrawable(String, String)}. */
    public static Drawable loadImage(String fileName, String dirName) {
        return loadDrawable(fileName, dirName);
    }

    /** Same as {@link #loadDrawable(String, String)}; the name is the image's key in the list. */
    public static Drawable loadImageUrl(String fileName, String dirName) {
        return loadDrawable(fileName, dirName);
    }

    /**
     * The drawable resource of that name, else the image of that name downloaded into
     * "sound_images", else null.
     */
    public static Drawable getDrawableByName(Resources resources, String name) {
        int id = resources.getIdentifier(name, "drawable", AppDelegate.getInstance().getPackageName());
        if (id != 0) {
            return ResourcesCompat.getDrawable(resources, id, AppDelegate.getInstance().getTheme());
        }
        return loadDrawable(name, "sound_images");
    }

    /** Same as {@link #getDrawableByName(Resources, String)}. */
    public static Drawable findImage(Resources resources, String name) {
        return getDrawableByName(resources, name);
    }

    /** Deletes dirName/fileName if it exists. */
    public static void deleteFile(String fileName, String dirName) {
        privateFile(fileName, dirName).delete();
    }

    /** Logs that dirName/fileName could not be used. */
    public static void reportMissingFile(String fileName, String dirName) {
        AppDelegate.logDebug("Missing file: " + dirName + "/" + fileName);
    }

    // ---- checks of the Kotlin-compiled code ----

    /** Throws NullPointerException naming the parameter when value is null. */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }

    /** Same as {@link #checkNotNullParameter(Object, String)}. */
    public static void checkParameter(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    /** Same as {@link #checkNotNullParameter(Object, String)}. */
    public static void checkParameterNotNull(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    /** Same as {@link #checkNotNullParameter(Object, String)}. */
    public static void requireNonNull(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    /** Throws NullPointerException naming the expression when its value is null. */
    public static void checkExpressionNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** True when both are null or a equals b. */
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Negative, zero or positive as a is below, equal to or above b. */
    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    /** PackageManager.PERMISSION_GRANTED when the app holds the permission. */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}

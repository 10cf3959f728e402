/*
 * Single-line, centred text label that, while autoSize is on, shrinks its text to fit and treats
 * the last requested size as the maximum. Both setTextSize overrides re-apply the auto-size range
 * while autoSize is true. applyAutoSize can switch it off and restore a fixed size. The label can
 * also prefix positive whole-number text with a plus sign.
 */
package app.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import com.privobex.bridge.R;

public final class AutoSizeLabel
extends AppCompatTextView {
    public boolean autoSize;
    public boolean plusSymbol;

    public AutoSizeLabel(Context context) {
        super(context, null);

        autoSize = true;

        applyDefaults();
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
    }

    public AutoSizeLabel(Context context, String text, int color, int fontRes, float size,  int unused) {
        super(context, null);

        // Set before setTextSize below, so this constructor keeps a fixed size and never enters
        // applyAutoSize.
        autoSize = false;

        applyDefaults();

        setText(text);
        setTypeface(ResourcesCompat.getFont(getContext(), fontRes));
        setTextColor(color);
        setTextSize(size);
    }

    public AutoSizeLabel(Context context, String text, int color, int fontRes, float size) {
        super(context, null);

        autoSize = true;

        applyDefaults();

        setText(text);
        setTypeface(ResourcesCompat.getFont(getContext(), fontRes));
        setTextColor(color);
        setTextSize(size);
    }

    public AutoSizeLabel(Context context, String text, int color, int fontRes, int size) {
        super(context, null);

        autoSize = true;

        applyDefaults();

        setText(text);
        setTypeface(ResourcesCompat.getFont(getContext(), fontRes));
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public final void applyDefaults() {
        setTextColor(Color.BLACK);
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.montserrat_ultra_light));
        setLines(1);
        setTextAlignment(TEXT_ALIGNMENT_CENTER);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);

        if (autoSize)
            applyAutoSize(size, true);
    }

    @Override
    public final void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);

        if (autoSize)
            applyAutoSize(size, true);
    }

    public void setFont(int fontId) {
        setTypeface(ResourcesCompat.getFont(getContext(), fontId));
    }

    public final void applyAutoSize(float maxTextSize, boolean enabled) {
        autoSize = enabled;
        if (enabled) {
            int granularity = 1;
            int minTextSize = 8;

            // The minimum is 8 unless the maximum is smaller, in which case it is one below it;
            // e.g. max 15 gives 8, and max 6 gives 5. The range is always applied in dip units,
            // whatever unit the size was set in.
            minTextSize = Math.min((int) (maxTextSize -1), minTextSize);

            if (Build.VERSION.SDK_INT >= 27) {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minTextSize, (int) maxTextSize, granularity, TypedValue.COMPLEX_UNIT_DIP);
            } else {
                setAutoSizeTextTypeUniformWithConfiguration(minTextSize, (int) maxTextSize, granularity, TypedValue.COMPLEX_UNIT_DIP);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 27) {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            } else {
                setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            }

            // autoSize is already false here, so the overridden setTextSize does not call back
            // into this method.
            setTextSize(maxTextSize);
        }
    }

    public void setShouldShowPlusSymbol(boolean show) {
        plusSymbol = show;
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        if (plusSymbol) {
            // While the plus symbol is on, the text must parse as a whole number, or parseInt
            // throws NumberFormatException. E.g. "3" is shown as "+3", while "0" and "-2" are left
            // as they are.
            int intText = Integer.parseInt(text.toString());

            if (intText > 0) {
                text = "+" + text;
            }
        }

        super.setText(text, type);
    }

}

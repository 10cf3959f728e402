/*
 * Single-line, centred text field with a rounded, outlined background, used for typed license
 * entry. Pressing Done or Next on the keyboard clears focus and hands the field to the callback's
 * validateLicense. setInputFilter limits accepted characters through AllowedCharsFilter, and any
 * key event before the IME hides the keyboard.
 */
package app.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.core.graphics.ColorUtils;
import app.scan.LicenseScanFragment;
import androidx.core.content.res.ResourcesCompat;
import app.util.DimensionUtils;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

public final class FilterEditText
extends AppCompatEditText
implements TextView.OnEditorActionListener {

    public final InputCallback callback;

    public FilterEditText(Context context, InputCallback callback) {
        super(context, null, 0);
        this.callback = callback;

        Resources resources = getResources();
        Resources.Theme theme = AppDelegate.getInstance().getTheme();

        setBackgroundColor(ResourcesCompat.getColor(resources, R.color.inputBackground, theme));
        setTextAlignment(TEXT_ALIGNMENT_CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F);
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.montserrat_light));
        setSingleLine();
        setTextColor(Color.BLACK);
        // The visible-password variation without suggestions shows the typed characters and stops
        // the keyboard from suggesting or correcting words.
        setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        setText("");
        setHorizontallyScrolling(false);
        setOnEditorActionListener(this);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setGravity(Gravity.CENTER_HORIZONTAL);  // centers the text horizontally

        // These padding values are raw pixels, not dp.
        setPadding(16, 16, 16, 16);

        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(
                ResourcesCompat.getColor(getResources(), R.color.inputBackground, AppDelegate.getInstance().getTheme()));
        // A 1 px grey border at alpha 102 of 255, about 40% opacity.
        drawable.setStroke(1, ColorUtils.setAlphaComponent(Color.GRAY, 102));
        drawable.setCornerRadius(DimensionUtils.dpToPx(5));
        setBackground(drawable);

        // Excludes this field and its descendants from autofill; the setting exists only from API
        // 26.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
            view.clearFocus();
            // The callback must be a LicenseScanFragment, or the cast throws ClassCastException; a
            // null callback only skips validation.
            if (callback != null)
                ((LicenseScanFragment) callback).validateLicense(this);
        }

        // Returning false leaves the action unconsumed, so TextView's own handling of Done or Next
        // also runs.
        return false;
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        AppDelegate.getInstance().hideKeyboard(this, false);
        return true;
    }

    public void setInputFilter(String filterStr) {
        // Replaces any filters set earlier with the single filter built from the given string.
        setFilters(new InputFilter[]{new AllowedCharsFilter(filterStr)});
    }
}

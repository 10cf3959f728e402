/*
 * Builds the start-of-field strip of a TextInputLayout: a CheckableImageButton icon followed by a
 * prefix text view in a horizontal LinearLayout. The constructor reads the icon's tint, drawable,
 * description, checkable state, size and scale type, and the prefix's appearance, colour and text,
 * from the styled attributes, then adds both children. Showing or hiding the icon goes through
 * setStartIconVisible, which recomputes the prefix padding and the strip's visibility.
 * updatePrefixPadding runs again after every measure, so the prefix follows the EditText's
 * padding.
 */
package app.inputlayout;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.h1_2;
import androidx.appcompat.widget.y2_2;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.privobex.bridge.R;

import theme.ThemeEnforcement;

public final class StartIconLayout extends LinearLayout {
    public final h1_2 prefixTextView;
    public final TextInputLayout inputLayout;
    public final CheckableImageButton startIconView;
    public ImageView.ScaleType startIconScaleType;
    public View.OnLongClickListener startIconLongClickListener;
    public ColorStateList startIconTintList;
    public PorterDuff.Mode startIconTintMode;
    public int startIconSize;
    public CharSequence prefixText;
    public boolean prefixSuppressed;

    public StartIconLayout(TextInputLayout inputLayout, y2_2 styledAttributes) {
        super(inputLayout.getContext());
        this.prefixText = null;
        this.inputLayout = inputLayout;
        // Starts GONE; updateVisibility near the end of the constructor decides the real state
        // from the icon and the prefix.
        this.setVisibility(GONE);
        this.setOrientation(HORIZONTAL);
        // FrameLayout params with START gravity pin the strip, at full height, to the start edge
        // of a FrameLayout parent.
        setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        // Set up the start icon view.
        startIconView =
                (CheckableImageButton)
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.design_text_input_start_icon, this, false);

        prefixTextView = new h1_2(getContext(), null);

        // At large font scales the icon loses its end margin.
        if (ViewUtils.isLargeFontScale(getContext())) {
            ((ViewGroup.MarginLayoutParams) startIconView.getLayoutParams()).setMarginEnd(0);
        }

        // Reset the click listeners of the start icon.
        View.OnLongClickListener previousListener = this.startIconLongClickListener;
        // During construction startIconLongClickListener still holds its default null, so both
        // updateClickableState calls receive null.
        startIconView.setOnClickListener(null);
        ViewUtils.updateClickableState(startIconView, previousListener);
        this.startIconLongClickListener = null;
        startIconView.setOnLongClickListener(null);
        ViewUtils.updateClickableState(startIconView, null);

        // The tint list and mode are read before the drawable because setStartIconDrawable applies
        // whatever tint is stored at that moment.
        if (styledAttributes.l(69)) {
            startIconTintList = ViewUtils.resolveColorStateListCompat(getContext(), styledAttributes, 69);
        }
        if (styledAttributes.l(70)) {
            startIconTintMode = ThemeEnforcement.parseTintMode(styledAttributes.h(70, -1), null);
        }
        if (styledAttributes.l(66)) {
            setStartIconDrawable(styledAttributes.e(66));
            if (styledAttributes.l(65)) {
                CharSequence contentDescription = styledAttributes.k(65);
                // This is a reference comparison: the description is set only when a different
                // object would be assigned.
                if (startIconView.getContentDescription() != contentDescription) {
                    startIconView.setContentDescription(contentDescription);
                }
            }
            // Checkability is configured only on the drawable branch.
            startIconView.setCheckable(styledAttributes.a(64, true));
        }
        // Defaults to the minimum touch target dimension, and negative values throw. The field
        // starts at 0, so a size of 0 leaves the minimum width and height untouched.
        int startIconSize = styledAttributes.d(67, getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        if (startIconSize < 0) {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        }
        if (startIconSize != this.startIconSize) {
            this.startIconSize = startIconSize;
            startIconView.setMinimumWidth(startIconSize);
            startIconView.setMinimumHeight(startIconSize);
        }

        if (styledAttributes.l(68)) {
            startIconScaleType = ViewUtils.scaleTypeFromInt(styledAttributes.h(68, -1));
            startIconView.setScaleType(startIconScaleType);
        }

        prefixTextView.setVisibility(GONE);
        prefixTextView.setId(R.id.textinput_prefix_text);
        prefixTextView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Announce prefix changes to accessibility services.
        prefixTextView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        // Set up the prefix view
        prefixTextView.setTextAppearance(styledAttributes.i(60, 0));
        // The text appearance is applied first, so an explicit text colour set here overrides the
        // appearance's colour.
        if (styledAttributes.l(61)) {
            prefixTextView.setTextColor(styledAttributes.b(61));
        }

        CharSequence prefixText = styledAttributes.k(59);

        // An empty prefix is stored as null so that updateVisibility treats it as absent, while
        // the text view still receives the raw value.
        this.prefixText = TextUtils.isEmpty(prefixText) ? null : prefixText;
        prefixTextView.setText(prefixText);

        updateVisibility();

        addView(startIconView);
        addView(prefixTextView);
    }

    /**
     * Meaningful only after measuring, because it uses the icon's measured width. With start
     * padding 0, a visible 48 px icon with a 4 px end margin and prefix start padding 0, the
     * offset is 52; a hidden icon adds nothing.
     */
    public final int getPrefixOffset() {
        int offset = 0;
        if (startIconView.getVisibility() == VISIBLE) {
            offset = startIconView.getMeasuredWidth() + ((MarginLayoutParams) startIconView.getLayoutParams()).getMarginEnd();
        }
        return getPaddingStart() + offset
                + prefixTextView.getPaddingStart();
    }

    public final void setStartIconDrawable(@Nullable Drawable startIconDrawable) {
        startIconView.setImageDrawable(startIconDrawable);
        // A non-null drawable is tinted and shown; null hides the icon and removes both click
        // listeners and its content description.
        if (startIconDrawable != null) {
            ViewUtils.applyIconTint(inputLayout, startIconView, startIconTintList, startIconTintMode);
            setStartIconVisible(true);
            ViewUtils.applyEndIconTint(inputLayout, startIconView, startIconTintList);
        } else {
            setStartIconVisible(false);
            View.OnLongClickListener previousListener = this.startIconLongClickListener;
            startIconView.setOnClickListener(null);
            ViewUtils.updateClickableState(startIconView, previousListener);
            this.startIconLongClickListener = null;
            startIconView.setOnLongClickListener(null);
            ViewUtils.updateClickableState(startIconView, null);
            if (startIconView.getContentDescription() != null) {
                startIconView.setContentDescription(null);
            }
        }
    }

    public final void setStartIconVisible(boolean visible) {
        // Does nothing when the visibility already matches; otherwise it recomputes the prefix
        // padding and then the strip's visibility.
        if ((startIconView.getVisibility() == VISIBLE) != visible) {
            startIconView.setVisibility(visible ? VISIBLE : GONE);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    public final void updatePrefixPadding() {
        EditText editText = inputLayout.j;
        // Returns early while the input layout's j field is null, so the padding waits until that
        // field is set.
        if (editText == null) {
            return;
        }

        // With the icon visible the prefix needs no start padding; without it, the prefix copies
        // the EditText's start padding and lines up with where the text starts. Top and bottom
        // follow the EditText's compound padding.
        int startPadding = startIconView.getVisibility() == VISIBLE ? 0 : editText.getPaddingStart();
        int topPadding = editText.getCompoundPaddingTop();
        int endPadding = getContext().getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
        int bottomPadding = editText.getCompoundPaddingBottom();
        prefixTextView.setPaddingRelative(startPadding, topPadding, endPadding, bottomPadding);
    }

    public final void updateVisibility() {
        // The prefix shows only with non-null text and no suppression, and the strip shows when
        // either the icon or the prefix does. For example, a hidden icon plus a suppressed prefix
        // makes the whole strip GONE.
        boolean startVisible = this.prefixText != null && !this.prefixSuppressed;
        boolean swap = startIconView.getVisibility() == VISIBLE || startVisible;
        setVisibility(swap ? VISIBLE : GONE);
        prefixTextView.setVisibility(startVisible ? VISIBLE : GONE);

        inputLayout.p();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is recomputed after each measure so it tracks any change to the EditText's
        // padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePrefixPadding();
    }
}

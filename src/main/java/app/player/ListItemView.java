/*
 * Builds a list row inside a ConstraintLayout, with an icon on the left, a pair of labels in the
 * middle, an accessory button on the right and a one-pixel separator along the bottom. Every
 * constructor goes through init, which creates the children, positions them with ConstraintSet and
 * then sets defaults through setEditing and setProperty. applyProperty moves the icon and the
 * accessory into or out of the row by re-pinning their horizontal constraints. applyEditing
 * switches the icon between its add and delete images. Taps on the icon and the accessory go
 * through ItemClickListener to the delegate.
 */
package app.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.r_2;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.ConstraintSet;
import app.inputlayout.ForwardTouchListener;
import app.inputlayout.ViewUtils;
import app.util.DimensionUtils;
import app.view.ViewAction;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import androidx.core.graphics.ColorUtils;

// View with an icon, title and accessory image button.
public class ListItemView extends ConstraintLayout {
    public AutoSizeLabel textLabel;
    public AutoSizeLabel statusLabel;
    public ImageView iconImageView;
    public ConstraintLayout accessoryButton;
    public ImageView accessoryImageView;
    public ConstraintLayout contentView;
    /**
     * Value last passed to applyProperty. It decides whether the icon and the accessory button sit
     * inside the row or just past its edges.
     */
    public int property;
    /**
     * Receives icon and accessory clicks; while it is null, those clicks are ignored.
     */
    public ItemDelegate delegate;
    public boolean touchAnimationDisabled;
    public int defaultColor;
    public View separator;
    /**
     * Set by applyEditing and sent with every click. The icon shows icon_delete while this is true
     * and icon_add while it is false.
     */
    public boolean editing;
    public boolean animationEnabled;

    public static final int DEFAULT_PROPERTY = 0;

    /**
     * Call it only once per instance, because it adds every child view. The tag is stored as an
     * Integer and read back by getTagInt. A non-zero iconResource changes the property to 1.
     */
    public void init(String labelText, int iconResource, int tag) {
        // create icon
        iconImageView = new ImageView(getContext());
        iconImageView.setId(View.generateViewId());
        iconImageView.setBackgroundColor(0);
        iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconImageView.setClickable(true);
        iconImageView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        addView(iconImageView);

        // add constraints
        ConstraintSet builder = new ConstraintSet();
        // Cloning after the icon is added captures its params. The other children are constrained
        // on this same set, and it is applied once further down.
        builder.clone(this);
        // ConstraintSet sides are 1 left, 2 right, 3 top and 4 bottom, and target 0 is the parent.
        // The icon is inset 4dp from the top and bottom and 8dp from the left, and the 1:1 ratio
        // makes it square.
        builder.connect(iconImageView.getId(), 3, 0, 3, DimensionUtils.dpToPx(4));
        builder.connect(iconImageView.getId(), 1, 0, 1, DimensionUtils.dpToPx(8));
        builder.connect(iconImageView.getId(), 4, 0, 4, DimensionUtils.dpToPx(4));
        builder.setDimensionRatio(iconImageView.getId(), "1:1");
        // Icon taps use action 0 so the delegate can intercept them; accessory taps use action 1
        // and go straight to onItemAction.
        iconImageView.setOnClickListener(new ItemClickListener(0, this));

        // accessory button
        accessoryButton = new ConstraintLayout(getContext());
        accessoryButton.setId(View.generateViewId());
        addView(accessoryButton);

        builder.connect(accessoryButton.getId(), 3, 0, 3);
        builder.connect(accessoryButton.getId(), 2, 0, 2, DimensionUtils.dpToPx(8));
        builder.connect(accessoryButton.getId(), 4, 0, 4);
        builder.setDimensionRatio(accessoryButton.getId(), "1:1");
        accessoryButton.setOnClickListener(new ItemClickListener(1, this));

        // accessory image
        accessoryImageView = new ImageView(getContext());
        accessoryImageView.setEnabled(false);
        accessoryImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        accessoryImageView.setImageResource(R.drawable.right_arrow);
        accessoryImageView.setId(View.generateViewId());
        accessoryButton.addView(accessoryImageView);
        ViewUtils.applyBias(accessoryImageView, new PointF(0.5f, 0.5f));

        // content
        contentView = new ConstraintLayout(getContext());
        contentView.setId(View.generateViewId());
        addView(contentView);

        builder.connect(contentView.getId(), 3, 0, 3);
        builder.connect(contentView.getId(), 4, 0, 4);
        // Tying the content view between the icon's right edge and the accessory's left edge makes
        // it follow both whenever applyProperty moves them.
        builder.connect(contentView.getId(), 1, iconImageView.getId(), 2);
        builder.connect(contentView.getId(), 2, accessoryButton.getId(), 1);

        LinearLayout labelLayout = new LinearLayout(getContext());
        labelLayout.setBackgroundColor(0);
        labelLayout.setId(View.generateViewId());
        labelLayout.setOrientation(LinearLayout.HORIZONTAL);
        labelLayout.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        labelLayout.setClipToOutline(true);
        labelLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        ));
        addView(labelLayout);

        builder.connect(labelLayout.getId(), 3, 0, 3);
        // The label area starts 8dp after the icon but runs to the parent's right edge, so the
        // accessory button does not narrow it.
        builder.connect(labelLayout.getId(), 1, iconImageView.getId(), 2, DimensionUtils.dpToPx(8));
        builder.connect(labelLayout.getId(), 4, 0, 4);
        builder.connect(labelLayout.getId(), 2, 0, 2);

        // label
        textLabel = new AutoSizeLabel(this.getContext(), "", Color.BLACK, R.font.montserrat_ultra_light, 18);
        textLabel.setBackgroundColor(Color.TRANSPARENT);
        textLabel.setId(View.generateViewId());
        textLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        textLabel.setLayoutParams(new ConstraintLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        labelLayout.addView(textLabel);

        statusLabel = new AutoSizeLabel(this.getContext(), "", Color.BLACK, R.font.montserrat_ultra_light, 18);
        statusLabel.setBackgroundColor(Color.TRANSPARENT);
        statusLabel.setId(View.generateViewId());
        statusLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        statusParams.leftMargin = DimensionUtils.dpToPx(4);
        statusLabel.setLayoutParams(statusParams);
        labelLayout.addView(statusLabel);

        builder.applyTo(this);

        // separator
        separator = new View(getContext());
        separator.setId(View.generateViewId());
        separator.setBackgroundColor(ColorUtils.setAlphaComponent(Color.DKGRAY, 229));
        // A width of -1 is MATCH_PARENT, so the separator spans the full width at one pixel high.
        separator.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 1));
        addView(separator);

        // A fresh clone is needed because the first set was applied before the separator existed.
        // Only the separator's bottom is pinned, so it sits on the row's bottom edge.
        builder = new ConstraintSet();
        builder.clone(this);
        builder.connect(separator.getId(), 4, 0, 4);
        builder.applyTo(this);

        // touch events
        this.setOnTouchListener(new ForwardTouchListener(4, this));

        // defaults
        setBackgroundColor(Color.WHITE);
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        setClipToOutline(true);
        touchAnimationDisabled = false;
        // This runs before the icon resource is set below, so the icon_add image it picks is
        // replaced by iconResource.
        setEditing(false);
        animationEnabled = true;
        defaultColor = Color.BLACK;
        // Starts from DEFAULT_PROPERTY; the call below replaces it with 1 when an icon resource is
        // given.
        setProperty(DEFAULT_PROPERTY);

        setTag(tag);
        textLabel.setText(labelText);
        iconImageView.setImageResource(iconResource);
        if (iconResource != 0) {
            setProperty(1);
        }
    }

    // construct with icon and tag
    public ListItemView(int iconID, int tag, Context context, String labelText) {
        super(context);
        init(labelText, iconID, tag);
    }

    // construct with icon
    public ListItemView(int iconID, Context context, String labelText) {
        super(context);
        init(labelText, iconID, 0);
    }

    // construct with label only
    public ListItemView(Context context) {
        super(context);
        init("", 0, 0);
    }

    /**
     * Rebuilds only the icon's and accessory's horizontal constraints from a clone. Their vertical
     * constraints and the other children keep their layout, and the content view resizes with
     * them.
     */
    public final void applyProperty(int property, boolean animated) {
        this.property = property;

        ConstraintSet builder = new ConstraintSet();
        builder.clone(this);
        // Both horizontal anchors are cleared first so the single new connection cannot conflict
        // with one left over from an earlier call.
        builder.clear(iconImageView.getId(), 1);
        builder.clear(iconImageView.getId(), 2);
        // When hasFlag reports 1 or 4, the icon sits 8dp inside the left edge. Otherwise its right
        // edge is tied to the parent's left edge, which puts it just outside the row.
        if (AppDelegate.hasFlag(property, 1) || AppDelegate.hasFlag(property, 4)) {
            builder.connect(iconImageView.getId(), 1, 0, 1, DimensionUtils.dpToPx(8));
        } else {
            builder.connect(iconImageView.getId(), 2, 0, 1);
        }

        builder.clear(accessoryButton.getId(), 1);
        builder.clear(accessoryButton.getId(), 2);
        // Flag 2 keeps the accessory 8dp inside the right edge. Without it, the accessory's left
        // edge is tied to the parent's right edge and it sits past the row.
        if (AppDelegate.hasFlag(property, 2)) {
            builder.connect(accessoryButton.getId(), 2, 0, 2, DimensionUtils.dpToPx(8));
        } else {
            builder.connect(accessoryButton.getId(), 1, 0, 2);
        }
        builder.applyTo(this);
        if (animated) {
            ViewUtils.beginFadeTransition(this, 300, null);
        }
    }

    /**
     * The flag is stored first, so clicks during an animation already report the new state.
     * Without animation the image changes and completion runs at once. With animation both are
     * handed to ViewUtils.rotateYAndRun for 300 ms.
     */
    public void applyEditing(r_2 completion, boolean editing, boolean animated) {
        this.editing = editing;
        if (!animated) {
            iconImageView.setImageResource((editing) ? R.drawable.icon_delete : R.drawable.icon_add);
            if (completion != null) {
                completion.run();
            }
            return;
        }

        ViewUtils.rotateYAndRun(300, iconImageView, new ViewAction(this, editing, 6), completion);
    }

    // region accessors
    public ConstraintLayout getAccessoryButton() {
        return accessoryButton;
    }

    public ImageView getAccessoryImageView() {
        return accessoryImageView;
    }

    public ConstraintLayout getContentView() {
        return contentView;
    }

    public boolean getEditing() {
        return editing;
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public int getProperty() {
        return property;
    }

    public View getSeparator() {
        return separator;
    }

    public AutoSizeLabel getStatusLabel() {
        return statusLabel;
    }

    public int getTagInt() {
        // A missing tag gives 0; any other tag is cast to int, so it must be an Integer, as init
        // stores it.
        return (getTag() == null) ? 0 : (int) getTag();
    }

    public AutoSizeLabel getTextLabel() {
        return textLabel;
    }

    public void setDelegate(ItemDelegate delegate) {
        this.delegate = delegate;
    }

    public void setEditing(boolean editing) {
        // The public setters always apply their change without animation and, for editing, without
        // a completion.
        applyEditing(null, editing, false);
    }

    public void setProperty(int property) {
        applyProperty(property, false);
    }

    public void setTouchAnimationDisabled(boolean touchAnimationDisabled) {
        this.touchAnimationDisabled = touchAnimationDisabled;
    }
// endregion
}

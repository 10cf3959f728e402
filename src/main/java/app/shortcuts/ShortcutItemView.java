package app.shortcuts;

import android.content.Context;
import android.widget.ImageView;

import app.sheet.ActionItemView;

/**
 * One section of the dashboard's shortcuts card (update check, news): an item with an icon and a
 * label that reports its tap to the card.
 */
public final class ShortcutItemView extends ActionItemView {
    public ShortcutItemView(Context context) {
        super(context);
    }

    @Override
    public final void initBackgroundView(float transparentBias) {
        super.initBackgroundView(transparentBias);
        // The section icon is shown whole.
        getBackgroundView().getTopImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}

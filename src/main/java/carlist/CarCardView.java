/*
 * Grid cell for one car info item. It reuses ActionItemView and overrides background setup to use
 * a fixed 0.05 value in place of the passed one, a white background, and a top image that is
 * fit-centered rather than cropped.
 */
package carlist;

import android.content.Context;
import android.widget.ImageView;

import app.sheet.ActionItemView;
import app.sheet.PanelCallback;

public final class CarCardView extends ActionItemView {
    public CarCardView(Context context) {
        super(context);
    }

    public CarCardView(Context context, PanelCallback panelCallback, boolean z) {
        super(context, panelCallback, z);
    }

    @Override // app.sheet.ActionItemView
    public final void initBackgroundView(float f) {
        super.initBackgroundView(0.050000f);
        getBackgroundView().setBackgroundColor(-1);
        getBackgroundView().getTopImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}

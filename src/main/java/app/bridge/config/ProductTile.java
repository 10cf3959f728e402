package app.bridge.config;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;

import app.header.HeaderScrollFragment;

/**
 * Page of a product function that has no screen of its own yet: the default page of a product
 * (ProfileProduct.createController), the pedal calibration and the pedal's limit mode while that
 * feature is off. It shows the product's name and header picture with "Coming soon".
 */
public class ProductTile extends HeaderScrollFragment {

    public final ProfileProduct product;

    public ProductTile(ProfileProduct product) {
        this.product = product;
    }

    @Override
    public void onLayoutAttached(ConstraintLayout bodyLayout) {
        super.onLayoutAttached(bodyLayout);

        subtitleView.setText(product.getDisplayName());
        titleView.setText(getString(R.string.coming_soon));

        // getBaseCode() is the product's header drawable (0 leaves the header empty).
        headerImage.setImageResource(product.getBaseCode());
        headerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}

/*
 * Screen for creating or editing one CarItem, with a 3:2 image area, a single-line title, a
 * multi-line description and a save button. onLayoutAttached builds every view in code and
 * positions them with ConstraintSets. When an item was passed in, it fills the views from that
 * item. Tapping the image and pressing save both go through ButtonClickListener, which reads this
 * fragment's views, car and listener. A cropped image comes back through setPreviewBitmap, which
 * pops the top fragment and shows the bitmap.
 */
package carlist;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import app.util.DimensionUtils;

import com.airbnb.lottie.LottieAnimationView;

import androidx.constraintlayout.widget.ConstraintSet;

import app.player.CropSource;
import app.player.LoaderButton;

import androidx.core.content.res.ResourcesCompat;

import app.inputlayout.ForwardTouchListener;
import app.inputlayout.ViewUtils;

import androidx.core.graphics.ColorUtils;

public class CarEditFragment extends CustomFragment implements TextView.OnEditorActionListener, CropSource {
    /**
     * Set to 0 in the static block below and never changed.
     */
    public static final int defaultMode;
    /**
     * Null means a new item is being created; otherwise it is the item being edited, and the save
     * path replaces it in the list.
     */
    public final CarItem car;
    public EditText descriptionEdit;
    public EditText titleEdit;
    /**
     * Holds the placeholder animation and the image. It starts fully transparent, and the save
     * path shakes it when no image is set.
     */
    public ConstraintLayout rootLayout2;
    public ImageView carImageView;
    public LottieAnimationView placeholderView;
    /**
     * The save path casts this to CarListFragment, so it must be set before saving.
     */
    public CarListCallback listener;

    static {
        defaultMode = 0;
    }

    /**
     * Leaves car and listener null, so this instance acts as a new-item screen with no list to
     * save into.
     */
    public CarEditFragment() {
        this.car = null;
    }

    public CarEditFragment(CarItem car, CarListCallback callback) {
        this.car = car;
        this.listener = callback;
    }

    @Override // app.player.CropSource
    public final Point getAspectPoint() {
        return new Point(3, 2);
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 6 and 5 are the Done and Next editor actions; focus is cleared, and returning false
        // still lets the default action run.
        if (i == 6 || i == 5) {
            textView.clearFocus();
            return false;
        }
        return false;
    }

    @Override // com.privobex.bridge.libraries.customFragment.CustomFragment
    public final void onLayoutAttached(ConstraintLayout constraintLayout) {
        this.rootLayout2 = new ConstraintLayout(requireContext());
        this.rootLayout2.setId(View.generateViewId());
        this.rootLayout2.setClipChildren(true);
        this.rootLayout2.setBackgroundColor(Color.TRANSPARENT);
        // Kept at 0 until the check at the end of this method posts the delayed task.
        this.rootLayout2.setAlpha(0.0f);
        this.rootLayout.addView(this.rootLayout2);
        ConstraintSet imageConstraints = ViewUtils.createCenteredConstraints(this.rootLayout2, 0, false);
        // The image area is 70% of the parent width, with height from the 3:2 ratio, placed near
        // the top by the 0.2 vertical bias.
        imageConstraints.constrainPercentWidth(this.rootLayout2.getId(), 0.7f);
        imageConstraints.setDimensionRatio(this.rootLayout2.getId(), "3:2");
        imageConstraints.setVerticalBias(this.rootLayout2.getId(), 0.2f);
        imageConstraints.applyTo(this.rootLayout);
        this.placeholderView = new LottieAnimationView(requireContext());
        this.placeholderView.setId(View.generateViewId());
        this.placeholderView.setAnimation(R.raw.image_placeholder);
        this.placeholderView.setSpeed(1.0f);
        this.placeholderView.setBackgroundColor(Color.TRANSPARENT);
        this.placeholderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.rootLayout2.addView(this.placeholderView);
        ViewUtils.createCenteredConstraints(this.placeholderView, 0, true);
        this.carImageView = new ImageView(requireContext());
        this.carImageView.setId(View.generateViewId());
        this.carImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.carImageView.setBackgroundColor(Color.TRANSPARENT);
        // Added after the placeholder, so it draws on top of it; while it has no drawable, the
        // animation shows through.
        this.rootLayout2.addView(this.carImageView);
        ViewUtils.createCenteredConstraints(this.carImageView, 0, true);
        // Action 0 starts the permission request for picking an image.
        this.carImageView.setOnClickListener(new ButtonClickListener(this, 0));
        this.titleEdit = new EditText(requireContext());
        this.titleEdit.setId(View.generateViewId());
        this.titleEdit.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.inputBackground, AppDelegate.getInstance().getTheme()));
        this.titleEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        this.titleEdit.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_light));
        this.titleEdit.setSingleLine();
        this.titleEdit.setTextColor(Color.BLACK);
        // Input type 1 is plain text; ime option 6 below gives a Done key and gravity 1 centers
        // horizontally.
        this.titleEdit.setInputType(1);
        this.titleEdit.setText("");
        this.titleEdit.setHorizontallyScrolling(false);
        this.titleEdit.setOnEditorActionListener(this);
        this.titleEdit.setImeOptions(6);
        this.titleEdit.setGravity(1);
        this.titleEdit.setHint(R.string.item_title);
        this.titleEdit.setPadding(16, 16, 16, 16);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ResourcesCompat.getColor(getResources(), R.color.inputBackground, AppDelegate.getInstance().getTheme()));
        // The border alpha is 255 * 0.4, truncated to 102.
        gradientDrawable.setStroke(1, ColorUtils.setAlphaComponent(-7829368, (int) (255 * 0.4f)));
        gradientDrawable.setCornerRadius(DimensionUtils.dp(5));
        this.titleEdit.setBackground(gradientDrawable);
        this.rootLayout.addView(this.titleEdit);
        // A width of 0 means match constraints, so the 70% percent width applies; a height of -2
        // wraps the content.
        this.titleEdit.setLayoutParams(new ConstraintLayout.LayoutParams(0, -2));
        ConstraintSet titleConstraints = new ConstraintSet();
        titleConstraints.clone(this.rootLayout);
        // In ConstraintSet, 3 and 4 are top and bottom, 1 and 2 are left and right, and 0 is the
        // parent. The title sits 40 dp below the image area and is centered between the parent's
        // sides.
        titleConstraints.connect(this.titleEdit.getId(), 3, this.rootLayout2.getId(), 4, DimensionUtils.dp(40));
        titleConstraints.connect(this.titleEdit.getId(), 1, 0, 1);
        titleConstraints.connect(this.titleEdit.getId(), 2, 0, 2);
        titleConstraints.constrainPercentWidth(this.titleEdit.getId(), 0.7f);
        titleConstraints.applyTo(this.rootLayout);
        this.descriptionEdit = new EditText(requireContext());
        this.descriptionEdit.setId(View.generateViewId());
        this.descriptionEdit.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.inputBackground, AppDelegate.getInstance().getTheme()));
        this.descriptionEdit.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        this.descriptionEdit.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_light));
        this.descriptionEdit.setSingleLine(false);
        this.descriptionEdit.setTextColor(Color.BLACK);
        // 131073 is plain text (1) plus the multi-line flag (131072), so Enter inserts new lines.
        this.descriptionEdit.setInputType(131073);
        this.descriptionEdit.setText("");
        this.descriptionEdit.setHorizontalScrollBarEnabled(false);
        this.descriptionEdit.setHorizontallyScrolling(false);
        this.descriptionEdit.setOnEditorActionListener(this);
        this.descriptionEdit.setVerticalScrollBarEnabled(true);
        this.descriptionEdit.setImeOptions(6);
        this.descriptionEdit.setHint(R.string.item_description);
        this.descriptionEdit.setPadding(16, 16, 16, 16);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(ResourcesCompat.getColor(getResources(), R.color.inputBackground, AppDelegate.getInstance().getTheme()));
        gradientDrawable2.setStroke(1, ColorUtils.setAlphaComponent(-7829368, (int) (255 * 0.4f)));
        gradientDrawable2.setCornerRadius(DimensionUtils.dp(5));
        this.descriptionEdit.setBackground(gradientDrawable2);
        // Top-start gravity keeps text at the upper left of the fixed-height box.
        this.descriptionEdit.setGravity(8388659);
        this.descriptionEdit.setMovementMethod(new ScrollingMovementMethod());
        this.rootLayout.addView(this.descriptionEdit);
        // Both sizes are 0 so that the percent constraints below set width to 70% and height to
        // 20% of the parent.
        this.descriptionEdit.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet descriptionConstraints = new ConstraintSet();
        descriptionConstraints.clone(this.rootLayout);
        // The description sits 20 dp below the title.
        descriptionConstraints.connect(this.descriptionEdit.getId(), 3, this.titleEdit.getId(), 4, DimensionUtils.dp(20));
        descriptionConstraints.connect(this.descriptionEdit.getId(), 1, 0, 1);
        descriptionConstraints.connect(this.descriptionEdit.getId(), 2, 0, 2);
        descriptionConstraints.constrainPercentWidth(this.descriptionEdit.getId(), 0.7f);
        descriptionConstraints.constrainPercentHeight(this.descriptionEdit.getId(), 0.2f);
        descriptionConstraints.applyTo(this.rootLayout);
        this.rootLayout.setOnTouchListener(new ForwardTouchListener(1, this));
        // Action 1 on this button runs the save path in ButtonClickListener.
        new LoaderButton(getContext(), getString(R.string.Save), AppDelegate.getInstance().appColor, -1, this.rootLayout, 0.92f).setOnClickListener(new ButtonClickListener(this, 1));
        CarItem carItem = this.car;
        // The views are filled only when editing, after they were created with empty text above.
        if (carItem != null) {
            this.carImageView.setImageDrawable(carItem.image);
            this.titleEdit.setText(carItem.title);
            this.descriptionEdit.setText(carItem.description);
            this.descriptionEdit.setTextColor(Color.BLACK);
        }
        // The alpha is still 0 on this path, so the 100 ms task is posted on each attach that
        // reaches here.
        if (this.rootLayout2.getAlpha() == 0.0f) {
            new Handler().postDelayed(new androidx.activity.l_2(18, this), 100L);
        }
    }

    @Override // app.player.CropSource
    public final void setPreviewBitmap(BitmapDrawable bitmapDrawable) {
        // The top fragment is popped before the image is set, and the non-null drawable then
        // passes the save check.
        AppDelegate.getInstance().popFragment(null, null);
        this.carImageView.setImageDrawable(bitmapDrawable);
    }
}

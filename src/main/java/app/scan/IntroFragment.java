/*
 * Builds the intro screen in code on top of the shared fragment layout. It adds a header with a
 * cropped top image and a mid image kept to its drawable's aspect ratio, a logo and title row, an
 * illustration, and a subtitle that highlights the app name in the app colour. It also adds three
 * buttons whose clicks go to CarOptionClickListener with indexes 0, 1 and 2. onLayoutAttached
 * leaves the title and illustration transparent and registers a content callback on the main
 * activity. onResume schedules a DelayedAnimationTask while the title is still transparent, and
 * onDestroyView clears the callback again.
 */
package app.scan;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.input.bridge.ContentCallbackHandler;
import app.player.AutoSizeLabel;
import app.player.LoaderButton;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;
import androidx.constraintlayout.widget.ConstraintSet;
import android.text.style.TypefaceSpan;
import app.util.DimensionUtils;

/**
 * Intro screen. Displays the logo and product name, a short description and the
 * action buttons (Start, Demo Mode, Car Check).
 */
public final class IntroFragment extends CustomFragment {

    public ConstraintLayout f_content_layout2; // container for logo + title
    public ImageView f_logo_view2; // logo image
    public AutoSizeLabel f_title_view2; // product name label
    public ImageView f_intro_image_view2; // intro illustration
    /**
     * When true, getInitialFlags returns vertical and horizontal centring combined; when false it
     * returns 0.
     */
    public final boolean centered;

    public IntroFragment(boolean centered) {
        this.centered = centered;
    }

    @Override
    public final int getInitialFlags() {
        return this.centered ? (Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL) : 0;
    }

    @Override
    public final void onDestroyView() {
        // Clears the activity's content callback, which onLayoutAttached set to a handler holding
        // this fragment, so it no longer refers to the fragment once its views are gone.
        super.onDestroyView();
        (AppDelegate.getInstance()).mainActivity.contentCallback = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The car flow is reset only while this fragment is the one currently shown, and only if a
        // car is still selected from an earlier flow.
        if ((AppDelegate.getInstance()).getCurrentFragment().equals(this)) {
            if ((CarFlowController.getInstance()).selectedCar != null) {
                (CarFlowController.getInstance()).reset(true);
            }
        }

        // onLayoutAttached sets the title's alpha to 0, so exactly 0 here means the reveal has not
        // run yet. The task gets the values 500 and 0 and is posted 100 ms later on the handler of
        // the calling thread, the main thread during onResume.
        if (this.f_title_view2.getAlpha() == 0.0F) {
            Handler handler2 = new Handler();
            handler2.postDelayed(new DelayedAnimationTask(this, 500, 0), 100L);
        }
    }

    @Override
    public final void setupHeader() {
        super.setupHeader();

        this.headerView.getTopImageView().setImageResource(R.drawable.intro_background_top);
        this.headerView.getTopImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.headerView.createConstraints(0.25F, true);

        // A second header image fills the header width with wrap-content height. Its height then
        // comes from the dimension ratio, and it sits 70% of the way down between the header's top
        // and bottom.
        ImageView mainImage = new ImageView(this.getContext());
        mainImage.setId(View.generateViewId());
        mainImage.setImageResource(R.drawable.intro_background_mid);
        mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerView.addView(mainImage);

        mainImage.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));

        ConstraintSet constraintSet4 = new ConstraintSet();
        constraintSet4.clone(headerView);
        constraintSet4.centerHorizontally(mainImage.getId(), 0);
        // In ConstraintSet, 1, 2, 3 and 4 are the LEFT, RIGHT, TOP and BOTTOM sides and 0 is the
        // parent. So these lines pin the image between the header's top and bottom.
        constraintSet4.connect(mainImage.getId(), 3, 0, 3);
        constraintSet4.connect(mainImage.getId(), 4, 0, 4);
        constraintSet4.setVerticalBias(mainImage.getId(), 0.70F);
        // Keep the drawable's aspect ratio.
        constraintSet4.setDimensionRatio(mainImage.getId(), mainImage.getDrawable().getIntrinsicWidth() + ":" + mainImage.getDrawable().getIntrinsicHeight());
        constraintSet4.applyTo(headerView);

        // With clipping off, the header's children can draw outside its padding and bounds.
        this.headerView.setClipToPadding(false);
        this.headerView.setClipChildren(false);
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout contentLayout) {
        // The logo and title row wraps its content horizontally. Its 0 height becomes 10% of the
        // root's height through the percent constraint, and it sits 15% of the way down the root,
        // centred horizontally.
        this.f_content_layout2 = new ConstraintLayout(this.requireContext());
        this.f_content_layout2.setId(View.generateViewId());
        this.f_content_layout2.setBackgroundColor(Color.TRANSPARENT);

        this.rootLayout.addView(this.f_content_layout2);
        this.f_content_layout2.setLayoutParams(new ConstraintLayout.LayoutParams(-2, 0));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.rootLayout);
        constraintSet.constrainPercentHeight(this.f_content_layout2.getId(), .1f);
        constraintSet.connect(this.f_content_layout2.getId(), 3, 0, 3);
        constraintSet.connect(this.f_content_layout2.getId(), 4, 0, 4);
        constraintSet.setVerticalBias(this.f_content_layout2.getId(), 0.15F);
        constraintSet.centerHorizontally(this.f_content_layout2.getId(), 0);
        constraintSet.applyTo(this.rootLayout);

        // Create logo image.
        this.f_logo_view2 = new ImageView(this.requireContext());
        this.f_logo_view2.setId(View.generateViewId());
        this.f_logo_view2.setBackgroundColor(Color.TRANSPARENT);
        this.f_logo_view2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.f_logo_view2.setImageResource(R.drawable.logo_black);
        // Add logo image.
        this.f_content_layout2.addView(this.f_logo_view2);

        // Both sizes of 0 mean match constraint. The 1:1 ratio makes the logo a square, sized from
        // the row height it is centred in and pinned to the row's left edge.
        this.f_logo_view2.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0)); // pre-constraint
        ConstraintSet constraintSetPhoneIcon = new ConstraintSet();
        constraintSetPhoneIcon.clone(this.f_content_layout2);
        constraintSetPhoneIcon.connect(this.f_logo_view2.getId(), 1, this.f_content_layout2.getId(), 1);
        constraintSetPhoneIcon.setDimensionRatio(this.f_logo_view2.getId(), "1:1");
        constraintSetPhoneIcon.centerVertically(this.f_logo_view2.getId(), 0);

        constraintSetPhoneIcon.applyTo(this.f_content_layout2);

        this.f_title_view2 = new AutoSizeLabel(
                this.requireContext(),
                this.getString(R.string.Bridge),
                Color.BLACK,
                R.font.montserrat_bold,
                60);

        this.f_title_view2.setId(View.generateViewId());
        this.f_content_layout2.addView(this.f_title_view2);

        this.f_title_view2.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -1)); // pre-constraint
        ConstraintSet constraintSetTitle = new ConstraintSet();
        constraintSetTitle.clone(this.f_content_layout2);
        // The title starts 8 dp to the right of the logo, ends at the row's right edge and shares
        // the logo's top.
        constraintSetTitle.connect(this.f_title_view2.getId(), 1, this.f_logo_view2.getId(), 2, DimensionUtils.dpToPx(8));
        constraintSetTitle.connect(this.f_title_view2.getId(), 2, this.f_content_layout2.getId(), 2);
        constraintSetTitle.connect(this.f_title_view2.getId(), 3, this.f_logo_view2.getId(), 3);
        // These two calls act on the logo, not the title. The logo's height becomes the title
        // paint's text size in pixels, cut to an int, and the logo is centred in the row again.
        // Example: a text size of 157.5 px gives 157 px, and with the 1:1 ratio the width follows.
        constraintSetTitle.constrainHeight(this.f_logo_view2.getId(), (int) this.f_title_view2.getPaint().getTextSize());
        constraintSetTitle.centerVertically(this.f_logo_view2.getId(), 0);

        constraintSetTitle.applyTo(this.f_content_layout2);

        // The illustration spans the root width. Its 0 height becomes 25% of the root's height,
        // and it sits 38% of the way down.
        this.f_intro_image_view2 = new ImageView(this.getContext());
        this.f_intro_image_view2.setId(View.generateViewId());
        this.f_intro_image_view2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.f_intro_image_view2.setImageResource(R.drawable.bridge_intro);

        this.rootLayout.addView(this.f_intro_image_view2);
        this.f_intro_image_view2.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));

        ConstraintSet constraintSetRepeatDrawable = new ConstraintSet();
        constraintSetRepeatDrawable.clone(this.rootLayout);
        constraintSetRepeatDrawable.connect(this.f_intro_image_view2.getId(), 3, 0, 3);
        constraintSetRepeatDrawable.connect(this.f_intro_image_view2.getId(), 4, 0, 4);
        constraintSetRepeatDrawable.constrainPercentHeight(this.f_intro_image_view2.getId(), .25f);
        constraintSetRepeatDrawable.setVerticalBias(this.f_intro_image_view2.getId(), .38f);
        constraintSetRepeatDrawable.applyTo(this.rootLayout);

        // The subtitle starts empty and gets its styled text further down. It keeps 20 dp from
        // each side, allows two lines, takes 15% of the root height and sits 60% of the way down.
        AutoSizeLabel subtitleLabel = new AutoSizeLabel(this.requireContext(), "", Color.BLACK, R.font.montserrat_ultra_light, 40);
        subtitleLabel.setId(View.generateViewId());
        subtitleLabel.setLines(2);
        this.rootLayout.addView(subtitleLabel);
        subtitleLabel.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        ConstraintSet constraintSetIntro = new ConstraintSet();
        constraintSetIntro.clone(this.rootLayout);
        constraintSetIntro.connect(subtitleLabel.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        constraintSetIntro.connect(subtitleLabel.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        constraintSetIntro.connect(subtitleLabel.getId(), 3, 0, 3);
        constraintSetIntro.connect(subtitleLabel.getId(), 4, 0, 4);
        constraintSetIntro.constrainPercentHeight(subtitleLabel.getId(), .15f);
        constraintSetIntro.setVerticalBias(subtitleLabel.getId(), .6f);
        constraintSetIntro.applyTo(this.rootLayout);

        String msg = this.getString(R.string.operate_all_your_app_name_products);
        String productName = AppDelegate.getInstance().appName;
        // String.replace substitutes every occurrence of the literal placeholder app_name with the
        // app's name.
        msg = msg.replace("app_name", productName);

        SpannableString spannableString = new SpannableString(msg);

        // Only the first occurrence of the name gets styled. Example: for the message "Use Foo
        // now" and the name "Foo", start is 4 and end is 7. If the name is absent, start is -1 and
        // the spans are skipped.
        int start = msg.indexOf(productName);
        int end = start + productName.length();

        if (start != -1 && end != -1) { // Ensure indices are valid
            spannableString.setSpan(new ForegroundColorSpan(AppDelegate.getInstance().appColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The TypefaceSpan constructor that takes a Typeface exists only from API 28, so older
            // devices get the colour span only. Typeface.create looks up a font family by that
            // name in bold style.
            if (Build.VERSION.SDK_INT >= 28) {
                Typeface customTypeface = Typeface.create("montserrat_bold", Typeface.BOLD);
                spannableString.setSpan(new TypefaceSpan(customTypeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        subtitleLabel.setText(spannableString);

        // Each button gets its own float argument (0.7, 0.82, 0.92). Start passes the app colour
        // and then white, while the other two pass them in reverse. Each listener receives this
        // fragment and its own index.
        LoaderButton startButton = new LoaderButton(this.getContext(), this.getString(R.string.Start), AppDelegate.getInstance().appColor, Color.WHITE, this.rootLayout, 0.7f);
        startButton.setId(View.generateViewId());
        startButton.setOnClickListener(new CarOptionClickListener(this, 0));

        LoaderButton demoButton = new LoaderButton(this.getContext(), this.getString(R.string.demo_mode), Color.WHITE, AppDelegate.getInstance().appColor, this.rootLayout, 0.82f);
        demoButton.setId(View.generateViewId());
        // INVISIBLE hides the accessory view but keeps its space in the layout, unlike GONE.
        demoButton.getAccessoryView().setVisibility(View.INVISIBLE);
        demoButton.setOnClickListener(new CarOptionClickListener(this, 1));

        AutoSizeLabel footnoteLabel = new AutoSizeLabel(this.requireContext(), this.getString(R.string.dont_have_maxhaust), Color.BLACK, R.font.montserrat_ultra_light, 14);
        footnoteLabel.setId(View.generateViewId());
        this.rootLayout.addView(footnoteLabel);
        footnoteLabel.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        ConstraintSet constraintSetFootnote = new ConstraintSet();
        constraintSetFootnote.clone(this.rootLayout);
        // The footnote spans the root width, and its bottom sits 8 dp above the demo button's top.
        // It has no other vertical constraint.
        constraintSetFootnote.connect(footnoteLabel.getId(), 4, demoButton.getId(), 3, DimensionUtils.dpToPx(8));
        constraintSetFootnote.applyTo(this.rootLayout);

        LoaderButton carCheckButton = new LoaderButton(this.getContext(), this.getString(R.string.car_check), Color.WHITE, AppDelegate.getInstance().appColor, this.rootLayout, 0.92f);
        carCheckButton.setId(View.generateViewId());
        carCheckButton.getAccessoryView().setVisibility(View.INVISIBLE);
        carCheckButton.setOnClickListener(new CarOptionClickListener(this, 2));

        // Both views start transparent so the reveal can fade them in. onResume tests the title's
        // alpha for 0 to decide whether to start it.
        this.f_title_view2.setAlpha(0.0f);
        this.f_intro_image_view2.setAlpha(0.0F);

        ConstraintSet constraintSetTitleView = new ConstraintSet();
        constraintSetTitleView.clone(this.f_content_layout2);
        // With the logo's left and right both tied to the row, its horizontal place comes from the
        // default 0.5 bias between those edges, not from the left edge alone.
        constraintSetTitleView.connect(this.f_logo_view2.getId(), 2, this.f_content_layout2.getId(), 2);
        constraintSetTitleView.applyTo(this.f_content_layout2);

        (AppDelegate.getInstance().mainActivity).contentCallback = new ContentCallbackHandler(13, this);
    }
}

/*
 * Profile list screen with a warm-up row under its header. The row shows whether warm-up is
 * active, adds a "next cold start" note when powerLevel and timerSeconds disagree, and loops a
 * timer animation while the countdown runs. While subscribed, it listens for
 * "powerControlTimerUpdated" broadcasts. When timerSeconds is non-zero, the selected profile panel
 * gets a dark countdown overlay, which moves between panels as the selection changes. The row is
 * built in onLayoutAttached and stays invisible until updateHeader fades it in. Closing a sheet
 * refreshes the status label.
 */
package app.powercontrol;

import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.datepicker.m_2;
import com.privobex.bridge.app.AppDelegate;

import app.bridge.config.ActiveItemsPanel;
import app.bridge.config.ProfileListFragment;
import app.bridge.config.ProfileProduct;
import app.header.BottomSheetFragment;
import app.header.SheetListener;
import app.player.AutoSizeLabel;
import app.player.ListItemView;
import app.inputlayout.ViewUtils;
import app.util.DimensionUtils;
import app.writer.BroadcastReceiverAdapter;
import com.airbnb.lottie.LottieAnimationView;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.Locale;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.graphics.ColorUtils;

public final class WarmUpSettingsPage extends ProfileListFragment implements SheetListener {

    /**
     * Registered in registerReceivers(true) and removed in registerReceivers(false).
     */
    public final BroadcastReceiverAdapter powerTimerReceiver = new BroadcastReceiverAdapter(11, this);

    /**
     * Created in onLayoutAttached; updateStatusLabel dereferences it, so status updates must come
     * after layout attach.
     */
    public ListItemView warmUpView;

    public LottieAnimationView timerAnimation;

    public WarmUpSettingsPage(ProfileProduct profile) {
        super(profile);
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout rootLayout) {
        super.onLayoutAttached(rootLayout);

        ConstraintSet constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(contentLayout);
        // Side 3 is TOP; the 44 dp margin matches the row's 44 dp height, leaving room for the row
        // between header and list.
        constraintSetBuilder.setMargin(container.getId(), 3, DimensionUtils.dpToPx(44));
        constraintSetBuilder.applyTo(contentLayout);

        warmUpView = new ListItemView(0, requireContext(), getString(com.privobex.bridge.R.string.Warm_up) + ":");
        warmUpView.setId(View.generateViewId());
        warmUpView.getSeparator().setAlpha(0);
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{Color.BLACK, AppDelegate.getInstance().appColor, AppDelegate.getInstance().appColor, Color.BLACK});
        gradient.setCornerRadius(DimensionUtils.dpToPx(5));
        warmUpView.setBackground(gradient);
        contentLayout.addView(warmUpView);

        int x, y;
        x = 0;
        y = DimensionUtils.dpToPx(44);
        // Width 0 with left and right constraints makes the row span the parent minus 8 dp on each
        // side.
        warmUpView.setLayoutParams(new ConstraintLayout.LayoutParams(x, y));

        constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(contentLayout);
        constraintSetBuilder.connect(warmUpView.getId(), 3, headerView.getId(), 4);
        constraintSetBuilder.connect(warmUpView.getId(), 1, 0, 1, DimensionUtils.dpToPx(8));
        constraintSetBuilder.connect(warmUpView.getId(), 2, 0, 2, DimensionUtils.dpToPx(8));
        constraintSetBuilder.applyTo(contentLayout);

        warmUpView.getTextLabel().setTextColor(Color.WHITE);
        warmUpView.getTextLabel().setFont(com.privobex.bridge.R.font.montserrat_regular);
        warmUpView.getStatusLabel().setTextColor(Color.WHITE);
        warmUpView.getStatusLabel().setFont(com.privobex.bridge.R.font.montserrat_regular);
        warmUpView.setOnClickListener(new m_2(14, this));

        warmUpView.setProperty(1);

        timerAnimation = new LottieAnimationView(requireContext());
        timerAnimation.setId(View.generateViewId());
        timerAnimation.setAnimation(com.privobex.bridge.R.raw.timer);
        timerAnimation.setScaleX(1.2f);
        timerAnimation.setScaleY(1.2f);
        timerAnimation.setRepeatCount(-1);
        timerAnimation.setScaleType(ImageView.ScaleType.FIT_CENTER);
        timerAnimation.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        warmUpView.addView(timerAnimation);

        ViewUtils.createCenteredConstraints(timerAnimation, warmUpView.getIconImageView().getId(), true);

        // Hidden until updateHeader fades it in 70 ms after a header update.
        warmUpView.setAlpha(0);

        updateStatusLabel(false);
    }

    @Override
    public final void setSelectedItem(ActiveItemsPanel panel, boolean blur) {
        // Reselecting the same panel leaves its overlay alone.
        if (selectedItem != null && panel != null && panel.equals(selectedItem)) {
            super.setSelectedItem(panel, blur);
            return;
        }
        // The previous panel's overlay fades out. The new panel is overlaid only while
        // timerSeconds is non-zero.
        if (selectedItem != null) {
            updateProfileOverlay(false, selectedItem, blur);
        }
        if (((PowerControlFeature) profileManager).timerSeconds != 0) {
            updateProfileOverlay(true, panel, blur);
        }
        super.setSelectedItem(panel, blur);
    }

    @Override
    public final void registerReceivers(boolean isSubscribe) {
        super.registerReceivers(isSubscribe);
        if (isSubscribe) {
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(powerTimerReceiver, new IntentFilter("powerControlTimerUpdated"));
        } else {
            LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(powerTimerReceiver);
        }
    }

    public final void updateProfileOverlay(boolean showOverlay, ActiveItemsPanel panel, boolean blur) {
        if (panel == null) {
            return;
        }

        ViewPropertyAnimator animator = null;
        if (!showOverlay) {
            if (panel.getProfileCustomView() != null) {
                // The fade takes 400 ms when blur is set; otherwise it is instant.
                int timeModifier = blur ? 400 : 0;
                animator = panel.getProfileCustomView()
                        .animate().alpha(0).setDuration(timeModifier).withEndAction(new AnimationEndAction(panel, 0));
            }
        } else {
            // Any existing overlay is replaced by a newly built one.
            if (panel.getProfileCustomView() != null) {
                panel.setProfileCustomView(null);
            }

            ConstraintLayout customView = new ConstraintLayout(panel.getContext());
            customView.setId(View.generateViewId());
            // Alpha 180 of 255 gives roughly 70% black.
            customView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 180));
            panel.setProfileCustomView(customView);
            customView.setLayoutParams(new ConstraintLayout.LayoutParams(0, -1));

            ConstraintSet constraintSetBuilder = new ConstraintSet();
            constraintSetBuilder.clone(panel.getActiveItemsHolder());
            // The overlay spans from the holder's left edge (side 1) to the settings button's left
            // edge, so the button stays uncovered.
            constraintSetBuilder.clear(customView.getId(), 2);
            constraintSetBuilder.connect(customView.getId(), 1, 0, 1);
            constraintSetBuilder.connect(customView.getId(), 2, panel.getSettingsButton().getId(), 1);
            constraintSetBuilder.applyTo(panel.getActiveItemsHolder());

            customView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 180));
            AutoSizeLabel staticLabel = new AutoSizeLabel(requireContext(), getString(com.privobex.bridge.R.string.Countdown).toUpperCase(),
                    Color.WHITE, com.privobex.bridge.R.font.montserrat_light, 24);
            staticLabel.setId(View.generateViewId());
            staticLabel.setLayoutParams(new ConstraintLayout.LayoutParams(-2, 0));
            customView.addView(staticLabel);

            AutoSizeLabel variableLabel = new AutoSizeLabel(requireContext(), formatTime(((PowerControlFeature) profileManager).timerSeconds),
                    Color.WHITE, com.privobex.bridge.R.font.montserrat_light, 32);
            variableLabel.setId(View.generateViewId());
            variableLabel.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            // Tag 100 sets the time label apart from the static "COUNTDOWN" label.
            variableLabel.setTag(100);
            customView.addView(variableLabel);
            variableLabel.setLayoutParams(new ConstraintLayout.LayoutParams(-2, 0));

            constraintSetBuilder = new ConstraintSet();
            constraintSetBuilder.clone(customView);
            constraintSetBuilder.connect(staticLabel.getId(), 3, 0, 3);
            constraintSetBuilder.centerHorizontally(staticLabel.getId(), 0);
            // The static label hangs from the top and the time label from the bottom, each 60% of
            // the overlay height.
            constraintSetBuilder.constrainPercentHeight(staticLabel.getId(), 0.6f);

            constraintSetBuilder.connect(variableLabel.getId(), 4, 0, 4);
            constraintSetBuilder.centerHorizontally(variableLabel.getId(), 0);
            constraintSetBuilder.constrainPercentHeight(variableLabel.getId(), 0.6f);
            constraintSetBuilder.applyTo(customView);

            // Starts transparent and fades to full opacity, over 400 ms when blur is set,
            // otherwise at once.
            panel.getProfileCustomView().setAlpha(0);
            float alpha = 1f;

            int timeModifier = 0;
            if (blur) {
                timeModifier = 400;
            }
            animator = panel.getProfileCustomView()
                    .animate().alpha(alpha).setDuration(timeModifier);
        }
        if (animator != null) {
            animator.start();
        }
    }

    public static String formatTime(int totalSeconds) {
        // Hours are dropped: 3725 s gives 62 minutes, wrapped to 2, and 5 seconds, so "02:05".
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    @Override
    public final void updateHeader(boolean b, boolean b1) {
        super.updateHeader(b, b1);
        // After 70 ms the status refreshes, animated when b1 is true, and the warm-up row fades
        // in.
        new Handler().postDelayed(() -> {
            updateStatusLabel(b1);
            warmUpView.animate().alpha(1).start();
        }, 70);
    }

    @Override
    public final void updateDetailLabel(ActiveItemsPanel activeItemsPanel, int index) {
        super.updateDetailLabel(activeItemsPanel, index);
        // Value label hidden; active text white, inactive text white at alpha 127 of 255.
        activeItemsPanel.setValueLabelState(false);
        activeItemsPanel.setActiveLabelColor(Color.WHITE);
        activeItemsPanel.setInactiveLabelColor(ColorUtils.setAlphaComponent(Color.WHITE, 127));
    }

    public final void updateStatusLabel(boolean animated) {
        PowerControlFeature powerControlProduct = (PowerControlFeature) profileManager;
        // powerLevel 0 reads Inactive; any non-zero value reads Active.
        String status = getString(powerControlProduct.powerLevel == 0 ? com.privobex.bridge.R.string.Inactive : com.privobex.bridge.R.string.Active);

        // The suffix appears only when exactly one of powerLevel and timerSeconds is non-zero, for
        // example powerLevel 300 with timerSeconds 0.
        if ((powerControlProduct.powerLevel == 0 && powerControlProduct.timerSeconds > 0) ||
                powerControlProduct.powerLevel > 0 && powerControlProduct.timerSeconds == 0) {
            status += " " + getString(com.privobex.bridge.R.string.next_cold_start);
        }

        // An unchanged status returns here, before the animation repeat count is touched.
        if (warmUpView.getStatusLabel().getText().equals(status)) {
            return;
        }

        // A repeat count of -1 loops while the countdown runs; 0 lets the current cycle end
        // without repeating.
        if (powerControlProduct.timerSeconds > 0) {
            timerAnimation.setRepeatCount(-1);
            timerAnimation.playAnimation();
        } else {
            timerAnimation.setRepeatCount(0);
        }

        // Swaps in the new text with a 500 ms fade when animated, otherwise at once.
        ViewUtils.fadeOutView(warmUpView.getStatusLabel(), status, animated ? 500 : 0);
    }

    @Override
    public final void onSheetShown(BottomSheetFragment sheet, int index) {

    }

    @Override
    public final void onSheetDismissed(BottomSheetFragment sheet, int index) {
        // A closed sheet, such as the warm-up timer dialog, may have changed powerLevel, so the
        // status is recomputed.
        updateStatusLabel(true);
    }
}

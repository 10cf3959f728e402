/*
 * Builds and drives a full-screen panel for viewing and editing one profile of a ProfileProduct: a
 * steps carousel on top, an editable title, a settings carousel of RangeSliderView sliders, and a
 * rotary knob that edits whichever slider is active. When the panel opens, bindProfile copies the
 * product's active profile (or its last used one, or its first) into editingProfile, shows that
 * copy's title, pushes its value onto the sliders and selects the first slider so the knob takes
 * its range. Dragging the knob shows the save buttons and writes the knob's integer value to the
 * active slider. hideSaveButtonsAnimated then saves editingProfile, either as a new profile or
 * into the active one, while dismissSaveButtons throws the edits away by rebinding. Three
 * local-broadcast receivers are registered while the panel is attached to a window and removed
 * when it is detached.
 */
package app.bridge.config;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;

import activesound.DispatchRunnable;

import app.bluetooth.TransitionType;
import app.bridge.BridgeDevice;
import app.bridge.PacketCommand;
import app.bridge.ui.ClickDispatcher;
import app.carousel2.CarouselListener;
import app.carousel2.CarouselView;
import app.chart.ViewActionRunnable;
import app.header.BottomSheetFragment;
import app.inputlayout.FocusChangeAdapter;
import app.inputlayout.ViewUtils;
import app.player.AutoSizeLabel;
import app.player.ExpandablePanel;
import app.player.KnobListener;
import app.player.RotaryKnobView;
import app.player.ViewState;
import app.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.graphics.ColorUtils;
import androidx.core.content.res.ResourcesCompat;

/**
 * Implements the four listener interfaces itself, so IME actions on the title, carousel callbacks,
 * slider events and knob events all arrive on this panel.
 */
public class ProfileEditor extends ExpandablePanel implements TextView.OnEditorActionListener, CarouselListener, SliderListener, KnobListener {

    /**
     * Index of the settings carousel page whose first slider is selected by default;
     * getDefaultCategoryIndex returns it unless a subclass overrides that method.
     */
    public static final int DEFAULT_INDEX = 0;
    public final ProfileProduct product;
    public CarouselView stepsScrollView;
    public CarouselView settingsScrollView;
    public RangeSliderView activeSetting;
    public RotaryKnobView knob;
    public ImageView topBackgroundImageView;
    public ConstraintLayout profileTitleHolder;
    public EditText titleEditText;
    public com.airbnb.lottie.LottieAnimationView editIcon;
    /**
     * Working copy built by getLoadingProfile. Edits land here and reach the product's stored
     * profiles only in hideSaveButtonsAnimated.
     */
    public DeviceProfile editingProfile;
    /**
     * True while the panel edits a profile that has not been saved yet; hideSaveButtonsAnimated
     * clears it on a successful save and dismissSaveButtons clears it on discard.
     */
    public boolean newProfile;
    /**
     * These three receivers are registered in setNotifications for the connection-state,
     * switch-state and active-profile-change actions.
     */
    public final ProfileEventReceiver deviceConnectionReceiver = new ProfileEventReceiver(this, 0);
    public final ProfileEventReceiver switchStateReceiver = new ProfileEventReceiver(this, 1);
    public final ProfileEventReceiver activeProfileReceiver = new ProfileEventReceiver(this, 2);
    /**
     * Starts as a plain View so it is never null; isSwitchButtonHidden reads its alpha, and
     * setCustomView fades it out before replacing it.
     */
    public View customView;

    public ProfileEditor(final MainActivity parent, ProfileProduct product) {
        super(parent);
        this.product = product;

        customView = new View(getContext());

        topBackgroundImageView = new ImageView(getContext());
        topBackgroundImageView.setId(View.generateViewId());
        topBackgroundImageView.setBackgroundColor(Color.TRANSPARENT);
        topBackgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Index 1 puts the image above the first existing child but below every view added
        // afterwards, such as the carousels and the title holder.
        backgroundLayout.addView(topBackgroundImageView, 1);
        // Half the root height; for example a 2000 px root gives a 1000 px tall image.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, (int) (getRootViewLayout().height * 0.5f));
        topBackgroundImageView.setLayoutParams(params);

        // Set Steps Scroll View
        setStepsScrollView(new CarouselView(getContext(), this));

        // Create Profile Title background View
        profileTitleHolder = new ConstraintLayout(getContext());
        profileTitleHolder.setId(View.generateViewId());
        profileTitleHolder.setBackgroundColor(Color.TRANSPARENT);
        backgroundLayout.addView(profileTitleHolder);
        ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        profileTitleHolder.setLayoutParams(params2);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(backgroundLayout);
        // Both the top margin and the height are 7% of the root height, so a 2000 px root places a
        // 140 px tall title strip 140 px below the top.
        constraintSet.connect(profileTitleHolder.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP,
                (int) (getRootViewLayout().height * 0.07f));
        constraintSet.constrainHeight(profileTitleHolder.getId(),  (int) (getRootViewLayout().height * 0.07f));
        constraintSet.applyTo(backgroundLayout);

        // Create the profile title EditText
        titleEditText = new EditText(getContext());
        titleEditText.setId(View.generateViewId());
        titleEditText.setBackgroundColor(Color.TRANSPARENT);
        titleEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        titleEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        titleEditText.setTypeface(ResourcesCompat.getFont(getContext(), R.font.montserrat_light));
        titleEditText.setSingleLine();
        titleEditText.setTextColor(Color.WHITE);
        titleEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        titleEditText.setText(getResources().getString(R.string.profile_title));
        titleEditText.setHorizontallyScrolling(false);
        // IME_ACTION_DONE set on the next line sends the Done key to onEditorAction, which ends
        // editing through the focus listener.
        titleEditText.setOnEditorActionListener(this);
        titleEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        titleEditText.setGravity(Gravity.CENTER);
        titleEditText.setBackgroundResource(android.R.color.transparent);
        profileTitleHolder.addView(titleEditText);
        params2 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        titleEditText.setLayoutParams(params2);
        constraintSet = new ConstraintSet();
        constraintSet.clone(profileTitleHolder);
        constraintSet.centerHorizontally(titleEditText.getId(), ConstraintSet.HORIZONTAL);
        constraintSet.applyTo(profileTitleHolder);
        InputFilter[] filterArray = new InputFilter[1];
        // Titles are capped at 16 characters as they are typed or pasted.
        filterArray[0] = new InputFilter.LengthFilter(16);
        titleEditText.setFilters(filterArray);

        // onEditorAction calls this listener directly when the field is not focused, so it must
        // stay set.
        titleEditText.setOnFocusChangeListener(new FocusChangeAdapter(2, this));

        editIcon = new com.airbnb.lottie.LottieAnimationView(getContext());
        editIcon.setId(View.generateViewId());
        editIcon.setAnimation(R.raw.edit_pen);
        editIcon.setSpeed(3);
        // Progress 0.4 is the end of the 0.0–0.4 segment that setEditIconProgress uses for the
        // not-editing state.
        editIcon.setProgress(0.4f);
        editIcon.setMinAndMaxProgress(0.0f, 0.4f);
        editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        profileTitleHolder.addView(editIcon);
        // A size of 0 by 0 lets the constraints below decide the size: top and bottom pinned to
        // the holder plus a 1:1 ratio make a square as tall as the title strip, placed just right
        // of the text.
        editIcon.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        constraintSet = new ConstraintSet();
        constraintSet.clone(profileTitleHolder);
        constraintSet.connect(editIcon.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
        constraintSet.connect(editIcon.getId(), ConstraintSet.LEFT, titleEditText.getId(), ConstraintSet.RIGHT);
        constraintSet.connect(editIcon.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
        constraintSet.setDimensionRatio(editIcon.getId(), "1:1");
        constraintSet.applyTo(profileTitleHolder);

        editIcon.setOnClickListener(new com.google.android.material.datepicker.m_2(16, this));
        // Shows the not-editing frame at once, with no playback.
        setEditIconProgress(false, false);


        // Create Settings Scroll View
        settingsScrollView = new CarouselView(getContext(), this);
        settingsScrollView.setId(View.generateViewId());
        backgroundLayout.addView(settingsScrollView);
        ConstraintLayout.LayoutParams params3 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        settingsScrollView.setLayoutParams(params3);

        constraintSet = new ConstraintSet();
        constraintSet.clone(backgroundLayout);
        // The settings carousel is 15% of the parent's height, and the negative margin pulls its
        // top up by 90% of that height so it overlaps the steps carousel. With a 2000 px root and
        // a parent of the same height, it is 300 px tall and starts 270 px above the steps
        // carousel's bottom. stepsScrollView must already be added at this point, because this
        // constraint uses its id.
        constraintSet.connect(settingsScrollView.getId(), ConstraintSet.TOP, stepsScrollView.getId(), ConstraintSet.BOTTOM, -(int) (getRootViewLayout().height * 0.15f * 0.9f));
        constraintSet.constrainPercentHeight(settingsScrollView.getId(), 0.15f);
        constraintSet.applyTo(backgroundLayout);

        // The knob is square and as large as the open switch-button frame.
        int buttonSize = getSwitchButtonFrameOpen().height;
        knob = new RotaryKnobView(getContext(), buttonSize, buttonSize, this);
        knob.setId(View.generateViewId());
        // Inserting at saveBar's index places the knob just below the save bar in drawing order,
        // so the bar is drawn over it.
        backgroundLayout.addView(knob, backgroundLayout.indexOfChild(saveBar));
        ConstraintLayout.LayoutParams params4 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        params4.leftToLeft = ConstraintSet.PARENT_ID;
        params4.topToTop = ConstraintSet.PARENT_ID;
        params4.rightToRight = ConstraintSet.PARENT_ID;
        params4.bottomToBottom = ConstraintSet.PARENT_ID;

        params4.verticalBias = ExpandablePanel.defaultVerticalBias;
        params4.width = buttonSize;
        params4.height = buttonSize;

        knob.setLayoutParams(params4);

        // Scaling enlarges only the drawing to 1.8 times the button size; the layout size stays
        // buttonSize, so neighbouring constraints do not move.
        knob.setScaleX(1.8f);
        knob.setScaleY(1.8f);

        knob.getValueLabel().setTextSize(11);

        // Sets the first icon without a cross-fade.
        updateSwitchIcon(false);
    }

    /**
     * Picks the logo drawable in order: a disabled icon when there is no product, an unknown icon
     * when the product's settings have no Bluetooth device, otherwise on or off from switchOn. It
     * then cross-fades to it over 300 ms, or swaps at once when isAnimate is false.
     */
    public void updateSwitchIcon(boolean isAnimate) {
        int iconId = product == null ? R.drawable.logo_switch_disable
                : product.getSettings().bluetoothDevice == null ? R.drawable.logo_switch_unknown
                : product.switchOn ? R.drawable.logo_switch_on : R.drawable.logo_switch_off;
        ViewUtils.crossFadeDrawable(logoView, ResourcesCompat.getDrawable(getResources(), iconId, AppDelegate.getInstance().getTheme()),
                isAnimate ? 300 : 0);
    }

    @Override
    public void onCarouselAttached(CarouselView view) {
        // Only the settings carousel matters here: on attach, the first RangeSliderView of the
        // default page becomes active with animation, unless it is already the active one.
        if (view.equals(settingsScrollView)) {
            ConstraintLayout view1 = (ConstraintLayout) settingsScrollView.getViewAt(DEFAULT_INDEX);
            for (int i = 0; i < view1.getChildCount(); i++) {
                final View settingView = view1.getChildAt(i);
                if (settingView instanceof RangeSliderView) {
                    RangeSliderView setting = (RangeSliderView) settingView;
                    if (!setting.equals(activeSetting)) {
                        selectSetting(setting, true, null);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void dismissSaveButtons() {
        super.dismissSaveButtons();
        DeviceProfile activeProfile = product.activeProfile;
        if (activeProfile != null) {
            product.containsProfile(activeProfile);
        }

        if (newProfile) {
            newProfile = false;
            close();
            return;
        }
        bindProfile(true);
    }

    /**
     * Creates a fresh instance of the product's profile class by reflection, so that class needs
     * an accessible no-argument constructor. It then copies into it the active profile, falling
     * back to lastUsedProfile and then to the first stored profile. With none of these and an
     * empty profiles list, get(0) throws. Reflection errors are rethrown unchecked.
     */
    public DeviceProfile getLoadingProfile() {
        DeviceProfile loadingProfile;
        try {
            loadingProfile = (DeviceProfile) product.getProfileClass().newInstance();
            DeviceProfile toBeCopied = product.activeProfile;
            if (toBeCopied == null) {
                toBeCopied = product.lastUsedProfile;
                if (toBeCopied == null) {
                    toBeCopied = (DeviceProfile) product.profiles.get(0);
                }
            }
            toBeCopied.copyTo(loadingProfile);
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException(e);
        }
        return loadingProfile;
    }

    @Override
    public final boolean isSwitchButtonHidden() {
        // The switch button counts as hidden whenever the custom view has any opacity or the
        // inherited hideSwitchButton flag is set; setCustomView's fade to alpha 0 is what lets it
        // show again.
        return customView.getAlpha() > 0f || hideSwitchButton;
    }

    @Override
    public void hideSaveButtonsAnimated() {
        // While the product is not ready, the save buttons stay visible and nothing is saved.
        if (!product.isReady()) return;

        // A new profile whose title already exists is rejected with a bottom sheet. newProfile
        // stays true, so the user can rename the profile and save again.
        if (newProfile && product.findProfile(editingProfile.getTitle()) != null) {
            final BottomSheetFragment overlay = new BottomSheetFragment();
            overlay.titleView.setText(getResources().getString(R.string.save_failed));
            overlay.subtitleView.setText(getResources().getString(R.string.there_is_a_profile_with_same_title_please_change_t));
            AppDelegate.getInstance().runWithTransition(overlay, TransitionType.UP_DOWN, null);
            return;
        }
        super.hideSaveButtonsAnimated();

        // Works on a copy of the list, and product.setProfiles receives it only when something
        // changed.
        List<DeviceProfile> newProfiles = new ArrayList<>(product.profiles);
        DeviceProfile profileAddedToTheDeviceSide = null;
        boolean activeProfileUpdated = false;
        if (newProfile) {
            newProfile = false;
            try {
                // The stored profile is a separate instance from editingProfile, so later edits to
                // the working copy do not change the saved one.
                profileAddedToTheDeviceSide = (DeviceProfile) product.getProfileClass().newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                throw new RuntimeException(e);
            }
            editingProfile.copyTo(profileAddedToTheDeviceSide);
            newProfiles.add(profileAddedToTheDeviceSide);
            AppDelegate.logDebug("New Profile saved");

            if (product.smartControlState == SmartControlState.ACTIVE) {
                BridgeDevice linkedDevice = product.linkedDevice;
                if (linkedDevice != null && linkedDevice.bluetoothDevice != null)
                    linkedDevice.sendPacket(product.getInitState(), PacketCommand.INSERT, editingProfile.data);
            }

        } else {
            DeviceProfile activeProfile = product.activeProfile;
            // An existing profile is written only when the working copy differs from the active
            // profile; it is copied into that same object, so the list entries stay the same
            // references.
            if (activeProfile != null && !editingProfile.isSameAs(activeProfile)) {
                editingProfile.copyTo(product.activeProfile);
                activeProfileUpdated = true;
                // Tells listeners that the active profile's contents changed, with the product
                // carried as the "object" extra.
                LocalBroadcastManager.getInstance(AppDelegate.appContext)
                        .sendBroadcast(new Intent("productActiveProfileUpdateNotification").
                                putExtra("object", product));
                if (product.smartControlState == SmartControlState.ACTIVE) {
                    BridgeDevice linkedDevice = product.linkedDevice;
                    if (linkedDevice != null && linkedDevice.bluetoothDevice != null) {
                        linkedDevice.sendProfiles(product);
                    }
                }
            }
        }
        // Nothing is pushed to the product when an existing profile was saved unchanged.
        if (profileAddedToTheDeviceSide != null || activeProfileUpdated) {
            product.setProfiles(newProfiles, false);
        }
        if (profileAddedToTheDeviceSide != null) {
            // setProfiles runs first, so the new profile is already in the product's list when it
            // becomes active.
            product.setActiveProfile(profileAddedToTheDeviceSide);
        }
    }

    @Override
    public final void onSwitchAnimationStart() {
        // Gives a 20 ms vibration, flips the product's switch state, then lets the product react
        // through onSwitchChanged.
        AppDelegate.getInstance().vibrate(20);
        product.setSwitchState(!product.switchOn);
        product.onSwitchChanged();
    }

    /**
     * Searches every settings page for a RangeSliderView whose tag equals the given number. The
     * int is boxed to an Integer, so only Integer tags with the same value match. Returns null
     * when no slider matches.
     */
    public final RangeSliderView findSettingByTag(int tag) {
        List<ConstraintLayout> settingsLayout = (List) settingsScrollView.getAdapter().views;
        for (int i = 0; i < settingsLayout.size(); i++) {
            List<View> contents = ViewUtils.getChildrenList(settingsLayout.get(i));
            for (View setting : contents) {
                if (setting instanceof RangeSliderView) {
                    if (setting.getTag().equals(tag))
                        return (RangeSliderView) setting;
                }
            }
        }
        return null;
    }

    public Object getSettingValue(RangeSliderView setting) {
        // Falls back to 0.0f when the product has no active profile; otherwise returns that
        // profile's value field.
        Object o = 0.0f;
        DeviceProfile profile = product.activeProfile;
        if (profile != null)
            o = profile.value;
        return o;
    }

    /**
     * Registers the three receivers for their actions when s is true and unregisters all three
     * otherwise; the attach and detach callbacks call it in pairs.
     */
    public void setNotifications(boolean s) {
        ProfileEventReceiver activeProfileReceiver = this.activeProfileReceiver;
        ProfileEventReceiver switchStateReceiver = this.switchStateReceiver;
        ProfileEventReceiver deviceConnectionReceiver = this.deviceConnectionReceiver;
        if (s) {
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(deviceConnectionReceiver,
                    new IntentFilter("RFDeviceConnectionStateChanged"));
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(switchStateReceiver,
                    new IntentFilter("productSwitchStateChangeNotification"));
            LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(activeProfileReceiver,
                    new IntentFilter("productActiveProfileChangeNotification"));
        } else {
            LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(deviceConnectionReceiver);
            LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(switchStateReceiver);
            LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(activeProfileReceiver);
        }
    }

    /**
     * Loads a fresh working copy, refreshes the title field, scrolls the steps carousel, writes
     * values onto every slider, picks a default slider when needed, and finally syncs the knob to
     * the active slider.
     */
    public void bindProfile(boolean animate) {
        DeviceProfile p = getLoadingProfile();
        editingProfile = p;
        if (newProfile) {
            p.removable = true;
            // The number starts at the profile count plus one and rises while a profile with that
            // title exists. For example, with two profiles the first candidate is "Profile 3".
            int n = product.profiles.size() + 1;
            String title = "Profile " + n;
            while (product.findProfile(title) != null) {
                title = "Profile " + (n++);
            }
            p.setTitle(title);
        }
        titleEditText.setText(editingProfile.getTitle());
        // Only removable profiles can be renamed; for the others the title field is disabled and
        // the edit icon is removed from the layout.
        titleEditText.setEnabled(editingProfile.removable);
        editIcon.setVisibility(editingProfile.removable ? View.VISIBLE : View.GONE);

        boolean isUpdated = !titleEditText.getText().toString().equals(editingProfile.getTitle());
        if (animate && isUpdated)
            titleEditText.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).
                    withEndAction(new DispatchRunnable(12, this)).start();

        // getInitialStepIndex returns 0 here, so the steps carousel goes back to its first page.
        stepsScrollView.scrollToView(getInitialStepIndex(), animate);
        // Pages before the default category index are skipped.
        for (int i = getDefaultCategoryIndex(); i < settingsScrollView.getViews().size(); i++) {
            ConstraintLayout settingsLayout = (ConstraintLayout) settingsScrollView.getViews().get(i);
            List<View> contents = ViewUtils.getChildrenList(settingsLayout);
            for (final View setting : contents) {
                if (setting instanceof RangeSliderView) {
                    Object value = getSettingValue((RangeSliderView) setting);
                    // A String value is shown as label text: set directly, or through a 450 ms
                    // fade when animating. Any other non-null value is parsed as a float and
                    // rounded to an int for the slider, so text that is not numeric throws
                    // NumberFormatException there.
                    if (value instanceof String) {
                        AutoSizeLabel label = ((RangeSliderView) setting).getValueLabel();
                        if (!animate)
                            label.setText((String) value);
                        else
                            ViewUtils.fadeOutView(label, (String) value, 450);
                    } else {
                        if(value != null) {
                            ((RangeSliderView) setting).animateToValue(Math.round(java.lang.Float.parseFloat(value.toString())), animate);
                        }
                    }
                }
            }
        }

        // Select Default Setting
        if ((!animate || activeSetting == null) && settingsScrollView.getViews().size() > getDefaultCategoryIndex()) {
            // Runs on a non-animated bind, or when no slider is selected yet, and only if the
            // default page exists. The first slider on that page becomes active without animation,
            // and the carousel scrolls to that page.
            ConstraintLayout settingsLayout = (ConstraintLayout) settingsScrollView.getViews().get(getDefaultCategoryIndex());
            List<View> contents = ViewUtils.getChildrenList(settingsLayout);
            for (final View setting : contents) {
                if (setting instanceof RangeSliderView) {
                    setActiveSetting((RangeSliderView) setting);
                    break;
                }
            }
            settingsScrollView.scrollToView(getDefaultCategoryIndex(), animate);
        }

        // The knob moves only when its integer value differs from the active slider's, which
        // avoids a redundant animation.
        if (activeSetting != null && activeSetting.getValueInt() != knob.getValueInt())
            knob.animateToValue(activeSetting.getValueInt(), animate);
    }

    /**
     * Deselects the previous slider, then makes newSetting active and copies its range, display
     * range, step titles and plus-symbol setting onto the knob. Passing null only clears the
     * selection.
     */
    public void selectSetting(RangeSliderView newSetting, boolean animate, Runnable onComplete) {
        RangeSliderView activeSetting = this.activeSetting;
        if (activeSetting != null)
            activeSetting.updateSelectedState(false, animate);
        this.activeSetting = newSetting;
        if (newSetting == null)
            return;

        newSetting.updateSelectedState(true, animate);

        int duration;

        knob.range = newSetting.range;
        knob.displayRange = newSetting.displayRange;
        knob.setStepsTitles(newSetting.stepsTitles);

        knob.valueLabel.setShouldShowPlusSymbol(newSetting.valueLabel.plusSymbol);

        duration = animate ? 400 : 0;
        // The knob fades to 0 when the slider provides a custom view and to 1 otherwise, over 400
        // ms when animate is true or immediately with a duration of 0.
        ValueAnimator animator = ValueAnimator.ofFloat(knob.getAlpha(), newSetting.getCustomView() != null ? 0.0f : 1.0f);
        animator.addUpdateListener(new h0.c1_2(this, 4, newSetting));
        animator.addListener(new f1.o(this, 7, onComplete));
        animator.setDuration(duration);
        animator.start();
        // A new Handler is bound to the calling thread's looper, so this runnable runs on that
        // thread about 10 ms later, after the alpha animation has started.
        new Handler().postDelayed(new ViewActionRunnable(this, newSetting, animate, 4), 10);
    }

    /**
     * Animated changes play the 0.6–1.0 segment to enter editing or the 0.0–0.4 segment to leave
     * it. Without animation, the icon jumps to progress 0.0 when editing and 0.4 when not.
     */
    public final void setEditIconProgress(boolean edit, boolean animate) {
        if (animate) {
            if (edit)
                editIcon.setMinAndMaxProgress(0.6f, 1.0f);
            else
                editIcon.setMinAndMaxProgress(0.0f, 0.4f);
            editIcon.playAnimation();
        } else
            editIcon.setProgress(edit ? 0.0f : 0.4f);
    }

    /**
     * Lays the given sliders side by side in one new ConstraintLayout page and returns it. Every
     * element must be a RangeSliderView, or the cast below throws ClassCastException.
     */
    public final ConstraintLayout buildSettingsLayout(ArrayList<? extends View> sliders) {
        ConstraintLayout layout = new ConstraintLayout(getContext());
        layout.setId(ConstraintLayout.generateViewId());

        for (int j = 0; j < sliders.size(); j++) {

            RangeSliderView setting = (RangeSliderView) sliders.get(j);
            setting.setId(ConstraintLayout.generateViewId());
            setting.setBackgroundColor(Color.TRANSPARENT);
            layout.addView(setting);

            setting.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            ConstraintSet set = new ConstraintSet();
            set.clone(layout);
            // Several sliders share the width equally; two sliders get 50% each and four get 25%
            // each. A single slider is stretched from the left edge to the right edge instead.
            if (sliders.size() > 1) {
                set.constrainPercentWidth(setting.getId(), 1.0f / sliders.size());
            } else {
                set.connect(setting.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            }
            int id = setting.getId();
            int side = ConstraintSet.LEFT;
            // Each slider is chained to the right edge of the layout child just before it. This
            // works only because dividers are added inside the sliders, so the layout's children
            // are exactly the sliders in order.
            if (j == 0) {
                set.connect(id, side, ConstraintSet.PARENT_ID, side);
            } else {
                set.connect(id, side, layout.getChildAt(j - 1).getId(), ConstraintSet.RIGHT);
            }
            set.applyTo(layout);

            if (j != 0) {
                // Vertical divider on the left edge of every slider but the first
                View v = new View(getContext());
                v.setId(View.generateViewId());
                // Gray with alpha 153 out of 255, about 60% opaque; the divider is
                // DimensionUtils.toPixels(1) wide and 80% of the slider's height.
                v.setBackgroundColor(ColorUtils.setAlphaComponent(Color.GRAY, 153));
                setting.addView(v);
                ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(
                        DimensionUtils.toPixels(1), 0);
                v.setLayoutParams(p);

                ConstraintSet set2 = new ConstraintSet();
                set2.clone(setting);
                set2.connect(v.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
                set2.connect(v.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
                set2.connect(v.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
                set2.constrainPercentHeight(v.getId(), 0.8f);
                set2.applyTo(setting);

            }

            // Every slider gets its own click listener.
            setting.setOnClickListener(new ClickDispatcher(this, setting, 2));
        }
        return layout;
    }

    @Override
    public void onSliderSelected(RangeSliderView slider) {

    }

    @Override
    public void onValueChanged(RotaryKnobView view, float value) {
        // For short ranges (less than ten steps) snap the knob to the exact integer value
        if (Math.abs(view.getRange().getUpper() - view.getRange().getLower()) < 10) {
            // Ranges spanning fewer than ten units snap while the knob turns. For example, a range
            // from -3 to 3 spans 6 and snaps, while one from 0 to 100 does not.
            view.animateToValue(view.getValueInt(), true);
        }
    }

    @Override
    public void onDragStarted() {
    }

    @Override
    public void onDragFinished(RotaryKnobView view, float value) {
        // The first drag that finishes reveals the save buttons; later drags leave them as they
        // are.
        if (!getSaveButtonState()) {
            setSaveButtonVisible(true, true);
        }
        // The slider takes the knob's integer value immediately, without animating.
        if(activeSetting != null) activeSetting.animateToValue(view.getValueInt(), false);
    }

    @Override
    public void onCenterClicked() {
    }

    @Override
    public void onCarouselScrolled(CarouselView carousel) {
    }

    @Override
    public PointF getTitleOffset(CarouselView view) {
        // The settings carousel puts its title at offset (0.1, 0.3); every other carousel uses
        // (0.2, 0.2).
        return view.equals(settingsScrollView) ? new PointF(0.1f, 0.3f) : new PointF(0.2f, 0.2f);
    }

    @Override
    public final ViewGroup getTopBarView(CarouselView view) {
        // The settings carousel returns its top bar; the steps carousel returns its pager instead.
        return view.equals(settingsScrollView) ? view.getTopBar() : view.getPager();
    }

    @Override
    public final void close() {
        super.close();
        // Also hides the keyboard, so it does not stay open after the panel is gone.
        AppDelegate.getInstance().hideKeyboard(titleEditText, false);
    }

    @Override
    public void onCarouselReady(CarouselView carousel) {
        // The steps carousel gets parallax, a white 24-size title and a visible info button, and
        // then its pages are built.
        if (carousel.equals(stepsScrollView)) {
            stepsScrollView.setParallaxEnabled(true);
            stepsScrollView.getTitleLabel().setTextColor(Color.WHITE);
            stepsScrollView.getTitleLabel().setTextSize(24);
            stepsScrollView.getTitleLabel().setFont(R.font.montserrat_regular);
            carousel.getInfoButton().setVisibility(View.VISIBLE);
            buildStepsPage();
        } else {
            // Rounded white background behind the settings pager
            View background = new View(getContext());
            background.setId(View.generateViewId());
            // A white rounded panel at 85% opacity, added at index 0 so it sits behind the pager.
            // Its corner radius is one eighth of the carousel's height share: with a 2000 px root,
            // 2000 × 0.15 / 8 gives 37.5 px.
            background.setAlpha(0.85f);
            background.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
            settingsScrollView.addView(background, 0);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(getRootViewLayout().height * 0.15f / 8f);
            drawable.setColor(Color.WHITE);
            background.setBackground(drawable);
            ConstraintSet set = new ConstraintSet();
            set.clone(settingsScrollView);
            // A vertical bias of 1 pushes the pager to the bottom of the carousel; the background
            // spans from the carousel's top down to the pager's bottom, between the pager's left
            // and right edges.
            set.setVerticalBias(settingsScrollView.getPager().getId(), 1.0f);
            set.connect(background.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(background.getId(), ConstraintSet.LEFT, settingsScrollView.getPager().getId(), ConstraintSet.LEFT);
            set.connect(background.getId(), ConstraintSet.BOTTOM, settingsScrollView.getPager().getId(), ConstraintSet.BOTTOM);
            set.connect(background.getId(), ConstraintSet.RIGHT, settingsScrollView.getPager().getId(), ConstraintSet.RIGHT);
            set.applyTo(settingsScrollView);
            // The carousel's own background fades from fully transparent white at the top to
            // opaque white in its lower half.
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x00FFFFFF, 0x8FFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF});
            settingsScrollView.setBackground(gradient);
            settingsScrollView.getLeftArrow().setAnimationDisabled(true);
            settingsScrollView.getRightArrow().setAnimationDisabled(true);
            buildSettingsPage();
        }
    }

    @Override
    public final void applyBackground() {
        super.applyBackground();
        // Replaces whatever the superclass applied with plain white.
        backgroundLayout.setBackgroundColor(Color.WHITE);
    }

    @Override
    public final void onOpened() {
        // Both builders return early when their pages already exist, so opening the panel
        // repeatedly does not rebuild them.
        buildStepsPage();
        buildSettingsPage();

        // Only a new profile starts with the save buttons showing, because it has not been saved
        // yet.
        setSaveButtonVisible(newProfile, false);
        bindProfile(false);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Receivers are active only while the panel is attached; onDetachedFromWindow removes
        // them.
        setNotifications(true);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setNotifications(false);
    }

    @Override
    public final boolean onEditorAction(TextView editText, int actionId, KeyEvent keyEvent) {
        // Done and Next both end editing. If the field still has focus, clearing the focus fires
        // the focus listener. If it has already lost focus, the listener is called by hand so the
        // end-of-edit handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            if (editText.hasFocus()) {
                editText.clearFocus();
            } else {
                editText.getOnFocusChangeListener().onFocusChange(editText, false);
            }
        }
        // Returning false leaves the action unconsumed, so the system's default handling for it
        // still happens.
        return false;
    }

    @Override
    public final PointF getParallaxOffset(CarouselView carousel) {
        return carousel.equals(stepsScrollView) ? new PointF(0.29f, 0.08f)
                : new PointF(0, 0.3f);
    }

    @Override
    public final PointF getScaleFactor(CarouselView carousel) {
        // The settings carousel is scaled to 95% width and 1 − 0.3 = 0.7 height; the steps
        // carousel keeps full size.
        return carousel.equals(settingsScrollView) ? new PointF(0.95f, 1.0f - getParallaxOffset(carousel).y) : new PointF(1.0f, 1.0f);
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public final void onClosed() {
        // Only a ScrollView custom view is hidden on close; the instanceof test also covers null.
        if (customView != null && customView instanceof ScrollView) customView.setVisibility(View.INVISIBLE);
        // Re-enables the switch frame when the panel closes.
        switchFrame.setEnabled(true);
    }

    public void onProductUpdated(Intent intent) {
        // Only an RfDevice extra equal to this product's settings updates the icon. Any other
        // payload is ignored.
        if (intent.getParcelableExtra("object") instanceof RfDevice) {
            RfDevice updatedProduct = intent.getParcelableExtra("object");
            if (updatedProduct != null) {
                if (product.getSettings() != null &&
                        updatedProduct.equals(product.getSettings())) {
                    updateSwitchIcon(true);
                }
            }
        }
    }

    @Override
    public void onInfoClicked(CarouselView carousel, View view) {

    }

    public void setActiveSetting(RangeSliderView view) {
        selectSetting(view, false, null);
    }

    public void setCustomView(View customView) {
        // Only the previous view is faded out, over 300 ms. The new view is stored as it is, with
        // no animation.
        if (this.customView != null) this.customView.animate().alpha(0f).setDuration(300).start();
        this.customView = customView;
    }

    public void setNewProfile(boolean newProfile) {
        this.newProfile = newProfile;
    }

    /**
     * Subclasses can override this to open on a different step page.
     */
    public int getInitialStepIndex() {
        return 0;
    }

    public void setStepsScrollView(CarouselView stepsScrollView) {
        this.stepsScrollView = stepsScrollView;
        stepsScrollView.setId(View.generateViewId());
        backgroundLayout.addView(this.stepsScrollView);
        ConstraintLayout.LayoutParams params5 = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
        this.stepsScrollView.setLayoutParams(params5);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(backgroundLayout);
        constraintSet.connect(this.stepsScrollView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
        constraintSet.constrainPercentHeight(this.stepsScrollView.getId(), getStepsScrollViewHeightMultiplier());
        constraintSet.applyTo(backgroundLayout);
    }

    /**
     * Share of the parent's height taken by the steps carousel, applied in setStepsScrollView;
     * overridable.
     */
    public float getStepsScrollViewHeightMultiplier() {
        return 0.55f;
    }

    public void buildSettingsPage() {
        // With DEFAULT_INDEX at 0, a carousel that already holds one page is left alone. Otherwise
        // a single page with two sliders, titled "Left" and "Right", is built.
        if (settingsScrollView.getViews().size() == DEFAULT_INDEX + 1) return;

        String[] titles = new String[]{"Left", "Right"};
        ArrayList<RangeSliderView> sliders = new ArrayList<>();
        for (int j = 0; j < 2; j++)
            sliders.add(new RangeSliderView(this.getContext(), titles[j], j, this));
        ConstraintLayout settings = buildSettingsLayout(sliders);
        ArrayList<View> views = new ArrayList<>();
        views.add(settings);
        settingsScrollView.setViews(views);
    }

    public void buildStepsPage() {
        // The steps carousel gets three plain coloured pages titled "#1" to "#3", unless it
        // already holds three pages.
        if (stepsScrollView.getViews().size() == 3) return;

        ArrayList<View> views = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        for (int j = 0; j < 3; j++) {
            ImageView image = new ImageView(getContext());
            image.setBackgroundColor(j == 0 ? Color.LTGRAY : j == 1 ? Color.RED : Color.BLUE);
            views.add(image);
            titles.add("#" + (j + 1));
        }
        stepsScrollView.setViews(views);
        stepsScrollView.setViewsTitles(titles);
    }

    public void onActiveProfileChanged(Intent intent) {
        ProfileProduct product = intent.getParcelableExtra("object");
        // The intent is handled only for this panel's own product and only while the panel is
        // open; a closed panel rebinds in onOpened anyway.
        if (product != null && product.equals(this.product)) {
            if (viewState == ViewState.ViewStateOpen)
                bindProfile(true);
        }
    }

    public int getDefaultCategoryIndex() {
        return DEFAULT_INDEX;
    }

    public RangeSliderView getActiveSetting() {
        return activeSetting;
    }

    public View getCustomView() {
        return customView;
    }

    public DeviceProfile getEditingProfile() {
        return editingProfile;
    }

    public RotaryKnobView getKnob() {
        return knob;
    }

    public ProfileProduct getProduct() {
        return product;
    }

    public ConstraintLayout getProfileTitleHolder() {
        return profileTitleHolder;
    }

    public CarouselView getSettingsScrollView() {
        return settingsScrollView;
    }

    public CarouselView getStepsScrollView() {
        return stepsScrollView;
    }

    public ImageView getTopBackgroundImageView() {
        return topBackgroundImageView;
    }

}

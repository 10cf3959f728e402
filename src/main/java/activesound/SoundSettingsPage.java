/*
 * Runs the editor screen for an active sound profile on a bridge device. A carousel of main
 * (category 0) sounds sits at the top, and below it a paged set of setting sliders is grouped into
 * nine categories. Selecting a slider swaps in one of three panels: a list of selectable sounds or
 * sub-sound toggles, a five-point volume chart, or the showroom simulator. Each edit is written
 * into the editing ActiveSoundProfile and sent to the device at once as a WRITE packet. The save
 * bar then writes the whole profile, inserting it when it is new and its name is not yet stored.
 * Broadcast receivers and onProductUpdated rebuild the carousel and slider pages whenever the
 * sound module's inventory changes.
 */
package activesound;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.Range;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.activity.l_2;
import androidx.activity.r_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;
import com.privobex.bridge.products.activeSound.ActiveSoundProfile;

import app.bluetooth.TransitionType;
import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.bridge.config.DeviceProfile;
import app.bridge.config.ProfileEditor;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RangeSliderView;
import app.bridge.config.RfDevice;
import app.bridge.device.Car;
import app.bridge.device.StateUpdateTask;
import app.bridge.firmware.FirmwareUpdater;
import app.carousel2.CarouselView;
import app.carousel2.TopBarHost;
import app.carousel2.TutorialListener;
import app.chart.ChartListener;
import app.chart.LineChartView;
import app.header.BottomSheetFragment;
import app.header.SheetListener;
import app.inputlayout.ViewUtils;
import app.player.AutoSizeLabel;
import app.player.ItemDelegate;
import app.player.ListItemView;
import app.player.RotaryKnobView;
import app.ui.status.StatusFragment;
import carlist.HeaderUpdateTask;
import app.dialog.InfoDialog;
import app.util.DimensionUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as the delegate of its list rows, chart, showroom view, carousel host and
 * bottom sheets, so all of their callbacks land in the methods below.
 */
public final class SoundSettingsPage extends ProfileEditor implements TutorialListener, ItemDelegate, ChartListener, ShowroomDelegate, SheetListener {
    /**
     * Settings passed to the constructor: its soundModule supplies sound lists and speakers, and
     * its settings field is cast to BridgeDevice for every packet this page sends.
     */
    public final ActiveSoundSettings state;
    /**
     * Name of the carousel sound last picked for removal in onItemSelected; onCarouselScrolled
     * resets it to null as soon as the carousel starts moving.
     */
    public String selectedSoundName;
    /**
     * The four receivers differ only by their index argument and are registered and unregistered
     * together in setNotifications, so they must stay paired there.
     */
    public final SoundBroadcastReceiver profilesReceiver = new SoundBroadcastReceiver(this, 0);
    public final SoundBroadcastReceiver settingsReceiver = new SoundBroadcastReceiver(this, 1);
    public final SoundBroadcastReceiver carInfoReceiver = new SoundBroadcastReceiver(this, 2);
    public final SoundBroadcastReceiver soundRemovedReceiver = new SoundBroadcastReceiver(this, 3);
    public static final int INITIAL_INDEX = 0;
    /**
     * Panel holding the list of selectable options; its alpha doubles as the "list is showing"
     * test in onItemAction and bindProfile.
     */
    public ScrollView subSettingsScroll;
    public android.widget.LinearLayout optionsLayout;
    /**
     * Shared chart panel that shows the five volume points of the selected speaker slider; an
     * alpha of 0 means it is hidden (see isChartHidden).
     */
    public app.chart.LineChartView equalizerView;
    public ShowroomView showroomView;
    /**
     * Snapshot of the profile's volume bytes, taken when the overall volume slider is selected or
     * a profile is bound; onDragFinished passes it to applyLevel as the baseline for scaling
     * levels.
     */
    public byte[] savedProfileBytes;
    public app.player.AutoSizeLabel infoPanel;

    /**
     * Builds the three alternative panels in the same slot between the settings pager and the save
     * bar, leaving each of them hidden at first. selectSetting later makes one of them the custom
     * view.
     */
    public SoundSettingsPage(MainActivity mainActivity, ActiveSoundSettings settings) {
        super(mainActivity, settings);
        this.state = settings;

        this.subSettingsScroll = new ScrollView(this.getContext());
        this.subSettingsScroll.setId(View.generateViewId());
        this.subSettingsScroll.setBackgroundColor(Color.TRANSPARENT);
        // With visible false this only fades subSettingsScroll to alpha 0 with no duration and
        // runs the callback right away; it never touches optionsLayout, so it works before that
        // layout is created a few lines below.
        this.populateOptions(false, null, false, new StateUpdateTask(4));
        this.subSettingsScroll.setVisibility(View.INVISIBLE);
        this.backgroundLayout.addView(this.subSettingsScroll);
        this.subSettingsScroll.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet csb = new ConstraintSet();
        csb.clone(this.backgroundLayout);
        // Anchors the list panel 20 dp under the settings pager and 20 dp above the save bar,
        // using a width and height of 0 so that the constraints decide its size.
        csb.connect(this.subSettingsScroll.getId(), ConstraintSet.TOP, this.getSettingsScrollView().getId(), ConstraintSet.BOTTOM, DimensionUtils.dp(20));
        csb.connect(this.subSettingsScroll.getId(), ConstraintSet.BOTTOM, this.saveBar.getId(), ConstraintSet.TOP, DimensionUtils.dp(20));
        csb.centerHorizontally(this.subSettingsScroll.getId(), ConstraintSet.PARENT_ID);
        csb.setAlpha(this.subSettingsScroll.getId(), 0.84f);
        csb.applyTo(this.backgroundLayout);

        this.optionsLayout = new android.widget.LinearLayout(this.getContext());
        this.optionsLayout.setId(View.generateViewId());
        this.optionsLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        this.subSettingsScroll.addView(this.optionsLayout);

        this.equalizerView = new LineChartView(this.getContext());
        this.equalizerView.setId(View.generateViewId());
        this.equalizerView.setDelegate(this);
        // Starts transparent; isChartHidden and bindProfile use alpha 0 to mean that the chart is
        // not the active panel.
        this.equalizerView.setAlpha(0);
        this.backgroundLayout.addView(this.equalizerView);
        this.equalizerView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        ConstraintSet csb2 = new ConstraintSet();
        csb2.clone(this.backgroundLayout);
        csb2.connect(this.equalizerView.getId(), ConstraintSet.TOP, this.getSettingsScrollView().getId(), ConstraintSet.BOTTOM);
        csb2.connect(this.equalizerView.getId(), ConstraintSet.BOTTOM, this.saveBar.getId(), ConstraintSet.TOP);
        csb2.applyTo(this.backgroundLayout);

        // Posted to the chart's queue so the step runs only after the chart has been attached and
        // laid out.
        this.equalizerView.post(new StepsSetupTask(this, 3));
        this.showroomView = new ShowroomView(this.getContext());
        this.showroomView.setId(View.generateViewId());
        this.showroomView.setDelegate(this);
        this.backgroundLayout.addView(this.showroomView);
        this.showroomView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        ConstraintSet csb3 = new ConstraintSet();
        csb3.clone(this.backgroundLayout);

        csb3.connect(this.showroomView.getId(), ConstraintSet.TOP, this.getSettingsScrollView().getId(), ConstraintSet.BOTTOM);
        // Unlike the other panels, the showroom reaches down past the save bar to the screen
        // bottom, kept clear of the navigation and tab bars by their combined height.
        csb3.connect(this.showroomView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppDelegate.getInstance().getNavigationBarHeight() + AppDelegate.getInstance().getTabBarHeight());
        csb3.applyTo(this.backgroundLayout);

        this.showroomView.setBridge((BridgeDevice) settings.settings);
        this.showroomView.setVisibility(View.GONE);
        // Delayed 150 ms so it runs after the constructor and the base class have finished
        // building the page.
        new Handler().postDelayed(new StepsSetupTask(this, 2), 150);
    }

// Item delegate
    @Override
    public final void onItemAction(ListItemView listItemView, boolean value) {
        // Ignores taps while the list panel is not fully shown, for example during its fade in or
        // out.
        if(this.subSettingsScroll.getAlpha() != 1) return;
        // Version gates from isSettingBlocked apply to list taps too; a blocked setting shows an
        // error and changes nothing.
        if(this.isSettingBlocked((Integer) this.getActiveSetting().getTag())) return;
        ActiveSoundSettings settings = this.state;
        // Tag 39 is the sub-sound setting: each row toggles one bit of a mask instead of choosing
        // a single sound.
        if (this.getActiveSetting().getTag().equals(39)) {
            int v = (int) (Integer) ((ActiveSoundProfile) this.getEditingProfile()).getValue(39);
            // animationEnabled is set by formatSelectedCount to whether the centred carousel sound
            // contains this sub sound; rows it lacks only show a notice.
            if(!listItemView.animationEnabled) {
                StatusFragment statusFragment = new StatusFragment(this.getResources().getString(R.string.Sub_Sounds), R.raw.info, this.getResources().getString(R.string.this_sub_sound_is_not_available_for_the_selected_s));

                StatusFragment.showScreen(statusFragment);
                return;
            }
            // Bit chosen by row position: the row at index 2 gives 1 << 2 = 4, so a mask of 5
            // becomes 1 when that row was on (flag 2 set) and 5 stays 5 | 4 = 5 when off rows are
            // turned on elsewhere.
            int vx = 1 << this.optionsLayout.indexOfChild(listItemView);
            if (AppDelegate.hasFlag(listItemView.getProperty(), 2)) {
                v = v & ~vx;
                listItemView.applyProperty(1, true);
            } else {
                v = v | vx;
                listItemView.applyProperty(3, true);
            }

            // The mask is stored as one byte and sent as a two-byte value holding the byte above
            // the tag; a mask of 5 for tag 39 gives 5 << 8 | 39 = 1319.
            byte t = (byte) v;
            ((ActiveSoundProfile) this.getEditingProfile()).setByte((Integer) this.getActiveSetting().getTag(), t);
            ((BridgeDevice) settings.settings).sendPacket(FeatureId.ACTIVE_SOUND_ACTIVE_PRO, PacketCommand.WRITE, DimensionUtils.intToBytes(t << 8 | (int)(Integer) this.getActiveSetting().getTag(), 2));
            this.getActiveSetting().getValueLabel().setText(this.formatSelectedCount(false, true));
            if(!this.getSaveButtonState()) this.setSaveButtonVisible(true, true);
            return;
        }

        // Every other list writes the tapped sound name into the profile; "Off" is accepted even
        // though the module has no sound of that name.
        this.applySoundSelection(listItemView.getTextLabel().getText().toString());

        // A false value means the sound is not yet on the module, so a firmware download for that
        // single sound is started instead of selecting it.
        if(!value) {
            FirmwareUpdater.getInstance().start(Collections.singletonList(listItemView.getTextLabel().getText().toString()), settings.settings, true);
            return;
        }

        // A row that already carries flag 2 is left as is; otherwise all rows are reset to
        // property 4 and only the tapped one gets property 6.
        if(AppDelegate.hasFlag(listItemView.getProperty(), 2)) return;

        for (int i = 0; i < this.optionsLayout.getChildCount(); i++) {
            ((ListItemView) this.optionsLayout.getChildAt(i)).applyProperty(4, true);
        }
        listItemView.applyProperty(6, true);
    }
    @Override
    public final boolean interceptAction(ListItemView listItemView, boolean value) {
        // Decides whether a row may enter its delete state; a false value never intercepts the
        // action.
        String label = listItemView.getTextLabel().getText().toString();
        if(!value) {
            return false;
        }

        // Refuses to delete the sound currently shown as the setting's value, since the profile
        // would then point at a missing sound.
        if(label.equals(this.getActiveSetting().getValueLabel().getText().toString())) {
            StatusFragment.showErrorMessage(this.getResources().getString(R.string.active_sound_cannot_be_removed_select_another_soun));
            return false;
        }
        // Returning true tells the row that the action has been taken over by the editing state
        // started here.
        listItemView.applyEditing(new r_2(this, 17, label), false, true);
        return true;
    }
    @Override
    public final void onItemSelected(TopBarHost topBarHost, View item) {
        // Looks the tapped view up in the host's own list; a view that is not there is ignored.
        int index = topBarHost.getViews().indexOf(item);

        if(index == -1) return;

        // The title list is kept in the same order as the views, so the index picks the matching
        // sound name; arrows are then turned off while the removal is pending.
        this.selectedSoundName = (String) this.getStepsScrollView().getViewsTitles().get(index);
        this.removeSound(this.selectedSoundName);
        ((app.carousel2.TopBarHost) this.getStepsScrollView()).setArrowsEnabled(false, true);
    }
    @Override
    public final void onInfoClicked(CarouselView carousel, View v) {
        // Opens the detail screen for the carousel sound under the info button; it depends on the
        // carousel having been built by buildStepsPage from this same category-0 list in this same
        // order.
        ActiveSoundSettings settings = this.state;
        ArrayList<SoundItem> soundItems = settings.soundModule.getSoundsByCategory(0, false);

        int i = carousel.getViews().indexOf(v);
        if(i == -1) return;

        AppDelegate.getInstance().runWithTransition(new SoundSettingsFragment((SoundItem) soundItems.get(i), true, settings), TransitionType.UP_DOWN, null);
    }
    @Override
    public final boolean shouldInterceptClick(TopBarHost carousel, View item) {
        // Demo mode never intercepts, and only SoundPickerView items are checked.
        if(AppDelegate.getInstance().demoMode) return false;

        if(!(item instanceof SoundPickerView)) return false;

        int i = carousel.getViews().indexOf(item);
        ActiveSoundSettings settings = this.state;
        // Intercepts only when the name at this carousel position has no matching profile on the
        // module; a known sound lets the click through.
        String valueName = (String) settings.soundModule.getSoundNamesByCategory(0, false).get(i);
        SoundItem sound = (SoundItem) settings.soundModule.findProfile(valueName);
        if(sound == null) return true;
        return false;
    }
    @Override
    public final void onCarouselAttached(CarouselView carouselView) {
        super.onCarouselAttached(carouselView);

        // Runs only for the steps carousel and only when its centre index is inside the title
        // list, for example not while that list is still empty.
        int index = carouselView.getCenterIndex();
        if(!carouselView.equals(this.getStepsScrollView()) || index >= this.getStepsScrollView().getViewsTitles().size()) return;

        String soundName = (String) this.getStepsScrollView().getViewsTitles().get(index);
        // Treats the centred sound as chosen, writing it as the main sound of the editing profile.
        this.applySoundSelection(soundName);

        // Refreshes the "selected/available" label of the sub-sound slider, since a different main
        // sound can contain different sub sounds.
        if(this.getActiveSetting() != null) {
            if (this.getActiveSetting().getTag().equals(39))
                this.getActiveSetting().getValueLabel().setText(this.formatSelectedCount(true, true));
        }
    }
    @Override
    public final void onCarouselScrolled(CarouselView carousel) {
        if(!carousel.equals(this.getStepsScrollView())) return;
        ActiveSoundSettings settings = this.state;

// If center item is in scrolling state.
        if(carousel.getScrollPercent() != 0) {
// Hide arrows
            for (int i = 0; i < carousel.getViews().size(); i++) {
                ((SoundPickerView) carousel.getViews().get(i)).updateArrows(false, true);
            }
            ((app.carousel2.TopBarHost) this.getStepsScrollView()).setArrowsEnabled(false, true);
            this.selectedSoundName = null;

            return;
        }

        // Once settled, only the centred picker shows arrows; at the first and last positions the
        // arrow pointing off the end is disabled.
        int index = carousel.getCenterIndex();

// Show arrows
        SoundPickerView picker = (SoundPickerView) carousel.getViews().get(index);
        picker.updateArrows(true, true);

        if(index == 0) {
            picker.getLeftArrow().animateEnabled(false, true);
        } else if(index == carousel.getViews().size() - 1) {
            picker.getRightArrow().animateEnabled(false, true);
        }

        String soundName = (String) this.getStepsScrollView().getViewsTitles().get(index);
        SoundItem sound = (SoundItem) settings.soundModule.findProfile(soundName);

        // No arrows are enabled for a name without a profile, or for an index outside the
        // category-0 sound list.
        if(sound == null) return;

        if(index >= settings.soundModule.getSoundsByCategory(0, false).size()) return;

        boolean v = false;
        // Host arrows are enabled only when the looked-up sound has a positive category lower than
        // that of the category-0 list entry at the same index.
        if(sound.category > 0 && sound.category < ((SoundItem) settings.soundModule.getSoundsByCategory(0, false).get(index)).category ) {
            v = true;
        }
        ((app.carousel2.TopBarHost) this.getStepsScrollView()).setArrowsEnabled(v, true);
    }

    /**
     * Asks the device to delete a sound from module flash, naming it in a 16-byte field; nothing
     * is sent if the name is unknown or the settings are not ready.
     */
    public final void removeSound(String name) {
        ActiveSoundSettings settings = this.state;
        SoundItem sound = (SoundItem) settings.soundModule.findProfile(name);
        if(sound == null || !settings.isReady()) return;

// Remove sound
        ((BridgeDevice)settings.settings).sendPacket(FeatureId.SOUND_MODULE_FLASH, PacketCommand.REMOVE, DimensionUtils.nameToBytes(16, name));
    }

    @Override
    public final void selectSetting(RangeSliderView slider, boolean animated, Runnable callback) {
        // Chooses the panel for the chosen slider before the base class switches to it: tag 255
        // keeps a volume snapshot, 1000 and 1001 show the showroom, speaker sliders show the
        // chart, and sound settings show the option list.
        int tag;
        if(slider != null) {
            // Maps the tag to a sound category slot; 9 means the tag is not a sound-name setting
            // (see getSettingSlot).
            tag = this.getSettingSlot((int)slider.getTag());
            if(slider.getTag().equals(255)) {
                // Captured before any volume drag, so onDragFinished can scale levels from the
                // values that held at selection.
                this.savedProfileBytes = ((ActiveSoundProfile) this.getEditingProfile()).getVolumeBytes();
            } else if(slider.getTag().equals(1000) || slider.getTag().equals(1001)) {
                this.setCustomView(this.showroomView);
            } else if((tag == 9 && !slider.getTag().equals(39))) {
                if((int) slider.getTag() < 4) {
                    this.setCustomView(this.equalizerView);
                    // The chart takes the values from the speaker slider's own small chart, so
                    // both show the same five points.
                    this.equalizerView.setValues(((LineChartView) slider.getCustomView()).getSettingValues(), animated);
                }
            } else if (slider.equals(this.getActiveSetting())) {
                ((BridgeDevice) this.state.settings).sendPacket(FeatureId.ACTIVE_SOUND_SOUND_MODULE, PacketCommand.READ, DimensionUtils.intToBytes(tag, 1));
            } else {
                // All other sliders, the sound slots and tag 39, rebuild the option list for that
                // slider.
                this.setCustomView(this.subSettingsScroll);
                this.populateOptions(true, slider, animated, null);
            }
        }

        // StepsSetupTask 0 is passed as the callback of the base selection, so it runs after the
        // switch.
        super.selectSetting(slider, animated, new StepsSetupTask(this, 0));
    }
    @Override
    public final void onSheetDismissed(BottomSheetFragment bottomSheetFragment, int i) {
        // Only the speaker selection sheet matters; the index it reports is the speaker index and
        // also the tag of that speaker's slider.
        if(!(bottomSheetFragment instanceof SpeakerSelectFragment)) return;
        ActiveSoundSettings settings = this.state;

        SpeakerConfig speaker = (SpeakerConfig) settings.soundModule.speakers.get(i);
        RangeSliderView slider = this.findSettingByTag(i);

        String title = speaker.getTypeLabel() + "\n" + this.getResources().getString(R.string.Speaker);
        // The title is faded to the new text only when it really changes, which avoids a needless
        // animation on every dismissal.
        if(slider != null && !slider.getTitleLabel().getText().equals(title)) {
            ViewUtils.fadeOutView(slider.getTitleLabel(), title, 300);
        }
    }

    /**
     * Rebuilds the option list for a slider when visible is true, or fades the list panel out when
     * false. The callback runs at once when not animated; when animated it travels with the row
     * animations instead.
     */
    public final void populateOptions(boolean visible, RangeSliderView slider, boolean animated, StateUpdateTask callback) {
        int index;

        if(visible) {
            this.optionsLayout.removeAllViews();
            ArrayList<String> soundNames = new ArrayList<>();
            ArrayList<String> enabledSoundNames = new ArrayList<>();

            // Sound lists start with a synthetic "Off" row; the sub-sound list does not, because
            // its rows are bit toggles rather than one choice.
            boolean hasNullStep = true;
            if(slider.getTag().equals(39)) {
                // The five sub-sound rows use the type values 1, 2, 4, 8 and 16, one bit each,
                // matching the 1 << i bits used in onItemAction and formatSelectedCount.
                soundNames.add(SoundItem.getTypeName(1));
                soundNames.add(SoundItem.getTypeName(2));
                soundNames.add(SoundItem.getTypeName(4));
                soundNames.add(SoundItem.getTypeName(8));
                soundNames.add(SoundItem.getTypeName(16));
                hasNullStep = false;
            }

            // For tag 39 the slot is 9, so only the five type rows are listed; for a sound setting
            // such as 112 the slot is 2 and the module's category-2 names are appended.
            index = this.getSettingSlot((int) slider.getTag());
            SoundModuleDevice moduleDevice = this.state.soundModule;
            if(index != 9) {
                soundNames.addAll(moduleDevice.getSoundNamesByCategory(index, false));
                enabledSoundNames.addAll(moduleDevice.getSoundNamesByCategory(index, true));
            }

            // One extra pass is made for the "Off" row, so with three sounds and a null step the
            // loop builds four rows, with sound rows shifted down by one.
            for (int i = 0; i < soundNames.size() + (hasNullStep ? 1 : 0); i++) {
                ListItemView listItemView = new ListItemView(this.getContext());
                listItemView.setId(View.generateViewId());
                listItemView.setBackgroundColor(Color.TRANSPARENT);

                listItemView.getAccessoryImageView().setImageResource(R.drawable.icon_done);

                listItemView.setDelegate(this);
                this.optionsLayout.addView(listItemView);
                listItemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dp(44)));

                ConstraintSet csb = new ConstraintSet();
                csb.clone(listItemView);
                csb.setHorizontalBias(listItemView.getIconImageView().getId(), 0.6f);
                csb.applyTo(listItemView);
                ViewUtils.constrainStartTo(listItemView.getSeparator(), ConstraintSet.LEFT, DimensionUtils.dp(20));

                if(hasNullStep && i == 0) {
                    String soundName = "Off";
                    listItemView.getTextLabel().setText(soundName);
                    // The "Off" row always counts as editable, and its icon is not clickable.
                    listItemView.setEditing(true);
                    listItemView.getIconImageView().setImageResource(R.drawable.icon_mute);
                    listItemView.getIconImageView().setClickable(false);
                    listItemView.setProperty(4);
                } else {
                    String soundName = soundNames.get(i - (hasNullStep ? 1 : 0));
                    listItemView.getTextLabel().setText(soundName);
                    // Only names in the enabled list are editable; the rest stay listed but are
                    // not editable.
                    boolean enabled = enabledSoundNames.contains(soundName);
                    listItemView.setEditing(enabled);

                    if (slider.getTag().equals(39)) {
                        // Row i stands for bit 1 << i, so the fourth row (i = 3) uses the type
                        // icon for 8.
                        int id = 1 << i;
                        listItemView.setProperty(1);
                        listItemView.getIconImageView().setImageDrawable(SoundItem.getTypeIcon(id));
                        listItemView.getIconImageView().setColorFilter(Color.BLACK);
                    } else {
                        // Sound rows show the module's variant label under the name.
                        SoundItem sound = moduleDevice.findSoundByName(soundName);
                        listItemView.getStatusLabel().setText(sound.getVariantLabel());
                        listItemView.setProperty(4);
                    }
                }

                // The row whose name equals the profile's stored value for this tag is marked with
                // property 6; slot 9 settings have no stored name to compare.
                if(index != 9) {
                    if (((ActiveSoundProfile) this.getEditingProfile()).getValue((int) slider.getTag()).equals(listItemView.getTextLabel().getText().toString()))
                        listItemView.setProperty(6);
                }
            }

            // The sub-sound slider's value label is refreshed now that the rows exist, because
            // formatSelectedCount also recolours those rows.
            if(slider.getTag().equals(39))
                slider.getValueLabel().setText(this.formatSelectedCount(true, animated));

            // Each row starts shrunk, transparent and shifted left, then animates in on its own,
            // staggered 100 ms apart: with five rows the last one starts at 400 ms.
            if (animated) {
                for (int i = 0; i < this.optionsLayout.getChildCount(); i++) {
                    ListItemView listItemView = (ListItemView) this.optionsLayout.getChildAt(i);
                    listItemView.getIconImageView().setScaleX(0.1f);
                    listItemView.getIconImageView().setScaleY(0.1f);
                    listItemView.getIconImageView().setAlpha(0f);

                    listItemView.getTextLabel().setAlpha(0f);
                    listItemView.getTextLabel().setTranslationX(DimensionUtils.dp(-40));
                    listItemView.getStatusLabel().setAlpha(0f);
                    listItemView.getStatusLabel().setScaleX(0.1f);
                    listItemView.getStatusLabel().setScaleY(0.1f);


                    listItemView.getSeparator().setAlpha(0f);
                    listItemView.getSeparator().setTranslationX(-this.getWidth());

                    listItemView.getAccessoryButton().setAlpha(0);

                    new Handler().postDelayed(new AnimateRowTask(this, listItemView, callback, 0), i * 100L);
                }
            }
        } else {
            // Hiding fades only the alpha and leaves the rows in place; onItemAction and
            // bindProfile read that alpha to decide whether the list is active.
            this.subSettingsScroll.animate().alpha(0).setDuration(animated ? 300 : 0).start();
        }

        if(!animated && callback != null) callback.run();
    }
    @Override
    public final void onDragFinished(RotaryKnobView knobView, float value) {
        // Exits when no slider is active, or when a slider without steps ends on its current
        // value; stepped sliders always send.
        if(this.getActiveSetting() == null || (this.getActiveSetting().getStepsTitles() == null && knobView.getValueInt() == this.getActiveSetting().getValueInt())) return;
        ActiveSoundSettings settings = this.state;

        byte t;
        // The overall volume (tag 255) scales the per-speaker levels from savedProfileBytes, sends
        // the whole volume block and then redraws each enabled speaker's small chart.
        if(this.getActiveSetting().getTag().equals(255)) {
            if(settings.activeProfile != null)
                settings.applyLevel(this.getKnob().getValueInt(), (ActiveSoundProfile) this.getEditingProfile(), this.savedProfileBytes);

            ((BridgeDevice) settings.settings).sendPacket(FeatureId.ACTIVE_SOUND_ACTIVE_PRO, PacketCommand.WRITE, ((ActiveSoundProfile) this.getEditingProfile()).getVolumeBytes());
            ArrayList<SpeakerConfig> speakers = settings.soundModule.getEnabledSpeakers();

            for (int i = 0; i < speakers.size(); i++) {
                RangeSliderView slider = this.findSettingByTag(speakers.get(i).level);

                // Only speaker sliders that carry a chart child are redrawn.
                if (slider.getChildCount() > 0)
                    ((LineChartView) slider.getCustomView()).setValues(this.getVolumeValues(slider), false);
            }

            super.onDragFinished(knobView, value);
            return;
        }

        // Stepped sliders store the value of the chosen step rather than the knob position, so
        // step 1 of the tag 37 slider sends that step's value, not 1.
        if(this.getActiveSetting().getStepsTitles() != null)
            t = (byte) this.getActiveSetting().getStepValue(this.getKnob().getValueInt());
        else
            t = (byte) this.getKnob().getValueInt();

        ((ActiveSoundProfile) this.getEditingProfile()).setByte((Integer) this.getActiveSetting().getTag(), t);
        ((BridgeDevice) settings.settings).sendPacket(FeatureId.ACTIVE_SOUND_ACTIVE_PRO, PacketCommand.WRITE, DimensionUtils.intToBytes(t << 8 | (int)(Integer) this.getActiveSetting().getTag(), 2));
        // As in onItemAction, the new byte is sent as byte << 8 | tag, and the profile is updated
        // first so later reads match the device.
        super.onDragFinished(knobView, value);
    }

    @Override
    public final void onSliderSelected(RangeSliderView slider) {
        // Shows the help text for a tapped slider title, with line breaks turned into spaces so
        // two-line speaker titles read as one line.
        String description = "", title = slider.getTitleLabel().getText().toString().replace("\n", " ");

        int tag;
        // Tags from 1000 up are the showroom values (speed, RPM and gear); any other tag at or
        // above 1000 gets no text.
        if((Integer) slider.getTag() >= 1000) {
            tag = (int) (Integer) slider.getTag();
            if(tag == 1000) {
                description = this.showroomView.getResources().getString(R.string.shows_the_simulated_speed_this_depends_on_the_acce);
            } else if(tag == 1001) {
                description = this.showroomView.getResources().getString(R.string.shows_the_simulated_rpm_note_by_pushing_accelerato);
            } else if(tag != 1002) {
                description = null;
            } else {
                description = this.showroomView.getResources().getString(R.string.shows_the_simulated_shifting_process_note_the_numb);
            }
        } else {
            tag = (int) (Integer) slider.getTag();
            // Tags below 4 are the speaker sliders and share one volume description; unknown tags
            // fall back to an empty text.
            if(tag < 4) {
                description = DeviceProfile.appResources().getString(R.string.sets_the_volume_dependent_on_the_rpm_you_can_set_d);
            } else {
                switch (tag) {
                    default: {
                        description = "";
                        break;
                    }
                    case 112: {
                        description = DeviceProfile.appResources().getString(R.string.sets_the_sound_for_the_backfire_new_backfire_sound);
                        break;
                    }
                    case 144: {
                        description = DeviceProfile.appResources().getString(R.string.in_this_selection_there_are_different_engine_start);
                        break;
                    }
                    case 160: {
                        description = DeviceProfile.appResources().getString(R.string.in_this_selection_there_are_different_engine_stop);
                        break;
                    }
                    case 176: {
                        description = DeviceProfile.appResources().getString(R.string.sets_the_sound_for_the_blow_off_3cf59e18d47a313d6f);
                        break;
                    }
                    case 192: {
                        description = DeviceProfile.appResources().getString(R.string.sets_the_accelerator_pedal_position_as_trigger);
                        break;
                    }
                    case 224:
                    case 208: {
                        description = DeviceProfile.appResources().getString(R.string.in_this_selection_there_are_different_downshift_so);
                        break;
                    }
                    case 255: {
                        description = DeviceProfile.appResources().getString(R.string.sets_the_overall_volume_for_all_connected_speakers);
                        break;
                    }
                    case 128: {
                        description = DeviceProfile.appResources().getString(R.string.sets_the_threshold_for_backfire_playing);
                        break;
                    }
                    case 225:
                    case 129: {
                        description = DeviceProfile.appResources().getString(R.string.sets_the_maximum_number_of_backfires_that_will_be_);
                        break;
                    }
                    case 32: {
                        description = DeviceProfile.appResources().getString(R.string.controls_the_rpm_sound_in_idle_run);
                        break;
                    }
                    case 33: {
                        description = DeviceProfile.appResources().getString(R.string.controls_the_rpm_sound_in_dynamic_run_sound_change);
                        break;
                    }
                    case 34: {
                        description = DeviceProfile.appResources().getString(R.string.generates_a_rough_rpm_on_idle_run_and_makes_the_id);
                        break;
                    }
                    case 35: {
                        description = DeviceProfile.appResources().getString(R.string.some_sounds_react_to_the_accelerator_pedal_positio);
                        break;
                    }
                    case 36: {
                        description = DeviceProfile.appResources().getString(R.string.turns_the_overall_volume_down_when_the_accelerator);
                        break;
                    }
                    case 37: {
                        description = DeviceProfile.appResources().getString(R.string.this_function_is_available_for_hybrid_and_fuel_car);
                        break;
                    }
                    case 38: {
                        description = DeviceProfile.appResources().getString(R.string.once_the_rpm_is_simulated_gear_shifting_will_be_al);
                        break;
                    }
                    case 39: {
                        description = DeviceProfile.appResources().getString(R.string.each_sound_consists_of_at_least_one_sub_sound_thes);
                        break;
                    }
                    case 40: {
                        description = DeviceProfile.appResources().getString(R.string.simulates_1200_rpm_by_starting_the_car_the_time_ca);
                        break;
                    }
                }
            }
        }

        if(!(slider.getTag() instanceof Integer)) return;
        tag = (Integer) slider.getTag();

// Check if clicked slider is a SpeakerSlider.
        if(tag < 4 && slider.getChildCount() > 0) {
            // Speaker sliders open the speaker sheet instead of the dialog; a missing or disabled
            // speaker only shows error type 2.
            ActiveSoundSettings settings = this.state;
            SpeakerConfig speaker = (SpeakerConfig) settings.soundModule.speakers.get(tag);
            if(speaker == null || !speaker.enabled) {
                StatusFragment.showErrorType(2);
                return;
            }
            SpeakerSelectFragment.openSpeakerSettings(speaker, settings, description, this);
            return;
        }

        // All other sliders show the title and description in an info dialog.
        InfoDialog.show(title, description);
    }


    @Override
    public final void onProductUpdated(Intent intent) {
        super.onProductUpdated(intent);
        // A payload that is not a SoundModuleDevice is read as an RfDevice; when it is this page's
        // device, the showroom simulation is stopped.
        Object object = intent.getParcelableExtra("object");

        if(!(object instanceof SoundModuleDevice)) {
            ActiveSoundSettings settings = this.state;
            object = intent.getParcelableExtra("object");
            if(object == null) return;

            RfDevice device1 = (RfDevice) object;
            if (device1.equals(settings.settings))
                this.getShowroom().setRunning(false);
            return;
        }

        // A changed sound module rebuilds the carousel and the settings pages, rebinds the profile
        // and returns to the Volume category (index 1) before re-enabling carousel scrolling.
        this.buildStepsPage();
        this.buildSettingsPage();
        this.bindProfile(true);
        this.getSettingsScrollView().scrollToView(this.getDefaultCategoryIndex(), false);
        ((app.carousel2.TopBarHost) this.getStepsScrollView()).setScrolling(true);
    }
    @Override
    public final void dismissSaveButtons() {
        // Commits the 20 volume bytes of the active profile into its data block at bytes 48 to 67,
        // the same size as the 4 × 5 block read by getVolumeValues.
        Object profile = this.state.activeProfile;
        if(profile != null) {
            ActiveSoundProfile activeProfile = (ActiveSoundProfile) profile;
            System.arraycopy(activeProfile.settings, 0, activeProfile.data, 48, 20);
        }
        // Keeps a reference to the editing profile's settings array, so later changes to that
        // array also show here.
        this.savedProfileBytes = ((ActiveSoundProfile) this.getEditingProfile()).settings;
        super.dismissSaveButtons();
    }
    @Override
    public final void hideSaveButtonsAnimated() {
        ((ActiveSoundProfile) this.getEditingProfile()).settings = ((ActiveSoundProfile) this.getEditingProfile()).getVolumeBytes();
        this.savedProfileBytes = ((ActiveSoundProfile) this.getEditingProfile()).settings;
        boolean newProfile = this.newProfile;
        ActiveSoundSettings settings = this.state;

        // A new profile whose name is not yet stored on the device is inserted; anything else
        // overwrites the active profile with the full data block.
        if(newProfile && settings.findProfile(((ActiveSoundProfile) this.getEditingProfile()).readName(0)) == null)
            ((BridgeDevice)settings.settings).sendPacket(FeatureId.ACTIVE_SOUND_PROFILE, PacketCommand.INSERT, ((ActiveSoundProfile) this.getEditingProfile()).data);
        else ((BridgeDevice)settings.settings).sendPacket(FeatureId.ACTIVE_SOUND_ACTIVE_PRO, PacketCommand.WRITE, ((ActiveSoundProfile) this.getEditingProfile()).data);

        super.hideSaveButtonsAnimated();
    }
    @Override
    public void setNotifications(boolean observes) {
        super.setNotifications(observes);
        // Registering and unregistering must stay in matching pairs; each receiver listens for
        // exactly one local broadcast action.
        if(observes) {
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(this.profilesReceiver, new IntentFilter("productProfilesChangeNotification"));
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(this.settingsReceiver, new IntentFilter("recommendationSettingsReceived"));
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(this.carInfoReceiver, new IntentFilter("carInfoChanged"));
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(this.soundRemovedReceiver, new IntentFilter("sound module sound did remove"));
        } else {
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(this.profilesReceiver);
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(this.settingsReceiver);
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(this.carInfoReceiver);
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(this.soundRemovedReceiver);
        }
    }

    @Override
    public final void onTutorialShow(TopBarHost carousel, View view) {
        // Removes the sound whose tutorial view is shown; views not in the carousel are ignored.
        int i = carousel.getViews().indexOf(view);

        if(i == -1) return;
        this.removeSound((String) this.getStepsScrollView().getViewsTitles().get(i));
    }

    @Override
    public final void onTutorialHide(TopBarHost carousel, View view) {
        int i = carousel.getViews().indexOf(view);

        if(i == -1) return;
        // Starts a firmware download of just the one sound whose tutorial view was hidden.
        FirmwareUpdater.getInstance().start(Collections.singletonList((String) carousel.getViewsTitles().get(i)), this.state.settings, true);
    }

    /**
     * Returns true, and shows error type 11, when the device software is too old for the tag: 39,
     * 176, 40 and 192 need 1.7, while 208, 160, 224 and 225 need 1.9. With version 1.8, tag 176
     * passes but 208 is blocked.
     */
    public final boolean isSettingBlocked(int tag) {
        ProfileProduct profile = this.state;
        if (tag == 39 && profile.settings.softwareVersion < 1.7f || tag == 176 && profile.settings.softwareVersion < 1.7f) {
            StatusFragment.showErrorType(11);
            return true;
        }

        if (tag == 208 && profile.settings.softwareVersion < 1.9f || tag == 160 && profile.settings.softwareVersion < 1.9f) {
            StatusFragment.showErrorType(11);
            return true;
        }

        if (tag == 40 && profile.settings.softwareVersion < 1.7f || tag == 192 && profile.settings.softwareVersion < 1.7f) {
            StatusFragment.showErrorType(11);
            return true;
        }

        if (tag == 224 || tag == 225) {
            if(!(profile.settings.softwareVersion < 1.9f)) return false;

            StatusFragment.showErrorType(11);
            return true;
        }
        return false;
    }


    public final void animateInfoPanel(boolean v, boolean animated) {
        // Showing turns the info button 45° and slides the panel in; hiding slides it right by the
        // button's width, with 300 ms or no animation.
        int v1 = animated ? 300 : 0;
        int v2 = v ? 45 : 0;
        this.infoPanel.clearAnimation();
        this.infoPanel.animate().alpha(v ? 1 : 0).translationX(v ? 0 : this.getStepsScrollView().getInfoButton().getWidth()).setDuration(v1).start();
        this.getStepsScrollView().getInfoButton().animate().rotation(v2).setDuration(v1).withEndAction(new HeaderUpdateTask(this, v, animated, 2)).start();
    }

    /**
     * Mirrors the simulator readings into the three showroom sliders built in buildSettingsPage
     * under tags 1000, 1002 and 1001.
     */
    public final void onShowroomValuesChanged(ShowroomView showroom) {
        this.findSettingByTag(1000).setValue(showroom.getSpeed());
        this.findSettingByTag(1002).setValue(showroom.getGear());
        this.findSettingByTag(1001).setValue(showroom.getRPM());
    }

    public ShowroomView getShowroom() {
        return this.showroomView;
    }

    /**
     * Reads the five level bytes of a speaker slider from the volume block as unsigned values; tag
     * 2 gives bytes 10 to 14, and any tag of 4 or more gives an empty list.
     */
    public final ArrayList getVolumeValues(RangeSliderView slider) {
        ArrayList arrayList = new ArrayList();
        if((int) slider.getTag() >= 4) return arrayList;

            byte[] bytes = ((ActiveSoundProfile) this.getEditingProfile()).getVolumeBytes();

        for (int i = 0; i < 5; i++) {
            // Masking with 255 keeps a level such as 200 from reading as -56.
            arrayList.add((float)(((int)bytes[i + (int) slider.getTag() * 5]) & 255));
        }

        return arrayList;
    }

    /**
     * Returns "selected/available" for the centred carousel sound. A sound mask of 0b01011 with a
     * profile value of 0b00011 has three available sub sounds of which two are on, giving "2/3".
     * When the first flag is set it also recolours the rows; the second flag controls animation.
     */
    public final String formatSelectedCount(boolean animated, boolean animated1) {
        int count = getStepsScrollView().getCenterIndex();
        // Gives an empty string when the centre index is past the titles or the centred name has
        // no module sound.
        if(count >= this.getStepsScrollView().getViewsTitles().size()) return "";

        ActiveSoundSettings settings = this.state;
        SoundItem center = settings.soundModule.findSoundByName((String) this.getStepsScrollView().getViewsTitles().get(count));
        if(center == null) return "";

        SharedPreferences preferences = AppDelegate.sharedPreferences;
        // Number of sub sound categories: the set bits of 31.
        int categoryCount = 0;
        // Counts the set bits of 31, which is 5, so exactly the five sub-sound bits 1, 2, 4, 8 and
        // 16 are examined.
        for (int bits = 31; bits > 0; bits >>= 1) {
            categoryCount += bits & 1;
        }

        count = 0;
        int count1 = 0;

        for (int i = 0; i < categoryCount; i++) {
            int bit = 1 << i;
            boolean contains = (center.mask & bit) != 0;
            int result = (int)(Integer) ((ActiveSoundProfile) this.getEditingProfile()).getValue(39) & bit;
            boolean selected = (result & center.mask) != 0;
            // Rows exist only while the sub-sound list is built, so the index is checked against
            // the row count.
            if(animated && i < this.optionsLayout.getChildCount()) {
                ListItemView itemView = (ListItemView) this.optionsLayout.getChildAt(i);
                // Rows the sound lacks turn grey and lose animationEnabled, which onItemAction
                // then uses to show the "not available" notice.
                itemView.animationEnabled = contains;
                int duration = animated1 ? 500 : 0;
                int color = contains ? Color.BLACK : Color.GRAY;

                ObjectAnimator animator = ObjectAnimator.ofInt(itemView.textLabel, "textColor", itemView.textLabel.getCurrentTextColor(), color);
                animator.setDuration(duration);
                animator.setEvaluator(new ArgbEvaluator());
                animator.start();

                ObjectAnimator animator1 = ObjectAnimator.ofInt(itemView.iconImageView, "colorFilter", itemView.defaultColor, color);
                animator1.setDuration(duration);
                animator1.setEvaluator(new ArgbEvaluator());
                animator1.start();

                itemView.defaultColor = color;
                // Toggle state follows the mask: property 3 when the bit is on, 1 when off, the
                // same two states onItemAction switches between.
                itemView.applyProperty(selected ? 3 : 1, animated1);
            }

            // Only bits present in the sound's mask count, so a bit set in the profile but missing
            // from the sound adds nothing.
            if(contains) {
                count1++;
                if(selected) count++;
            }
        }

        return String.format("%s/%s", count, count1);
    }
    @Override
    public final int getInitialStepIndex() {
        // Starts the carousel on the profile's RPM sound; when that name is not among the
        // category-0 sounds, the current centre is kept.
        int index = this.state.soundModule.getSoundNamesByCategory(0, false).indexOf(((ActiveSoundProfile) this.getEditingProfile()).getRpmSound());
        if(index == -1) return this.getStepsScrollView().getCenterIndex();
        return index;
    }
    @Override
    public final void bindProfile(boolean animated) {
        super.bindProfile(animated);
        // When the stored settings differ from the live volume bytes, ProfileChangeTask runs 100
        // ms later to handle the difference.
        boolean equals = Arrays.equals(((ActiveSoundProfile) this.getEditingProfile()).getVolumeBytes(), ((ActiveSoundProfile) this.getEditingProfile()).settings);
        if(!equals) new Handler().postDelayed(new ProfileChangeTask(this, animated, 0), 100);

        // Refreshes whichever panel is showing: the option list, which holds only the rows layout,
        // or otherwise the volume chart.
        if(this.subSettingsScroll.getAlpha() != 0) {
            if(this.subSettingsScroll.getChildCount() > 1 || !(this.subSettingsScroll.getChildAt(0) instanceof LinearLayout)) return;

            ViewGroup layout = (LinearLayout) this.subSettingsScroll.getChildAt(0);
            // The sub-sound list is refreshed through formatSelectedCount; other lists are reset
            // and the stored value's row is marked again.
            if(this.getActiveSetting().getTag().equals(39)) {
                this.formatSelectedCount(true, animated);
            } else {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if(layout.getChildAt(i) instanceof ListItemView) {
                        ListItemView itemView = (ListItemView) layout.getChildAt(i);
                        itemView.applyProperty(4, animated);
                        if(this.getSettingSlot((Integer) this.getActiveSetting().getTag()) != 9
                                && ((ActiveSoundProfile) this.getEditingProfile()).getValue((Integer) this.getActiveSetting().getTag()).equals(itemView.getTextLabel().getText().toString()))
                            itemView.applyProperty(6, animated);
                    }
                }
            }
        } else if(this.equalizerView.getAlpha() != 0) {
            this.equalizerView.setValues(this.getVolumeValues(this.getActiveSetting()), animated);
        }

        // The freshly bound volume bytes become the baseline for the next overall volume drag.
        this.savedProfileBytes = ((ActiveSoundProfile) this.getEditingProfile()).getVolumeBytes();
    }
    @Override
    public final boolean isInteractive() {

        // Blocked tags are never interactive, and isSettingBlocked has already shown the version
        // error.
        if(this.isSettingBlocked((Integer)this.getActiveSetting().getTag())) return false;
        // Tag 38 works only when tag 37 is non-zero; a dialog already on screen is not stacked,
        // and the tap is let through.
        if(this.getActiveSetting().getTag().equals(38)) {
            if((Integer) ((ActiveSoundProfile) this.getEditingProfile()).getValue(37) != 0) return true;
            if(AppDelegate.getInstance().getCurrentFragment() instanceof InfoDialog) return true;

            InfoDialog.show(this.getResources().getString(R.string.this_function_is_not_available_in_the_fuel_mode));
            return false;
        }

        if(!this.getActiveSetting().getTag().equals(37)) return true;
        // Tag 37 needs flag 10 in the active car's status.
        if(AppDelegate.hasFlag(androidx.appcompat.widget.CarListManager.getInstance().activeCar.itemStatus, 10) || AppDelegate.getInstance().getCurrentFragment() instanceof InfoDialog) return true;

        InfoDialog.show(this.getResources().getString(R.string.this_function_is_not_supported_by_your_car));
        return false;
    }

    @Override
    public final void buildSettingsPage() {
        int index;
        RangeSliderView slider;
        LineChartView view;

        ActiveSoundSettings settings = this.state;
        ArrayList<SpeakerConfig> speakers = settings.soundModule.getEnabledSpeakers();
        // Skips the rebuild when all nine categories exist and the Volume page holds the overall
        // slider plus one slider per enabled speaker; any change in enabled speakers forces a
        // rebuild.
        if(this.getSettingsScrollView().getViews().size() == 9 && ((ConstraintLayout) this.getSettingsScrollView().getViews().get(this.getDefaultCategoryIndex())).getChildCount() == speakers.size() + 1) return;
        ArrayList<View> views = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        List<Integer> showroomTags;
        names.add(this.getResources().getString(R.string.Showroom).toUpperCase());
        // Gear (1002) sits between speed and RPM; speed is limited to 0 to 300 and RPM to 0 to
        // 8000, while gear keeps its default range.
        showroomTags = Arrays.asList(1000, 1002, 1001);
        ArrayList<View> items = new ArrayList<>();
        for(int t: showroomTags) {
            String title;
            if(t == 1000) {
                title = this.showroomView.getResources().getString(R.string.Speed);
            } else if(t == 1001) {
                title = this.showroomView.getResources().getString(R.string.RPM);
            } else if(t != 1002) {
                title = null;
            } else {
                title = this.showroomView.getResources().getString(R.string.Gear);
            }
            slider = new RangeSliderView(this.getContext(), title, t, this);
            slider.getTitleLabel().setLines(1);
            items.add(slider);
            ConstraintLayout constraintLayout = new ConstraintLayout(this.getContext());
            constraintLayout.setId(View.generateViewId());
            slider.setCustomView(constraintLayout);
            if(slider.getTag().equals(1000)) {
                slider.setRange(new Range<Integer>(0, 300));
            } else if(slider.getTag().equals(1001)) {
                slider.setRange(new Range<Integer>(0, 8000));
            }
        }
        views.add(this.buildSettingsLayout(items));

        ArrayList<View> volumeViews = new ArrayList<>();
        names.add(this.getResources().getString(R.string.Volume).toUpperCase());
        // The overall volume slider is always present, but its title reports that no speaker was
        // found when none is enabled.
        RangeSliderView volumeSlider = new RangeSliderView(this.getContext(), speakers.isEmpty() ? this.getResources().getString(R.string.no_speaker_was_detected) : ActiveSoundProfile.getParameterName(255), 255, this);
        volumeViews.add(volumeSlider);
        for (int i = 0; i < speakers.size(); ++i) {
            SpeakerConfig speaker = speakers.get(i);

            // Each enabled speaker gets a two-line slider tagged with its level value, which also
            // indexes its five-byte group in getVolumeValues.
            slider = new RangeSliderView(this.getContext(), speaker.getTypeLabel() + "\n" + this.getResources().getString(R.string.Speaker), (int)speaker.level, this);
            slider.getTitleLabel().setLines(2);
            volumeViews.add(slider);
            view = new LineChartView(this.getContext(), 0.0f);
            view.setId(View.generateViewId());
            view.setEnabled(false);
            slider.setCustomView(view);
            view.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
            ConstraintSet csb2 = new ConstraintSet();
            csb2.clone(slider);
            csb2.constrainWidth(view.getId(), 0);
            // The small chart is centred on the value label, pulled slightly left by a 0.4 bias
            // and kept at a 1.2:1 aspect ratio.
            int label = slider.getValueLabel().getId(); csb2.centerVertically(view.getId(), label, ConstraintSet.TOP, 0, label, ConstraintSet.BOTTOM, 0, 0.5f); csb2.centerHorizontally(view.getId(), label, ConstraintSet.LEFT, 0, label, ConstraintSet.RIGHT, 0, 0.5f);
            csb2.setHorizontalBias(view.getId(), 0.4f);
            csb2.setDimensionRatio(view.getId(), "1.2f:1");
            csb2.applyTo(slider);
            view.post(new l_2(29, view));
        }
        views.add(this.buildSettingsLayout(volumeViews));
        names.add(this.getResources().getString(R.string.RPM).toUpperCase());

        // RPM sliders are listed in the order 32, 33, 34, 36, 35 rather than in numeric order.
        List<Integer> rpmTags = Arrays.asList(32, 33, 34, 36, 35);
        ArrayList<View> rpmSliders = new ArrayList<>();
        for(int t: rpmTags) {
            index = t;
            slider = new RangeSliderView(this.getContext(), ActiveSoundProfile.getParameterName(index), index, this);
            rpmSliders.add(slider);
        }
        views.add(this.buildSettingsLayout(rpmSliders));

        names.add(this.getResources().getString(R.string.Start_Stop).toUpperCase());

        // Engine start and stop get an empty custom view, marking them as sound-list settings,
        // while tag 40 is limited to 0 to 120.
        List<Integer> engineControlTags = Arrays.asList(144, 40, 160);
        ArrayList<View> engineControlSettings = new ArrayList<>();
        for(int t: engineControlTags) {
            slider = new RangeSliderView(this.getContext(), ActiveSoundProfile.getParameterName(t), t, this);
            if(slider.getTag().equals(144) || slider.getTag().equals(160)) {
                ConstraintLayout customView = new ConstraintLayout(this.getContext());
                customView.setId(View.generateViewId());
                slider.setCustomView(customView);
            }
            else if(slider.getTag().equals(40)) {
                slider.setRange(new Range<Integer>(0, 120));
            }

            engineControlSettings.add(slider);
        }
        views.add(this.buildSettingsLayout(engineControlSettings));

        names.add(this.getResources().getString(R.string.Backfire).toUpperCase());

        List<Integer> backfireTags = Arrays.asList(112, 128, 129);
        ArrayList<View> backfireSliders = new ArrayList<>();
        for(int t: backfireTags) {
            slider = new RangeSliderView(this.getContext(), ActiveSoundProfile.getParameterName(t), t, this);
            if(slider.getTag().equals(112)) {
                ConstraintLayout customView = new ConstraintLayout(this.getContext());
                slider.setCustomView(customView);
            }
            else if(slider.getTag().equals(129)) {
                // Backfire count runs from 0 to 5, and the threshold shows 1500 to 4000 as its
                // display range.
                slider.setRange(new Range<Integer>(0, 5));
            } else if(slider.getTag().equals(128)) {
                slider.setDisplayRange(new Range<Integer>(1500, 4000));
            }
            backfireSliders.add(slider);
        }

        views.add(this.buildSettingsLayout(backfireSliders));

        names.add(this.getResources().getString(R.string.downshift_backfire).toUpperCase());

        List<Integer> blowOffTags = Arrays.asList(208, 224, 225);
        ArrayList<View> blowOffSliders = new ArrayList<>();
        for(int t: blowOffTags) {
            slider = new RangeSliderView(this.getContext(), ActiveSoundProfile.getParameterName(t), t, this);
            if(slider.getTag().equals(208)) {
                slider.setCustomView(new ConstraintLayout(this.getContext()));
            } else if(slider.getTag().equals(225)) {
                // The downshift group copies the backfire layout: sound list 208, count 225
                // limited to 0 to 5, and a displayed threshold of 800 to 3300 for 224.
                slider.setRange(new Range<Integer>(0, 5));
            } else if(slider.getTag().equals(224)) {
                slider.setDisplayRange(new Range<Integer>(800,3300));
            }
            blowOffSliders.add(slider);
        }
        views.add(this.buildSettingsLayout(blowOffSliders));



        names.add(this.getResources().getString(R.string.Blow_Off).toUpperCase());

        List<Integer> dierctedTags = Arrays.asList(176, 192);
        ArrayList<View> dierctedSliders = new ArrayList<>();
        for(int t: dierctedTags) {
            slider = new RangeSliderView(this.getContext(), ActiveSoundProfile.getParameterName(t), t, this);
            if(slider.getTag().equals(176)) {
                slider.setCustomView(new ConstraintLayout(this.getContext()));
            }
            else if(slider.getTag().equals(192)) {
                // The pedal trigger (192) is limited to 30 to 100.
                slider.setRange(new Range<Integer>(30, 100));
            }
            dierctedSliders.add(slider);
        }
        views.add(this.buildSettingsLayout(dierctedSliders));

        names.add(this.getResources().getString(R.string.E_Drive).toUpperCase());

        List<Integer> subSoundTags = Collections.singletonList(38);
        ArrayList<Integer> tags = new ArrayList<>(subSoundTags);
        // Tag 37 is added first for every engine type except 2; with engine type 1 a middle step
        // of type 1 is inserted, giving three steps for the range 0 to 2.
        if(androidx.appcompat.widget.CarListManager.getInstance().activeCar.engineType != 2)
            tags.add(0, 37);
        ArrayList<View> subSoundSliders = new ArrayList<>();
        for(int t: tags) {
            slider = new RangeSliderView(this.getContext(), ActiveSoundProfile.getParameterName(t), t, this);
            if(slider.getTag().equals(38)) {
                // Tag 38 runs from 1 to 12.
                slider.setRange(new Range<Integer>(1, 12));
            }
            else if(slider.getTag().equals(37)) {
                ArrayList<String> stepsTitles = new ArrayList<>();
                stepsTitles.add(ActiveSoundProfile.getProfileTypeName(0));
                stepsTitles.add(ActiveSoundProfile.getProfileTypeName(2));
                if(androidx.appcompat.widget.CarListManager.getInstance().activeCar.engineType == 1)
                    stepsTitles.add(1, ActiveSoundProfile.getProfileTypeName(1));

                slider.setStepsTitles(stepsTitles);
                slider.setRange(new Range<Integer>(0, 2));
            }
            
			subSoundSliders.add(slider);
        }
        views.add(this.buildSettingsLayout(subSoundSliders));

        names.add(this.getResources().getString(R.string.Sub_Sounds).toUpperCase());

        List<Integer> soundTags = Collections.singletonList(39);
        ArrayList<View> soundSliders = new ArrayList<>();
        for(int t: soundTags) {
            slider = new RangeSliderView(this.getContext(), ActiveSoundProfile.getParameterName(t), t, this);
            if(slider.getTag().equals(39)) {
                slider.setCustomView(new ConstraintLayout(this.getContext()));
                // The sub-sound slider shows "Selected" as its title, and its value label holds
                // the count from formatSelectedCount.
                slider.getTitleLabel().setText(this.getResources().getString(R.string.Selected));
            }
            soundSliders.add(slider);
        }
        views.add(this.buildSettingsLayout(soundSliders));

        // Nine pages with nine titles, in the order used elsewhere: index 1 is Volume, the default
        // category.
        this.getSettingsScrollView().setViews(views);
        this.getSettingsScrollView().setViewsTitles(new ArrayList<>(names));
    }
    @Override
    public final void buildStepsPage() {
        ActiveSoundSettings settings = this.state;
        ArrayList<SoundItem> sounds = new ArrayList<>(settings.soundModule.getSoundsByCategory(0, false));

        // A carousel with as many views as category-0 sounds is treated as up to date and left
        // alone.
        if(this.getStepsScrollView().getViews().size() == sounds.size()) return;

        ArrayList<View> items = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < sounds.size(); i++) {
            SoundPickerView view = new SoundPickerView(this.getContext());
            // Views and titles are built from the same list in the same order, which onInfoClicked
            // and onCarouselScrolled rely on.
            view.setSoundName(sounds.get(i).title);
            view.getCategoryLabel().setText(sounds.get(i).getVariantLabel());

            items.add(view);
            names.add(sounds.get(i).title);
        }

        // Scrolling stays off after a rebuild until onProductUpdated turns it back on.
        this.getStepsScrollView().setViews(items);
        this.getStepsScrollView().setViewsTitles(names);
        ((app.carousel2.TopBarHost)this.getStepsScrollView()).setScrolling(false);
    }
    /**
     * Writes a sound name into the profile field of its category and sends that field to the
     * device. An unknown name other than "Off" shows an error; "Off" becomes a temporary sound in
     * the active slider's slot.
     */
    public final void applySoundSelection(String name) {
        int category;
        int offset;
        ActiveSoundSettings settings = this.state;
        SoundItem sound = (SoundItem) settings.soundModule.findSoundByName(name);

        if (sound == null) {
            if(!name.equals("Off")) {
                StatusFragment.showErrorMessage(this.getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a));
                return;
            }
            sound = new SoundItem();
            sound.title = "Off";
            // The slot comes from the active slider's tag, so "Off" chosen on the backfire list
            // (112) gets category 2.
            sound.value = this.getSettingSlot((int) (Integer) this.getActiveSetting().getTag());
        }

        ActiveSoundProfile profile = (ActiveSoundProfile)this.getEditingProfile();
        // Without an editing profile nothing is written.
        if(profile == null) return;
        // Each category has a 16-byte name field at a fixed offset: 0 at 16, 1 at 144, 2 at 112, 3
        // at 176, 6 at 160 and 7 at 208, the reverse of getSettingSlot. Any other category returns
        // unchanged.
        category = (int) sound.value;

// Change value offset based on category.
        switch (category) {
            case 0: {
                offset = 16;
                break;
            }
            case 1: {
                offset = 144;
                break;
            }
            case 2: {
                offset = 112;
                break;
            }
            case 3: {
                offset = 176;
                break;
            }
            case 6: {
                offset = 160;
                break;
            }
            case 7: {
                offset = 208;
                break;
            }
            default: {
                return;
            }
        }

        // Nothing is written, labelled or sent when the profile already holds this name.
        if(sound.title.equals(profile.getValue(offset))) return;

        switch (category) {
            case 2: {
                profile.writeName(112, sound.title);
                break;
            }
            case 7: {
                profile.writeName(208, sound.title);
                break;
            }
            case 3: {
                profile.writeName(176, sound.title);
                break;
            }
            case 6: {
                profile.writeName(160, sound.title);
                break;
            }
            case 1: {
                profile.writeName(144, sound.title);
                break;
            }
            case 0: {
                // The main (category 0) sound also triggers an auto tune step 30 ms later when
                // autoTune is enabled.
                profile.writeName(16, sound.title);

// Auto Tune active sounds.
                if(settings.autoTune != 0)
                    new Handler().postDelayed(new r_2(this, 16, sound), 30);
                break;
            }
        }

// If sound belongs to the slider category, update its label.
        if(category != 0) this.getActiveSetting().getValueLabel().setText(sound.title);

// Show save button if not showing already
        if(!this.getSaveButtonState()) this.setSaveButtonVisible(true, true);

        // Packet of 17 bytes: the category byte and then the 16-byte name field; category 2 sends
        // data bytes 112 to 127.
        ByteBuffer buffer = ByteBuffer.allocate(17);
        buffer.put((byte) category);
        buffer.put(profile.data, offset, 16);
        ((BridgeDevice) settings.settings).sendPacket(FeatureId.ACTIVE_SOUND_ACTIVE_PRO, PacketCommand.WRITE, buffer.array());
    }
    @Override
    public int getDefaultCategoryIndex() {
        // Index 1 is the Volume page in buildSettingsPage's order.
        return 1;
    }
    @Override
    public final boolean isChartHidden() {
        // The chart counts as hidden exactly while its alpha is 0, the state set in the
        // constructor.
        return this.equalizerView.getAlpha() == 0;
    }
    @Override
    public final void onSheetShown(BottomSheetFragment bottomSheetFragment, int i) {}
    @Override
    public final void onChartValueChanged(float value) {}
    @Override
    public final Object getSettingValue(RangeSliderView sw) {
        // Sub sounds show a count, and the overall volume shows the settings' current level.
        if(sw.getTag().equals(39))
            return this.formatSelectedCount(false, false);

        if(sw.getTag().equals(255))
            return this.state.currentLevel();

        // Speaker sliders return an empty text at once and post their update 1 ms later.
        if((int)sw.getTag() < 4 && sw.getChildCount() > 0) {
            new Handler().postDelayed(new r_2(this, 18, sw), 1);
            return "";
        }

        // Every other tag reads its value straight from the editing profile.
        return ((ActiveSoundProfile) this.getEditingProfile()).getValue((int)(Integer) sw.getTag());
    }
    @Override
    public final void setStepsScrollView(CarouselView carouselView) {
        // The passed carousel is ignored; a TopBarHost with this page as host is always used, then
        // StepsSetupTask 1 runs after 200 ms.
        super.setStepsScrollView(new app.carousel2.TopBarHost(this.getContext(), this));
        new Handler().postDelayed(new StepsSetupTask(this, 1), 200);
    }
    /**
     * Maps a sound-name tag to its category slot: 16 gives 0, 144 gives 1, 112 gives 2, 176 gives
     * 3, 160 gives 6 and 208 gives 7. Every other tag, including speakers and 39, gives 9.
     */
    public static int getSettingSlot(int tag) {
        switch (tag) {
            case 16: {
                return 0;
            }
            case 112: {
                return 2;
            }
            case 144: {return 1;}
            case 160: {return 6;}
            case 208: {return 7;}
            case 176: {
                return 3;
            }
            default: {
                return 9;
            }
        }
    }
}

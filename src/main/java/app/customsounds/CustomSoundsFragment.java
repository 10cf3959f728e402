/*
 * Runs the profile editor screen for custom sounds. A carousel of sound names sits above a
 * settings page of volume sliders and a rotary knob. The user can preview the centred sound on the
 * phone with MediaPlayer or play it in the car by sending packets through the bridge device.
 * Choosing a category step rebuilds the sound carousel, and settling on a sound writes its name
 * into the editing profile and sends it to the device. Knob drags change profile bytes, send a
 * write packet and refresh the linked sliders. savedProfileBytes holds the volume baseline that
 * master-volume scaling works from.
 */
package app.customsounds;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Range;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;
import com.privobex.bridge.products.customSounds.CustomSoundsProfile;

import app.util.DimensionUtils;

import activesound.DispatchRunnable;
import activesound.SoundItem;
import activesound.SoundModuleDevice;
import activesound.SpeakerConfig;
import activesound.SpeakerSelectFragment;

import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;

import app.bridge.config.DeviceProfile;
import app.bridge.config.Product;
import app.bridge.config.ProfileEditor;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RangeSliderView;
import app.bridge.config.RfDevice;

import app.bridge.firmware.FirmwareUpdater;

import app.carousel2.CarouselView;
import app.carousel2.TopBarHost;
import app.carousel2.TutorialListener;

import app.chart.ViewActionRunnable;

import app.header.BottomSheetFragment;
import app.header.SheetListener;

import app.inputlayout.ViewUtils;

import app.player.IndicatorState;
import app.player.ListItemView;
import app.player.RotaryKnobView;
import app.player.ViewState;

import app.ui.status.StatusFragment;

import app.dialog.InfoDialog;

import androidx.core.graphics.ColorUtils;

import state.BridgeStateMapper;


import app.tasks.ScrollToIndexRunnable;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Profile editor for custom sounds: a sound carousel with a phone preview button and an in-car play button, plus per-speaker volume settings. */
public final class CustomSoundsFragment extends ProfileEditor implements TutorialListener, SheetListener {
    /**
     * The product being edited; its soundModule, settings (cast to BridgeDevice for every packet),
     * switchOn and activeProfile drive all device-facing logic here.
     */
    public final CustomSoundsProduct state;
    public TopBarHost soundCarousel;
    /**
     * Both stay null until onTutorialDismiss creates them and adds them inside the sound carousel;
     * onScrollProgress, onActiveProfileChanged and updateSwitchIcon check carPlayButton for null
     * before touching it.
     */
    public CustomSoundCard mobilePlayButton,carPlayButton;
    public static final int DEFAULT_VALUE = 0;

    /**
     * One player at a time for phone previews: playSound stops and releases any previous instance
     * before creating the next, while stopPlayback only stops it.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Volume baseline that the master-volume knob scales from in onDragFinished; it is refreshed
     * by bindProfile, by selectSetting when the master slider is chosen, and by both save-button
     * handlers.
     */
    public byte[] savedProfileBytes;


    public CustomSoundsFragment(MainActivity mainActivity, CustomSoundsProduct state) {
        super(mainActivity, state);
        // The subclass keeps its own typed reference so it can reach CustomSoundsProduct members
        // without casting the state held by the superclass.
        this.state = state;

        // The fragment is passed both to the constructor and as delegate, so carousel callbacks
        // such as onTutorialShow, onTutorialHide and shouldInterceptClick land here.
        soundCarousel = new TopBarHost(getContext(),this);
        soundCarousel.setId(View.generateViewId());
        soundCarousel.setDelegate(this);
        soundCarousel.setStaticPosition(new PointF(0.2f, 0.5f));
        ConstraintLayout rootLayout = this.backgroundLayout;
        rootLayout.addView(soundCarousel);
        // Zero width and height mean match-constraint in ConstraintLayout, so the carousel's size
        // comes from the constraints applied below, not from fixed dimensions.
        soundCarousel.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // Cloning first keeps every constraint the layout already has; the carousel's bottom is
        // then pinned 6 dp above the settings scroll view's top.
        constraintSet.connect(soundCarousel.getId(), ConstraintSet.BOTTOM, getSettingsScrollView().getId(), ConstraintSet.TOP, DimensionUtils.dpToPx(6));
        constraintSet.setVerticalBias(soundCarousel.getId(), 0.05f);
        constraintSet.setVisibility(soundCarousel.getId(),View.VISIBLE);
        constraintSet.setHorizontalBias(soundCarousel.getId(),0.95f);
        constraintSet.applyTo(rootLayout);
        GradientDrawable background = new GradientDrawable();
        // The corner radius is half of 5% of the root layout height; for example, a height of 2000
        // px gives 2000 × 0.05 / 2 = 50 px.
        background.setCornerRadius(getRootViewLayout().height * 0.05f / 2);
        // An alpha of 216 out of 255 makes the white background about 85% opaque.
        background.setColor(ColorUtils.setAlphaComponent(Color.WHITE, 215+1));
        soundCarousel.setBackground(background);
    }

    /**
     * The second argument tells the two receivers apart; setNotifications registers the first for
     * profile-change broadcasts and the second for sound-played broadcasts.
     */
    public final SoundReceiver productProfilesReceiver = new SoundReceiver(this, 0);
    public final SoundReceiver soundPlayedReceiver = new SoundReceiver(this, 1);

    @Override
    public void setNotifications(boolean enable) {
        super.setNotifications(enable);

        // Registration and unregistration go through the same application-context
        // LocalBroadcastManager, so a disable call removes exactly the receivers an enable call
        // added.
        if (enable) {
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(productProfilesReceiver, new IntentFilter("productProfilesChangeNotification"));
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(soundPlayedReceiver, new IntentFilter("sound module sound did play"));
        } else {
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(productProfilesReceiver);
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(soundPlayedReceiver);
        }
    }

    @Override
    public void onCarouselReady(CarouselView scrollView) {
        super.onCarouselReady(scrollView);
        scrollView.getInfoButton().setVisibility(View.GONE);
        // Only the steps carousel gets this follow-up, posted 100 ms later so that it runs after
        // the carousel has finished its own setup.
        if (scrollView.equals(getStepsScrollView())) new Handler().postDelayed(new DispatchRunnable(3,scrollView),100);

    }

    /**
     * Shared handler for both play buttons; it tells them apart by comparing against
     * mobilePlayButton and otherwise treats the click as the car button.
     */
    public void onPlayButtonClicked(CustomSoundCard button) {
        AppDelegate.getInstance().vibrate(20);

        // The press animation shrinks the icon to 90% over 100 ms and hands the button to a
        // dispatch task when it ends, independent of which branch runs below.
        button.getImageView().animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(new DispatchRunnable(4,button)).start();
        int index = soundCarousel.getCenterIndex();
        // The sound name is read from the carousel's view at position 0; nothing happens when
        // there is no centre index or that view is not a ListItemView.
        View view = soundCarousel.getViewAt(0);
        if (index == -1 || !(view instanceof ListItemView)) return;
        String soundName = ((ListItemView) view).getTextLabel().getText().toString();

        if (button.equals(mobilePlayButton)) {
            // Play the sound on the phone using MediaPlayer
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // A tap during playback rewinds the current player instead of building a new one,
                // so repeated taps restart the same preview.
                mediaPlayer.seekTo(0);
            } else {
                // Handle sounds in the res/raw directory
                int soundResourceId = ViewUtils.getResourceIdByName(getResources(), soundName, "raw");

                // A positive id means the name matches a bundled raw resource; zero or less falls
                // through to the downloaded-file lookup.
                if (soundResourceId > 0) {
                    playSound(soundResourceId,soundName);
                } else {
                    // Handle downloaded sounds
                    String fileName = androidx.activity.m_2.i(soundName, ".mp3");
                    // Downloaded sounds live in the app-private "custom_sounds" directory; a null
                    // file name leaves tempFile null and goes straight to the wait path.
                    File tempFile = null;
                    if (fileName != null) {
                        ContextWrapper cw = new ContextWrapper(AppDelegate.getInstance());
                        File directory = cw.getDir("custom_sounds", Context.MODE_PRIVATE);
                        tempFile = new File(directory, fileName);
                    }
                    // A missing file reports length 0, so absent and empty files are treated alike
                    // and routed to the wait indicator with the sound and file names.
                    if (tempFile != null && tempFile.length() > 0) {
                        playSound(tempFile,soundName);
                    } else {
                        AppDelegate.getInstance().progressDialog.applyState(IndicatorState.WAIT, true, new androidx.emoji2.text.n_2(this, soundName, fileName, 6));
                    }
                }
            }
        } else {
            // Handle the car play button for active sound profiles
            CustomSoundsProduct product = (CustomSoundsProduct) state;

            // Car playback needs a ready product, a visible car button and the switch turned on,
            // checked in that order; each failed check returns before any packet is sent.
            if (!product.isReady() ) return;

            // Alpha 0 comes from onScrollProgress at full scroll progress; in that state the click
            // is handled as a tutorial hide, which can start transferring the sound to the module.
            if (button.getAlpha() == 0) {
                onTutorialHide(soundCarousel, soundCarousel.getViewAt(0));
                return;
            }

            // When the product is switched off, the switch frame shakes as a hint and no packet is
            // sent.
            if (state.switchOn==false) {
                ViewUtils.shake(switchFrame, true);
                return;
            }

            ((BridgeDevice) product.settings).sendPacket(FeatureId.CUSTOM_SOUNDS_ACTIVE_PRO, PacketCommand.CHECK, null);

            // The CHECK packet is always sent, but the button turns active and the arrows lock
            // only when the module already holds a profile for this sound name.
            if (product.soundModule.findProfile(soundName) != null) {
                carPlayButton.setActive(true, true);
                soundCarousel.setArrowsEnabled(false, true);
            }
        }
    }

    /**
     * Accepts either an Integer raw resource id or a File; any other source reports an error, logs
     * the expected "<name>.mp3" as missing under "custom_sounds", and leaves the released player
     * in place.
     */
    public void playSound(Object soundSourceSrc,String soundName) {
        // Stop any currently playing sound before playing the new one
        if (mediaPlayer != null) {
            // Releasing the old player before assigning a new one keeps a single native player
            // alive at a time.
            mediaPlayer.stop();
            mediaPlayer.release(); // Release the current MediaPlayer instance
        }

        // Create a new MediaPlayer instance based on the type of source
        if (soundSourceSrc instanceof Integer) {
            // Create from a resource ID (res/raw)
            mediaPlayer = MediaPlayer.create(getContext(), (int) soundSourceSrc);
        } else if (soundSourceSrc instanceof File) {
            // Create from a file (downloaded file)
            Uri soundUri = Uri.fromFile((File) soundSourceSrc);
            // MediaPlayer.create returns null when the source cannot be prepared, which the null
            // check below turns into an error message.
            mediaPlayer = MediaPlayer.create(getContext(), soundUri);
        } else {
            StatusFragment.showErrorMessage(getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a));
            DimensionUtils.reportMissingFile(soundName+".mp3", "custom_sounds");
            return;
        }

        if (mediaPlayer == null) {
            StatusFragment.showErrorMessage(getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a));
            return;
        }

        // Set listeners for playback events
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        // The listeners receive the fragment so that the end or failure of playback can update
        // this screen.
        mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
        // Start playback
        mediaPlayer.start();
        // While a preview plays, the phone button shows as active and the carousel arrows are
        // disabled; stopPlayback reverses both.
        mobilePlayButton.setActive(true,true);
        soundCarousel.setArrowsEnabled(false,true);
    }

    public void stopPlayback() {
       // Does nothing before the first preview; afterwards it stops without releasing, leaving the
       // instance for playSound to release later.
       if (mediaPlayer == null) return;
        {
            mediaPlayer.stop(); // Stop playback
        }
        mobilePlayButton.setActive(false,true);
        soundCarousel.setArrowsEnabled(true,true);
    }

    @Override
    public void onScrollProgress(float i) {
        if (carPlayButton == null) return;

            // Scroll progress 0 shows the car button fully and 1 hides it; for example, progress
            // 0.25 gives alpha 0.75.
            carPlayButton.setAlpha(1-i);

    }

    @Override
    public void onCarouselAttached(CarouselView scrollView) {
        super.onCarouselAttached(scrollView);
        // Any carousel settling stops the phone preview, so audio never keeps playing for a sound
        // that is no longer centred.
        stopPlayback();
        int index = scrollView.getCenterIndex();

        if (scrollView.equals(getStepsScrollView())) {
            // When the steps carousel settles on an in-range index, a scroll-to-index task is
            // posted 20 ms later.
            if (index < getStepsScrollView().getViews().size()) {
                new Handler().postDelayed(new ScrollToIndexRunnable(index,3, this), 20);
            }
        } else if (scrollView.equals(soundCarousel) && index != -1) {
            View view = scrollView.getViewAt(0);
            if (!(view instanceof ListItemView)) return;

            String soundName = ((ListItemView) view).getTextLabel().getText().toString();
            // onSoundSelected runs only when the centred name differs from the profile's stored
            // name, so re-settling on the same sound sends no write packet.
            if (!soundName.equals(((CustomSoundsProfile) getEditingProfile()).getSoundName())) onSoundSelected(soundName);
        }
    }

    /**
     * Handles only sounds of category 4 (the category the carousel is filled from); an unknown
     * name, a missing editing profile or any other category returns without changes.
     */
    public void onSoundSelected(String name) {
        CustomSoundsProduct state = this.state;

        DeviceProfile sound = state.soundModule.findSoundByName(name);
        if (sound == null) return;

        CustomSoundsProfile editingProfile = (CustomSoundsProfile) getEditingProfile();
        if (editingProfile == null) return;

        int category = (int) sound.value;
        if (category != 4) return;

        // The save button is revealed only on the first real change: when it is hidden and the
        // name differs from the stored one.
        if (getSaveButtonState() == false && !((CustomSoundsProfile)getEditingProfile()).getSoundName().equals(name)) setSaveButtonVisible(true, true);

        // The title is written at offset 16 of the profile data, the same 16 bytes that are copied
        // into the packet below.
        editingProfile.writeName(16, sound.title); // Save sound name to profile

        // Build data packet to send to the device
        ByteBuffer buffer = ByteBuffer.allocate(1 + 16); // Category + sound name (16 bytes)
        // The packet is 17 bytes: the category byte followed by bytes 16 to 31 of the profile data
        // holding the sound name.
        buffer.put((byte) category); // Add category to buffer
        buffer.put(editingProfile.data, 16, 16); // Add sound name
        BridgeDevice settings = (BridgeDevice) state.settings;
        settings.sendPacket(FeatureId.CUSTOM_SOUNDS_ACTIVE_PRO, PacketCommand.WRITE, buffer.array());
    }

    @Override
    public void buildSettingsPage() {
        // The page has one slider per enabled speaker plus a master slider and a background
        // slider, all in a single section titled Volume.
        ArrayList<SpeakerConfig> speakerList = new ArrayList<>(state.soundModule.getEnabledSpeakers());

        // Rebuilding is skipped when the settings view already has a single page whose layout
        // holds speakerList.size() + 1 children.
        if (getSettingsScrollView().getViews().size() == 1 && ((ConstraintLayout) getSettingsScrollView().getViews().get(getDefaultCategoryIndex())).getChildCount() == speakerList.size() + 1) return;

        ArrayList<String> elementTitles = new ArrayList<>();
        ArrayList<View> pageViewGroups = new ArrayList<>();
        ArrayList<RangeSliderView> sliderViews = new ArrayList<>();

        elementTitles.add(getResources().getString(R.string.Volume).toUpperCase());

        // Tag 255 marks the master slider; with no enabled speakers its title becomes the
        // no-speaker message instead of the master-volume label.
        RangeSliderView masterVolumeSlider = new RangeSliderView(getContext(), speakerList.isEmpty() ? getResources().getString(R.string.no_speaker_was_detected) : DeviceProfile.appResources().getString(R.string.master_volume), 255, this);
        sliderViews.add(masterVolumeSlider);

        for (int index = 0; index < speakerList.size(); index++) {
            SpeakerConfig config = speakerList.get(index);
            // A speaker slider's tag is 32 plus the speaker level, so levels 0 to 3 give tags 32
            // to 35, the range onSliderSelected and onDragFinished test for.
            RangeSliderView rangeSliderView = new RangeSliderView(getContext(), config.getTypeLabel() + "\n" + getResources().getString(R.string.Speaker), 32 + config.level, this);
            rangeSliderView.getTitleLabel().setLines(2);
            sliderViews.add(rangeSliderView);
        }

        // Tag 36 is the background setting, limited to 0 to 25 instead of the default range.
        RangeSliderView backgroundSlider = new RangeSliderView(getContext(), getResources().getString(R.string.Background), 36, this);
        backgroundSlider.setRange(new Range<>(0, 25));
        sliderViews.add(backgroundSlider);

        // Add all sliders to the single section of the settings page
        pageViewGroups.add(buildSettingsLayout(sliderViews));

        getSettingsScrollView().setViews(pageViewGroups);
        getSettingsScrollView().setViewsTitles(new ArrayList<>(elementTitles));
    }

    @Override
    public Object getSettingValue(RangeSliderView view) {
        // The master slider shows the product's average volume; every other tag doubles as the
        // index of the profile value it reads.
        if (view.getTag().equals(255)) {
            return state.getAverageVolume();
        } else {
            return ((CustomSoundsProfile) getEditingProfile()).getValue((int) view.getTag());
        }
    }

    @Override
    public int getInitialStepIndex() {

        // The first step shown is the mapped category of the profile's current sound.
        String value = ((CustomSoundsProfile) getEditingProfile()).getSoundName();
        int index = BridgeStateMapper.mapCategory(state.getSoundCategory(value));
        return index;
    }

    @Override
    public void setStepsScrollView(CarouselView scrollView) {
        // The passed view is ignored; a new CarouselView delegated to this fragment becomes the
        // steps carousel.
        super.setStepsScrollView(new CarouselView(getContext(), this));
    }

    @Override
    public void buildStepsPage() {
        // Fifteen category images make up the steps page; once all 15 exist the page is not
        // rebuilt.
        if (getStepsScrollView().getViews().size() == 15) return;

        ArrayList<View> pageViewGroups = new ArrayList<View>();
        for (int index = 0; index < 15; index++) {
            int category = androidx.activity.m_2._values()[index];
            ImageView stepImageView = new ImageView(getContext());
            stepImageView.setId(View.generateViewId());
            stepImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String identifier = "custom_sounds_category_";

            // Pick the drawable name for the category
            switch (BridgeStateMapper.mapCategory(category)) {
            // Mapped category 3 has no case, so it, like any value outside 0 to 14, uses the
            // "animals" image.
            case 0: identifier += "humans";
                break;
            case 2: identifier += "horns";
                break;
            case 1: identifier += "sirens";
                break;
            case 4: identifier += "nature";
                break;
            case 5: identifier += "bells";
                break;
            case 6: identifier += "scifi";
                break;
            case 7: identifier += "electronic";
                break;
            case 8: identifier += "movies";
                break;
            case 9: identifier += "ringtones";
                break;
            case 10: identifier += "games";
                break;
            case 11: identifier += "instruments";
                break;
            case 12: identifier += "vehicles";
                break;
            case 13: identifier += "machines";
                break;
            case 14: identifier += "notifications";
                break;
            default: identifier += "animals";
                break;
                }
            // The image is found by name, for example "custom_sounds_category_horns" for mapped
            // category 2.
            stepImageView.setImageResource(ViewUtils.getResourceIdByName(Product.getResources(), identifier, "drawable"));

            pageViewGroups.add(stepImageView);
        }

        getStepsScrollView().setViews(pageViewGroups);
    }

    @Override
    public void onSliderSelected(RangeSliderView view) {
        // Speaker titles span two lines, so the newline is replaced with a space before the title
        // is used in the info dialog.
        String content = view.getTitleLabel().getText().toString().replace("\n", " ");

        int tag = (int) view.getTag();
        String updatedDescription = "";
        // The description is chosen by tag: 32 to 35 for single speakers, 255 for master and 36
        // for background; any other tag keeps an empty string.
        if (tag >= 32 && tag < 36) updatedDescription = DeviceProfile.appResources().getString(R.string.sets_the_volume_separately_for_this_speaker_only);
        else if (tag == 255) updatedDescription = DeviceProfile.appResources().getString(R.string.sets_the_overall_volume_for_all_connected_speakers);
        else if (tag == 36) updatedDescription = DeviceProfile.appResources().getString(R.string.the_active_sound_system_can_run_in_the_background_);

        // Speaker tags open the speaker settings sheet, with the speaker found by tag minus 32
        // (tag 34 gives speaker 2); tags 36 and 255 fall to the info dialog.
        if (((int) view.getTag()) < 36&& view.getChildCount() > 0) {
            SpeakerConfig speaker = (SpeakerConfig) state.soundModule.speakers.get((int) view.getTag() - 32);

            // A missing or disabled speaker shows error type 2 instead of opening the sheet.
            if (speaker == null || !speaker.enabled) {
                StatusFragment.showErrorType(2);
                return;
            }
            SpeakerSelectFragment.openSpeakerSettings(speaker, state, updatedDescription, this);
        } else {
            InfoDialog.show(content, updatedDescription);
        }
    }

    @Override
    public void selectSetting(RangeSliderView slider, boolean animate, Runnable completion) {
        // Selecting the master slider captures the current volume bytes, so a later knob drag
        // scales from the values at selection time.
        if (slider != null && slider.getTag().equals(255)) {
            savedProfileBytes = ((CustomSoundsProfile) getEditingProfile()).getVolumeBytes();
        }

        super.selectSetting(slider, animate, null);
    }

    @Override
    public void dismissSaveButtons() {
        // Cancelling copies the active profile's four saved settings bytes back into data at
        // offset 32, where the speaker volumes live, discarding unsaved volume edits.
        DeviceProfile product = state.activeProfile;

        if (product != null) {
            System.arraycopy(((CustomSoundsProfile) product).settings, 0, ((CustomSoundsProfile) product).data, 32, 4);
        }
        // The baseline is reset to the editing profile's stored settings, so later master scaling
        // starts from the saved volumes.
        savedProfileBytes =  ((CustomSoundsProfile) getEditingProfile()).settings;
        super.dismissSaveButtons();
    }

    @Override
    public void onActiveProfileChanged(Intent intent) {
        super.onActiveProfileChanged(intent);
        ProfileProduct product = intent.getParcelableExtra("object");

        // Broadcasts about other products are ignored, and so are updates while the bridge has no
        // Bluetooth device or the switch is off.
        if (product == null || !product.equals(state)) return;
        if (product.getSettings().bluetoothDevice == null || !product.switchOn) return;

        // The car button turns active only after it exists, when a profile is being edited and
        // when the module holds a profile for that sound.
        if (carPlayButton != null && getEditingProfile() != null && ((CustomSoundsProduct)product).soundModule.findProfile(((CustomSoundsProfile) getEditingProfile()).getSoundName()) != null) {
            carPlayButton.setActive(true, true);
            soundCarousel.setArrowsEnabled(false, true);
        }
    }

    @Override
    public boolean shouldInterceptClick(TopBarHost scrollView, View view) {
        // In demo mode clicks are never intercepted.
        if (AppDelegate.getInstance().demoMode) return false;

        boolean returnBoolean = false;
        int viewIndex = scrollView.getViews().indexOf(view);
        if (viewIndex != -1 && view instanceof ListItemView) {
            CharSequence soundName = ((ListItemView) view).getTextLabel().getText();

            // Returns true only for a listed sound item whose name the module has no profile for;
            // views not in the list or not ListItemViews give false.
            if (state.soundModule.findProfile(soundName.toString()) == null) {
                returnBoolean = true;
            }
        }
        return returnBoolean;
    }

    @Override
    public void onSheetShown(BottomSheetFragment sheetFragment, int somethingInt) {

    }
    /**
     * Also reached from the car button when it is faded out; for a ready product whose module
     * lacks the sound, it starts FirmwareUpdater with that single title and the product settings.
     */
    @Override
    public void onTutorialHide(TopBarHost scrollView, View view) {
        CustomSoundsProduct product = state;
        if (!product.isReady()) return;

        int viewIndex = scrollView.getViews().indexOf(view);
        // The type check is made on the view at position 0, while the title is read from the view
        // passed in.
        if (viewIndex == -1 || !(scrollView.getViewAt(0) instanceof ListItemView)) return;
        String title = ((ListItemView) view).getTextLabel().getText().toString();

        if(product.soundModule.findProfile(title) == null)
        FirmwareUpdater.getInstance().start(Collections.singletonList(title),product.settings,true);
    }

    @Override
    public void onTutorialShow(TopBarHost scrollView, View view) {
        int viewIndex = scrollView.getViews().indexOf(view);
        if (viewIndex == -1 || !(scrollView.getViewAt(0) instanceof ListItemView)) return;

        String title = ((ListItemView) view).getTextLabel().getText().toString();
        CustomSoundsProduct product = state;
        if(product.soundModule.findProfile(title) !=null && product.isReady()) {
            // When the module already holds the sound and the product is ready, a REMOVE packet
            // built from the title is sent on the sound-module flash feature.
            byte[] subPacketBytes = (DimensionUtils.buildSoundPacket(16, title));
            BridgeDevice bridgeDevice = (BridgeDevice) product.settings;
            bridgeDevice.sendPacket(FeatureId.SOUND_MODULE_FLASH, PacketCommand.REMOVE, subPacketBytes);
        }
    }

    /**
     * Creates both play buttons inside the sound carousel; until this runs, both button fields are
     * null.
     */
    @Override
    public void onTutorialDismiss() {

        // ------ mobile play button ------ //
        mobilePlayButton = new CustomSoundCard(getContext());
        // The listener index, 0 here and 1 for the car button, is how ButtonClickListener tells
        // the buttons apart.
        mobilePlayButton.setId(View.generateViewId());
        mobilePlayButton.setBackgroundColor(Color.TRANSPARENT);
        mobilePlayButton.getImageView().setImageResource(R.drawable.icon_mobile_play);
        soundCarousel.addView(mobilePlayButton);
        mobilePlayButton.setLayoutParams(new ConstraintLayout.LayoutParams(0,0));
        mobilePlayButton.setOnClickListener(new ButtonClickListener(this, 0));
        // ------ end mobile play button ------ //

        // ------ car play button ------ //
        carPlayButton = new CustomSoundCard(getContext());
        carPlayButton.setId(View.generateViewId());
        carPlayButton.setBackgroundColor(Color.TRANSPARENT);
        carPlayButton.getImageView().setImageResource(R.drawable.icon_car_play);
        soundCarousel.addView(carPlayButton);
        carPlayButton.setLayoutParams(new ConstraintLayout.LayoutParams(0,0));
        carPlayButton.setOnClickListener(new ButtonClickListener(this, 1));
        // ------ end car play button ------ //

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning the carousel keeps its own children's constraints before the two buttons are
        // added to the set.
        constraintSet.clone(soundCarousel);

        // mobile play button
        constraintSet.connect(mobilePlayButton.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
        // The buttons are tied to the parent (id 0) on all four sides, so both sit centred on top
        // of each other; the car button, added later, draws over the mobile one.
        constraintSet.connect(mobilePlayButton.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
        constraintSet.connect(mobilePlayButton.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT);
        constraintSet.connect(mobilePlayButton.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
        // mobile play button width constraint
        constraintSet.constrainPercentWidth(mobilePlayButton.getId(),0.8f);
        constraintSet.setDimensionRatio(mobilePlayButton.getId(), "1:1"); // Set aspect ratio to square for the mobile button

        // car play button
        constraintSet.connect(carPlayButton.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
        constraintSet.connect(carPlayButton.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
        constraintSet.connect(carPlayButton.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT);
        constraintSet.connect(carPlayButton.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
        // car play button width constraint
        constraintSet.constrainPercentWidth(carPlayButton.getId(),0.2f);
        constraintSet.setDimensionRatio(carPlayButton.getId(), "1:1"); // Set aspect ratio for the car button

        constraintSet.applyTo(soundCarousel);
    }

    @Override
    public PointF getTitleOffset(CarouselView scrollView) {
        // Only the sound carousel gets its own title offset, placed near the bottom edge; other
        // carousels keep the inherited one.
        if (scrollView.equals(soundCarousel)) return new PointF(0.1f, 0.999f);
        else return super.getTitleOffset(scrollView);
    }

    @Override
    public void updateSwitchIcon(boolean animated) {
        super.updateSwitchIcon(animated);
        // Toggling the switch stops any phone preview and, once the car button exists, deactivates
        // it and re-enables the arrows.
        stopPlayback();
        if (carPlayButton != null) {
            carPlayButton.setActive(false, animated);
            soundCarousel.setArrowsEnabled(true, animated);
        }
    }

    public CustomSoundCard getCarPlayButton() {
        return carPlayButton;
    }

    @Override
    public void hideSaveButtonsAnimated() {
        ((CustomSoundsProfile) getEditingProfile()).settings = ((CustomSoundsProfile) getEditingProfile()).getVolumeBytes();
        // The committed volume bytes become both the stored settings and the new baseline before
        // any packet is sent.
        savedProfileBytes =  ((CustomSoundsProfile) getEditingProfile()).settings;

        // A new profile whose name at offset 0 is unknown to the product is inserted on the
        // device; otherwise the full profile data is written as the active profile.
        if (newProfile && state.findProfile(((CustomSoundsProfile) getEditingProfile()).readName(0)) == null) {
            ((BridgeDevice) state.settings).sendPacket(FeatureId.CUSTOM_SOUNDS_PROFILE, PacketCommand.INSERT, ((CustomSoundsProfile) getEditingProfile()).data);
        } else {
            ((BridgeDevice) state.settings).sendPacket(FeatureId.CUSTOM_SOUNDS_ACTIVE_PRO, PacketCommand.WRITE, ((CustomSoundsProfile) getEditingProfile()).data);
        }

        super.hideSaveButtonsAnimated();
    }

    @Override
    public void onProductUpdated(Intent intent) {
        super.onProductUpdated(intent);

        // An update carrying a device that is not a SoundModuleDevice and equals this product's
        // settings closes the editor instead of refreshing it.
        if (!(intent.getParcelableExtra("object") instanceof SoundModuleDevice)) {
            RfDevice product = intent.getParcelableExtra("object");
            if (product != null && product.equals(state.settings)) {
                changeViewState(ViewState.ViewStateClose, true);
                return;
            }
        }
        // Refresh order: rebuild the sound list for the centred step, rebuild the settings page if
        // needed, rebind the profile, then jump to the default category without animation.
        showSpeakersForGroup(getStepsScrollView().getCenterIndex(), true);
        buildSettingsPage();
        bindProfile(true);

        getSettingsScrollView().scrollToView(getDefaultCategoryIndex(), false);
    }

    /**
     * Builds one list item for each category-4 sound whose mask equals the given step index, then
     * fades the carousel out (300 ms or instantly) before a task installs the new views.
     */
    public void showSpeakersForGroup(int oIndex, boolean animated) {
        soundCarousel.clearAnimation();
        ArrayList<SoundItem> returnArray = state.soundModule.getSoundsByCategory(4,false);
        ArrayList<View> soundScrollViewList = new ArrayList<View>();
        // Iterate through each sound item of the category
        for (int i = 0; i < returnArray.size(); i++) {
            SoundItem soundItem = returnArray.get(i);
            if (soundItem.mask ==oIndex) {
                // Create a ListItemView for each sound item
                ListItemView listTempView = new ListItemView(0, getContext(), soundItem.title);
                listTempView.setId(View.generateViewId());
                listTempView.getSeparator().setAlpha(0);

                listTempView.setProperty(0);
                listTempView.setBackgroundColor(Color.TRANSPARENT);

                listTempView.getTextLabel().setFont(R.font.montserrat_regular);
                listTempView.getTextLabel().setTextSize(20);
                listTempView.getStatusLabel().setText(soundItem.getVariantLabel());
                listTempView.getStatusLabel().setFont(R.font.montserrat_regular);
                listTempView.getStatusLabel().setTextSize(20);

                soundScrollViewList.add(listTempView);
                // The text label's parent is expected to be a LinearLayout; centring it keeps
                // names in the middle of the carousel.
                LinearLayout labelContainer = (LinearLayout) listTempView.getTextLabel().getParent();
                labelContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            }

        }

        soundCarousel.animate().alpha(0).setDuration(animated ? 300 : 0).withEndAction(new ViewActionRunnable(this,soundScrollViewList,animated,3)).start();
    }

    /**
     * Acts only when the setting is stepped or the knob value differs from the setting's current
     * value; super.onDragFinished is likewise skipped when nothing changed.
     */
    @Override
    public void onDragFinished(RotaryKnobView sender, float value) {
        if (getActiveSetting() == null) return;
        if (getActiveSetting().getStepsTitles() != null || getKnob().getValueInt() != ((int) getActiveSetting().getValueInt())) {
            if (getActiveSetting().getTag().equals(255)) {
                // Master volume: scale every speaker relative to the saved volumes
                if (state.activeProfile != null) {
                    // The knob value is the new master volume, compared with the average of the
                    // baseline bytes.
                    int activeProfileVolume = getKnob().getValueInt();
                    CustomSoundsProfile editingProfile = (CustomSoundsProfile) getEditingProfile();
                    if (editingProfile != null) {
                        int initialVolume = state.averageVolume(savedProfileBytes);
                        // Raising moves each speaker that fraction of its headroom to 100;
                        // lowering removes that fraction of its own level. Example: baseline
                        // average 40, knob 70 gives 30 / 60 = 0.5, so a saved 20 becomes 20 + 0.5
                        // × 80 = 60. The max with 1 avoids dividing by zero.
                        float scale = ((float) (activeProfileVolume - initialVolume)) / Math.max(1, activeProfileVolume < initialVolume ? initialVolume : 100 - initialVolume);

                        ArrayList<SpeakerConfig> speakers = state.soundModule.getEnabledSpeakers();
                        byte[] editingProfileBytes = editingProfile.getVolumeBytes();
                        for (int index = 0; index < speakers.size(); index++) {
                            // The speaker level is the byte index, so levels 0 to 3 address the
                            // four volume bytes, which are then copied to data offset 32.
                            int indexComputed = 0 + (((speakers.get(index)).level) * 1);
                            float speakerScale = (scale > 0) ? (100 - savedProfileBytes[indexComputed]) : (savedProfileBytes[indexComputed]);
                            editingProfileBytes[indexComputed] = ((byte) (savedProfileBytes[indexComputed] + scale * speakerScale));
                        }
                        System.arraycopy(editingProfileBytes, 0, editingProfile.data, 32, 4);
                    }
                }
                ((BridgeDevice) state.settings).sendPacket(FeatureId.CUSTOM_SOUNDS_ACTIVE_PRO, PacketCommand.WRITE, ((CustomSoundsProfile) getEditingProfile()).getVolumeBytes());

                // After the write, each enabled speaker's slider (tag = level + 32) is refreshed
                // from the profile so the sliders match the scaled values.
                ArrayList<SpeakerConfig> speakers = state.soundModule.getEnabledSpeakers();
                for (int index = 0; index < speakers.size(); index++) {
                    RangeSliderView settingView = findSettingByTag(speakers.get(index).level + 32);
                    settingView.setValue((Integer) ((CustomSoundsProfile) getEditingProfile()).getValue((int) settingView.getTag()));
                }
            } else {
                byte newValueObcj;
                if (getActiveSetting().getStepsTitles() != null) {
                    // Stepped settings turn the knob position into that step's value; others take
                    // the knob value directly.
                    newValueObcj = (byte) getActiveSetting().getStepValue(getKnob().getValueInt());
                } else {
                    newValueObcj = (byte) getKnob().getValueInt();
                }
                ((CustomSoundsProfile) getEditingProfile()).setByte((int) getActiveSetting().getTag(), newValueObcj);
                // A single speaker change refreshes the master slider with the new average volume.
                if (((int) getActiveSetting().getTag()) >= 32 && ((int) getActiveSetting().getTag()) < 36) {
                    RangeSliderView settingView = findSettingByTag(255);
                    settingView.setValue(state.averageVolume(((CustomSoundsProfile) getEditingProfile()).getVolumeBytes()));
                }
                // The tag goes in the low byte and the value in the next; for example, tag 33 with
                // value 50 gives 33 | (50 << 8) = 12833.
                int wholeSendValue  = ((int) getActiveSetting().getTag()) | (newValueObcj << 8);
                ((BridgeDevice) state.settings).sendPacket(FeatureId.CUSTOM_SOUNDS_ACTIVE_PRO, PacketCommand.WRITE, DimensionUtils.buildPacket(wholeSendValue, 2));
            }
            super.onDragFinished(sender, value);
        }
    }

    @Override
    public void bindProfile(boolean reloadSettings) {
        // Call the super class method to bind the profile
        super.bindProfile(reloadSettings);

        // Schedule a follow-up task if the volume bytes differ from the saved settings
        if (!Arrays.equals(((CustomSoundsProfile) getEditingProfile()).getVolumeBytes(), ((CustomSoundsProfile) getEditingProfile()).settings)) {
            // Only when the volume bytes differ from the stored settings is a follow-up task
            // posted after 100 ms.
            new Handler().postDelayed(new DeferredScrollTask(0, this,reloadSettings), 100);
        }

        // Save the current volume bytes to handle restoration later
        savedProfileBytes = ((CustomSoundsProfile) getEditingProfile()).getVolumeBytes();

        // A second task always runs after 400 ms, after the baseline above has been reset.
        new Handler().postDelayed(new DeferredScrollTask(1, this,reloadSettings), 400);
    }

    @Override
    public void onSheetDismissed(BottomSheetFragment sheetFragment, int index) {
        // After a speaker sheet closes, the index picks both the speaker and its slider (tag =
        // index + 32); the title fades to the new text only if the speaker's type label changed.
        if (sheetFragment instanceof SpeakerSelectFragment) {
            SpeakerConfig config = (SpeakerConfig) state.soundModule.speakers.get(index);
            RangeSliderView view = findSettingByTag( + index + 32);
            String title = config.getTypeLabel() + "\n" + getResources().getString(R.string.Speaker);
            if (view != null && !(view.getTitleLabel().getText().equals(title))) {
                ViewUtils.fadeOutView(view.getTitleLabel(), title, 300);
            }
        }
    }
}

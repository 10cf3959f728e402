package com.google.android.material.datepicker;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.canhub.cropper.CropImageView;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;
import com.privobex.bridge.tabBar.TabBar;

import activesound.ActiveSoundSettings;
import activesound.ShowroomView;
import activesound.SoundSettingsFragment;
import app.bluetooth.TransitionType;
import app.bridge.BridgeInfoFragment;
import app.bridge.config.ProfileEditor;
import app.bridge.config.RangeSliderView;
import app.cards.ProductProfileCell;
import app.dalrador.pages.DalraDorLockFragment;
import app.dalrador.pages.DalraDorProduct;
import app.dalrador.pages.PedalLockPage;
import app.diagnosis.BridgeConnectionFragment;
import app.diagnosis.UiStatusTask;
import app.input.bridge.ContentCallbackHandler;
import app.inputlayout.ViewUtils;
import app.player.CropSource;
import app.player.MediaFragment;
import app.player.YouTubeCardView;
import app.powercontrol.PowerControlDialog;
import app.powercontrol.PowerControlFeature;
import app.powercontrol.WarmUpSettingsPage;
import app.scan.CarInputFragment;
import app.scan.LicenseInfoFragment;
import app.scan.ProductSelectionFragment;
import app.view.ViewAction;

/**
 * The app's click listeners, one per kind, on the object the caller passes.
 */
public final class m_2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public m_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4:
                // "Exit demo": the saved car list comes back (DemoSetupTask).
                ((AppDelegate) target).setDemoMode(false);
                return;
            case 5: {
                // A tap on the card's back view turns it to the front again.
                ProductProfileCell cell = (ProductProfileCell) target;
                ViewUtils.rotateYAndRun(400, cell, new ViewAction(cell, false, 5), null);
                return;
            }
            case 8: {
                // A tap on the video card's overlay starts the video, like a tap on the card.
                YouTubeCardView card = (YouTubeCardView) target;
                card.finishDrag(card);
                return;
            }
            case 9: {
                // "Continue" on the crop screen: the cropped picture goes to the screen that asked
                // for it, which closes this one.
                MediaFragment fragment = (MediaFragment) target;
                CropImageView cropImageView = (CropImageView) fragment.argument;
                ((CropSource) fragment.contentView).setPreviewBitmap(new BitmapDrawable(fragment.getResources(), cropImageView.getCroppedImage()));
                return;
            }
            case 10: {
                // Remote service "Start": the button waits and the websocket session opens; once
                // connected (state 3) ConnectionStateReceiver opens the diagnosis screen.
                BridgeConnectionFragment fragment = (BridgeConnectionFragment) target;
                fragment.bridgeFragment.initService();
                AppDelegate.getInstance().mainActivity.runOnUiThread(new UiStatusTask(fragment, true, 1));
                fragment.bridgeFragment.setConnectionState(2);
                return;
            }
            case 11: {
                // Showroom start/stop; while running, the pedal positions are sent every 100 ms.
                ShowroomView showroom = (ShowroomView) target;
                showroom.setRunning(!showroom.running);
                if (showroom.running) {
                    showroom.sendPedalState();
                }
                return;
            }
            case 12: {
                // Auto Tune on (with the chosen style, Calm or Beast) or off. With no style chosen
                // yet, the style list shakes.
                SoundSettingsFragment fragment = (SoundSettingsFragment) target;
                ActiveSoundSettings settings = fragment.activeSettings;
                if (settings == null) {
                    return;
                }
                if (settings.autoTune == 0 && fragment.accentMode == 0) {
                    ViewUtils.shake(fragment.profileSection, true);
                    return;
                }
                settings.autoTune = settings.autoTune != 0 ? 0 : fragment.accentMode;
                settings.save();
                fragment.updateAutoTuneButton(true);
                return;
            }
            case 13: {
                // The lock row opens the pedal lock sheet.
                PedalLockPage page = (PedalLockPage) target;
                AppDelegate.getInstance().runWithTransition(new DalraDorLockFragment((DalraDorProduct) page.profileManager, page), TransitionType.UP_DOWN, null);
                return;
            }
            case 14: {
                // The warm-up row opens the warm-up timer sheet.
                WarmUpSettingsPage page = (WarmUpSettingsPage) target;
                AppDelegate.getInstance().runWithTransition(new PowerControlDialog((PowerControlFeature) page.profileManager, page), TransitionType.UP_DOWN, null);
                return;
            }
            case 15: {
                // The slider's info icon shows what the setting does (its listener's info).
                RangeSliderView slider = (RangeSliderView) target;
                if (slider.listener != null) {
                    slider.listener.onSliderSelected(slider);
                }
                return;
            }
            case 16:
                // The pen starts editing the profile title with the keyboard shown.
                AppDelegate.getInstance().hideKeyboard(((ProfileEditor) target).titleEditText, true);
                return;
            case 17: {
                // A tab item was tapped.
                TabBar tabBar = (TabBar) target;
                tabBar.setActiveTabItem(tabBar.tabItems.indexOf(view));
                return;
            }
            case 18: {
                // "Show licenses": the bridge's record, licences included.
                LicenseInfoFragment fragment = (LicenseInfoFragment) target;
                AppDelegate.getInstance().runWithTransition(new BridgeInfoFragment(fragment.bridge), TransitionType.LEFT_RIGHT, null);
                return;
            }
            case 19:
                // The car picture: a photo is picked (request 128); ContentCallbackHandler then
                // opens the crop screen for this fragment.
                MainActivity.requestPermission(128, new ContentCallbackHandler(12, (CarInputFragment) target));
                return;
            case 20:
                // Select / replace the car: the car input screen prepared by the caller.
                AppDelegate.getInstance().runWithTransition((CarInputFragment) target, TransitionType.LEFT_RIGHT, null);
                return;
            case 21: {
                // "Don't have a product?": the shop.
                ProductSelectionFragment fragment = (ProductSelectionFragment) target;
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.shop_address))));
                return;
            }
            case 22:
                // "Close" on the set-up complete screen goes back to the tab's root, the garage.
                AppDelegate.getInstance().popToRootFragment();
                return;
        }
    }
}

/*
 * Routes several unrelated callbacks through one object: the integer `kind` picks the behavior,
 * and `target` is cast to the type that behavior expects. Back presses, activity results, list
 * updates, long clicks, keyboard content commits and task failures each read the pair in their own
 * way. A `kind` paired with a target of the wrong type fails with ClassCastException at the cast.
 * For keyboard commits the target is a View, and ContentInputConnection calls onCommitContent
 * before falling back to the wrapped connection. Both fields are final and set once in the
 * constructor, so one instance serves one purpose for its whole life.
 */
package app.input.bridge;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageView;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;

import activesound.ListUpdater;
import activesound.PedalDelegate;
import activesound.SoundSettingsFragment;

import app.bluetooth.ActivityResultCallback;
import app.bluetooth.BackPressListener;
import app.bluetooth.TransitionType;

import carlist.CarEditFragment;

import androidx.core.view.inputmethod.InputConnectionCompat;

import app.bridge.config.ProfileListFragment;

import app.callback.ResponseCallback;


import app.dashboard2.DashboardFragment;

import com.google.android.gms.tasks.OnFailureListener;

import app.header.GradientHeaderFragment;

import app.scan.CarInputFragment;
import app.scan.IntroFragment;
import app.scan.VideoListFragment;

import app.player.CameraPreviewLayout;
import app.player.ConnectionStateConsumer;
import app.player.IndicatorState;
import app.player.MediaFragment;
import player.StateOwner;
import app.player.ViewState;
import app.player.YouTubeCardView;

import com.google.android.gms.common.api.ResolvableApiException;


import app.switches.TabSelectListener;

import app.util.DimensionUtils;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import java.util.ArrayList;
import java.util.Arrays;

public final class ContentCallbackHandler
        implements TabSelectListener,
        ActivityResultCallback,
        BackPressListener,
        ListUpdater,
        PedalDelegate,
        InputConnectionCompat.OnCommitContentListener,
        OnFailureListener {
    /**
     * Returns true when the back press was handled here. Kinds 7, 8 and 11 have their own
     * branches, and any other kind is treated as an IntroFragment target.
     */
    @Override
    public boolean handleBack() {
        Object obj = this.target;
        boolean z = true;
        switch (this.kind) {
            case 7:
                // The return value is the fullscreen flag read again after the toggle call, not
                // the value tested before it. So the result depends on whether toggleFullscreen
                // updates that flag right away.
                StateOwner stateOwner = (StateOwner) obj;
                ResponseCallback connectionState = stateOwner.state;
                YouTubeCardView cardView = ((ConnectionStateConsumer) connectionState.target).owner;
                if (cardView.fullscreen) {
                    YouTubePlayer player = cardView.playerController;
                    player.toggleFullscreen();
                }
                z = ((ConnectionStateConsumer) connectionState.target).owner.fullscreen;
                break;
            case 8:
                // The press is consumed only when the header is not animating, is visible and is
                // the delegate's current fragment; only then is the session reset.
                GradientHeaderFragment gradientHeaderFragment = (GradientHeaderFragment) obj;
                if (!gradientHeaderFragment.animating && gradientHeaderFragment.isVisible()) {
                    AppDelegate appDelegate = AppDelegate.getInstance();
                    if (appDelegate.getCurrentFragment().equals(gradientHeaderFragment))
                        gradientHeaderFragment.resetSession();
                    else
                        z = false;
                } else
                    z = false;
                break;
            case 11:
                // Closing an open row view takes priority and consumes the press by itself. A
                // session reset happens only when the row was not open, the fragment is idle and
                // visible, and it is still the current fragment.
                ProfileListFragment profileListFragment = (ProfileListFragment) obj;
                int defaultPosition = ProfileListFragment.DEFAULT_POSITION;
                profileListFragment.getClass();
                z = false;
                AppDelegate appDelegate2 = AppDelegate.getInstance();
                if (appDelegate2.getCurrentFragment().equals(profileListFragment)) {
                    if (profileListFragment.rowView.viewState == ViewState.ViewStateOpen) {
                        profileListFragment.rowView.changeViewState(ViewState.ViewStateClose, true);
                        z = true;
                    } else if (!profileListFragment.animating && profileListFragment.isVisible()
                            && AppDelegate.getInstance().getCurrentFragment().equals(profileListFragment)) {
                        profileListFragment.resetSession();
                        z = true;
                    }
                }
                break;
            default:
                // The press is consumed without any action while the intro is not centered, is
                // visible and is the current fragment; in every other state it is passed on.
                IntroFragment introFragment = (IntroFragment) obj;
                if (!introFragment.centered && introFragment.isVisible()) {
                    AppDelegate appDelegate3 = AppDelegate.getInstance();
                    if (!appDelegate3.getCurrentFragment().equals(introFragment))
                        z = false;
                } else
                    z = false;
                break;
        }
        return z;
    }

    /**
     * Only kind 6 uses the boolean flag. The other kinds ignore it and act only on a non-null
     * intent carrying a data URI, opening a MediaFragment for that URI with an UP_DOWN transition
     * and the calling fragment passed along.
     */
    @Override
    public void onActivityResult(int i, boolean z, Intent intent) {
        Uri data;
        TransitionType transitionType = TransitionType.UP_DOWN;
        Object obj = this.target;
        switch (this.kind) {
            case 5:
                CarEditFragment carEditFragment = (CarEditFragment) obj;
                int i2 = CarEditFragment.DEFAULT_STATE;
                carEditFragment.getClass();
                // A cancelled or empty result leaves the screen unchanged.
                if (intent == null || (data = intent.getData()) == null)
                    return;
                AppDelegate.getInstance()
                        .runWithTransition(new MediaFragment(data, carEditFragment), transitionType, null);
                return;
            case 6:
                CameraPreviewLayout cameraPreviewLayout =
                        (CameraPreviewLayout) obj;
                int i3 = CameraPreviewLayout.DEFAULT_VALUE;
                // Forwards the result flag unchanged.
                cameraPreviewLayout.setViewState(z);
                return;
            default:
                CarInputFragment carInputFragment =
                        (CarInputFragment) obj;
                int i4 = CarInputFragment.DEFAULT_MODE;
                carInputFragment.getClass();
                if (intent == null || (data = intent.getData()) == null)
                    return;
                AppDelegate.getInstance()
                        .runWithTransition(new MediaFragment(data, carInputFragment), transitionType, null);
                return;
        }
    }

    /**
     * Here `kind` is the argument handed to `setState`, not a branch selector. The long click is always
     * reported as consumed.
     */
    public boolean onViewLongClick(View view) {
        ((SideSheetBehavior) this.target).setState(this.kind);
        return true;
    }

    /**
     * Takes a fresh item list and rebuilds the target's views only when the contents changed. An
     * unchanged empty list instead resets the loading indicators, and an unchanged non-empty list
     * is a no-op.
     */
    public void updateViews(ArrayList arrayList) {
        int index;
        Object drawable;
        YouTubeCardView youTubeCardView;
        View view;
        ArrayList<View> views;
        IndicatorState indicatorState = IndicatorState.INIT;
        Object obj = this.target;
        int i = 0;
        switch (this.kind) {
            case 4:
                DashboardFragment dashboardFragment =
                        (DashboardFragment) obj;
                // Compares element by element through arrays, so two lists count as equal whenever
                // their items match in order, whatever list classes hold them.
                if (!Arrays.equals(dashboardFragment.videoUrls.toArray(), arrayList.toArray()))
                    dashboardFragment.loadVideoTiles();
                break;
            case 10:
                SoundSettingsFragment soundSettingsFragment =
                        (SoundSettingsFragment) obj;
                if (!arrayList.equals(soundSettingsFragment.previewItems)) {
                    // A copy is stored so that later changes to the caller's list do not affect
                    // the stored previews or the next comparison.
                    soundSettingsFragment.previewItems = new ArrayList(arrayList);
                    soundSettingsFragment.loadPreviews();
                    return;
                } else {
                    if (!arrayList.isEmpty())
                        return;
                    // Reached only when the list is unchanged and empty: each YouTubeCardView in
                    // the carousel gets its activity indicator set back to INIT.
                    views = soundSettingsFragment.mediaCarousel.getViews();
                    while (i < views.size()) {
                        view = views.get(i);
                        if ((view instanceof YouTubeCardView)) {
                            youTubeCardView = (YouTubeCardView) view;
                            youTubeCardView.getActivityIndicator().applyState(indicatorState, true, null);
                        }
                        i++;
                    }
                    return;
                }
            default:
                // Items are read as pairs. The even index is a thumbnail, either a Drawable or a
                // string loaded with "discover", and the odd index is the string passed to the
                // card.
                VideoListFragment videoListFragment = (VideoListFragment) obj;
                if (!arrayList.equals(videoListFragment.videoItems)) {
                    videoListFragment.videoItems = new ArrayList(arrayList);
                    // The carousel is emptied before the new cards are built, so old cards are
                    // dropped even when the build produces only a placeholder.
                    videoListFragment.videoCarousel.setViews(new ArrayList());
                    ArrayList<View> cardViews = new ArrayList();
                    // Only a non-empty, even-sized list builds real cards; an odd or empty list
                    // yields a single placeholder card. For example, 4 items give cards from
                    // indexes 0 and 2.
                    if (!videoListFragment.videoItems.isEmpty() && videoListFragment.videoItems.size() % 2 == 0) {
                        for (index = 0; index < videoListFragment.videoItems.size(); index += 2) {
                            drawable = videoListFragment.videoItems.get(index);
                            Drawable drawable2 = drawable instanceof Drawable
                                    ? (Drawable) drawable
                                    : DimensionUtils.loadDrawable((String) videoListFragment.videoItems.get(index), "discover");
                            YouTubeCardView youTubeCardView2 = new YouTubeCardView(videoListFragment.requireContext(), drawable2, (String) videoListFragment.videoItems.get(index + 1));
                            youTubeCardView2.setInlinePlay(true);
                            youTubeCardView2.setHideControls(true);
                            cardViews.add(youTubeCardView2);
                            // Only the first card keeps visible labels; every later card starts
                            // with label alpha 0.
                            if (index > 0)
                                youTubeCardView2.setLabelsAlpha(0.0f);
                        }
                    } else
                        cardViews.add(new YouTubeCardView(videoListFragment.requireContext()));
                    videoListFragment.videoCarousel.setViews(cardViews);
                    return;
                } else if (!arrayList.isEmpty())
                    return;
                else {
                    // Reached only when the list is unchanged and empty: each YouTubeCardView's
                    // indicator is reset to INIT.
                    views = videoListFragment.videoCarousel.getViews();
                    while (i < views.size()) {
                        view = views.get(i);
                        if ((view instanceof YouTubeCardView)) {
                            youTubeCardView = (YouTubeCardView) view;
                            youTubeCardView.getActivityIndicator().applyState(indicatorState, true, null);
                        }
                        i++;
                    }
                    return;
                }
        }
    }

    /**
     * Turns content committed by the keyboard into a ContentInfoCompat and offers it to the target
     * view. Returns true when the view consumed it all, since performReceiveContent returns null
     * in that case. On false, ContentInputConnection passes the commit to the wrapped connection.
     */
    public boolean onCommitContent(InputContentInfoCompat protoWriter, int i, Bundle bundle) {
        View view = (View) this.target;
        if (Build.VERSION.SDK_INT >= 25) {
            // When bit 1 of the flags is set, permission is requested before the URI is read. If
            // that request throws, the commit is refused with false.
            if ((i & 1) != 0) {
                try {
                    protoWriter.requestPermission();
                } catch (Exception e) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                    return false;
                }
                Parcelable parcelable = (Parcelable) protoWriter.unwrap();
                // The caller's extras are copied rather than changed, and the unwrapped platform
                // info is added under the androidx extra key.
                Bundle newInstance = bundle == null ? new Bundle()
                        : new Bundle(bundle);
                newInstance.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
                bundle = newInstance;
            }
        }
        ClipData clipData = new ClipData(protoWriter.getDescription(), new ClipData.Item(protoWriter.getContentUri()));
        // Source value 2 is passed as given, and the link URI and extras are attached before the
        // content is built.
        ContentInfoCompat.Builder protoWriter2 = new ContentInfoCompat.Builder(clipData, 2);
        Uri linkUri = protoWriter.getLinkUri();
        ContentInfoCompat.Builder obj = protoWriter2;
        obj.setLinkUri(linkUri);
        obj.setExtras(bundle);
        return ViewCompat.performReceiveContent(view, obj.build()) == null;
    }

    @Override
    public void onFailure(Exception exception) {
        Activity activity = (Activity) this.target;
        int i = this.kind;
        ActivityResultCallback activityResultCallback = MainActivity.permissionCallback;
        // Only a ResolvableApiException whose status code is 6 starts a resolution; every other
        // failure is ignored.
        if (!(exception instanceof ResolvableApiException))
            return;
        ResolvableApiException resolvableException =
                (ResolvableApiException) exception;
        if (resolvableException.getStatusCode() == 6)
            try {
                // Here `kind` serves as the request code, so the resolution result returns to the
                // activity under that code. A failure to send the intent is swallowed.
                resolvableException.startResolutionForResult(activity, i);
            } catch (IntentSender.SendIntentException unused) {
            }
    }

    /**
     * `kind` is a branch selector for most callbacks but the state value in onViewLongClick.
     * `target` must have the type the chosen branch casts to.
     */
    public ContentCallbackHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final int kind;
    public final Object target;
}

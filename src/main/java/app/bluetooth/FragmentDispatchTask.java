/*
 * Runs one of five jobs chosen by the action code, casting owner, argument, data and callback to
 * the types that job expects. Code 0 either pushes a fragment onto the main activity's back stack
 * or shows it as a bottom sheet, then runs a completion runnable later. Codes 1, 2 and the default
 * each handle a downloaded JSON list for a visible dashboard, sound settings or video list screen.
 * They parse it, require an even count of entries, and compare it with the screen's current items.
 * They then either refresh with those items or start one download per pair. Code 3 builds a Car
 * from a downloaded body and hands it, or null, to a listener.
 */
package app.bluetooth;

import android.os.Handler;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import activesound.SoundSettingsFragment;

import app.bridge.device.Car;
import app.bridge.firmware.CarListener;
import app.bridge.firmware.FirmwareUpdater;
import app.dashboard2.DashboardFragment;
import app.dashboard2.ListResponseHandler;
import app.dashboard2.StringUnescaper;
import app.header.BottomSheetFragment;
import app.input.bridge.ContentCallbackHandler;
import app.scan.VideoListFragment;
import app.ui.Downloader;
import app.ui.status.StatusFragment;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

import app.util.DimensionUtils;

public final class FragmentDispatchTask implements java.lang.Runnable {
    public final int action;
    /**
     * These untyped slots mean different things for each action. If the stored objects do not
     * match the action, the casts in run throw ClassCastException.
     */
    public final Object owner;
    public final Object argument;
    public final Object data;
    public final Object callback;

    public FragmentDispatchTask(Object owner, Object argument, Object data, Object callback, int i) {
        this.action = i;
        this.owner = owner;
        this.argument = argument;
        this.data = data;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Serializable downloader;
        int i = this.action;
        Object callback = this.callback;
        Object data = this.data;
        Object argument = this.argument;
        Object owner = this.owner;
        switch (i) {
            case 0: {
                AppDelegate appDelegate = (AppDelegate) owner;
                Fragment fragment = (Fragment) argument;
                Runnable runnable = (Runnable) data;
                TransitionType transitionType = (TransitionType) callback;
                FragmentManager fragmentManager = appDelegate.mainActivity.getSupportFragmentManager();
                // The tag is one more than the current back-stack depth, so a depth of 2 gives
                // "3". The same tag later names the back-stack entry.
                String tag = String.valueOf(fragmentManager.getBackStackEntryCount() + 1);
                if (fragment instanceof BottomSheetFragment) {
                    // Bottom sheets are shown as dialogs instead of being added to a container.
                    // The completion then runs 300 ms later through a code-0 DelayedRunnable,
                    // which accepts a null runnable.
                    DialogFragment dialogFragment = (BottomSheetFragment) fragment;
                    dialogFragment.show(fragmentManager, tag);
                    new Handler().postDelayed(new DelayedRunnable(0, runnable), 300L);
                    return;
                }
                // Custom fragments get the transition type in their layoutDirection field before
                // they are added.
                if (fragment instanceof CustomFragment) {
                    ((CustomFragment) fragment).layoutDirection = transitionType;
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                MainActivity mainActivity = appDelegate.mainActivity;
                // With no transition, the fragment goes into the current tab's container. Animated
                // transitions use one fixed container instead.
                int intValue = transitionType == TransitionType.NONE ? (Integer) mainActivity.tabIds.get(mainActivity.currentTabIndex) : R.id.mainActivity_withBar;
                // The ordinals follow TransitionType: 1 is UP_DOWN and 2 is LEFT_RIGHT. NONE sets
                // no animations and leaves the completion delay at 0.
                int ordinal = transitionType.ordinal();
                int i2 = 0;
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        // The completion delay comes from an integer resource, read next to the
                        // matching slide animators for enter, exit and the two pop directions.
                        i2 = appDelegate.getResources().getInteger(R.integer.slide_left_right);
                        transaction.setCustomAnimations(R.animator.fragment_slide_right, R.animator.fragment_slide_left, R.animator.fragment_slide_right, R.animator.fragment_slide_left);
                    }
                } else {
                    i2 = appDelegate.getResources().getInteger(R.integer.slide_up);
                    transaction.setCustomAnimations(R.animator.fragment_slide_up, R.animator.fragment_slide_down, R.animator.fragment_slide_up, R.animator.fragment_slide_down);
                }
                // The keyboard is hidden before the new fragment is added.
                appDelegate.hideKeyboard(null, false);
                transaction.add(intValue, fragment, tag);
                // A transaction that forbids the back stack throws here instead of being committed
                // without an entry.
                if (!transaction.isAddToBackStackAllowed()) {
                    throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
                }
                transaction.addToBackStack(tag);
                // commitAllowingStateLoss lets the push go through even after the activity has
                // saved its state. The cost is that the transaction can be lost if that state is
                // restored.
                transaction.commitAllowingStateLoss();
                if (runnable != null) {
                    // Even with a 0 ms delay the completion is posted through a Handler rather
                    // than run inline.
                    new Handler().postDelayed(runnable, i2);
                    return;
                }
                return;
            }
            case 1: {
                DashboardFragment dashboardFragment = (DashboardFragment) owner;
                String error = (String) argument;
                byte[] bytes = (byte[]) data;
                ContentCallbackHandler handler = (ContentCallbackHandler) callback;
                int i3 = DashboardFragment.DEFAULT_POSITION;
                if (dashboardFragment.isVisible()) {
                    // A network error, a null body or an empty body each log the error and refresh
                    // the views with an empty list.
                    if (error != null || bytes == null || bytes.length == 0) {
                        AppDelegate.logDebug("Download Error " + error);
                        handler.updateViews(new ArrayList());
                        return;
                    }
                    try {
                        ArrayList arrayList = DimensionUtils.parseStrings(new JSONArray(new String(bytes)));
                        // An odd count means a pair is incomplete. For example, 5 entries make the
                        // whole response get dropped with no view refresh.
                        if (arrayList.size() % 2 != 0) {
                            AppDelegate.logDebug("Array size is not correct");
                            return;
                        }
                        // Entries are transformed in place before the comparison, so the
                        // comparison sees the transformed strings.
                        arrayList.replaceAll(new StringUnescaper(0));
                        // Same order and same contents means nothing changed. The views are then
                        // refreshed with the existing videoUrls and no downloads start.
                        if (Arrays.equals(arrayList.toArray(), dashboardFragment.videoUrls.toArray())) {
                            AppDelegate.logDebug("Discover content is up to date");
                            handler.updateViews(dashboardFragment.videoUrls);
                            return;
                        }
                        // The copy and the original are both handed to every per-pair handler,
                        // together with that pair's start index.
                        ArrayList arrayList2 = new ArrayList(arrayList);
                        // Entries come in pairs; the first of each pair is fetched below the discover URL
                        for (int i4 = 0; i4 < arrayList.size(); i4 += 2) {
                            new Downloader("https://www.content.example/discover/" + arrayList.get(i4), false, new ListResponseHandler(dashboardFragment, arrayList2, i4, arrayList, handler, 0));
                        }
                        return;
                    } catch (JSONException e) {
                        // A parse failure is only logged, and the views are not refreshed.
                        downloader = e;
                        AppDelegate.logDebug(downloader);
                        return;
                    }
                }
                return;
            }
            case 2: {
                SoundSettingsFragment soundSettingsFragment = (SoundSettingsFragment) owner;
                String error = (String) argument;
                byte[] bytes = (byte[]) data;
                ContentCallbackHandler handler = (ContentCallbackHandler) callback;
                int i6 = SoundSettingsFragment.DEFAULT_MODE;
                if (soundSettingsFragment.isVisible()) {
                    // Unlike the dashboard case, an error or empty body here only logs and leaves
                    // the views untouched.
                    if (error == null && bytes != null && bytes.length != 0) {
                        try {
                            ArrayList arrayList3 = DimensionUtils.parseStrings(new JSONArray(new String(bytes)));
                            if (arrayList3.size() % 2 != 0) {
                                AppDelegate.logDebug("Array size is not correct");
                                return;
                            }
                            arrayList3.replaceAll(new StringUnescaper(1));
                            if (Arrays.equals(arrayList3.toArray(), soundSettingsFragment.previewItems.toArray())) {
                                AppDelegate.logDebug("Discover content is up to date");
                                handler.updateViews(soundSettingsFragment.previewItems);
                                return;
                            }
                            ArrayList arrayList4 = new ArrayList(arrayList3);
                            for (int i7 = 0; i7 < arrayList3.size(); i7 += 2) {
                                // This ListResponseHandler constructor takes the handler before
                                // the two lists and has no trailing mode number.
                                new Downloader("https://www.content.example/discover/" + arrayList3.get(i7), false, new ListResponseHandler(soundSettingsFragment, handler, arrayList4, i7, arrayList3));
                            }
                            return;
                        } catch (JSONException e2) {
                            downloader = e2;
                            AppDelegate.logDebug(downloader);
                            return;
                        }
                    }
                    downloader = "Download Error " + error;
                    AppDelegate.logDebug(downloader);
                    return;
                }
                return;
            }
            case 3: {
                FirmwareUpdater firmwareUpdater = (FirmwareUpdater) owner;
                String error = (String) argument;
                byte[] bytes = (byte[]) data;
                CarListener carListener = (CarListener) callback;
                firmwareUpdater.getClass();
                Car car = null;
                if (error != null) {
                    // An error string is shown to the user, and the listener still receives null.
                    StatusFragment.showErrorMessage(error);
                } else {
                    try {
                        // A body that fails to parse shows a generic request-problem message, and
                        // car stays null.
                        car = new Car(bytes);
                    } catch (JSONException e3) {
                        StatusFragment.showErrorMessage(firmwareUpdater.getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a));
                        AppDelegate.logDebug(e3);
                    }
                }
                // Every path reaches this call once, with null meaning that no car was obtained.
                carListener.onCarChanged(car);
                return;
            }
            default: {
                VideoListFragment videoListFragment = (VideoListFragment) owner;
                String error = (String) argument;
                byte[] bytes = (byte[]) data;
                ContentCallbackHandler handler = (ContentCallbackHandler) callback;
                int i9 = VideoListFragment.DEFAULT_STATE;
                if (videoListFragment.isVisible()) {
                    // With an error, the message is built here and logged after the branch, and no
                    // refresh happens.
                    if (error != null) {
                        downloader = "Download Error ".concat(error);
                    } else {
                        try {
                            ArrayList arrayList5 = DimensionUtils.parseStrings(new JSONArray(new String(bytes)));
                            if (arrayList5.size() % 2 != 0) {
                                AppDelegate.logDebug("Array size is not correct");
                                return;
                            }
                            arrayList5.replaceAll(new StringUnescaper(2));
                            if (Arrays.equals(arrayList5.toArray(), videoListFragment.videoItems.toArray())) {
                                AppDelegate.logDebug("Discover content is up to date");
                                handler.updateViews(videoListFragment.videoItems);
                                return;
                            }
                            ArrayList arrayList6 = new ArrayList(arrayList5);
                            for (int i10 = 0; i10 < arrayList5.size(); i10 += 2) {
                                // This step also passes the pair index and both lists per
                                // download, with mode 2 selecting this screen's handling.
                                new Downloader("https://www.content.example/discover/" + arrayList5.get(i10), false, new ListResponseHandler(videoListFragment, arrayList6, i10, arrayList5, handler, 2));
                            }
                            return;
                        } catch (JSONException e4) {
                            downloader = e4;
                            AppDelegate.logDebug(downloader);
                            return;
                        }
                    }
                    // This logs the error message built in the first branch.
                    AppDelegate.logDebug(downloader);
                    return;
                }
                return;
            }
        }
    }
}

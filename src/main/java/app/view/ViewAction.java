/*
 * Carries a target object, a boolean flag and an action code, and when run performs one UI step
 * chosen by that code, casting the target to the type that step works on. The steps include
 * showing the soft keyboard, scheduling a scan timeout, the main activity's window and overlay
 * setup, hiding panels, a car software dialog, toggling cell views, swapping an icon, scale and
 * chart animations, filling in diagnosis instructions, wiring a firmware updater, sending a smart
 * control command and moving an input container. The flag mostly picks between an animated and an
 * instant duration or between two views or texts. The code and target are fixed at construction,
 * and the object can be posted to a handler or view to run on the UI thread.
 */
package app.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.b0_2;
import androidx.appcompat.widget.CarListManager;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;
import com.privobex.bridge.libraries.customFragment.CustomFragment;
import com.privobex.bridge.libraries.graphView.GraphPath;

import activesound.SoundModuleFragment;

import com.airbnb.lottie.LottieAnimationView;
import app.bluetooth.ActivityResultCallback;
import app.bluetooth.AppStartupTask;
import app.bluetooth.BlankView;
import app.bluetooth.BleScanner;
import app.bluetooth.TransitionType;
import app.bridge.BridgeDevice;
import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.bridge.device.StateUpdateTask;
import app.bridge.firmware.FirmwareUpdater;
import app.bridge.firmware.UpdateState;
import app.bridge.ui.LanguageFragment;
import app.cards.ProductProfileCell;
import app.chart.DeferredActionRunnable;
import app.chart.LineChartView;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import app.diagnosis.DiagnosisFragment;
import app.dialog.InfoDialog;
import app.header.BottomSheetFragment;
import app.inputlayout.ViewUtils;
import app.animation.AnimatorCallbackListener;
import app.dalrador.pages.DalraDorLockFragment;
import app.dalrador.pages.PedalLockPage;
import app.player.ExpandableCell;
import app.player.ExpandablePanel;
import app.player.IndicatorState;
import app.player.ListItemView;
import state.BridgeStateMapper;
import app.switches.SwitchStatusMenuItem;
import app.util.DimensionUtils;

import app.scan.CarInputFragment;
import app.scan.SmartControlFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public final class ViewAction implements Runnable {
   /**
    * Selects the branch in run; codes 0 through 14 each have a case and any other value falls into
    * the default branch.
    */
   public final int action;
   public final boolean enable;
   /**
    * Must be an instance of the class the chosen action casts to, otherwise run throws
    * ClassCastException.
    */
   public final Object target;

   public ViewAction(Object target, boolean enable, int action) {
      this.action = action;
      this.target = target;
      this.enable = enable;
   }

   /**
    * The list form always uses action 3, which hides every panel in the list.
    */
   public ViewAction(ArrayList target, boolean enable) {
      this.action = 3;
      this.enable = enable;
      this.target = target;
   }

   @Override
   public final void run() {
      boolean enable = this.enable;
      Object target = this.target;
      switch(this.action) {
      case 0: {
         View view = (View)target;
         // With enable set the window-insets controller path is tried first; when enable is false
         // or no controller is found, the InputMethodManager fallback below is used.
         if (enable) {
            WindowInsetsControllerCompat controller = null;
            // Below API 30 the context chain is unwrapped until the hosting Activity is found and
            // a compat controller is built from its window; the loop stops at the first Activity
            // even if its window is null. From API 30 on the view's own controller is asked for.
            if (Build.VERSION.SDK_INT < 30) {
               for(Context context = view.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper)context).getBaseContext()) {
                  if (context instanceof Activity) {
                     Window window = ((Activity)context).getWindow();
                     if (window != null) {
                        controller = new WindowInsetsControllerCompat(window, view);
                     }
                     break;
                  }
               }
            } else {
               controller = ViewCompat.getWindowInsetsController(view);
            }

            if (controller != null) {
               // Returning here keeps the fallback call from also running.
               controller.show(WindowInsetsCompat.Type.ime());
               return;
            }
         }

         // Flag 1 is SHOW_IMPLICIT, a non-forced request to show the keyboard for this view.
         ContextCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
         return;
      }
      case 1: {
         BleScanner scanner = (BleScanner)target;
         BleScanner sharedScanner = BleScanner.instance;
         // The flag is passed straight to the scanner's timeout scheduling.
         scanner.scheduleScanTimeout(enable);
         return;
      }
      case 2: {
         MainActivity activity = (MainActivity)target;
         ActivityResultCallback callback = MainActivity.permissionCallback;
         // With enable set, a full-screen animated cell is laid over the top window layout before
         // the rest of the activity setup runs.
         if (enable) {
            ExpandableCell cell = new ExpandableCell(activity);
            cell.setId(View.generateViewId());
            activity.topWindowLayout.addView(cell);
            // Both -1 values are MATCH_PARENT; the constraints pin the cell's top, left, bottom
            // and right (ids 3, 1, 4, 2) to the parent (id 0). Cloning first keeps the constraints
            // of the other children when the set is applied.
            cell.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
            ConstraintSet constraints = new ConstraintSet();
            constraints.clone(activity.topWindowLayout);
            constraints.connect(cell.getId(), 3, 0, 3);
            constraints.connect(cell.getId(), 1, 0, 1);
            constraints.connect(cell.getId(), 4, 0, 4);
            constraints.connect(cell.getId(), 2, 0, 2);
            constraints.applyTo(activity.topWindowLayout);
            // Brought to the front so it covers siblings added earlier.
            cell.bringToFront();
            b0_2 finishAction = new b0_2(activity, cell, 26);
            cell.setVisibility(0);
            cell.animating = true;
            // The animation plays only to 70 percent of its length; the listener added below
            // carries the finish action built above.
            cell.animationView.setMaxProgress(0.7F);
            cell.animationView.playAnimation();
            LottieAnimationView animationView = cell.animationView;
            AnimatorCallbackListener listener = new AnimatorCallbackListener(cell, 2, finishAction);
            animationView.addAnimatorListener(listener);
         }

         View decorView = activity.getWindow().getDecorView();
         AppDelegate delegate = AppDelegate.getInstance();
         Point displaySize = new Point(decorView.getWidth(), decorView.getHeight());
         // The activity and its decor size are stored on the shared AppDelegate, where other code
         // reads them.
         delegate.mainActivity = activity;
         AppDelegate.logDebug("current activity is set to: " + activity.getLocalClassName());
         delegate.cachedDisplaySize = displaySize;
         Window window = delegate.mainActivity.getWindow();
         // 67108864 clears FLAG_TRANSLUCENT_STATUS and Integer.MIN_VALUE adds
         // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so the transparent status bar color set next takes
         // effect.
         window.clearFlags(67108864);
         window.addFlags(Integer.MIN_VALUE);
         window.setStatusBarColor(0);
         Rect visibleFrame = new Rect();
         window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
         // The top of the visible display frame is recorded at this moment in pendingCounter.
         delegate.pendingCounter = visibleFrame.top;
         // 512 is FLAG_LAYOUT_NO_LIMITS, letting content extend under the system bars; 8192 asks
         // for light status bar icons.
         window.setFlags(512, 512);
         window.getDecorView().setSystemUiVisibility(8192);
         // 0 forces left-to-right layout for the whole window.
         activity.getWindow().getDecorView().setLayoutDirection(0);
         ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams)delegate.tabBar.getLayoutParams();
         // Content now extends under the navigation bar, so the tab bar's bottom margin is raised
         // by the bar's height.
         layoutParams.bottomMargin = delegate.getNavigationBarHeight();
         delegate.tabBar.setLayoutParams(layoutParams);
         // 128 is FLAG_KEEP_SCREEN_ON.
         activity.getWindow().addFlags(128);
         (delegate.progressDialog = new BlankView(activity)).setId(View.generateViewId());
         delegate.progressDialog.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
         activity.topWindowLayout.addView(delegate.progressDialog);
         String reference = activity.getIntent().getStringExtra("reference");
         // Only when the activity was started with a reference extra equal to the simple name of
         // LanguageFragment: the wait state is shown and every product of every listed car is
         // initialized again.
         if (reference != null && reference.equals(LanguageFragment.class.getSimpleName())) {
            delegate.progressDialog.applyStateWithText(IndicatorState.WAIT, delegate.getString(R.string.please_wait), false, new AppStartupTask(delegate, 0));
            Iterator carIterator = ((ArrayList)CarListManager.getInstance().cars).iterator();

            while(carIterator.hasNext()) {
               for (ProfileProduct product : (ArrayList<ProfileProduct>)((Car)carIterator.next()).getAllProducts()) {
                  product.onInit();
               }
            }
         }

         // Tabs are set up before the overlay is added, so the overlay sits above them in the main
         // layout.
         activity.setupTabs();
         (activity.overlayView = new SwitchStatusMenuItem(activity.getApplicationContext())).setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
         activity.mainLayout.addView(activity.overlayView);
         if (enable) {
            // With enable set the overlay starts invisible (4, keeping its layout space) while the
            // startup cell plays; animateOverlay(true) runs in both cases.
            activity.overlayView.setVisibility(4);
         }

         activity.animateOverlay(true);
         return;
      }
      case 3: {
         ArrayList panels = (ArrayList)target;
         ActivityResultCallback callback = MainActivity.permissionCallback;
         // When enable is false the list is left untouched.
         if (enable) {
            for (int index = 0; index < panels.size(); index++) {
               View panel = (View)panels.get(index);
               // Each panel is set GONE (8) and its switch frame disabled; every element must be
               // an ExpandablePanel.
               panel.setVisibility(8);
               ((ExpandablePanel)panel).switchFrame.setEnabled(false);
            }
         }

         return;
      }
      case 4: {
         Car car = (Car)target;
         // The dialog gets a title, an info icon and a text; enable picks the button text between
         // requesting car software and updating, and the car is set as the dialog's listener.
         BottomSheetFragment dialog = new InfoDialog(Car.getResources().getString(R.string.car_software_8e906b3aba11ffd38cfc154387541645), R.raw.info, Car.getResources().getString(R.string.there_is_no_software_for_your_selected_car_you_can));
         dialog.message = Car.getResources().getString(enable ? R.string.request_car_software : R.string.Update);
         dialog.listener = car;
         // Shown with an up-down transition and no completion runnable.
         AppDelegate.getInstance().runWithTransition(dialog, TransitionType.UP_DOWN, (Runnable)null);
         return;
      }
      case 5: {
         ProductProfileCell cell = (ProductProfileCell)target;
         // With enable set the back view is shown and the front view, bluetooth icon, text and
         // detail labels are GONE; otherwise they are visible and the back view turns INVISIBLE,
         // keeping its layout space.
         cell.customFrontView.setVisibility(enable ? 8 : 0);
         cell.bluetoothView.setVisibility(enable ? 8 : 0);
         cell.getTextLabel().setVisibility(enable ? 8 : 0);
         cell.getDetailTextLabel().setVisibility(!enable ? 0 : 8);
         cell.customBackView.setVisibility(enable ? 0 : 4);
         return;
      }
      case 6:
         ((ListItemView)target).iconImageView.setImageResource(enable ? R.drawable.icon_delete : R.drawable.icon_add);
         return;
      case 7:
         // The scale step runs over 150 ms when enabled, or with zero duration so it applies at
         // once.
         ViewUtils.showAndRunOnUi(1.3F, 1.0F, enable ? 150 : 0, ((CustomFragment)target).firstAnimation, null);
         return;
      case 8: {
         LineChartView chart = (LineChartView)target;
         int strokeWidth = LineChartView.defaultStrokeWidth;
         // A chart that is fully transparent is skipped entirely, so no animation or end action
         // runs.
         if (chart.getAlpha() > 0.0F) {
            StateUpdateTask task = new StateUpdateTask(2);
            // 700 ms when animated, 0 to jump straight to the final phase.
            int duration = enable ? 700 : 0;
            GraphPath curve = chart.curve;
            ArrayList points = chart.points;
            DeferredActionRunnable endAction = new DeferredActionRunnable(chart, enable, duration, task, 0);
            // When the chart has points, the curve takes them and rebuilds its path before
            // animating; with null points the previous path is animated.
            if (points != null) {
               curve.points = points;
               curve.path = curve.buildPath(points);
            }

            // The end action is handed to the curve's animation; the default shape animates
            // alongside it with no end action, and only when it has a path.
            curve.animatePhase(duration, endAction);
            if (chart.defaultShape.getPath() != null) {
               chart.defaultShape.animatePhase(duration, (Runnable)null);
            }
         }

         return;
      }
      case 9: {
         DiagnosisFragment fragment = (DiagnosisFragment)target;
         // With enable false the car animation is resumed and nothing else changes.
         if (!enable) {
            LottieAnimationView carAnimation = fragment.carAnimation;
            carAnimation.resumeAnimation();
            return;
         }

         int initialState = DiagnosisFragment.INITIAL_STATE;
         String sensorName = null;
         int waitingTime = 0;
         List steps = new ArrayList<>();
         // Stage 2 starts with three engine off/on steps; the sensor switch below may replace or
         // clear them.
         if (fragment.downloadStage == 2) {
            steps = Arrays.asList(new String[]{fragment.getResources().getString(R.string.turn_the_engine_off), fragment.getResources().getString(R.string.turn_the_engine_on), fragment.getResources().getString(R.string.press_start_when_you_re_ready)});
         }

         // The display mode is mapped to an index 0 to 5; index 0 empties the steps, the others
         // set a sensor name and, for certain download stages, the steps and a waiting time in
         // milliseconds. Stages not listed keep the stage-2 steps or the empty list and a waiting
         // time of 0. Example: index 1 at stage 3 gives RPM, three idle-engine steps and 4600 ms.
         switch(BridgeStateMapper.toIndex(fragment.displayMode)) {
         case 0:
            steps = new ArrayList<>();
            break;
         case 1:
            sensorName = fragment.getResources().getString(R.string.RPM);
            if (fragment.downloadStage == 2) {
               waitingTime = 4600;
            } else if (fragment.downloadStage == 3) {
               steps = Arrays.asList(new String[]{fragment.getResources().getString(R.string.turn_the_engine_on), fragment.getResources().getString(R.string.let_the_engine_running_in_idle_mode), fragment.getResources().getString(R.string.press_start_when_you_re_ready)});
               waitingTime = 4600;
            }
            break;
         case 2:
            sensorName = fragment.getResources().getString(R.string.Accelerator);
            if (fragment.downloadStage == 2) {
               waitingTime = 14600;
            } else if (fragment.downloadStage == 4) {
               steps = Arrays.asList(new String[]{fragment.getResources().getString(R.string.you_need_to_push_the_pedal_slowly), fragment.getResources().getString(R.string.button_will_help_you_for_a_better_timing), fragment.getResources().getString(R.string.press_start_when_you_re_ready)});
               waitingTime = 9600;
            }
            break;
         case 3:
            sensorName = fragment.getResources().getString(R.string.Brake);
            if (fragment.downloadStage == 4) {
               steps = Arrays.asList(new String[]{fragment.getResources().getString(R.string.turn_the_engine_off), fragment.getResources().getString(R.string.turn_the_engine_on), fragment.getResources().getString(R.string.you_need_to_push_the_pedal_slowly), fragment.getResources().getString(R.string.button_will_help_you_for_a_better_timing), fragment.getResources().getString(R.string.press_start_when_you_re_ready)});
               waitingTime = 9600;
            } else if (fragment.downloadStage == 5) {
               steps = Arrays.asList(new String[]{fragment.getResources().getString(R.string.push_and_hold_the_pedal_on_the_maximum), fragment.getResources().getString(R.string.press_start_when_you_re_ready)});
               waitingTime = 4600;
            } else if (fragment.downloadStage == 6) {
               steps = Arrays.asList(new String[]{fragment.getResources().getString(R.string.you_need_to_release_the_pedal_slowly), fragment.getResources().getString(R.string.button_will_help_you_for_a_better_timing), fragment.getResources().getString(R.string.press_start_when_you_re_ready)});
               waitingTime = 9600;
            }
            break;
         case 4:
            sensorName = fragment.getResources().getString(R.string.Button);
            if (fragment.downloadStage == 3) {
               steps = Arrays.asList(new String[]{fragment.getResources().getString(R.string.turn_the_ignition_on), fragment.getResources().getString(R.string.you_need_to_push_and_hold_the_button_for_3s), fragment.getResources().getString(R.string.then_release_and_wait), fragment.getResources().getString(R.string.button_will_help_you_for_a_better_timing), fragment.getResources().getString(R.string.press_start_when_you_re_ready)});
               waitingTime = 14600;
            }
            break;
         case 5:
            sensorName = fragment.getResources().getString(R.string.Speed);
            if (fragment.downloadStage == 2) {
               waitingTime = 4600;
            } else if (fragment.downloadStage == 4) {
               Resources resources;
               int speedTextId;
               // The unit setting selects the mph text when true and the km/h text otherwise.
               if (AppDelegate.getInstance().settings.unit) {
                  resources = fragment.getResources();
                  speedTextId = R.string.you_need_to_speedup_slowly_to_20mph;
               } else {
                  resources = fragment.getResources();
                  speedTextId = R.string.you_need_to_speedup_slowly_to_30km_h;
               }

               steps = Arrays.asList(new String[]{resources.getString(speedTextId), fragment.getResources().getString(R.string.button_will_help_you_for_a_better_timing), fragment.getResources().getString(R.string.press_start_when_you_re_ready)});
               waitingTime = 19600;
            }
            break;
         default:
            break;
         }

         // The "xxx" placeholder is replaced by the sensor name; with no sensor (index 0 or an
         // unmapped index) the subtitle is empty.
         String title = sensorName != null ? fragment.getResources().getString(R.string.searching_for_xxx).replace("xxx", sensorName) : "";
         fragment.subtitleView.setText(title);
         fragment.downloadView.setTitlesColor(fragment.getResources().getColor(R.color.orange, AppDelegate.getInstance().getTheme()));
         fragment.downloadView.setTitles(steps);
         fragment.downloadView.setUpdateState(UpdateState.READY);
         // The waiting time is kept on the fragment in milliseconds.
         fragment.pendingCount = waitingTime;
         // A message is sent only when there are steps, so index 0 never sends one even at stage
         // 2.
         if (!steps.isEmpty()) {
            StringBuilder message = new StringBuilder();
            StringBuilder lines = new StringBuilder();
            Iterator stepIterator = steps.iterator();
            if (stepIterator.hasNext()) {
               // Steps are joined with newlines and no trailing newline, so a single step adds no
               // separator.
               while(true) {
                  lines.append((CharSequence)stepIterator.next());
                  if (!stepIterator.hasNext()) {
                     break;
                  }

                  lines.append("\n");
               }
            }

            // The waiting time is converted to seconds before formatting, e.g. 4600 becomes 4.6;
            // the message ends with a separator line.
            fragment.sendMessage(message.append(lines.toString()).append("\nWaiting time: ").append(DimensionUtils.formatNumber(waitingTime / 1000.0F)).append("\n_______").toString());
         }

         return;
      }
      case 10:
         ((SoundModuleFragment)target).wrongDetectedButton.animate().scaleX(1.0F).scaleY(1.0F).setDuration(enable ? 400L : 0L).start();
         return;
      case 11: {
         BottomSheetFragment fragment = (DalraDorLockFragment)target;
         int defaultState = DalraDorLockFragment.DEFAULT_STATE;
         // Same scale reset for the loading view, over 200 ms or instantly.
         fragment.loadingView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(enable ? 200L : 0L).start();
         return;
      }
      case 12:
         ((PedalLockPage)target).lockIcon.animate().scaleX(1.0F).scaleY(1.0F).setDuration(enable ? 200L : 0L).start();
         return;
      case 13: {
         FirmwareUpdater updater = (FirmwareUpdater)target;
         // The updater is always set as the loading layout's delegate; the progress start only
         // runs when enabled.
         updater.updateView.loadingLayout.setDelegate(updater);
         if (enable) {
            updater.onProgressStart();
         }

         return;
      }
      case 14: {
         SmartControlFragment fragment = (SmartControlFragment)target;
         int defaultState = SmartControlFragment.DEFAULT_STATE;
         // The flag value (15 when enabled, 4 otherwise) is stored on the bridge device before the
         // command is sent, and the flag is also passed to the command.
         int flags = enable ? 15 : 4;
         BridgeDevice bridgeService = fragment.bridgeService;
         bridgeService.pendingFlags = flags;
         bridgeService.sendProductCommand(fragment.bridgeState, enable);
         // The later-button fades out over 300 ms in both cases.
         fragment.maybeLaterButton.animate().alpha(0.0F).setDuration(300L).start();
         return;
      }
      default: {
         CarInputFragment fragment = (CarInputFragment)target;
         // Only when enable is false and the container's left edge sits at 0 is it constrained
         // using its current width; with enable set nothing changes.
         if (!enable) {
            if (fragment.container.getLeft() == 0) {
               View container = fragment.container;
               ViewUtils.constrainStartTo(container, 1, container.getWidth());
            }
         } else {
            int defaultState = CarInputFragment.DEFAULT_STATE;
         }

         return;
      }
      }
   }
}

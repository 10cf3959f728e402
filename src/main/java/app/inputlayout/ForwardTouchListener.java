/*
 * Routes touch events from many unrelated widgets through one listener class: the constructor
 * pairs a numeric kind with a target object, and onTouch switches on that kind, casts the target
 * and runs that widget's press, drag and release handling. Most branches give the same shape to
 * the gesture: a down press shows a pressed look, move events track the finger, and release or
 * cancel restores the look and notifies a delegate. Several branches skip all work while their
 * view is translucent or not VISIBLE but still consume the event. Each branch's return value
 * decides whether the view's own touch and click handling still runs.
 */
package app.inputlayout;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Range;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import carlist.CarEditFragment;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.products.activeSound.ActiveSoundProfile;

import activesound.ActiveSoundRow;
import activesound.ActiveSoundSettings;
import activesound.PedalDelegate;
import activesound.PedalView;
import activesound.ShowroomView;
import activesound.SoundSettingsPage;

import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.bridge.config.ActiveItemsPanel;
import app.bridge.config.CellActionListener;
import app.bridge.config.DelayedAction;
import app.bridge.config.ProfileListFragment;
import app.bridge.config.SliderActiveItemsPanel;
import app.bridge.config.SliderDelegate;
import app.bridge.firmware.UpdateState;
import app.bridge.ui.ContactFragment;
import app.chart.ChartListener;
import app.customsounds.CustomSoundCard;
import app.chart.LineChartView;
import app.input.bridge.ContentCallbackHandler;
import app.loading.LoadingProgressLayout;
import app.loading.ProgressDelegate;
import app.player.AutoSizeLabel;
import app.player.ExpandablePanel;
import app.player.ItemDelegate;
import app.player.KnobListener;
import app.player.ListItemView;
import app.player.LoaderButton;
import app.player.RangeSliderListener;
import app.player.RangeSliderView;
import app.player.RotaryKnobView;
import app.player.TouchOverlayLayout;
import app.player.ViewState;
import app.powercontrol.ProfileViewTask;
import app.sheet.ActionItemView;
import app.sheet.PanelCallback;
import app.scan.CarInputFragment;
import app.scan.LicenseScanFragment;

import java.util.Random;

import app.util.DimensionUtils;

/**
 * Touch handler shared by several views; {@code kind} selects which target the event is applied to.
 */
public final class ForwardTouchListener implements View.OnTouchListener {
    /**
     * Chooses the branch in onTouch. Values 0 to 14 each name one target type, and any other value
     * falls to the default branch. Each branch casts target without checking it, so a kind paired
     * with the wrong object type fails with ClassCastException on the first event.
     */
    public final int kind;
    /**
     * The widget or fragment the selected branch acts on. It is final, is read again on every
     * event and is cast to the type that kind expects.
     */
    public final Object target;

    /**
     * Action codes are compared as raw integers: 0 is down, 1 is up, 2 is move and 3 is cancel.
     * getAction() keeps pointer-index bits for secondary-pointer events, so those match none of
     * these codes. Returning true consumes the event, so the view's own onTouchEvent and click
     * detection do not see it; returning false passes it on.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Used only by branches 7 and 13, as the "open" state to compare against or to switch a
        // row into.
        ViewState viewState = ViewState.ViewStateOpen;
        // Serves as the consumed flag in several branches (1 means return true) and as the loop
        // index over x-axis labels in branch 8, where it starts at zero.
        int i = 0;
        switch (this.kind) {
            // Kind 0 reacts only to releases on a custom sound card.
            case 0: {
                CustomSoundCard bleManager = (CustomSoundCard) this.target;
                if (motionEvent.getAction() == 1) {
                    long elapsed = System.currentTimeMillis() - bleManager.lastTapTime;
                    if (elapsed < 0 || elapsed > 300) {
                        bleManager.armed = false;
                    }
                    // armed is assigned after resetState, so whatever resetState does to it, the
                    // card ends each release armed, with lastTapTime stamped by the wall clock.
                    bleManager.resetState();
                    bleManager.armed = true;
                    bleManager.lastTapTime = System.currentTimeMillis();
                }
                // Returns false, so the card's own touch and click handling still gets the event.
                return false;
            }
            // Kind 1 drops the keyboard as soon as a finger lands anywhere on the car edit screen.
            case 1: {
                CarEditFragment carEditFragment = (CarEditFragment) this.target;
                int defaultMode = CarEditFragment.defaultMode;
                if (motionEvent.getAction() == 0) {
                    // The keyboard is hidden through titleEdit when it has focus and otherwise
                    // through descriptionEdit. Both fields then lose focus, so the caret does not
                    // stay in the field that was not used.
                    AppDelegate.getInstance().hideKeyboard(carEditFragment.titleEdit.hasFocus()
                            ? carEditFragment.titleEdit : carEditFragment.descriptionEdit, false);
                    carEditFragment.titleEdit.clearFocus();
                    carEditFragment.descriptionEdit.clearFocus();
                }
                // Returns false so the touched view still receives the press.
                return false;
            }
            // Kind 2 gives an overlay a press-dim effect and fires its click on release.
            case 2: {
                TouchOverlayLayout touchOverlayLayout = (TouchOverlayLayout) this.target;
                int defaultValue = TouchOverlayLayout.DEFAULT_VALUE;
                // Works only while the overlay is fully opaque and VISIBLE (visibility 0).
                // Otherwise the event is still consumed at the end but nothing happens.
                if (!(touchOverlayLayout.getAlpha() < 1.0f) && touchOverlayLayout.getVisibility() == 0) {
                    if (motionEvent.getAction() == 1) {
                        // The click fires on every release, with no check that the finger is still
                        // over the overlay, and before the alpha restore starts.
                        touchOverlayLayout.callOnClick();
                    }
                    // The target alpha starts as the view's current alpha, so move events leave it
                    // unchanged and start no animation. Down maps to 0.5, and up or cancel map to
                    // 1.0.
                    float alpha = view.getAlpha();
                    if (motionEvent.getAction() == 0) {
                        alpha = 0.5f;
                    } else if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                        alpha = 1.0f;
                    }
                    // Animates only when the target differs. For example, a second down while
                    // already at 0.5 starts nothing. The fade from the current alpha takes 150 ms
                    // with ease in and out.
                    if (alpha != view.getAlpha()) {
                        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), alpha);
                        ofFloat.setDuration(150L);
                        ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
                        ofFloat.start();
                    }
                }
                return true;
            }
            // Kind 3 animates a loader button's pressed state.
            case 3: {
                LoaderButton loaderButton = (LoaderButton) this.target;
                // With animations disabled, the branch consumes every event and does nothing, so
                // the button's own click detection never sees these touches.
                if (loaderButton.animationDisabled) {
                    i = 1;
                } else {
                    int action = motionEvent.getAction();
                    ViewPropertyAnimator viewPropertyAnimator = null;
                    // Down shrinks the accessory view to 0.8 and dims the label to 0.5. Up or
                    // cancel restores both to 1.0, all over 100 ms. Move leaves
                    // viewPropertyAnimator null, so only the null check below prevents a crash.
                    if (action != 0) {
                        if (action == 1 || action == 3) {
                            loaderButton.accessoryView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100L).start();
                            viewPropertyAnimator = loaderButton.textLabel.animate().alpha(1.0f);
                        }
                    } else {
                        loaderButton.accessoryView.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100L).start();
                        viewPropertyAnimator = loaderButton.textLabel.animate().alpha(0.5f);
                    }
                    if (viewPropertyAnimator != null) {
                        viewPropertyAnimator.setDuration(100L).start();
                    }
                }
                // With animations enabled, i is still 0, so false is returned and the button keeps
                // handling the touch itself.
                return i != 0;
            }
            // Kind 4 dims a list row's label while pressed and reports the release to the row's
            // delegate.
            case 4: {
                ListItemView listItemView = (ListItemView) this.target;
                int defaultProperty = ListItemView.DEFAULT_PROPERTY;
                // Uses the same opacity and visibility gate as the overlay. Gated-out events are
                // consumed without effect.
                if (!(listItemView.getAlpha() < 1.0f) && listItemView.getVisibility() == 0) {
                    int action = motionEvent.getAction();
                    ViewPropertyAnimator animator;
                    if (action != 0) {
                        if (action != 1) {
                            if (action != 3) {
                                // Move and any other action are consumed with no visual change.
                                return true;
                            }
                        } else {
                            // A release is tested against the row using raw screen coordinates.
                            // Inside, it clicks the row and calls onItemAction with the current
                            // editing flag. Outside, it calls onItemSelected instead, so a release
                            // is reported to the delegate either way.
                            if (ViewUtils.isPointInView(new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY()), listItemView) && motionEvent.getAction() == 1) {
                                listItemView.performClick();
                                ItemDelegate itemDelegate = listItemView.delegate;
                                if (itemDelegate != null) {
                                    itemDelegate.onItemAction(listItemView, listItemView.editing);
                                }
                            } else {
                                ItemDelegate itemDelegate = listItemView.delegate;
                                if (itemDelegate != null) {
                                    itemDelegate.onItemSelected(listItemView);
                                }
                            }
                            // Delegate callbacks run even when touch animation is disabled. Only
                            // the label fade is skipped.
                            if (listItemView.touchAnimationDisabled) {
                                return true;
                            }
                        }
                        // Up and cancel both reach this line and restore the label alpha. Down
                        // dims it to 0.5. Each fade lasts 50 ms.
                        animator = listItemView.textLabel.animate().alpha(1.0f);
                    } else {
                        if (listItemView.touchAnimationDisabled) {
                            return true;
                        }
                        animator = listItemView.textLabel.animate().alpha(0.5f);
                    }
                    animator.setDuration(50L).start();
                }
                return true;
            }
            // Kind 5 lets the user drag a rotary knob, optionally snapping it to titled steps.
            case 5: {
                RotaryKnobView rotaryKnobView = (RotaryKnobView) this.target;
                int defaultValue = RotaryKnobView.DEFAULT_VALUE;
                if (!(rotaryKnobView.getAlpha() < 1.0f) && rotaryKnobView.getVisibility() == 0) {
                    int action = motionEvent.getAction();
                    // Action 0 goes to the else branch at the end. Moves are handled inside. Up
                    // and cancel share the block that starts after the move branch.
                    if (action != 0) {
                        if (action != 1) {
                            if (action == 2) {
                                // A move follows the finger only while active is false and there
                                // is no delegate or the delegate reports itself interactive.
                                if (!rotaryKnobView.active) {
                                    KnobListener knobListener = rotaryKnobView.delegate;
                                    if (knobListener == null || knobListener.isInteractive()) {
                                        // The touch position, in the knob's own coordinates, is
                                        // turned into an angle and then into a knob value. Only
                                        // values that isNearValue accepts are applied, so a touch
                                        // far from the current value does not make the knob jump.
                                        float value = rotaryKnobView.valueAtAngle(rotaryKnobView.angleAt(motionEvent.getX(), motionEvent.getY()));
                                        if (rotaryKnobView.isNearValue(value)) {
                                            // only report a change when the touch moved to another step
                                            boolean sameStep = rotaryKnobView.getStepsTitles() != null
                                                    && rotaryKnobView.getStepIndex(rotaryKnobView.getValue()) == rotaryKnobView.getStepIndex(value);
                                            // The knob moves to every accepted value. The delegate
                                            // hears onDragFinished only when the step index
                                            // changes. Without step titles, sameStep is false, so
                                            // every accepted move is reported.
                                            rotaryKnobView.animateToValue(value, false);
                                            if (!sameStep) {
                                                KnobListener listener = rotaryKnobView.delegate;
                                                if (listener != null) {
                                                    listener.onDragFinished(rotaryKnobView, value);
                                                }
                                                return true;
                                            }
                                        }
                                        // Moves that land too far from the current value are
                                        // consumed and ignored.
                                        return true;
                                    }
                                }
                                // Reached when active is already true or the delegate reports
                                // non-interactive. active stays true, so later moves skip tracking
                                // until a release or cancel clears it below.
                                rotaryKnobView.active = true;
                                return true;
                            }
                            if (action != 3) {
                                return true;
                            }
                        }
                        // The value is recomputed from where the finger left the knob.
                        float value = rotaryKnobView.valueAtAngle(rotaryKnobView.angleAt(motionEvent.getX(), motionEvent.getY()));
                        // Snap path: the release is near the value, the knob has step titles, no
                        // blocked drag was recorded and an interactive delegate exists. The knob
                        // animates to the current value's step index, both delegate callbacks
                        // receive the released value, and the early return leaves the value label
                        // at its enlarged scale.
                        if (rotaryKnobView.isNearValue(value) && rotaryKnobView.getStepsTitles() != null && !rotaryKnobView.active) {
                            KnobListener knobListener = rotaryKnobView.delegate;
                            if (knobListener != null && knobListener.isInteractive()) {
                                rotaryKnobView.animateToValue(rotaryKnobView.getStepIndex(rotaryKnobView.getValue()), true);
                                KnobListener listener = rotaryKnobView.delegate;
                                if (listener != null) {
                                    listener.onDragFinished(rotaryKnobView, value);
                                    rotaryKnobView.delegate.onValueChanged(rotaryKnobView, value);
                                }
                                return true;
                            }
                        }
                        // In every other case, active is cleared, onValueChanged receives the
                        // released value even if it was far from the knob, and the label shrinks
                        // back to 1.0 over 300 ms.
                        rotaryKnobView.active = false;
                        KnobListener knobListener = rotaryKnobView.delegate;
                        if (knobListener != null) {
                            knobListener.onValueChanged(rotaryKnobView, value);
                        }
                        rotaryKnobView.getValueLabel().animate().scaleX(1.0f).scaleY(1.0f).setDuration(300L).start();
                    } else {
                        // A press counts as grabbing the knob only near its current value. In that
                        // case the delegate gets onDragStarted and the value label grows to 1.25
                        // over 100 ms. performClick runs for every press either way.
                        if (rotaryKnobView.isNearValue(rotaryKnobView.valueAtAngle(rotaryKnobView.angleAt(motionEvent.getX(), motionEvent.getY())))) {
                            KnobListener knobListener = rotaryKnobView.delegate;
                            if (knobListener != null) {
                                knobListener.onDragStarted();
                            }
                            rotaryKnobView.getValueLabel().animate().scaleX(1.25f).scaleY(1.25f).setDuration(100L).start();
                        }
                        rotaryKnobView.performClick();
                    }
                }
                return true;
            }
            // Kind 6 drives a horizontal level slider inside a profile row, and also updates the
            // row's settings animation and value label.
            case 6: {
                RangeSliderView rangeSliderView = (RangeSliderView) this.target;
                // The touch position as a fraction of the slider width. On a 400 px slider, x =
                // 100 gives 0.25.
                float x = motionEvent.getX() / rangeSliderView.getWidth();
                // The gate below is checked for every action. With a range of 0 to 100, a touch
                // that maps to 50 while the value is 10 differs by 40, which exceeds a quarter of
                // the span (25). That event is ignored and returns false.
                Range<Float> range = rangeSliderView.range;
                // ignore touches that start far away from the current value
                if (!(Math.abs((range.getUpper().floatValue() - range.getLower().floatValue()) * x - rangeSliderView.value) > (range.getUpper().floatValue() - range.getLower().floatValue()) * 0.25f)
                        && !(rangeSliderView.getAlpha() < 1.0f) && rangeSliderView.getVisibility() == 0) {
                    switch (motionEvent.getAction()) {
                        case 0: {
                            // Down enlarges the thumb and prepares the row's settings animation.
                            rangeSliderView.animateThumb(true, true);
                            RangeSliderListener rangeSliderListener = rangeSliderView.delegate;
                            if (rangeSliderListener != null) {
                                SliderActiveItemsPanel sliderActiveItemsPanel = (SliderActiveItemsPanel) rangeSliderListener;
                                // Drops the 2 s DelayedAction posted by a previous release, so it
                                // cannot fire in the middle of this drag.
                                sliderActiveItemsPanel.getActivateIndicatorHandler().removeCallbacksAndMessages(null);
                                if (sliderActiveItemsPanel.sliderDelegate != null) {
                                    sliderActiveItemsPanel.getSettingsButtonAnimationView().cancelAnimation();
                                    // A negative speed means the last run played backward. The
                                    // speed is flipped back to forward before playing.
                                    if (sliderActiveItemsPanel.getSettingsButtonAnimationView().getSpeed() < 0.0f) {
                                        sliderActiveItemsPanel.getSettingsButtonAnimationView().reverseAnimationSpeed();
                                    }
                                    // The animation plays from 0.28 up to an end point that grows
                                    // with the value: 0 gives 0.497, 50 gives 0.571 and 100 gives
                                    // about 0.645.
                                    sliderActiveItemsPanel.getSettingsButtonAnimationView().setMinAndMaxProgress(0.28f, ((rangeSliderView.getValue() * 0.14799997f) / 100.0f) + 0.497f);
                                    sliderActiveItemsPanel.getSettingsButtonAnimationView().playAnimation();
                                }
                            }
                            // Stops a scrolling parent from taking over the gesture while the
                            // thumb is held.
                            rangeSliderView.getParent().requestDisallowInterceptTouchEvent(true);
                            // Reports the press as a click so accessibility services see it.
                            rangeSliderView.performClick();
                            break;
                        }
                        case 1:
                        case 3: {
                            // On release or cancel, the parent may intercept touches again.
                            rangeSliderView.getParent().requestDisallowInterceptTouchEvent(false);
                            rangeSliderView.animateThumb(false, true);
                            RangeSliderListener rangeSliderListener = rangeSliderView.delegate;
                            if (rangeSliderListener != null) {
                                SliderActiveItemsPanel sliderActiveItemsPanel = (SliderActiveItemsPanel) rangeSliderListener;
                                SliderDelegate sliderDelegate = sliderActiveItemsPanel.sliderDelegate;
                                if (sliderDelegate != null) {
                                    // The delegate is treated as an ActiveSoundRow. A local
                                    // broadcast carries its profileManager as the "object" extra,
                                    // so listeners learn that the slider drag ended.
                                    ProfileListFragment profileListFragment = (ActiveSoundRow) sliderDelegate;
                                    LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).sendBroadcast(new Intent("profileCellSliderTouchEnded").putExtra("object", profileListFragment.profileManager));
                                }
                                // Schedules a DelayedAction after 2 s. The next down at the start
                                // of this branch cancels it.
                                sliderActiveItemsPanel.getActivateIndicatorHandler().postDelayed(new DelayedAction(sliderActiveItemsPanel, 1), 2000L);
                                if (sliderActiveItemsPanel.sliderDelegate != null) {
                                    sliderActiveItemsPanel.getSettingsButtonAnimationView().cancelAnimation();
                                    sliderActiveItemsPanel.getSettingsButtonAnimationView().setMinAndMaxProgress(0.28f, ((rangeSliderView.getValue() * 0.14799997f) / 100.0f) + 0.497f);
                                    // Forces a negative speed, so the settings animation plays
                                    // back from the value-based end toward 0.28.
                                    if (sliderActiveItemsPanel.getSettingsButtonAnimationView().getSpeed() > 0.0f) {
                                        sliderActiveItemsPanel.getSettingsButtonAnimationView().reverseAnimationSpeed();
                                    }
                                    sliderActiveItemsPanel.getSettingsButtonAnimationView().playAnimation();
                                }
                            }
                            break;
                        }
                        case 2: {
                            // Keeps disallowing interception on every move, in case a parent reset
                            // the flag.
                            rangeSliderView.getParent().requestDisallowInterceptTouchEvent(true);
                            float fraction = motionEvent.getX() / rangeSliderView.getWidth();
                            // The new value is the span times the touch fraction, clamped into the
                            // range. With a range of 0 to 100 and a 400 px width, x = 500 gives
                            // 125, clamped to 100, and x = -20 gives -5, clamped to 0.
                            float newValue = (range.getUpper().floatValue() - range.getLower().floatValue()) * fraction;
                            float min = Math.min(range.getUpper().floatValue(), Math.max(range.getLower().floatValue(), newValue));
                            rangeSliderView.setValue(min);
                            RangeSliderListener rangeSliderListener = rangeSliderView.delegate;
                            if (rangeSliderListener != null) {
                                SliderActiveItemsPanel sliderActiveItemsPanel = (SliderActiveItemsPanel) rangeSliderListener;
                                SliderDelegate sliderDelegate = sliderActiveItemsPanel.sliderDelegate;
                                if (sliderDelegate != null) {
                                    ProfileListFragment profileListFragment = (ActiveSoundRow) sliderDelegate;
                                    // The level is the clamped value truncated, so 42.9 becomes
                                    // 42.
                                    int level = (int) min;
                                    // Only the row that is the fragment's selected item pushes
                                    // levels. The check runs before the label is rewritten below,
                                    // while the label still shows the previous level, so each
                                    // whole-percent change gives one vibration and one setLevel
                                    // call. The label text must be an integer, optionally followed
                                    // by %, or parseInt throws.
                                    if (sliderActiveItemsPanel.equals(profileListFragment.selectedItem) && level != Integer.parseInt(sliderActiveItemsPanel.getValueLabel().getText().toString().replace("%", ""))) {
                                        AppDelegate.getInstance().vibrate(6);
                                        ((ActiveSoundSettings) profileListFragment.profileManager).setLevel(level);
                                    }
                                }
                                if (sliderActiveItemsPanel.sliderDelegate != null) {
                                    // The maximum and the current progress are set together, so
                                    // the settings animation frame follows the finger directly.
                                    float progress = ((rangeSliderView.getValue() * 0.14799997f) / 100.0f) + 0.497f;
                                    sliderActiveItemsPanel.getSettingsButtonAnimationView().setMaxProgress(progress);
                                    sliderActiveItemsPanel.getSettingsButtonAnimationView().setProgress(progress);
                                }
                                // The label is rewritten only when the whole-percent level
                                // changes. For example, moving from 42.3 to 42.9 leaves "42%"
                                // untouched.
                                int shownLevel = Integer.parseInt(sliderActiveItemsPanel.getValueLabel().getText().toString().replace("%", ""));
                                int level = (int) min;
                                if (shownLevel != level) {
                                    sliderActiveItemsPanel.getValueLabel().setText(level + "%");
                                }
                            }
                            break;
                        }
                    }
                    // Every action that passes the gate is consumed, and touches that fail it
                    // return false.
                    i = 1;
                }
                return i != 0;
            }
            // Kind 7 splits touches on an expandable panel between its switch button and the
            // panel's own drag listener.
            case 7: {
                ExpandablePanel expandablePanel = (ExpandablePanel) this.target;
                if (motionEvent.getAction() != 1) {
                    if (motionEvent.getAction() == 2) {
                        // While the panel is closed and touch is enabled, moves are forwarded to
                        // the panel's listener as if they hit backgroundLayout, so the panel can
                        // be dragged from here. Moves are consumed in every case.
                        if (expandablePanel.viewState == ViewState.ViewStateClose && expandablePanel.touchEnabled) {
                            expandablePanel.touchListener.onTouch(expandablePanel.backgroundLayout, motionEvent);
                        }
                        return true;
                    }
                } else {
                    // A release inside the touched view starts the switch animation when the panel
                    // is open or the switch frame is already at its closed width. Because i is
                    // still 0, this returns false, and the view's own click handling also gets the
                    // release.
                    if (ViewUtils.isPointInView(new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY()), view) && (expandablePanel.viewState == viewState || expandablePanel.switchFrame.getLayoutParams().width == expandablePanel.switchButtonFrameClosed.width)) {
                        expandablePanel.onSwitchAnimationStart();
                        return i != 0;
                    } else if (expandablePanel.viewState == ViewState.ViewStateClose && expandablePanel.touchEnabled) {
                        expandablePanel.touchListener.onTouch(expandablePanel.backgroundLayout, motionEvent);
                        return true;
                    }
                }
                // Down, cancel and releases that match neither case are consumed.
                return true;
            }
            // Kind 8 lets the user drag one point of an equalizer line chart vertically and writes
            // the result into the profile being edited.
            case 8: {
                LineChartView lineChartView = (LineChartView) this.target;
                int strokeWidth = LineChartView.defaultStrokeWidth;
                if (!(lineChartView.getAlpha() < 1.0f) && lineChartView.getVisibility() == 0) {
                    int action = motionEvent.getAction();
                    if (action != 0) {
                        if (action != 1) {
                            if (action == 2) {
                                // The touched view is expected to be one of pointLayouts. Its
                                // index selects both the chart value and the profile setting that
                                // change.
                                View pointLayout = (ConstraintLayout) view;
                                int indexOf = lineChartView.pointLayouts.indexOf(pointLayout);
                                View pointsHolder = lineChartView.pointsHolder;
                                Point point = new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                                int[] location = new int[2];
                                // Raw screen coordinates are made local to pointsHolder by
                                // subtracting its on-screen origin.
                                pointsHolder.getLocationOnScreen(location);
                                float rawX = point.x;
                                float rawY = point.y;
                                float localX = rawX - location[0];
                                float localY = rawY - location[1];
                                Point localPoint = new Point((int) localX, (int) localY);
                                // keep the dragged point inside the chart's insets
                                float holderHeight = lineChartView.pointsHolder.getLayoutParams().height;
                                // y is clamped between holder height × offsetRatio and holder
                                // height × (1 − heightRatio). With a 400 px holder and both ratios
                                // at 0.1, the point can only sit between y = 40 and y = 360.
                                localPoint.y = (int) Math.min((1.0f - lineChartView.heightRatio) * holderHeight, localPoint.y);
                                localPoint.y = (int) Math.max(lineChartView.pointsHolder.getLayoutParams().height * lineChartView.offsetRatio, localPoint.y);
                                float offset = localPoint.y - lineChartView.pointsHolder.getLayoutParams().height * lineChartView.offsetRatio;
                                // The usable band is mapped to a fraction, inverted so that higher
                                // means larger. In the same example, y = 200 gives an offset of
                                // 160 over a 320 px band, so the fraction is 0.5. It is also
                                // clamped to 0..1.
                                float fraction = Math.max(0.0f, Math.min(1.0f, 1.0f - offset / (lineChartView.pointsHolder.getLayoutParams().height
                                        - (lineChartView.heightRatio + lineChartView.offsetRatio) * lineChartView.pointsHolder.getLayoutParams().height)));
                                // The value is the range span times the fraction, so a range of 0
                                // to 100 at 0.5 gives 50.
                                float value = ((Float) lineChartView.valueRange.getUpper() - (Float) lineChartView.valueRange.getLower()) * fraction;
                                // Compares against the label before it is rewritten below, so the
                                // vibration fires once per whole-number change. zeroLabel must
                                // hold a plain integer for parseInt.
                                if (Math.round(value) != Integer.parseInt(lineChartView.zeroLabel.getText().toString())) {
                                    AppDelegate.getInstance().vibrate(6);
                                }
                                ConstraintLayout.LayoutParams pointParams = (ConstraintLayout.LayoutParams) pointLayout.getLayoutParams();
                                // The point's center is placed on y. A 24 px point at y = 200 gets
                                // a top margin of 188.
                                pointParams.topMargin = (int) (localPoint.y - pointParams.height / 2.0f);
                                pointLayout.setLayoutParams(pointParams);
                                lineChartView.zeroLabel.setText(String.valueOf(Math.round(value)));
                                ConstraintLayout.LayoutParams labelParams = (ConstraintLayout.LayoutParams) lineChartView.zeroLabel.getLayoutParams();
                                float pointTop = pointParams.topMargin;
                                // The value label is centered vertically on the point's center.
                                labelParams.topMargin = (int) (pointParams.height / 2.0f + pointTop) - lineChartView.zeroLabel.getHeight() / 2;
                                lineChartView.zeroLabel.setLayoutParams(labelParams);
                                // The new value is stored at the point's index, and the curve is
                                // redrawn from the updated settingValues.
                                lineChartView.settingValues.set(indexOf, value);
                                lineChartView.animateCurve(lineChartView.toPoints(lineChartView.settingValues), null, false);
                                ChartListener chartListener = lineChartView.delegate;
                                if (chartListener != null) {
                                    SoundSettingsPage soundSettingsPage = (SoundSettingsPage) chartListener;
                                    // The profile byte index comes from the active setting's tag
                                    // and the point index. Tag 2 with point 3 gives 2 × 5 + 48 + 3
                                    // = 61.
                                    int settingIndex = ((Integer) soundSettingsPage.getActiveSetting().getTag()).intValue() * 5 + 48 + indexOf;
                                    int currentValue = (Integer) ((ActiveSoundProfile) soundSettingsPage.getEditingProfile()).getValue(settingIndex);
                                    int newValue = (int) value;
                                    // The save button is shown and the profile is written only
                                    // when the truncated value differs from the stored byte, so
                                    // dragging within one whole number sends nothing.
                                    if (currentValue != newValue) {
                                        soundSettingsPage.setSaveButtonVisible(true, true);
                                        ((ActiveSoundProfile) soundSettingsPage.getEditingProfile()).setByte(settingIndex, newValue);
                                        ((LineChartView) soundSettingsPage.getActiveSetting().getCustomView()).setValues(soundSettingsPage.equalizerView.getSettingValues(), false);
                                        // The setting tagged 255 is refreshed with the average of
                                        // the profile's volume bytes, so it reflects the change
                                        // just written.
                                        soundSettingsPage.findSettingByTag(255).setValue(soundSettingsPage.state.averageLevel(((ActiveSoundProfile) soundSettingsPage.getEditingProfile()).getVolumeBytes()));
                                        ((BridgeDevice) soundSettingsPage.state.settings).sendPacket(FeatureId.ACTIVE_SOUND_ACTIVE_PRO, PacketCommand.WRITE, DimensionUtils.toBytes((byte) newValue << 8 | settingIndex, 2));
                                    }
                                }
                            }
                        } else {
                            // Release fades the value label out over 2 s and brings every axis
                            // label, axis line and point back to full opacity and normal scale.
                            ViewPropertyAnimator labelAnimator = lineChartView.zeroLabel.animate().alpha(0.0f);
                            long j = 2000;
                            labelAnimator.setDuration(j).start();
                            for (Object label : lineChartView.yAxisLabels) {
                                ((AutoSizeLabel) label).animate().alpha(1.0f).setDuration(j).start();
                            }
                            for (Object label : lineChartView.xAxisLabels) {
                                ((AutoSizeLabel) label).animate().alpha(1.0f).setDuration(j).start();
                            }
                            for (Object line : lineChartView.xAxisLines) {
                                ((View) line).animate().alpha(1.0f).setDuration(j).start();
                            }
                            for (Object pointView : lineChartView.pointLayouts) {
                                ((View) pointView).animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(j).start();
                            }
                        }
                    } else {
                        // Down reads the point's current layout position rather than the finger
                        // position, so the label first shows the stored value.
                        ConstraintLayout constraintLayout = (ConstraintLayout) view;
                        ConstraintLayout.LayoutParams pointParams = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
                        float topMargin = pointParams.topMargin;
                        float offset = pointParams.height / 2.0f + topMargin - lineChartView.pointsHolder.getLayoutParams().height * lineChartView.offsetRatio;
                        // Uses the same band mapping as the move, but unclamped and shown as the
                        // fraction × 100, truncated. A 24 px point with a top margin of 188 is
                        // centered at 200, which gives 50.
                        float fraction = 1.0f - offset / (lineChartView.pointsHolder.getLayoutParams().height
                                - (lineChartView.heightRatio + lineChartView.offsetRatio) * lineChartView.pointsHolder.getLayoutParams().height);
                        ConstraintLayout.LayoutParams labelParams = (ConstraintLayout.LayoutParams) lineChartView.zeroLabel.getLayoutParams();
                        float pointTop = pointParams.topMargin;
                        labelParams.topMargin = (int) (pointParams.height / 2.0f + pointTop) - lineChartView.zeroLabel.getHeight() / 2;
                        lineChartView.zeroLabel.setLayoutParams(labelParams);
                        lineChartView.zeroLabel.setText(String.valueOf((int) (fraction * 100.0f)));
                        AppDelegate.getInstance().vibrate(6);
                        // Pending point animations are cleared first, so the fades below start
                        // from each point's current state.
                        for (Object pointView : lineChartView.pointLayouts) {
                            ((ConstraintLayout) pointView).clearAnimation();
                        }
                        ViewPropertyAnimator labelAnimator = lineChartView.zeroLabel.animate().alpha(1.0f);
                        long j2 = 300;
                        labelAnimator.setDuration(j2).start();
                        for (Object label : lineChartView.yAxisLabels) {
                            ((AutoSizeLabel) label).animate().alpha(0.0f).setDuration(j2).start();
                        }
                        // The pressed point stays as it is, and every other point shrinks to 0.5
                        // and fades out over 300 ms.
                        for (Object pointView : lineChartView.pointLayouts) {
                            if (!pointView.equals(constraintLayout)) {
                                ((View) pointView).animate().scaleX(0.5f).scaleY(0.5f).alpha(0.0f).setDuration(j2).start();
                            }
                        }
                        int indexOf = lineChartView.pointLayouts.indexOf(constraintLayout);
                        // When the view is found in pointLayouts, every x-axis label except the
                        // one at its index fades out, and so does the line at the same index. The
                        // size check allows xAxisLines to be shorter than the labels.
                        if (indexOf != -1) {
                            while (i < lineChartView.xAxisLabels.size()) {
                                if (i != indexOf) {
                                    ((AutoSizeLabel) lineChartView.xAxisLabels.get(i)).animate().alpha(0.0f).setDuration(j2).start();
                                    if (i < lineChartView.xAxisLines.size()) {
                                        ((View) lineChartView.xAxisLines.get(i)).animate().alpha(0.0f).setDuration(j2).start();
                                    }
                                }
                                i++;
                            }
                        }
                    }
                }
                return true;
            }
            // Kind 9 handles press, drag and release for an action sheet item.
            case 9: {
                ActionItemView actionItemView = (ActionItemView) this.target;
                int elevation = ActionItemView.shadowElevation;
                // A disabled item returns false and records nothing.
                if (actionItemView.isEnabled()) {
                    // mode stores the raw action code of the latest event.
                    actionItemView.mode = motionEvent.getAction();
                    switch (motionEvent.getAction()) {
                        case 0:
                            if (!actionItemView.animationDisabled && !actionItemView.editing) {
                                PanelCallback panelCallback = actionItemView.delegate;
                                // 50 ms after a down, a delayed action is posted, but only when
                                // animation is enabled, the item is not being edited and no
                                // delegate reports canDismiss as true.
                                if (panelCallback == null || !panelCallback.canDismiss(actionItemView)) {
                                    actionItemView.postDelayed(new androidx.activity.l_2(25, actionItemView), 50L);
                                }
                            }
                            break;
                        case 1:
                            // A release that follows an editing drag, while AppDelegate.hasFlag
                            // reports 16 in actionFlags, only clears the highlight. No click is
                            // performed.
                            if (actionItemView.highlighted && AppDelegate.hasFlag(actionItemView.actionFlags, 16)) {
                                actionItemView.highlighted = false;
                                break;
                            }
                            // A release over the item clicks it and then calls finishDrag with the
                            // item itself.
                            if (ViewUtils.isPointInView(new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY()), actionItemView)) {
                                actionItemView.performClick();
                                actionItemView.finishDrag(actionItemView);
                                break;
                            }
                            if (!actionItemView.animationDisabled && !actionItemView.editing) {
                                // A release outside the item restores its scale over 200 ms unless
                                // animations are disabled or the item is being edited.
                                actionItemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L).start();
                            }
                            break;
                        case 2: {
                            PanelCallback panelCallback = actionItemView.delegate;
                            // A move while editing with a delegate marks the item highlighted and
                            // reports the drag. That highlight is what the release check above
                            // looks for.
                            if (panelCallback != null && actionItemView.editing) {
                                actionItemView.highlighted = true;
                                panelCallback.onPanelDragged(actionItemView);
                            }
                            break;
                        }
                        case 3:
                            if (!actionItemView.animationDisabled && !actionItemView.editing) {
                                actionItemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L).start();
                            }
                            break;
                    }
                    i = 1;
                }
                return i != 0;
            }
            // Kind 10 turns presses on a circular progress control into start or finish callbacks.
            case 10: {
                LoadingProgressLayout loadingProgressLayout = (LoadingProgressLayout) this.target;
                // While circleContainer is disabled, the branch returns false and does nothing.
                if (loadingProgressLayout.circleContainer.isEnabled()) {
                    int action = motionEvent.getAction();
                    if (action != 0) {
                        if (action != 1) {
                            if (action == 3) {
                                loadingProgressLayout.animatePress(false);
                            }
                        } else if (!(loadingProgressLayout.circleContainer.getAlpha() < 1.0f)) {
                            AppDelegate.getInstance().vibrate(6);
                            loadingProgressLayout.animatePress(false);
                            ProgressDelegate progressDelegate = loadingProgressLayout.delegate;
                            if (progressDelegate != null) {
                                UpdateState updateState = loadingProgressLayout.state;
                                if (updateState == UpdateState.READY) {
                                    progressDelegate.onProgressStart();
                                } else if (updateState == UpdateState.DONE || updateState == UpdateState.FAILED) {
                                    progressDelegate.onProgressEnd();
                                }
                            }
                        }
                    } else {
                        // Down shows the pressed look, and cancel removes it.
                        loadingProgressLayout.animatePress(true);
                    }
                    i = 1;
                }
                return i != 0;
            }
            // Kind 11 spawns a burst graphic with a random tint wherever the finger lifts on the
            // contact screen.
            case 11: {
                ContactFragment contactFragment = (ContactFragment) this.target;
                int defaultTag = ContactFragment.DEFAULT_TAG;
                if (motionEvent.getAction() == 1) {
                    ImageView imageView = new ImageView(contactFragment.getContext());
                    imageView.setImageResource(R.drawable.logo_switch_disable);
                    Random random = new Random();
                    // Each color channel is drawn from 0 to 255, with alpha fixed at opaque.
                    imageView.setColorFilter(Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
                    contactFragment.rootLayout.addView(imageView);
                    ConstraintLayout.LayoutParams constraintParams = new ConstraintLayout.LayoutParams(DimensionUtils.dpToPx(100), DimensionUtils.dpToPx(100));
                    // In ConstraintLayout, 0 is PARENT_ID, so the image is pinned to the parent's
                    // top and left edges and placed by margins.
                    constraintParams.topToTop = 0;
                    // The top margin is the raw Y minus the action bar height. The left margin is
                    // the raw X minus 50 dp, which centers the 100 dp image horizontally on the
                    // finger.
                    constraintParams.topMargin = ((int) motionEvent.getRawY()) - AppDelegate.getInstance().getActionBarHeight();
                    constraintParams.leftToLeft = 0;
                    constraintParams.leftMargin = ((int) motionEvent.getRawX()) - DimensionUtils.dpToPx(50);
                    imageView.setLayoutParams(constraintParams);
                    // The image grows five times and fades out over 500 ms. The end action removes
                    // it, so repeated taps do not leave views behind.
                    imageView.animate().alpha(0.0f).scaleX(5.0f).scaleY(5.0f).setDuration(500L)
                            .withEndAction(() -> contactFragment.rootLayout.removeView(imageView)).start();
                }
                // Consumes all events, including the down, so the release reaches this listener.
                return true;
            }
            // Kind 12 turns vertical drags into a pedal percentage for the showroom view.
            case 12: {
                PedalView pedalView = (PedalView) this.target;
                int minPercent = PedalView.MIN_PERCENT;
                if (!(pedalView.getAlpha() < 1.0f) && pedalView.getVisibility() == 0) {
                    int action = motionEvent.getAction();
                    if (action != 0) {
                        if (action != 1) {
                            if (action == 2) {
                                // Raw coordinates are made local to the pedal view by subtracting
                                // its on-screen origin.
                                Point point = new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                                int[] location = new int[2];
                                pedalView.getLocationOnScreen(location);
                                float rawX = point.x;
                                float rawY = point.y;
                                float localX = rawX - location[0];
                                float localY = rawY - location[1];
                                Point localPoint = new Point((int) localX, (int) localY);
                                // y is clamped to the view height and inverted into a level. On a
                                // 300 px pedal, y = 75 gives 1 − 75/300 = 0.75, which is 75 %.
                                localPoint.y = Math.max(0, Math.min(pedalView.getHeight(), localPoint.y));
                                float level = Math.max(0.0f, Math.min(1.0f, 1.0f - (float) localPoint.y / pedalView.getHeight()));
                                float percent = level * 100.0f;
                                // ignore jumps of more than 30 percent
                                if (!(Math.abs(percent - pedalView.percent) > 30.0f)) {
                                    int newPercent = (int) percent;
                                    // Vibrates once per whole-percent change before storing the
                                    // new percent.
                                    if (newPercent != pedalView.percent) {
                                        AppDelegate.getInstance().vibrate(20);
                                    }
                                    pedalView.percent = newPercent;
                                    pedalView.animateTo(level, false);
                                }
                            }
                        } else {
                            // Only a release (action 1) returns the pedal to zero with animation.
                            // A cancel falls through without changing it.
                            pedalView.percent = 0;
                            pedalView.animateTo(0.0f, true);
                        }
                    } else {
                        // Down asks the showroom to send the pedal state. The delegate must be a
                        // ContentCallbackHandler whose target is a ShowroomView.
                        PedalDelegate pedalDelegate = pedalView.delegate;
                        if (pedalDelegate != null) {
                            ((ShowroomView) ((ContentCallbackHandler) pedalDelegate).target).sendPedalState();
                        }
                    }
                }
                return true;
            }
            // Kind 13 handles press and release on a profile cell's active-items panel.
            case 13: {
                ActiveItemsPanel activeItemsPanel = (ActiveItemsPanel) this.target;
                int labelMargin = ActiveItemsPanel.LABEL_MARGIN;
                if (activeItemsPanel.isEnabled()) {
                    int action = motionEvent.getAction();
                    if (action != 0) {
                        if (action != 1) {
                            if (action == 3) {
                                // Cancel replays the show animation without clicking.
                                activeItemsPanel.playShowAnimation();
                            }
                        } else if (ViewUtils.isPointInView(new Point((int) motionEvent.getRawX(), (int) motionEvent.getRawY()), activeItemsPanel)) {
                            activeItemsPanel.performClick();
                            // A release inside the panel clicks it and schedules a ProfileViewTask
                            // after 2 s. The next down cancels that task.
                            activeItemsPanel.activateIndicatorHandler.postDelayed(new ProfileViewTask(activeItemsPanel, 2), 2000L);
                            activeItemsPanel.playShowAnimation();
                            CellActionListener cellActionListener = activeItemsPanel.delegate;
                            if (cellActionListener != null) {
                                ((ProfileListFragment) cellActionListener).rowView.changeViewState(viewState, true);
                            }
                        } else {
                            activeItemsPanel.playShowAnimation();
                        }
                    } else {
                        // Down cancels pending tasks, un-highlights the panel through the delegate
                        // fragment and shrinks the settings button to 0.8 over 300 ms.
                        activeItemsPanel.activateIndicatorHandler.removeCallbacksAndMessages(null);
                        CellActionListener cellActionListener = activeItemsPanel.delegate;
                        if (cellActionListener != null) {
                            ((ProfileListFragment) cellActionListener).highlightItem(activeItemsPanel, false);
                        }
                        activeItemsPanel.settingsButtonAnimationView.animate().scaleX(0.8f).scaleY(0.8f).setDuration(300L).start();
                    }
                    i = 1;
                }
                return i != 0;
            }
            // Kind 14 hides the keyboard opened for titleInput when a press lands, then returns
            // false so the press still reaches the view.
            case 14: {
                CarInputFragment carInputFragment = (CarInputFragment) this.target;
                int defaultMode = CarInputFragment.DEFAULT_MODE;
                if (motionEvent.getAction() == 0) {
                    AppDelegate.getInstance().hideKeyboard(carInputFragment.titleInput, false);
                }
                return false;
            }
            // Any kind outside 0 to 14 is handled here and treats the target as the license scan
            // screen, hiding its input's keyboard on down.
            default: {
                LicenseScanFragment licenseScanFragment = (LicenseScanFragment) this.target;
                int defaultFlags = LicenseScanFragment.DEFAULT_FLAGS;
                if (motionEvent.getAction() == 0) {
                    AppDelegate.getInstance().hideKeyboard(licenseScanFragment.licenseInput, false);
                }
                return false;
            }
        }
    }

    /**
     * The pair is stored without validation. A mismatch between kind and target only shows up as a
     * cast failure inside onTouch.
     */
    public ForwardTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}

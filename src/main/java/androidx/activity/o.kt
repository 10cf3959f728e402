/*
 * One Runnable carries a target, an optional payload, an int argument and a type code, and when
 * run it does the action that code selects. Codes 0 and 1 pass an activity result to a result
 * registry. The other codes drive a carousel removal, a list scroll, a label fade, a sound-setting
 * change, a speaker row update, the end of a license scan and a car-list download. Each branch
 * casts the target and payload to the types that code needs, so a caller must pair them with the
 * right code or the cast throws.
 */
package androidx.activity

import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import activesound.DispatchRunnable
import activesound.RecommendationTask
import activesound.SoundModuleFragment
import activesound.SoundSettingsFragment
import activesound.SpeakerConfig
import activesound.SpeakerSelectFragment
import app.bluetooth.TransitionType
import app.bridge.BridgeDevice
import app.bridge.ui.ManualFragment
import app.carousel2.CarouselView
import app.header.BottomSheetFragment
import app.inputlayout.ViewUtils
import app.scan.CarInputFragment
import app.scan.DeviceResponseCallback
import app.scan.LicenseScanFragment
import app.scan.ScanViewState
import app.player.AutoSizeLabel
import app.player.ListItemView
import app.recycler.swipe.SwipeAdapter
import androidx.activity.result.ActivityResultRegistry as ResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import app.sheet.ActionItemView
import app.ui.Downloader
import app.ui.status.StatusFragment
import com.privobex.bridge.R
import com.privobex.bridge.app.AppDelegate

/**
 * Depending on type, arg is a request code, an index, a duration in milliseconds, a scroll
 * multiplier or a selection step.
 */
class o(val target: Any, val payload: Any?, val arg: Int, val type: Int) : Runnable {

    /**
     * This constructor takes arg before payload and only reorders them, so both argument orders
     * build the same object.
     */
    constructor(target: Any, arg: Int, payload: Any?, type: Int) : this(target, payload, arg, type)

    override fun run() {
        when(type){
            // Code 0 means the contract produced its result without launching anything, so the
            // value is dispatched straight away under request code arg.
            0 -> {
                var mKeyToLifecycleContainers = target as ResultRegistry
                payload as ActivityResultContract.SynchronousResult<*>
                val result = payload.value
                mKeyToLifecycleContainers.dispatchResult(arg, result)
            }
            // Code 1 means launching an IntentSender failed. The result goes out with result code
            // 0 and an Intent whose action and extra carry the exception, so the receiving
            // contract can read it.
            1 -> {
                var target = target as ResultRegistry
                payload as IntentSender.SendIntentException
                target.dispatchResult(arg, 0, Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", payload))
            }
            // Code 4 removes index arg from the carousel's own list, then from the adapter's list
            // only when arg is not -1 and lies below the adapter size.
            4 -> {
                val view = target as CarouselView
                payload as Runnable?
                view.views.removeAt(arg)
                val adapter = view.adapter
                if( arg != -1) {
                    if( arg < adapter.views.size) {
                        adapter.views.removeAt(arg)
                        // After removal, arg equal to the new size means the last item went, so
                        // the whole set is refreshed. For example, with size 3 and arg 2 the size
                        // becomes 2, which equals arg, so notifyDataSetChanged is called;
                        // otherwise only that position animates out.
                        if( arg == adapter.views.size) {
                            adapter.notifyDataSetChanged()
                        } else {
                            adapter.notifyItemRemoved(arg)
                        }
                    }
                }
                // The optional callback runs right after removal, whether or not the adapter list
                // changed.
                if(payload != null) {
                    payload.run()
                }
            }
            // Code 5 scrolls by arg host heights. For example, a height of 1920 and an arg of -1
            // give a scroll of -1920 pixels over 800 ms, easing in and out.
            5 -> {
                val adapter = target as SwipeAdapter
                payload as Runnable?
                val height = adapter.host.getSize().y
                val pixVal = height * arg
                val  interpolator = AccelerateDecelerateInterpolator()
                adapter.recyclerView.smoothScrollBy(
                    0,
                    pixVal,
                    interpolator,
                    800
                )
                // The callback waits the same 800 ms as the scroll. The no-argument Handler binds
                // to the current thread's Looper, so this branch must run on a Looper thread.
                if(payload != null){
                    val newHandler = Handler()
                    newHandler.postDelayed(payload,800)
                }
            }
            // Code 6 fades the new text in over half of arg, using integer division. For example,
            // 600 gives 300 ms and 301 gives 150 ms.
            6 -> {
                val labelView = target as TextView
                labelView.setText(payload as String?)
                labelView.animate().alpha(1.0f).setDuration((arg/2).toLong()).start();
            }
            // Code 7 stores the chosen value in autoTune, and saves it, only while autoTune is
            // non-zero; otherwise the value goes to accentMode. Either way the device is asked for
            // that sound.
            7 -> {
                val fragment = target as SoundSettingsFragment
                val view = payload as ListItemView
                val state = fragment.activeSettings
                val value = arg
                if(state.autoTune != 0){
                    state.autoTune = value
                    state.save()
                }else{
                    fragment.accentMode = value
                }
                // The download request needs settings to be a BridgeDevice; the cast throws
                // otherwise.
                val dc = state.settings as BridgeDevice
                val listener = RecommendationTask(0,view,fragment)
                dc.requestSoundDownload(value,listener)
            }
            // Code 8 acts only when the payload sheet is a SpeakerSelectFragment. A missing row,
            // where getChildAt returns null, changes nothing.
            8 -> {
                val view = target as SoundModuleFragment
                val fragment = payload as BottomSheetFragment
                if( fragment is SpeakerSelectFragment){
                    val speakers = view.deviceSession.getSoundModule().speakers
                    val speaker = speakers[arg] as SpeakerConfig
                    // arg indexes both the speaker list and the layout children, so rows must
                    // follow the speaker order.
                    val itemView = view.soundListLayout.getChildAt(arg) as ActionItemView?
                    val context = view.requireContext()
                    val speakerText = context.getString(R.string.Speaker)
                    val label: String = speaker.getTypeLabel() + "\n" + speakerText
                    itemView?.let {
                        // Access the custom view componentsView
                        val componentsView = it
                        // Get the label from the custom view
                        val oldLabel = componentsView.getDetailTextLabel().text

                        // The label and icon only cross-fade when the shown speaker type differs
                        // from the new one; the text is the type alone or the type and "Speaker".
                        if(oldLabel.toString().substringBefore("\n") != speaker.getTypeLabel()) {
                            // Fade out the old label and fade in the new label
                            ViewUtils.fadeOutView(componentsView.getDetailTextLabel(),label,300)

                            // The top icon swaps to the speaker type's icon over the same 300 ms
                            // as the label fade.
                            ViewUtils.crossFadeDrawable(
                                componentsView.getBackgroundView().getTopImageView(),
                                SpeakerConfig.getIcon(speaker.type),
                                300
                            )
                        }
                    }
                }
            }
            // Code 9 acts only once the scan is done. Over arg ms the help label shrinks and
            // fades, the continue button and title appear, and the camera button fades. The input
            // is disabled, and the payload is the end action of two animations, so it can run
            // twice.
            9 -> {
                val view = target as LicenseScanFragment
                payload as Runnable?
                if(view.scanState == ScanViewState.ScanViewStateScanDone){
                    // fade out start text display
                    view.animateProgress(arg, 0.5f)
                    view.helpLabel.animate().alpha(0.0f).scaleX(0.000001f).scaleY(0.000001f).setDuration(arg.toLong()).start();
                    // Fade in next buttons
                    view.continueButton.animate().alpha(1f).setDuration(arg.toLong()).withEndAction(payload).start();
                    view.scanTitle.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(arg.toLong()).withEndAction(payload).start();
                    view.cameraButton.animate().alpha(0f).setDuration(arg.toLong()).start()
                    view.licenseInput.setEnabled(false)
                }
            }
            // Code 10 builds the query for selection step arg. Step 0 asks for all makes, step 1
            // for all models of the chosen make, step 2 for all engines of the chosen make and
            // model, and step 3 sends all three chosen fields.
            10 -> {
                val fragment = target as CarInputFragment
                var url: String
                val uri = payload as String?
                if( arg == 0 ) {
                    // any car
                    url = "https://www.vehicle-audio.example/app/app_car.php?selection=1&make=all"
                } else if( arg == 1) {
                    // any model
                    var query = "https://www.vehicle-audio.example/app/app_car.php?selection=1&make="
                    // Field text is URI-encoded, so spaces or ampersands in a name stay inside
                    // their parameter.
                    query = ((query + Uri.encode((fragment.carFields.get(0) as AutoSizeLabel).getText().toString())) + "&model=all")
                    url = query
                } else if( arg == 2) {
                    // any engine
                    var query = "https://www.vehicle-audio.example/app/app_car.php?selection=1&make="
                    query = (((((query + Uri.encode((fragment.carFields.get(0) as AutoSizeLabel).getText().toString())) + "&model=")
                            + Uri.encode((fragment.carFields.get(1) as AutoSizeLabel).getText().toString())) + "&engine=all"))
                    url = query
                }else if( arg == 3){
                    var query = "https://www.vehicle-audio.example/app/app_car.php?selection=1&make="
                    query = (((((((query + Uri.encode((fragment.carFields.get(0) as AutoSizeLabel).getText().toString())) + "&model=")
                            + Uri.encode((fragment.carFields.get(1) as AutoSizeLabel).getText().toString())) + "&engine=")
                            + Uri.encode((fragment.carFields.get(2) as AutoSizeLabel).getText().toString()))))
                    url = query
                } else if (arg == 4 && fragment.isCustomCar == true) {
                    val profile = fragment.carProfile
                    val car = fragment.selectedCar
                    if (profile != null && car != null) {
                        AppDelegate.getInstance()
                            .runWithTransition(
                                ManualFragment(profile, car),
                                TransitionType.LEFT_RIGHT,
                                DispatchRunnable(19, fragment))
                        return
                    }else{
                        var message = fragment.getString(R.string.there_was_a_problem_with_your_request_please_try_a)
                        StatusFragment.showErrorMessage(message)
                        return
                    }
                } else {
                    // Any other step, including step 4 for a non-custom car, uses the base query
                    // with no filters.
                    url = "https://www.vehicle-audio.example/app/app_car.php?selection=1&"
                }
                // Only a non-null payload changes the query, through m_2.i.
                if (uri != null) {
                    url = m_2.i(url, uri)
                }
                // The callback receives arg, so the response can be matched to the step that asked
                // for it.
                fragment.loadTask = Downloader(
                    url,
                    false,
                    DeviceResponseCallback(fragment, arg)
                )
            }
            else ->{
                // Any other code vibrates with 6 and fades the view toward full opacity over arg
                // ms, with the payload as the end action.
                val view = target as View
                payload as Runnable?
                var appDeligate = AppDelegate.getInstance()
                appDeligate.vibrate(6)
                view.animate().alpha(1.0f).setDuration(arg.toLong()).withEndAction(payload);
            }
        }
    }
}

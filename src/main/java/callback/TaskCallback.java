package callback;

import app.bluetooth.ActivityResultCallback;

import com.google.android.gms.tasks.OnSuccessListener;
import com.privobex.bridge.app.MainActivity;

/**
 * Success listener of the location-settings check in MainActivity.requestPermission (kind 8): the
 * location services are already on, so the waiting caller hears request 32 as granted.
 */
public final class TaskCallback implements OnSuccessListener<Object> {
    public final int kind;

    public TaskCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        ActivityResultCallback callback = MainActivity.permissionCallback;
        if (callback != null) {
            callback.onActivityResult(32, true, null);
        }
    }
}

/*
 * Callback for an activity result: request code, success flag and returned intent.
 */
package app.bluetooth;

import android.content.Intent;

public interface ActivityResultCallback {
    void onActivityResult(int requestCode, boolean ok, Intent data);
}

/*
 * Abstract Activity base that declares no members of its own.
 */
package app.bridge.firmware;

import android.app.Activity;

public abstract class BridgeActivity extends Activity {
}

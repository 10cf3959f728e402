/*
 * Callback receiving a string and two lists; DownloadResponseHandler reads error data from the
 * second list.
 */
package app.bridge.firmware;

import java.util.ArrayList;

public interface ResponseListener {
    void onResponse(String str, ArrayList arrayList, ArrayList arrayList2);
}

// Stand-in for Appodeal's com.appodeal.ads.initializing.ApdInitializationCallback (Appodeal SDK 3.x): null errors
// mean success.
package com.appodeal.ads.initializing;

import java.util.List;

public interface ApdInitializationCallback {
    void onInitializationFinished(List<ApdInitializationError> errors);
}

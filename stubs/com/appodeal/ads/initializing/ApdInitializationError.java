// Stand-in for Appodeal's com.appodeal.ads.initializing.ApdInitializationError (Appodeal SDK 3.x).
package com.appodeal.ads.initializing;

public class ApdInitializationError {

    private final String message;

    public ApdInitializationError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ApdInitializationError: " + message;
    }
}

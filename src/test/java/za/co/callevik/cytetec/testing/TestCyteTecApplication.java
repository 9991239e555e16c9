package za.co.callevik.cytetec.testing;

import za.co.callevik.cytetec.CyteTecApplication;

/**
 * The app under Robolectric: every test creates the application again in the same class loader, while the app
 * installs the default event bus once per process. Threads left from an earlier test (request callbacks, the ANR
 * watchdog) may have made a default bus meanwhile, so it is cleared right before the app installs its own.
 */
public class TestCyteTecApplication extends CyteTecApplication {

    @Override
    public void onCreate() {
        AppTestBase.clearDefaultEventBus();
        super.onCreate();
    }
}

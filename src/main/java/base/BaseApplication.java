package base;

import android.app.Application;

/**
 * Application base class of CyteTecApplication; the app's own start-up lives in the subclass.
 */
public class BaseApplication extends Application {
}

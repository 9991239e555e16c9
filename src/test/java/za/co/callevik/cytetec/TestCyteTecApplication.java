package za.co.callevik.cytetec;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * The application under Robolectric (which picks a class of this name for CyteTecApplication). Each test
 * creates the application again in the same class loader, and CyteTecApplication.onCreate installs the
 * default event bus, which EventBus allows once; a late response of the previous test may also have made
 * one. The old bus, with the previous test's subscribers, is dropped first.
 */
public class TestCyteTecApplication extends CyteTecApplication {

    @Override
    public void onCreate() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

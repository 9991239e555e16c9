package za.co.callevik.cytetec.farm;

import za.co.callevik.cytetec.CyteTecApplication;

/**
 * The app's application for farm tests. The app installs the bus's default instance once per process;
 * Robolectric creates an application for every test in one process, and threads of the last test may
 * still make a default instance, so it is dropped before the app installs its own.
 */
public class FarmTestApplication extends CyteTecApplication {

    @Override
    public void onCreate() {
        // The bus makes its default instance under this lock: other threads wait until the app's is in.
        synchronized (de.greenrobot.event.EventBus.class) {
            try {
                java.lang.reflect.Field field = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
                field.setAccessible(true);
                field.set(null, null);
                // A fresh request client too: calls of the last test may still wait on its stopped server.
                java.lang.reflect.Field client = app.dispatch.RestClient.class.getDeclaredField("instance");
                client.setAccessible(true);
                client.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }
}

package za.co.callevik.cytetec;

import java.lang.reflect.Field;

import app.dispatch.RestClient;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The application under Robolectric (which picks a class of this name for CyteTecApplication). Each test
 * creates the application again in the same class loader, and CyteTecApplication.onCreate installs the
 * default event bus, which EventBus allows once; a late response of the previous test may also have made
 * one, so those requests are let finish first. The old bus, with the previous test's subscribers, is dropped first.
 */
public class TestCyteTecApplication extends CyteTecApplication {

    @Override
    public void onCreate() {
        try {
            // Requests of the previous test still under way would post on (and so make) a default bus.
            Field instance = RestClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) != null) {
                Dispatcher calls = calls((RestClient) instance.get(null));
                long end = System.currentTimeMillis() + 5000;
                while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
            }
            // The bus makes its default instance under this lock: other threads wait until the app's is in.
            synchronized (EventBus.class) {
                Field bus = EventBus.class.getDeclaredField("defaultInstance");
                bus.setAccessible(true);
                bus.set(null, null);
                // A fresh request client too: calls of the last test may still wait on its stopped server.
                instance.set(null, null);
                super.onCreate();
            }
            // A fresh install: the in-memory database of the previous test is emptied.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
            realm.close();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The calls of the app's request client: those under way and those queued. */
    public static Dispatcher calls(RestClient restClient) {
        try {
            Field client = RestClient.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(restClient)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

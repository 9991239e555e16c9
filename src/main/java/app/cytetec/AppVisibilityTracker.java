/*
 * Pauses music when the app stops showing UI and resumes it when an activity comes back. The
 * constructor registers the one instance for activity lifecycle callbacks, component callbacks and
 * the screen-off broadcast. A trim-memory level of TRIM_MEMORY_UI_HIDDEN or higher, or the screen
 * going off, moves it to background, and any activity resume moves it back. backgroundState guards
 * both moves, so each pause or resume runs once per change.
 */
package app.cytetec;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import sound.SoundAlerts;

public class AppVisibilityTracker extends BroadcastReceiver
        implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private static final int STATE_FOREGROUND = 0;
    private static final int STATE_BACKGROUND = 1;

    private final Application application;
    /**
     * Starts in foreground, so a resume right after start does not call resumeMusic.
     */
    private int backgroundState = STATE_FOREGROUND;

    public AppVisibilityTracker(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        application.registerComponentCallbacks(this);

        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // The receiver is registered at runtime because screen-off is delivered only to receivers
        // registered this way, not through the manifest.
        application.registerReceiver(this, screenOffFilter);
    }

    private void enterBackground() {
        backgroundState = STATE_BACKGROUND;
        SoundAlerts.pauseMusic();
    }

    private void leaveBackground() {
        backgroundState = STATE_FOREGROUND;
        SoundAlerts.resumeMusic();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // Repeated trim calls while already in background do nothing, as does a level below
        // UI_HIDDEN.
        if (level >= TRIM_MEMORY_UI_HIDDEN && backgroundState == STATE_FOREGROUND) {
            enterBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (backgroundState == STATE_BACKGROUND) {
            leaveBackground();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (backgroundState == STATE_FOREGROUND) {
            enterBackground();
        }
    }
}

package za.co.callevik.cytetec.ui;

import android.annotation.SuppressLint;

/**
 * Base of the game's screens. Bus registration between onResume and onPause and the shared
 * event handlers come from BaseActivity. Up navigation goes through navigateUp, which a screen
 * overrides when up should do something else than the default.
 */
@SuppressLint("Registered")
public class BaseEventActivity extends BaseActivity {

    @Override
    public boolean onSupportNavigateUp() {
        return navigateUp();
    }

    public boolean navigateUp() {
        return super.onSupportNavigateUp();
    }
}

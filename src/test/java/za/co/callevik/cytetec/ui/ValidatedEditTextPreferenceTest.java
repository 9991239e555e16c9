package za.co.callevik.cytetec.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidatedEditTextPreferenceTest {

    @Test
    public void okButtonFollowsTheValidatorAsTheTextChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager manager = new PreferenceManager(activity, 0);
        ValidatedEditTextPreference preference = new ValidatedEditTextPreference(activity, null);
        manager.createPreferenceScreen(activity).addPreference(preference);
        preference.setValidator(text -> text.matches("[a-z]+"));

        preference.showDialog(null);
        ShadowLooper.idleMainLooper();
        Button ok = ((AlertDialog) preference.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ok.isEnabled());

        preference.getEditText().setText("farm");
        assertTrue(ok.isEnabled());

        preference.getEditText().setText("farm 2");
        assertFalse(ok.isEnabled());
    }
}

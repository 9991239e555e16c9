/*
 * Clicks a preference row through its ListView, as a tap would, and fails the test when the row is
 * not listed.
 */
package za.co.callevik.cytetec.account;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.shadows.ShadowLooper;

/** Taps a row of a settings list (android.preference), as a player does. */
final class Rows {

    private Rows() {
    }

    /**
     * Finds the row by identity in the list's adapter and fires performItemClick with no view. It
     * then idles so dialogs or activities open before returning. A preference absent from the list
     * throws an AssertionError naming the key.
     */
    static void click(PreferenceFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }
}

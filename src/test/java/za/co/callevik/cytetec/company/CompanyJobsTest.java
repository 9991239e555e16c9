/*
 * Creates a company from the company tab and checks the result. The test presses create, types a
 * name into the dialog and confirms it. It then waits for the tab to switch from the out card to
 * the in card, and checks the server's record, the stored company id, the tab's text and the
 * dialog.
 */
package za.co.callevik.cytetec.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;
import org.junit.Test;

import app.company.ui.CreateCompanyDialog;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.R;

public class CompanyJobsTest extends CompanyTestBase {

    /** The company tab's create button opens the dialog; the name typed becomes the player's company. */
    @Test
    public void createCompany() {
        openMain();
        View tab = companyTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.company_out).getVisibility());
        click(tab, R.id.company_create);
        DialogFragment dialog = dialog(main, CreateCompanyDialog.class);
        // The root view of the dialog's input is searched so the create button can be found in the
        // same layout.
        View content = dialog.getDialog().findViewById(R.id.name_input).getRootView();
        ((EditText) content.findViewById(R.id.name_input)).setText("Green Acres");
        click(content, R.id.button_create);
        int me = AppPrefs.UserId.getUserId(context);
        waitUntil("the company card shows", () -> tab.findViewById(R.id.company_in).getVisibility() == View.VISIBLE);
        JSONObject company = server.world().companyOf(me);
        // The id the app stored must equal the one the server gave this user's company.
        assertEquals(company.optInt("company"), AppPrefs.CompanyId.getCompanyId(context));
        assertTrue(texts(tab).contains("Green Acres"));
        // A dismissed fragment may drop its dialog, so a null dialog counts as closed just as a
        // hidden one does.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }
}

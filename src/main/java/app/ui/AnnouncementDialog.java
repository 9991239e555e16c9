/*
 * Builds a dialog for one stored alert. newInstance puts the alert id in the arguments, and
 * onCreateDialog reads it back, loads the alert from Database.AlertStore and renders its message
 * as HTML. The done button calls dismiss(true) on the alert before it closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.farm.model.AlertItem;
import app.realm.migrations.Database;

import za.co.callevik.cytetec.R;

/**
 * Shows an announcement/alert to the user
 */
public class AnnouncementDialog extends DialogFragment {


    public static AnnouncementDialog newInstance(long alertId) {

        Bundle args = new Bundle();
        // onCreateDialog reads this same key, so both must change together.
        args.putLong("EXTRA_ALERT_ID", alertId);

        AnnouncementDialog fragment = new AnnouncementDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.announcement_dialog, null);

        long alertId = getArguments().getLong("EXTRA_ALERT_ID");
        final AlertItem item = Database.AlertStore.get(alertId);
        // When no alert matches the id, the bare layout is shown with no message text and no done
        // handler.
        if (item == null) {
            builder.setView(rootView);
            return builder.create();
        }

        TextView message = (TextView) rootView.findViewById(R.id.message);

        message.setText(Html.fromHtml(item.getMessage()));

        View button = rootView.findViewById(R.id.button_done);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.dismiss(true);
                // Closes even after the activity has saved its state, where a plain dismiss would
                // throw.
                dismissAllowingStateLoss();
            }
        });

        builder.setView(rootView);
        return builder.create();
    }
}

/*
 * Asks the player to confirm applying to one company, then sends the application. newInstance puts
 * the company id, name and avatar in the arguments, and onCreateDialog shows them and wires Cancel
 * and Apply. Apply shows a progress dialog and sends a CompanyApplyRequest. The COMPANY_APPLY
 * response comes back over the bus while the fragment is resumed: success shows a notice that
 * closes this dialog when answered, and failure closes it at once.
 */
package app.company.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.analytics.CrashReporter;
import app.api.CompanyApplyRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.cytetec.GameManager;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import events.ResponseEvent;

import de.greenrobot.event.SubscriberExceptionEvent;
import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;

public class JoinCompanyDialog extends DialogFragment {
    /**
     * Created on the first Apply tap only, so each later use checks it for null.
     */
    private ProgressDialogHelper loadingDialog;

    public static JoinCompanyDialog newInstance(int companyId, String companyName, String avatar) {
        JoinCompanyDialog dialog = new JoinCompanyDialog();
        Bundle args = new Bundle();
        args.putInt("COMPANY_ID", companyId);
        args.putString("COMPANY_NAME", companyName);
        args.putString("COMPANY_AVATAR", avatar);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.join_company_dialog, null);
        // Final because the Apply listener captures it.
        final int companyId = getArguments().getInt("COMPANY_ID");
        String companyName = getArguments().getString("COMPANY_NAME");
        String companyAvatar = getArguments().getString("COMPANY_AVATAR");

        TextView companyNameLabel = (TextView) view.findViewById(R.id.company_name);
        View cancelButton = view.findViewById(R.id.button_cancel);
        View applyButton = view.findViewById(R.id.button_apply);

        companyNameLabel.setText(companyName);

        // When images are disabled, the avatar view keeps whatever the layout gives it.
        if (GameManager.areImagesEnabled(getActivity())) {
            ImageView companyAv = (ImageView) view.findViewById(R.id.company_avatar);
            ViewUtils.loadImage(getActivity(), companyAv, companyAvatar, R.drawable.company_avatar_default);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reused across taps; each tap shows it again and sends a new request.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialogHelper(getActivity());
                }

                loadingDialog.show();
                RestClient.getInstance().send(new CompanyApplyRequest(companyId));
            }
        });

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Only COMPANY_APPLY responses are handled and removed from the sticky store; all others are
     * left alone.
     */
    public void onEventMainThread(ResponseEvent event) {

        if (event.getAction() == RequestAction.COMPANY_APPLY) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (event.isSuccess()) {

                // This dialog stays open behind the notice and closes when the notice's callback
                // runs.
                ViewUtils.showConfirmButtonsDialog(getActivity(),
                        R.drawable.company,
                        getString(R.string.company_join_head),
                        getString(R.string.company_join_desc),
                        0,
                        null,
                        getString(R.string.ok),
                        confirmed -> dismissOnConfirm(confirmed));
            } else {
                // A failed application closes the dialog without any message from this class.
                dismissAllowingStateLoss();
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Closes whatever the answer was, so the notice's result has no effect.
     */
    private void dismissOnConfirm(Boolean confirmed) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerSticky delivers a COMPANY_APPLY response that arrived while paused, so the
        // progress dialog still gets closed when the player returns.
        EventBus.getDefault().registerSticky(this);
    }

    public void onEvent(SubscriberExceptionEvent event) {
        CrashReporter.recordException(event.throwable);
    }

}

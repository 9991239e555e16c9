/*
 * Builds a dialog where the player names a new company and pays the configured credit cost, which
 * is sent along in a CompanyCreateRequest. The create action is offered only when the farm's total
 * eggs reach that cost. The create button then becomes enabled once the trimmed name has at least
 * six characters. While resumed, the fragment is a sticky EventBus subscriber: a failed create
 * response closes the progress indicator, and a GET_COMPANY response closes both it and the
 * dialog.
 */
package app.company.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.analytics.CrashReporter;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.api.CompanyCreateRequest;
import app.cytetec.FarmState;
import app.ui.ProgressDialogHelper;

import events.ResponseEvent;

import java.util.Locale;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Helper which shows the dialog to create a company and submit the details to the service
 */
public class CreateCompanyDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.company_create_dialog, null);
        final EditText text = (EditText) view.findViewById(R.id.name_input);
        final Button button = (Button) view.findViewById(R.id.button_create);

        FarmState farmState = CyteTecApplication.getSession().farm;
        // The cost comes from the create_cpy_credits config value, cast to int and also shown in
        // the credits label.
        final int credits = (int) app.farm.model.ConfigValue.getConfigValue("create_cpy_credits");
        // With a cost of 100, a player holding 99 eggs gets the no-credits message and no create
        // action, while one holding 100 can create.
        final boolean isLessThanCredits = farmState.getTotalEggs(getActivity()) < credits;
        final TextView textView = view.findViewById(R.id.credits);
        textView.setText(String.format(Locale.getDefault(), "%d", credits));

        final CreateCompanyDialog dialog = this;
        Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissAllowingStateLoss();
            }
        });

        if(!isLessThanCredits) {
            // Starts disabled; the text watcher below enables it once the name is long enough.
            button.setEnabled(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String companyName = text.getText().toString().trim();
                    // Empty names send nothing. Because the watcher only enables the button at six
                    // trimmed characters or more, clicks normally arrive with longer names.
                    if(!app.cytetec.StringUtils.isEmpty(companyName)) {
                        // The progress helper is created on the first tap and reused after that;
                        // it is closed by the response handler or in onDestroy.
                        if(loadingDialog == null)
                            loadingDialog = new ProgressDialogHelper(getActivity());
                        loadingDialog.show();
                        // The credit cost is sent with the name, and the reply arrives through
                        // onEventMainThread.
                        RestClient.getInstance().send(new CompanyCreateRequest(companyName, credits));
                    }
                }
            });
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String companyName = text.getText().toString().trim();
                    // Length is measured after trimming, so five letters padded with spaces keep
                    // the button disabled and grey.
                    if(companyName.length() >= 6) {
                        button.setEnabled(true);
                        button.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_button_back_red));
                    } else {
                        button.setEnabled(false);
                        button.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_button_back_gray));
                    }
                }
            });
        } else {
            view.findViewById(R.id.no_credits).setVisibility(View.VISIBLE);
        }

        builder.setView(view);

        return builder.create();
    }

    /**
     * Null until the first create tap, which is why every dismiss of it checks for null first.
     */
    private ProgressDialogHelper loadingDialog;

    @Override
    public void onDestroy() {
        // Dismissing here keeps the progress window from outliving the fragment.
        if(loadingDialog != null)
            loadingDialog.dismiss();

        super.onDestroy();
    }

    /**
     * Handles responses on the main thread, where dialogs may be dismissed.
     */
    public void onEventMainThread(ResponseEvent event) {
        if(event.getAction() == RequestAction.COMPANY_CREATE) {
            if(!event.isSuccess()) {
                if(loadingDialog != null)
                    loadingDialog.dismiss();
            }

            // Removing the sticky create response stops registerSticky from delivering it again on
            // the next resume.
            EventBus.getDefault().removeStickyEvent(event);
        }

        // A GET_COMPANY response ends the flow: it closes the progress window and the dialog,
        // whatever its outcome.
        if(event.getAction() == RequestAction.GET_COMPANY) {
            if(loadingDialog != null)
                loadingDialog.dismiss();

            dismiss();
        }
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with registerSticky in onResume, so responses are only handled
        // while the fragment is resumed.
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sticky registration also delivers the most recent sticky events, including responses
        // posted while the fragment was paused.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Exceptions thrown by EventBus subscribers are forwarded to the crash reporter.
     */
    public void onEvent(SubscriberExceptionEvent event){
        CrashReporter.recordException(event.throwable);
    }
}

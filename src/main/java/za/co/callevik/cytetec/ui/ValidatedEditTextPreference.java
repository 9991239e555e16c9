/*
 * Edit-text preference whose dialog OK button is enabled only while an optional validator accepts
 * the current text. showDialog attaches a text watcher once the dialog is open, and every edit
 * calls updateOkButton, which runs the validator and toggles the positive button.
 */
package za.co.callevik.cytetec.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class ValidatedEditTextPreference extends EditTextPreference {

    private ValidationWatcher watcher = new ValidationWatcher();
    private TextValidator validator;


    public ValidatedEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With no validator set, any text counts as valid. The button is changed only when the dialog
     * is an android.app.AlertDialog.
     */
    protected void updateOkButton() {
        boolean validText = true;
        if (validator != null) {
            validText = validator.isValid(getEditText().getText().toString());
        }

        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(validText);
        }
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        // Removing the watcher before adding it keeps a single watcher on the edit text when the
        // dialog is shown again.
        getEditText().removeTextChangedListener(watcher);
        getEditText().addTextChangedListener(watcher);

        // The first check runs at once, so prefilled invalid text starts with OK disabled.
        updateOkButton();
    }

    public ValidatedEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValidator(TextValidator validator) {
        this.validator = validator;
    }

    /**
     * Set through setValidator. It receives the full current text on every change.
     */
    public interface TextValidator {
        boolean isValid(String string);
    }

    private class ValidationWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateOkButton();
        }
    }
}

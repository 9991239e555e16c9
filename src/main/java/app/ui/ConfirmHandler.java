package app.ui;

import callbacks.Callback;

/**
 * Answer of a yes/no confirm dialog (ViewUtils.showConfirmDialog / showConfirmButtonsDialog). The
 * dialogs report through Callback.onResult; callers of this form receive the answer in
 * onInputConfirmed instead: true for the OK button, false for the other one.
 */
public abstract class ConfirmHandler implements Callback<Boolean> {

    public abstract void onInputConfirmed(Boolean confirmed);

    @Override
    public void onResult(Boolean result) {
        onInputConfirmed(result);
    }
}

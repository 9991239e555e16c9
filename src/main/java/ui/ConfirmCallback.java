package ui;

import callbacks.Callback;

/**
 * Answer of a yes/no confirm dialog (ViewUtils.showConfirmDialog). The dialog reports through
 * Callback.onResult; callers of this form receive the answer in onDone instead: true for OK,
 * false for cancel.
 */
public abstract class ConfirmCallback implements Callback<Boolean> {

    public abstract void onDone(Boolean confirmed);

    @Override
    public void onResult(Boolean result) {
        onDone(result);
    }
}

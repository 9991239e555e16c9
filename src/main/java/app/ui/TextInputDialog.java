/*
 * Asks the user for one line of text in an AlertDialog. The setters configure the title, length
 * bounds and listener before show builds the dialog. OK is enabled only while the trimmed text
 * length is within the bounds, and pressing it passes the trimmed text to the listener. The title
 * and the length filter are read once in show, but the bounds are checked again on every edit.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import za.co.callevik.cytetec.R;

public class TextInputDialog {
    private TextInputListener listener;
    private AlertDialog dialog;
    /**
     * A title id of 0 means no title, a maxLength of 0 or less means no upper limit, and a
     * minLength of 0 accepts empty text.
     */
    private int titleResId;
    private int maxLength;
    private int minLength;

    /**
     * With min 3 and max 10, "ab" fails, "abc" passes, and an 11-character string fails.
     */
    private boolean isValidInput(String input) {
        if (input.length() < minLength) {
            return  false;
        }
        if (maxLength > 0 && input.length() > maxLength) {
            return false;
        }
        return true;
    }

    public void show(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if(titleResId != 0) {
            builder.setTitle(this.titleResId);
        }

        // Set up the input
        final EditText input = new EditText(context);
        input.setInputType(8288);

        if (this.maxLength > 0) {
            // The filter stops typing past maxLength; it counts the raw text, spaces included.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is trimmed before it is passed on; with no listener set, OK just closes
                // the dialog.
                String inputText = input.getText().toString().trim();
                if(listener != null) {
                    listener.onSubmit(inputText);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog = builder.create();
        dialog.show();

        // AlertDialog creates its buttons only when shown, so the button is fetched after show.
        final Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // enable the OK button only for valid input
        okButton.setEnabled(isValidInput(""));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //noinspection ConstantConditions
                boolean enabled = isValidInput(input.getText().toString().trim());
                okButton.setEnabled(enabled);
            }
        });
    }



    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setListener(TextInputListener listener) {
        this.listener = listener;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public interface TextInputListener {
        void onSubmit(String inputText);
    }
}

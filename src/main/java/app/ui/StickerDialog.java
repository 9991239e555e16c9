/*
 * Shows a grid of the available stickers in a dialog, passing the multiple from the arguments (1
 * when absent) and the dialog itself to StickerPickerAdapter.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.farm.model.StickerMessage;

import java.util.List;

import za.co.callevik.cytetec.R;

public class StickerDialog extends DialogFragment {

    private float multiple;
    private ProgressDialogHelper loader;

    public static StickerDialog newInstance(float multiple) {

        StickerDialog dialogFragment = new StickerDialog();

        final Bundle args = new Bundle();
        args.putFloat("MULTIPLE", multiple);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.choose_sticker_dialog, null);

        multiple = getArguments().getFloat("MULTIPLE", 1);

        // The loader is shown and dismissed around the sticker lookup, which returns its list on
        // the calling thread before the grid is built.
        loader = new ProgressDialogHelper(getActivity());
        loader.show();
        final List<Integer> ids = StickerMessage.getAvailableStickers();
        loader.dismiss();

        final GridView gridView = (GridView) view.findViewById(R.id.grid);
        final StickerPickerAdapter adapter = new StickerPickerAdapter(getActivity(), this, ids, multiple);
        gridView.setAdapter(adapter);

        builder.setView(view);

        return builder.create();
    }
}

package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import events.ShowDisclaimerEvent;

import app.farm.model.Room;

import app.realm.migrations.Database;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;

public class ChatRoomTermsDialog extends DialogFragment {

    private static final String TAG = ChatroomDialogLogger.class.getSimpleName();

    /**
     * Leaving the dialog also leaves the room screen through a back press, unless the activity is
     * already finishing.
     */
    private void exitRoom() {
        dismiss();
        if (!getActivity().isFinishing()) {
            getActivity().onBackPressed();
        }
    }

    public static ChatRoomTermsDialog newInstance(long roomId) {

        Bundle args = new Bundle();
        args.putLong("EXTRA_ROOM_ID", roomId);

        ChatRoomTermsDialog fragment = new ChatRoomTermsDialog();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Back or an outside touch counts the same as declining.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        exitRoom();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Build and show the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogContent = getActivity().getLayoutInflater().inflate(R.layout.chatroom_terms_dialog, null);

        final long roomId = getArguments().getLong("EXTRA_ROOM_ID");
        Database.ChatRoomStore.get(roomId);

        dialogContent.findViewById(R.id.button_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity().isFinishing()) {
                    return;
                }

                // The member count is stored before the event is posted, so anything reading the
                // store on that event sees it.
                Room room = Database.ChatRoomStore.get(roomId);
                room.setTermsStage(1);
                Database.ChatRoomStore.save(room);

                EventBus.getDefault().post(new ShowDisclaimerEvent(roomId));

                // Close the dialog
                dismiss();

            }
        });

        dialogContent.findViewById(R.id.button_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Close the dialog
                exitRoom();

            }
        });

        builder.setView(dialogContent);
        return builder.create();

    }

}

/*
 * Shows one chat room's details and lets the player join it. newInstance flattens the room into
 * the arguments bundle, and onCreateDialog rebuilds a Room from it to fill the views and decide
 * whether a join button appears. A join tap sends a join request, whose sticky response is handled
 * only while the fragment is resumed. A successful join hides the button, notifies the user,
 * requests both chat room lists and posts RoomActivatedEvent. The dialog then closes when a
 * GET_CHAT_ROOMS response arrives, while a failed join closes it at once.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import events.ResponseEvent;
import events.RoomActivatedEvent;

import app.chat.GetChatRoomsRequest;
import app.chat.JoinChatRoomRequest;

import app.farm.model.Room;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import app.analytics.CrashReporter;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.PlayerInfoActivity;

public class RoomInfoDialog extends DialogFragment {

    private static final String TAG = DemandVoteDialog.class.getSimpleName();
    /**
     * Loaded from the arguments; when true the join button is hidden.
     */
    private boolean joined;
    private Room room;
    private ProgressDialogHelper progressDialog;
    /**
     * Kept as a field so the response handler can hide the button after a successful join.
     */
    private TextView joinButton;

    /*
    Factory method
     */
    public static RoomInfoDialog newInstance(Room room, boolean isJoined) {
        // Key names are labels only. ROOM_IMAGE carries getPicture and ROOM_OWNER_ID carries
        // getOwnerId. The code below reads the rebuilt room through those same getters, so the
        // constructor slot each key feeds must match the getter that wrote it.
        Bundle args = new Bundle();
        args.putLong("ROOM_ID", room.getRoomId());
        args.putString("ROOM_NAME", room.getLocalizedName(null));
        args.putInt("ROOM_TYPE", room.getRoomType());
        args.putString("ROOM_IMAGE", room.getPicture());
        args.putString("ROOM_DESCRIPTION", room.getLocalizedDescription(null));
        args.putLong("ROOM_OWNER_ID", room.getOwnerId());
        args.putString("ROOM_OWNER_NAME", room.getOwnerName());
        args.putBoolean("ROOM_JOINED", isJoined);

        RoomInfoDialog fragment = new RoomInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.room_info_dialog, null);

        progressDialog = new ProgressDialogHelper(getActivity());

        // The constructor takes description before picture, unlike the order in which the keys
        // were written. Only id, name, description, picture, type, owner id and owner name come
        // from the bundle; every other slot gets a fixed value.
        room = new Room(getArguments().getLong("ROOM_ID"),
            getArguments().getString("ROOM_NAME"),
            getArguments().getString("ROOM_DESCRIPTION"),
            getArguments().getString("ROOM_IMAGE"),
            getArguments().getInt("ROOM_TYPE"),
            0, -1, 0, 0,
            0,
            getArguments().getLong("ROOM_OWNER_ID"),
            getArguments().getString("ROOM_OWNER_NAME"),
            0);
        joined = getArguments().getBoolean("ROOM_JOINED");

        ImageView image = (ImageView) v.findViewById(R.id.room_image);
        ViewUtils.loadRoundedImage(getContext(), image, room.getPicture(), R.drawable.room_avatar_default);

        TextView name = (TextView) v.findViewById(R.id.room_name);
        name.setText(room.getLocalizedName(getActivity()));
        TextView description = (TextView) v.findViewById(R.id.room_description);
        description.setText(room.getLocalizedDescription(getActivity()));
        ImageView type = (ImageView) v.findViewById(R.id.room_type);
        // The type icon is set only for a positive resource id; otherwise the layout's image
        // stays.
        int iconResource = room.getRoomIconResource();
        if (iconResource > 0) {
            type.setImageResource(iconResource);
        }
        TextView owner = (TextView) v.findViewById(R.id.room_owner);
        // A positive getOwnerId is the owner's user id, and tapping the owner opens
        // that player's profile. Otherwise the owner shows as the chat admin name. The id is
        // narrowed to int for the extra.
        if (room.getOwnerId() > 0) {
            owner.setText(room.getOwnerName());
            owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PlayerInfoActivity.class);
                    intent.putExtra("EXTRA_USER_ID", (int)room.getOwnerId());
                    getActivity().startActivity(intent);
                }
            });
        } else {
            owner.setText(R.string.chat_admin_name);
        }

        joinButton = (TextView) v.findViewById(R.id.button_join);
        // An already-joined room or a room of type 4 gets no join button, and its listener is
        // cleared as well.
        if (joined || room.getRoomType() == 4) {
            joinButton.setVisibility(View.GONE);
            joinButton.setOnClickListener(null);
        } else {
            // Type 3 shows the request-to-join label and other types show join, but both send the
            // same JoinChatRoomRequest.
            if (room.getRoomType() == 3) {
                joinButton.setText(R.string.request_to_join);
            } else {
                joinButton.setText(R.string.join);
            }
            joinButton.setVisibility(View.VISIBLE);
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress indicator stays up until a GET_CHAT_ROOMS response or a failed
                    // join closes it.
                    progressDialog.show();
                    //noinspection unchecked
                    RestClient.getInstance().send(new JoinChatRoomRequest(room.getRoomId()));
                }
            });
        }

        builder.setView(v);

        return builder.create();
    }

    @Override
    public void onDestroy() {
        // Closes the progress indicator if the dialog is destroyed while a request is still
        // pending.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @SuppressLint("unused")
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.CHAT_JOIN_ROOM) {
            if (event.isSuccess()) {
                // Hiding the button after success prevents a second join request while the list
                // refresh is pending.
                joinButton.setVisibility(View.GONE);
                // A type 2 room confirms with a snackbar on the activity's content view; every
                // other type gets a confirmation dialog with a single OK button.
                if (room.getRoomType() == 2) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                        getString(R.string.room_joined),
                        Snackbar.LENGTH_LONG).show();
                } else {
                    ViewUtils.showConfirmButtonsDialog(
                        getActivity(),
                        R.drawable.room_avatar_default,
                        getString(R.string.chat_joined_title),
                        getString(R.string.chat_joined_description),
                        0, null,
                        getString(R.string.ok), RoomInfoDialog::onAlertConfirmed);
                }
                //noinspection unchecked
                RestClient.getInstance().send(new GetChatRoomsRequest(false));
                //noinspection unchecked
                RestClient.getInstance().send(new GetChatRoomsRequest(true));
                EventBus.getDefault().post(new RoomActivatedEvent());
            } else {
                // A failed join closes both the progress indicator and the dialog; no error is
                // shown here.
                progressDialog.dismiss();
                dismiss();
            }
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.GET_CHAT_ROOMS) {
            progressDialog.dismiss();
            dismiss();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Receives the confirmation dialog's result; nothing further happens after OK.
     */
    private static void onAlertConfirmed(Boolean confirmed) {
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration picks up a response posted while the dialog was paused.
        EventBus.getDefault().registerSticky(this);
    }

    /*
    CrashReporter handler
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(SubscriberExceptionEvent errorEvent) {
        CrashReporter.recordException(errorEvent.throwable);
    }
}

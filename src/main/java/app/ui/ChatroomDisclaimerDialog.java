/*
 * Shows a modal disclaimer for a chat room that the user must accept by ticking six boxes. The
 * dialog reads the room id given to newInstance, looks the room up in the local store and fills
 * its text according to the room type. Every box click goes through onBoxToggled, which keeps a
 * running tick count in checkedCount and colours the accept button to match. Accepting with all
 * six boxes ticked saves terms stage 2 on the stored room and closes the dialog. Declining or
 * cancelling closes it and also backs out of the host activity.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.dispatch.RestClient;
import app.chat.GetChatRoomsRequest;
import app.farm.model.Room;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.R;

public class ChatroomDisclaimerDialog extends DialogFragment
{
	private static final String TAG = ChatroomDialogLogger.class.getSimpleName();

	private CheckBox disclaimerCheck1, disclaimerCheck2, disclaimerCheck3;
	private CheckBox disclaimerCheck4, disclaimerCheck5, disclaimerCheck6;

	/**
	 * Running number of ticked boxes, raised and lowered by onBoxToggled rather than recounted, so
	 * it matches the boxes only if they all start unticked when the dialog is built.
	 */
	private int checkedCount;

	private View acceptButton;

	/**
	 * Flashes each box that is still unticked so the user sees which ones block acceptance; ticked
	 * boxes stay still.
	 */
	private void flashUncheckedBoxes()
	{
		if (!disclaimerCheck1.isChecked())
			disclaimerCheck1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial_flash));

		if (!disclaimerCheck2.isChecked())
			disclaimerCheck2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial_flash));

		if (!disclaimerCheck3.isChecked())
			disclaimerCheck3.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial_flash));

		if (!disclaimerCheck4.isChecked())
			disclaimerCheck4.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial_flash));

		if (!disclaimerCheck5.isChecked())
			disclaimerCheck5.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial_flash));

		if (!disclaimerCheck6.isChecked())
			disclaimerCheck6.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial_flash));
	}

	private void onBoxToggled(CheckBox checkBox)
	{
		if (getActivity().isFinishing())
			return;

		// A CheckBox toggles before its click listener runs, so isChecked already holds the new
		// state. A tick adds one and stops any flash started by flashUncheckedBoxes, and an untick
		// removes one. For example, five ticks then a sixth gives 6 and a green button, and
		// unticking one drops the count to 5 and the button back to grey.
		if (checkBox.isChecked())
		{
			checkedCount++;
			checkBox.clearAnimation();
		}
		else
			checkedCount--;

		// accept button turns green once all six boxes are ticked
		if (checkedCount == 6)
			acceptButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_new_green));
		else
			acceptButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fw_new_grey));
	}

	private void dismissAndGoBack()
	{
		// Shared by the decline button and onCancel: the dialog is dismissed first, then a back
		// press leaves the screen behind it, skipped when the activity is already finishing.
		dismiss();
		if (!getActivity().isFinishing())
			getActivity().onBackPressed();
	}

	// //////////////////////////////////////////////////////////////////////
	//
	// Required/default overloads
	//
	// //////////////////////////////////////////////////////////////////////

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// Cancelling the dialog is handled the same way as declining.
		dismissAndGoBack();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.chatroom_disclaimer_dialog, null);

		// Set only by newInstance; the same id is read again in the accept handler.
		final long roomId = getArguments().getLong("EXTRA_ROOM_ID");
		Room room = Database.ChatRoomStore.get(roomId);
		// When the room isn't stored yet, a chat room list request is sent and the plain layout is
		// shown without its boxes or buttons wired.
		if (room == null)
		{
			RestClient.getInstance().send(new GetChatRoomsRequest(true));
			builder.setView(view);
			return builder.create();
		}

		TextView infoUser = (TextView) view.findViewById(R.id.room_info_user);
		// Room type 4 gets the battle wording on both info lines; any other type puts the owner's
		// name into the user line.
		if (room.getRoomType() == 4)
		{
			infoUser.setText(getString(R.string.room_disclaimer_2_battle));

			TextView infoIssue = (TextView) view.findViewById(R.id.room_info_issue);
			infoIssue.setText(getString(R.string.room_disclaimer_4_battle));
		}
		else
		{
			infoUser.setText(String.format(getString(R.string.room_disclaimer_2), room.getOwnerName()));
		}

		checkedCount = 0;

		acceptButton = view.findViewById(R.id.button_accept);
		acceptButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (getActivity().isFinishing())
					return;

				if (checkedCount < 6)
				{
					flashUncheckedBoxes();
				} else
				{
					// The room is read from the store again at accept time, then saved with terms
					// stage 2; the dialog is only dismissed, without the back press used on
					// decline.
					Room room = Database.ChatRoomStore.get(roomId);
					room.setTermsStage(2);
					Database.ChatRoomStore.save(room);

					dismiss();
				}
			}
		});
		view.findViewById(R.id.button_decline).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissAndGoBack();
			}
		});

		disclaimerCheck1 = (CheckBox) view.findViewById(R.id.dis_5);
		disclaimerCheck2 = (CheckBox) view.findViewById(R.id.dis_6);
		disclaimerCheck3 = (CheckBox) view.findViewById(R.id.dis_7);
		disclaimerCheck4 = (CheckBox) view.findViewById(R.id.dis_8);
		disclaimerCheck5 = (CheckBox) view.findViewById(R.id.dis_9);
		disclaimerCheck6 = (CheckBox) view.findViewById(R.id.dis_10);

		// All six handlers forward to onBoxToggled, which treats every box alike.
		disclaimerCheck1.setOnClickListener(v -> onCheckBox3Click(v));
		disclaimerCheck2.setOnClickListener(v -> onCheckBox4Click(v));
		disclaimerCheck3.setOnClickListener(v -> onCheckBox5Click(v));
		disclaimerCheck4.setOnClickListener(v -> onCheckBox6Click(v));
		disclaimerCheck5.setOnClickListener(v -> onCheckBox7Click(v));
		disclaimerCheck6.setOnClickListener(v -> onCheckBox8Click(v));

		builder.setView(view);
		return builder.create();
	};

	private void onCheckBox3Click(View v)
	{
		onBoxToggled((CheckBox) v);
	}

	private void onCheckBox4Click(View v)
	{
		onBoxToggled((CheckBox) v);
	}

	private void onCheckBox5Click(View v)
	{
		onBoxToggled((CheckBox) v);
	}

	private void onCheckBox6Click(View v)
	{
		onBoxToggled((CheckBox) v);
	}

	private void onCheckBox7Click(View v)
	{
		onBoxToggled((CheckBox) v);
	}

	private void onCheckBox8Click(View v)
	{
		onBoxToggled((CheckBox) v);
	}

	/**
	 * This is the only place the room id argument is set; a dialog created any other way has null
	 * arguments in onCreateDialog.
	 */
	public static ChatroomDisclaimerDialog newInstance(long roomId)
	{
		Bundle args = new Bundle();
		args.putLong("EXTRA_ROOM_ID", roomId);

		ChatroomDisclaimerDialog fragment = new ChatroomDisclaimerDialog();
		fragment.setArguments(args);

		return fragment;
	}
}

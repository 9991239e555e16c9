/*
 * A dialog fragment offering actions on one chat message, using the values that newInstance packs
 * into its arguments. onCreateDialog reads those arguments, the player's farm session and the
 * stored room. It dims the actions the player can't use and wires each button. Votes, reports,
 * censoring and kicks send a ChatMessageActionRequest through RestClient. Reply posts a sticky
 * ChatEvent, and block asks for confirmation before posting a BlockUserEvent. Server replies come
 * back as ResponseEvent on the event bus, and the fragment listens only between onResume and
 * onPause.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.analytics.CrashReporter;
import app.chat.ChatMessageActionRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import de.greenrobot.event.SubscriberExceptionEvent;
import de.greenrobot.event.EventBus;
import events.SendChatMessageEvent;
import events.BlockUserEvent;
import events.ChatEvent;
import events.ResponseEvent;
import app.farm.model.Room;
import app.cytetec.FarmState;
import app.cytetec.GameManager;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Action sheet for one chat message: vote, reply, report, block, plus admin actions for mod types
 * 1 and 2 or a room role of 10 or 2.
 */
public class RateChatMessageDialog extends DialogFragment {
    private static final String TAG = RateChatMessageDialog.class.getSimpleName();
    /**
     * Created in onCreateDialog and stays null until then. It is shown before vote and report
     * requests and hidden when their response arrives or the fragment is destroyed.
     */
    private ProgressDialogHelper loadingIndicator;

    /**
     * The values go into the arguments bundle so they survive the fragment being re-created; the
     * keys must match those read back in onCreateDialog.
     */
    public static RateChatMessageDialog newInstance(long roomId, long messageId, long messageTime, int sysId, String playerName, String avatar) {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_ROOM_ID", roomId);
        bundle.putLong("EXTRA_MESSAGE_ID", messageId);
        bundle.putLong("EXTRA_MESSAGE_TIME", messageTime);
        bundle.putInt("EXTRA_MESSAGE_USER", sysId);
        bundle.putString("EXTRA_MESSAGE_NAME", playerName);
        bundle.putString("EXTRA_MESSAGE_AVATAR", avatar);

        RateChatMessageDialog f = new RateChatMessageDialog();
        f.setArguments(bundle);
        return f;
    }


    /**
     * Plays the click animation, then refuses in a flagged (read-only) room with a snackbar.
     * Otherwise it asks for confirmation, with the user name formatted into the prompt.
     */
    private void onBlockClicked(Room room, String userName, int sysId, String avatar, View view) {
        Activity activity = getActivity();
        if (activity.isFinishing()) {
            return;
        }

        Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
        view.startAnimation(myAnim);
        if (room.isFlagged()) {
            ViewUtils.showSnackbar(activity, getString(R.string.post_read_only_room), 0);
            return;
        }
        String message = String.format(getString(R.string.block_user_messages), userName);
        ViewUtils.showConfirmDialog(activity, R.drawable.empty_blocked, message,
                getString(R.string.block_chat_desc), 0,
                confirmed -> onBlockConfirmed(sysId, userName, avatar, confirmed));
    }

    private void onBlockConfirmed(int userId, String userName, String avatar, Boolean confirmed) {
        // Only a true answer blocks and closes the sheet; a false answer leaves the sheet open.
        if (confirmed) {
            EventBus.getDefault().post(new BlockUserEvent(userId, userName, avatar));
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.rate_chat_message_dialog, null);

        loadingIndicator = new ProgressDialogHelper(getActivity());

        // Each value is read back with the same key newInstance stored it under.
        long roomId = getArguments().getLong("EXTRA_ROOM_ID");
        final long messageId = getArguments().getLong("EXTRA_MESSAGE_ID");
        final long messageTime = getArguments().getLong("EXTRA_MESSAGE_TIME");
        final int sysId = getArguments().getInt("EXTRA_MESSAGE_USER");
        final String userName = getArguments().getString("EXTRA_MESSAGE_NAME");
        final String avatar = getArguments().getString("EXTRA_MESSAGE_AVATAR");

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Voting is treated as enabled when the preference has never been set.
        final boolean thumbsEnabled = sharedPref.getBoolean("profile_pref_thumbs", true);

        TextView thumbsUp = v.findViewById(R.id.vote_up);
        TextView thumbsDown = v.findViewById(R.id.vote_down);
        TextView replyButton = v.findViewById(R.id.reply);
        TextView reportButton = v.findViewById(R.id.report);
        TextView blockButton = v.findViewById(R.id.blocking);
        final FarmState farm = CyteTecApplication.getSession().farm;
        // Without a farm session the fragment dismisses itself, but onCreateDialog must still
        // return a dialog, so it returns one whose buttons have no listeners.
        if (farm == null) {
            dismiss();
            builder.setView(v);
            return builder.create();
        }
        final boolean canVote = farm.isInfluencer();
        final Room room = Database.ChatRoomStore.get(roomId);
        final boolean kicked = room.isKicked();
        // The buttons are only dimmed, not disabled, so a tap still reaches the handler and can
        // explain why the action is refused.
        if (!canVote || kicked) {
            thumbsUp.setAlpha(0.6F);
            thumbsDown.setAlpha(0.6F);
            reportButton.setAlpha(0.6F);
        }

        // A flagged room is read-only here, so reply and report are dimmed as well.
        if (room.isFlagged()) {
            replyButton.setAlpha(0.6F);
            reportButton.setAlpha(0.6F);
        }

        // Button labels are built from Unicode code points; a point above 0xFFFF needs two chars,
        // which Character.toChars produces.
        thumbsUp.setText(new String(Character.toChars(0x1F44D)));
        thumbsUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity.isFinishing()) {
                    return;
                }
                Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
                v.startAnimation(myAnim);
                // The checks run in a fixed order: first influencer status, then kicked, then the
                // preference. A player below level 2 gets the level-2 unlock hint; a player at
                // level 2 or above gets the influencer-only message.
                if (!canVote){
                    if (farm.getLevel() < 2) {
                        ViewUtils.showSnackbar(getActivity(), GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 2), 0);
                    } else {
                        ViewUtils.showSnackbar(getActivity(), getString(R.string.only_influencer_can_vote), 0);
                    }
                    return;
                }
                if (kicked) {
                    ViewUtils.showSnackbar(getActivity(), getString(R.string.only_not_kicked_can_vote), 0);
                    return;
                }
                if (thumbsEnabled) {
                    loadingIndicator.show();
                    // Action code 1 is sent by the up vote; the handler for RATE_CHAT_MESSAGE or
                    // CHAT_MESSAGE_ACTION responses hides the indicator.
                    RestClient.getInstance().send(new ChatMessageActionRequest(messageId, 0, 1, 0, roomId));
                } else {
                    ViewUtils.showSnackbar(getActivity(), getString(R.string.thumbs_disabled), 0);
                }
            }
        });

        thumbsDown.setText(new String(Character.toChars(0x1F44E)));
        thumbsDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity.isFinishing()) {
                    return;
                }
                Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
                v.startAnimation(myAnim);
                if (!canVote){
                    if (farm.getLevel() < 2) {
                        ViewUtils.showSnackbar(getActivity(), GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 2), 0);
                    } else {
                        ViewUtils.showSnackbar(getActivity(), getString(R.string.only_influencer_can_vote), 0);
                    }
                    return;
                }
                if (kicked) {
                    ViewUtils.showSnackbar(getActivity(), getString(R.string.only_not_kicked_can_vote), 0);
                    return;
                }
                if (thumbsEnabled) {
                    loadingIndicator.show();
                    // Same flow as the up vote, but with action code 2.
                    RestClient.getInstance().send(new ChatMessageActionRequest(messageId, 0, 2, 0, roomId));
                } else {
                    ViewUtils.showSnackbar(getActivity(), getString(R.string.thumbs_disabled), 0);
                }
            }
        });

        replyButton.setText(new String(Character.toChars(0x270F)));
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity.isFinishing()) {
                    return;
                }
                Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
                v.startAnimation(myAnim);

                if (room.isFlagged()) {
                    ViewUtils.showSnackbar(getActivity(), getString(R.string.post_read_only_room), 0);
                } else {
                    // The event is posted sticky, so a subscriber that registers after this
                    // fragment closes still receives the author name and message time.
                    final ChatEvent event = new ChatEvent(userName, messageTime);
                    EventBus.getDefault().postSticky(event);
                    dismiss();
                }
            }
        });

        reportButton.setText(new String(Character.toChars(0x1F6AB)));
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity.isFinishing()) {
                    return;
                }
                Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.button_click);
                v.startAnimation(myAnim);
                // Unlike the vote buttons, report gives no level-specific hint, and it also
                // refuses in a flagged room.
                if (!canVote){
                    ViewUtils.showSnackbar(getActivity(), getString(R.string.only_influencer_can_vote), 0);
                    return;
                }
                if (kicked) {
                    ViewUtils.showSnackbar(getActivity(), getString(R.string.only_not_kicked_can_vote), 0);
                    return;
                }
                if (room.isFlagged()) {
                    ViewUtils.showSnackbar(getActivity(), getString(R.string.post_read_only_room), 0);
                    return;
                }
                ViewUtils.showConfirmDialog(getActivity(), R.drawable.empty_blocked, getString(R.string.report_chat_title),
                        getString(R.string.report_chat_desc), 0,
                        confirmed -> reportMessage(messageId, roomId, confirmed));
            }

            // Sends action code 3 only when the player confirmed; declining leaves the sheet open
            // with no request sent.
            private void reportMessage(long messageId, long roomId, Boolean confirmed) {
                if (!confirmed) {
                    return;
                }
                loadingIndicator.show();
                RestClient.getInstance().send(new ChatMessageActionRequest(messageId, 0, 3, 0, roomId));
            }
        });

        // Block is never dimmed; its only gate is the flagged-room check inside onBlockClicked.
        blockButton.setOnClickListener(view -> onBlockClicked(room, userName, sysId, avatar, view));

        int modType = AppPrefs.ModType.getModType(getActivity());
        int roomRole = room.getRole();
        // The admin row appears for a global mod type of 1 or 2, or a room role of 10 or 2; any
        // one of these is enough.
        if (modType == 1 ||
                modType == 2 ||
                roomRole == 10 ||
                roomRole == 2
        ) {
            //enable admin
            v.findViewById(R.id.admin).setVisibility(View.VISIBLE);
            TextView adminChatBtn = v.findViewById(R.id.admin_chat);
            adminChatBtn.setText(new String(Character.toChars(0x1F46E)));
            adminChatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity.isFinishing()) {
                        return;
                    }
                    // The post dialog is built before dismissing because it reads this fragment's
                    // context and activity.
                    showAdminPostDialog(roomId);
                    dismiss();
                }
            });

            TextView adminCensorBtn = v.findViewById(R.id.admin_censor);
            adminCensorBtn.setText(new String(Character.toChars(0x274C)));
            adminCensorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Censor sends action code 6 without the loading indicator and closes the
                    // sheet at once, without waiting for a response.
                    RestClient.getInstance().send(new ChatMessageActionRequest(messageId, 0, 6, 0, roomId));
                    dismiss();
                }
            });

            TextView adminKickBtn = v.findViewById(R.id.admin_kick);
            adminKickBtn.setText(new String(Character.toChars(0x1F462)));
            // The role and mod type are captured now so the kick type can be chosen when the
            // duration is confirmed.
            adminKickBtn.setOnClickListener(new KickClickListener(this, roomRole, modType, messageId, roomId));
        }

        builder.setView(v);
        return builder.create();
    }

    /**
     * Written by KickDurationSelectListener and read by KickConfirmListener. It defaults to 0, so
     * pressing OK without picking anything uses index 0, which is an unkick.
     */
    int selectedKickIndex;

    static class KickClickListener implements View.OnClickListener {
        final RateChatMessageDialog dialog;
        final int roomRole;
        final int modType;
        final long messageId;
        final long roomId;

        @Override
        public void onClick(View v) {
            if (dialog.getActivity().isFinishing()) {
                return;
            }
            // The labels line up by index with the hours array passed to KickConfirmListener; for
            // example, index 3, "1 day", maps to 24 hours.
            CharSequence[] items = {"Unkick", "6 hour", "12 hours", "1 day", "3 days", "5 days", "1 week", "2 weeks", "1 month"};
            AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getActivity());
            builder.setTitle(dialog.getString(R.string.kick_heading));
            builder.setSingleChoiceItems(items, -1, new KickDurationSelectListener(this));
            builder.setNegativeButton(dialog.getString(R.string.cancel), null);
            builder.setPositiveButton(dialog.getString(R.string.ok), new KickConfirmListener(this, new int[]{0, 6, 12, 24, 72, 120, 168, 336, 672}));
            builder.show();
            // The action sheet closes right after the picker opens; the picker itself is not owned
            // by this fragment.
            dialog.dismiss();
        }

        KickClickListener(RateChatMessageDialog pDialog, int pRoomRole, int pModType, long pMessageId, long pRoomId) {
            this.dialog = pDialog;
            this.roomRole = pRoomRole;
            this.modType = pModType;
            this.messageId = pMessageId;
            this.roomId = pRoomId;
        }

        static class KickDurationSelectListener implements DialogInterface.OnClickListener {
            final KickClickListener outer;

            KickDurationSelectListener(KickClickListener pOuter) {
                this.outer = pOuter;

            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                outer.dialog.selectedKickIndex = which;
            }
        }

        static class KickConfirmListener implements DialogInterface.OnClickListener {
            final KickClickListener outer;
            final int[] hoursByIndex;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The hours are converted to seconds: index 4 gives 72 * 3600 = 259200.
                int duration = hoursByIndex[outer.dialog.selectedKickIndex] * 3600;
                // The room role is checked before mod type, so a moderator with room role 10 or 2
                // still sends 3. The value is 0 when neither applies.
                int kickType = 0;
                if (outer.roomRole == 10 || outer.roomRole == 2) {
                    kickType = 3;
                } else if (outer.modType == 1 || outer.modType == 2) {
                    kickType = 2;
                }
                // Only index 0 gives a duration of 0, which sends action 5 with no duration. Any
                // other index sends action 4 with the duration in seconds.
                if (duration == 0) {
                    RestClient.getInstance().send(new ChatMessageActionRequest(outer.messageId, kickType, 5, 0, outer.roomId));
                } else {
                    RestClient.getInstance().send(new ChatMessageActionRequest(outer.messageId, kickType, 4, duration, outer.roomId));
                }
                dialog.dismiss();
            }

            KickConfirmListener(KickClickListener pOuter, int[] pHoursByIndex) {
                this.outer = pOuter;
                this.hoursByIndex = pHoursByIndex;
            }
        }
    }

    /**
     * modType decides which badges are shown and which is preselected. With room role 2 or
     * 10, deputy is added or preselected.
     */
    private void showAdminPostDialog(long roomId) {
        // A plain Dialog rather than a fragment, which the user can close with back or by touching
        // outside it.
        final Dialog dialog = new Dialog(getContext(), R.style.TransparentDialog);
        dialog.setContentView(R.layout.sheriff_post_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        int modType = AppPrefs.ModType.getModType(getActivity());
        RadioGroup msgType = dialog.findViewById(R.id.msg_type);
        View adminView = dialog.findViewById(R.id.admin);
        View sheriffView = dialog.findViewById(R.id.sheriff);
        View deputyView = dialog.findViewById(R.id.deputy);
        boolean hasSheriffBadge = false;
        final Room room = Database.ChatRoomStore.get(roomId);
        int roomRole = room.getRole();

        // Mod type 1 shows both the admin and sheriff badges, and mod type 2 shows only sheriff;
        // both preselect sheriff. Any other mod type shows neither.
        if (modType == 1) {
            adminView.setVisibility(View.VISIBLE);
            sheriffView.setVisibility(View.VISIBLE);
            sheriffView.setSelected(true);
            msgType.check(R.id.sheriff);
            hasSheriffBadge = true;
        } else if (modType == 2) {
            sheriffView.setVisibility(View.VISIBLE);
            sheriffView.setSelected(true);
            msgType.check(R.id.sheriff);
            hasSheriffBadge = true;
        }
        if (roomRole == 2 || roomRole == 10) {
            if (hasSheriffBadge) {
                deputyView.setVisibility(View.VISIBLE);
            } else {
                // For example, mod type 0 with room role 2 checks deputy, which the send handler
                // maps to 3.
                deputyView.setSelected(true);
                msgType.check(R.id.deputy);
            }
        }

        View cancelButton = dialog.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final EditText input = dialog.findViewById(R.id.input);
        final Activity activity = getActivity();
        // Set up the buttons
        View sendBtn = dialog.findViewById(R.id.send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.isFinishing()) {
                    return;
                }
                final String message = input.getText().toString().trim();
                int msgTypeVal;
                int checkedId = msgType.getCheckedRadioButtonId();
                // Admin maps to 1 and sheriff to 2; deputy, or no checked button, falls through to
                // 3.
                if (checkedId == R.id.admin) {
                    msgTypeVal = 1;
                } else if (checkedId == R.id.sheriff) {
                    msgTypeVal = 2;
                } else {
                    msgTypeVal = 3;
                }
                // A message that is empty after trimming is not posted, but the dialog still
                // closes.
                if (!message.isEmpty()) {
                    EventBus.getDefault().post(new SendChatMessageEvent(message, msgTypeVal, roomId));
                }

                dialog.dismiss();
            }
        });


        dialog.show();
    }

    @Override
    public void onDestroy() {
        // The indicator is null if onCreateDialog never ran.
        if (loadingIndicator != null) {
            loadingIndicator.dismiss();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.RATE_CHAT_MESSAGE) {
            loadingIndicator.dismiss();
            if (event.isSuccess()) {
                dismiss();
            } else if (event.getStatusCode() == 429) {
                dismiss();
            } else if (event.getStatusCode() == 413) {
                CyteTecApplication.getSession().requestFarm();
            }
            // The consumed sticky response is removed so registerSticky in onResume does not
            // deliver it again.
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.CHAT_MESSAGE_ACTION) {
            loadingIndicator.dismiss();
            if (event.isSuccess()) {
                dismiss();
            } else if (event.getStatusCode() == 429) {
                dismiss();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerSticky also delivers the latest sticky event of each subscribed type, so a
        // response posted while the fragment was paused is handled on return.
        EventBus.getDefault().registerSticky(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(SubscriberExceptionEvent errorEvent) {
        CrashReporter.recordException(errorEvent.throwable);
    }
}

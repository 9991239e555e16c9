/*
 * Shows a one-to-one chat with the user whose id arrives in the launching intent, reading that
 * user's messages and summary from ChatStore and rendering them through ChatAdapter. Sending adds
 * a local TimedTask to the adapter at once, registers it, then sends a SendChatMessageRequest. The
 * ResponseEvent handler later reloads from the store and either clears the saved draft or puts the
 * text back into the input. Clear, block, unblock, mark-unread and sticker actions come from the
 * options menu, and the block state is mirrored in a banner and in the menu title. The static
 * currentUserId is set in onResume and zeroed in onPause, so getCurrentUserId tells other code
 * which chat is in front.
 */
package za.co.callevik.cytetec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import events.ChatsChangedEvent;
import events.ChatsClearedEvent;
import events.MessageSentEvent;
import events.ResponseEvent;
import events.ToastEvent;

import app.api.AddBlockUserRequest;
import app.api.SendChatMessageRequest;
import app.api.UnblockUserRequest;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.ConfigValue;
import app.farm.model.TimedTask;
import app.farm.model.Transaction2;

import app.cytetec.GameManager;
import app.cytetec.StringUtils;

import app.realm.migrations.AppPrefs.CompanyId;
import app.realm.migrations.Database.BlockListStore;
import app.realm.migrations.Database.ChatStore;

import app.analytics.AnalyticsEvents;

import app.ui.ChatAdapter;
import app.ui.ProgressDialogHelper;
import app.ui.StickerDialog2;
import app.ui.ViewUtils;

import java.util.List;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ChatActivity extends BaseActivity {

    /**
     * Partner id while this screen is resumed and 0 otherwise; it is static so getCurrentUserId
     * can read it without an instance.
     */
    private static int currentUserId;
	private EditText messageInput;
	private RecyclerView messageList;
	private ChatAdapter messageAdapter;

    /**
     * Filled from the intent extras; getInt yields 0 for a missing key.
     */
    private int userId, badgeId, companyId;

    /**
     * When set, the input is disabled only if companyId differs from the app's own company id.
     */
    private boolean allMessagesBlocked;

	private String userName, avatarUrl;

    /**
     * Trimmed text of the last message sent, kept so a failed send can put it back into the
     * emptied input.
     */
    private String messageText;
    private View emptyView;

    private ProgressDialogHelper loadingDialog;

    private Menu optionsMenu;

    /**
     * lastMessageTime is the id of the newest shown message, which the adapter uses as its
     * last-read marker; lastSyncId is the summary timestamp recorded at the last reload or send,
     * which onResume compares against.
     */
    private long lastMessageTime, lastSyncId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat_activity);

        // All setup depends on the extras; with none the activity finishes with no views built,
        // which is why onDestroy checks messageInput for null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = extras.getInt("EXTRA_USER_ID");
            userName = extras.getString("EXTRA_USER_NAME");
            avatarUrl = extras.getString("EXTRA_AVATAR");
            badgeId = extras.getInt("EXTRA_BADGE_ID");
            allMessagesBlocked = extras.getBoolean("EXTRA_BLOCKED_ALL");
            companyId = extras.getInt("EXTRA_COMPANY_ID");

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(userName);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue)));
            }

            emptyView = findViewById(R.id.empty_view);

            messageList = (RecyclerView) findViewById(R.id.recycler_view);
            messageList.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // Stacking from the end keeps the newest messages at the bottom of the screen.
            layoutManager.setStackFromEnd(true);
            messageList.setLayoutManager(layoutManager);
            messageAdapter = new ChatAdapter(this);
            messageList.setAdapter(messageAdapter);

            messageInput = (EditText) findViewById(R.id.message_input);

            // The stored last-read time is read here, before reloadMessages advances it, so the
            // adapter receives the marker from the previous visit.
            lastMessageTime = 0;
            Transaction2 summary = ChatStore.getSummary(userId);
            if (summary != null) {
                lastMessageTime = summary.getLastReadTime();
                // Opening the chat clears its unread count; the two events let chat lists refresh
                // their counters.
                if (summary.getUnreadCount() > 0) {
                    summary.markRead();
                    ChatStore.saveSummary(summary);
                    de.greenrobot.event.EventBus.getDefault().post(new ChatsChangedEvent());
                    de.greenrobot.event.EventBus.getDefault().post(new ChatsClearedEvent());
                }
            }

            reloadMessages();

            // This check must follow reloadMessages because it reads the adapter's count.
            if (messageAdapter.getItemCount() == 0) {
                messageList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            // Example: with the flag set, a partner company id of 3 and an app company id of 5
            // disable the input and show the blocked notice in red; equal ids leave the input
            // usable.
            if (allMessagesBlocked && companyId != CompanyId.getCompanyId(this)) {
                messageInput.setText(getString(R.string.all_messages_blocked));
                messageInput.setEnabled(false);
                messageInput.setTextColor(ContextCompat.getColor(this, R.color.fw_new_red));
            }

            ImageButton sendButton = (ImageButton) findViewById(R.id.send_button);
            sendButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(ChatActivity.this, R.anim.button_click));
                    sendMessage();
                }
            });

        } else {
            Log.e(TAG, "No userId supplied to the activity");
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so updateBlockState can retitle the block item; before this point updateBlockState
        // returns after updating the banner.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        updateBlockState();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Nothing to save when the activity finished before its views were set up
        if (messageInput != null && messageInput.isEnabled()) {
            // A disabled input holds the blocked notice rather than user text, so it is never
            // stored as a draft; an empty input clears any stored draft.
            if (messageInput.length() > 0) {
                CyteTecApplication.getSession().putChatDraft(userId, messageInput.getText().toString());
            } else {
                CyteTecApplication.getSession().putChatDraft(userId, null);
            }
        }

        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(MessageSentEvent event) {
        // Only a message for this partner triggers a reload, but the sticky event is removed in
        // every case so it is not delivered again.
        int thisUserId = event.getUserId();
        if (thisUserId == userId) {
            reloadMessages();
        }
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Menu actions are ignored while the activity is finishing, so no dialog or request starts
        // on a closing screen.
        if (!isFinishing()) {
            if (id == R.id.action_clear) {
                // The clear confirmation appears only when there are messages; the answer goes to
                // onClearConfirmed.
                if (messageAdapter.getItemCount() > 0) {
                    ViewUtils.showConfirmDialog(this, R.drawable.empty_chat, getString(R.string.delete_chat_title),
                            getString(R.string.delete_chat_desc), 0, confirmed -> onClearConfirmed(confirmed));
                }
            } else if (id == R.id.action_block) {
                // The block item toggles: the stored block list decides whether confirming sends a
                // block or an unblock request.
                if (BlockListStore.isUserBlocked(userId)) {
                    ViewUtils.showConfirmDialog(this, R.drawable.empty_chat, getString(R.string.unblock_chat_title),
                            getString(R.string.unblock_chat_desc),  0, confirmed -> onUnblockConfirmed(this, confirmed));
                } else {
                    ViewUtils.showConfirmDialog(this, R.drawable.empty_chat, getString(R.string.block_chat_title),
                            getString(R.string.block_chat_desc), 0, confirmed -> onBlockConfirmed(this, confirmed));
                }
            } else if (id == R.id.action_unread) {
                // Marks the chat unread, notifies the chat lists, then closes the chat.
                Transaction2 summary = ChatStore.getSummary(userId);
                if (summary != null) {
                    summary.markUnread();
                    ChatStore.saveSummary(summary);
                    de.greenrobot.event.EventBus.getDefault().post(new ChatsChangedEvent());
                    de.greenrobot.event.EventBus.getDefault().post(new ChatsClearedEvent());
                }
                finish();
            } else if (id == R.id.action_goto_farm) {
                Intent intent = new Intent(ChatActivity.this, PlayerInfoActivity.class);
                intent.putExtra("EXTRA_USER_ID", userId);
                startActivity(intent);
            } else if (id == R.id.action_sticker) {
                // Stickers need farm level 4 and a nonzero "stickers" config value; below that
                // level the unlock message is posted as a sticky ToastEvent, and a zero config
                // value shows a snackbar.
                if (CyteTecApplication.getSession().farm.getLevel() < 4) {
                    de.greenrobot.event.EventBus.getDefault().postSticky(new ToastEvent(GameManager.getUnlockMessage(CyteTecApplication.getAppContext(), 4), Toast.LENGTH_SHORT));
                } else if (ConfigValue.getConfigValue("stickers") == 0L) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.app_feature_disabled), Snackbar.LENGTH_LONG).show();
                } else {
                    StickerDialog2 dialog = StickerDialog2.newInstance(userId, userName, 0, 0);
                    ViewUtils.showDialogSafely(this, dialog);
                }
            }
        }

        // Every item still reaches the superclass, whatever was handled above.
        return super.onOptionsItemSelected(item);
    }

    private void onClearConfirmed(Boolean confirmed) {
        // Deletes both the messages and the summary for this user, then closes because nothing is
        // left to show.
        if (confirmed) {
            ChatStore.deleteMessages(userId);
            ChatStore.deleteSummary(userId);
            de.greenrobot.event.EventBus.getDefault().post(new ChatsChangedEvent());
            finish();
        }
    }

    private void onBlockConfirmed(Context context, Boolean confirmed) {
        if (confirmed) {
            // The progress dialog is created on first use and shared by block and unblock; the
            // ADD_BLOCK_USER response dismisses it.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialogHelper(context);
            }

            loadingDialog.show();
            RestClient.getInstance().send(new AddBlockUserRequest(userId, userName, avatarUrl));
        }
    }

    private void onUnblockConfirmed(Context context, Boolean confirmed) {
        if (confirmed) {
            // The result of this request arrives as a DELETE_BLOCK_USER ResponseEvent, which
            // dismisses the dialog.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialogHelper(context);
            }

            loadingDialog.show();
            RestClient.getInstance().send(new UnblockUserRequest(userId));
        }
    }

    @Override
    public void onPause() {
        // Zeroed so getCurrentUserId reports no open chat while this screen is not in front.
        currentUserId = 0;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        currentUserId = userId;

        Transaction2 summary = ChatStore.getSummary(currentUserId);
        // Reloads only when the stored summary timestamp differs from lastSyncId, such as when the
        // store changed while paused, and then marks the chat read.
        if (summary != null && lastSyncId != summary.getTimestamp()) {
            reloadMessages();

            if (summary.getUnreadCount() > 0) {
                summary.markRead();
                ChatStore.saveSummary(summary);
                de.greenrobot.event.EventBus.getDefault().post(new ChatsChangedEvent());
                de.greenrobot.event.EventBus.getDefault().post(new ChatsClearedEvent());
            }
        }

        // Restores a draft stored by onDestroy; a null or empty draft leaves the input as it is.
        String draft = CyteTecApplication.getSession().getChatDraft(userId);
        if (!StringUtils.isEmpty(draft)) {
            messageInput.setText(draft);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ResponseEvent event) {
		// A send result always reloads from the store; success clears the draft, and failure
		// writes messageText back because sendMessage emptied the input.
		if (event.getAction() == RequestAction.SEND_CHAT_MESSAGE) {
            reloadMessages();
            if (event.isSuccess()) {
                CyteTecApplication.getSession().putChatDraft(userId, null);
			} else { // IMPORTANT: Restore the message
				messageInput.setText(messageText);
			}
			de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
		} else if (event.getAction() == RequestAction.ADD_BLOCK_USER) {
            // Block and unblock results both dismiss the progress dialog, but only success
            // refreshes the banner and menu title and shows a snackbar.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (event.isSuccess()) {
                updateBlockState();
                ViewUtils.showSnackbar(this, getString(R.string.user_successfully_blocked), 1);
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.DELETE_BLOCK_USER) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (event.isSuccess()) {
                updateBlockState();
                ViewUtils.showSnackbar(this, getString(R.string.user_successfully_unblocked), 1);
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        }
	}

	private void sendMessage() {
		// The input is cleared before the empty check, so whitespace-only text is discarded: "   "
		// trims to "" and nothing is sent.
		messageText = messageInput.getText().toString();
		messageInput.setText("");
		messageText = messageText.trim();

		if (!messageText.isEmpty()) {
            // The first message in an empty chat swaps the empty view for the list.
            if (messageAdapter.getItemCount() == 0) {
                messageList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            // msgTime goes into both the TimedTask and the request; the seconds value comes from a
            // second, separate clock read.
            long msgTime = System.currentTimeMillis();
            TimedTask message = new TimedTask(msgTime, userId, 0, messageText, System.currentTimeMillis() / 1000, 0, true);

            message.cancelPending();

            messageAdapter.addMessage(message);
            messageList.scrollToPosition(messageAdapter.getItemCount() - 1);

            // The value register returns becomes lastSyncId, the value onResume compares with the
            // summary timestamp.
            lastSyncId = message.register(userName, avatarUrl, badgeId, false);

            de.greenrobot.event.EventBus.getDefault().post(new ChatsChangedEvent());

            // The outcome returns as a SEND_CHAT_MESSAGE ResponseEvent handled in
            // onEventMainThread.
            RestClient.getInstance().send(new SendChatMessageRequest(userId, messageText, msgTime));

            AnalyticsEvents.logEvent(AnalyticsEvents.EventType.CHAT_DIRECT, 0, null);
        }
	}

	private void updateBlockState() {
	    // The banner follows the stored block list; this runs from onCreateOptionsMenu and from
	    // successful block or unblock responses.
	    TextView blockView = (TextView) findViewById(R.id.blocked);
        boolean blocked = BlockListStore.isUserBlocked(userId);
	    if (blocked) {
	        blockView.setVisibility(View.VISIBLE);
        } else {
            blockView.setVisibility(View.GONE);
        }

        // Update the state of options menu item
	    if (optionsMenu == null) {
	        return;
        }

        MenuItem blockMenuItem = optionsMenu.findItem(R.id.action_block);
        if (blocked) {
            blockMenuItem.setTitle(getString(R.string.unblock));
        } else {
            blockMenuItem.setTitle(getString(R.string.block));
        }
    }

    private void reloadMessages() {
        List<TimedTask> messages = ChatStore.getMessages(userId);
        // The adapter receives the previous lastMessageTime before it is advanced below.
        messageAdapter.setMessages(messages, lastMessageTime);
        messageList.scrollToPosition(messages.size() - 1);
        Transaction2 summary = ChatStore.getSummary(userId);
        // The summary timestamp becomes lastSyncId; when messages exist, the newest message id
        // becomes both lastMessageTime and the saved last-read time, so ids 10, 11 and 12 give 12.
        if (summary != null) {
            lastSyncId = summary.getTimestamp();
            if (messages.size() > 0) {
                summary.setLastReadTime(lastMessageTime = messages.get(messages.size() - 1).getMessageId());
                ChatStore.saveSummary(summary);
            }
        }
    }

    /**
     * Returns 0 whenever no ChatActivity is between onResume and onPause.
     */
    public static int getCurrentUserId() { return currentUserId; }
}

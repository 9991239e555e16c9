/*
 * Shows either a list of chat rooms or one open room with its message feed, switching between the
 * two in updateViewState according to currentRoomId and the roomState flag. Requests go out
 * through the RestClient singleton, and their outcomes come back as ResponseEvent instances on the
 * EventBus. Senders usually show the loading indicator, and the matching response branch dismisses
 * it. The fragment receives events only between onResume and onPause, while it is registered for
 * sticky delivery, and most handlers remove their sticky event once it is consumed so it is not
 * replayed. Message paging keeps the oldest and newest loaded ids as cursors, and loadingMessages
 * allows only one fetch at a time.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import events.BlockUserEvent;
import events.ChatEvent;
import events.ChatUpdatedEvent;
import events.ImagePickerEvent;
import events.MessageHiddenEvent;
import events.MessageRemovedEvent;
import events.ResponseEvent;
import events.RoomActivatedEvent;
import events.RoomsRefreshEvent;
import events.SendChatMessageEvent;
import events.ShowDisclaimerEvent;

import app.api.AddBlockUserRequest;
import app.api.GetChatRoomMessagesRequest;
import app.api.GetChatRoomMessagesResponse;
import app.api.SendChatRoomMessageRequest;

import app.chat.GetChatRoomsRequest;
import app.chat.GetChatRoomsResponse;
import app.chat.LeaveChatRoomRequest;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.analytics.AnalyticsEvents;

import app.cytetec.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import app.farm.model.ThemeManager;
import app.farm.model.Room;
import app.farm.model.Match;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.ChatApplicationsActivity;
import za.co.callevik.cytetec.ui.ChatCreateActivity;
import za.co.callevik.cytetec.ui.ChatListRoomsActivity;
import za.co.callevik.cytetec.ui.ChatRoomSettingsActivity;
import za.co.callevik.cytetec.ui.GameOverActivity;
import za.co.callevik.cytetec.ui.HelpActivity;
import za.co.callevik.cytetec.ui.MainActivity;
import za.co.callevik.cytetec.ui.BaseEventActivity;

/**
 * Acts as its own pull-to-refresh listener; updateViewState enables the refresh gesture only while
 * a room is open.
 */
public class ChatFragment extends Fragment
		implements SwipeRefreshLayout.OnRefreshListener {
	
	private static final String TAG = ChatFragment.class.getSimpleName();

	private EditText messageInput;
	/**
	 * Text captured when a message or image is sent, written back into the input if the send
	 * response reports failure.
	 */
	private String pendingMessage;
	private View roomSection;
	private View roomsSection;
	private SwipeRefreshLayout swipeRefresh;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
    private ProgressDialogHelper loadingIndicator;
	/**
	 * True from the moment a message fetch is sent until its response arrives; loadMessages and
	 * the scroll listener both refuse to start another fetch while it is set.
	 */
	private boolean loadingMessages;
	/**
	 * Set once an older-message fetch returns fewer than 30 messages or none, after which older
	 * fetches are skipped; reset whenever a room is entered or left.
	 */
	private boolean noMoreMessages;
	/**
	 * Direction of the fetch in flight, set by loadMessages and read by the response handler to
	 * decide whether results go to the top of the list or are appended.
	 */
	private boolean pullingNewer;
	/**
	 * Id cursors for paging: newer fetches start from newestMessageId, older ones from
	 * oldestMessageId; zero means nothing has been loaded for the room yet.
	 */
	private long newestMessageId;
	private long oldestMessageId;
	private ChatRoomAdapter messageAdapter;
    private View insertImageButton;
	/**
	 * Kept so the watcher can be removed before showRoomView attaches a new one to the same input.
	 */
	private TextWatcher inputWatcher;

	/**
	 * Last visibility requested for the host activity's bottom menu, so updateActivityChrome only
	 * forwards changes.
	 */
	private boolean activityChromeVisible;
	/**
	 * True between onResume and onPause; updateViewState only touches the bottom menu while
	 * resumed, leaving onResume to set it otherwise.
	 */
	private boolean resumed;
	
	// 1 while a room is open, 0 while the room list is shown
	private int roomState;
	/**
	 * Room being shown, mirrored into AppPrefs by enterRoom and leaveRoom; zero means no room is
	 * open.
	 */
	private long currentRoomId;

	@Override
	public void onRefresh() {
		// Pull to refresh fetches newer messages with a batch size of 300, and only applies inside
		// a room; on the list the gesture is also disabled.
		if(roomState != 1) {
			return;
		}
		loadMessages(true, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 8000 is the request code used by openImagePicker, so only picker results are handled
		// here.
		if (requestCode != 8000) {
			return;
		}

		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		if (intent == null) {
			return;
		}

		//Don't allow if activity is finishing
		if (getActivity().isFinishing()) {
			return;
		}

		//Figure out size
		Bitmap bitmap = decodeSampledBitmap(getContext(), Uri.parse(intent.getData().toString()), 250);
		if (bitmap == null) {
			ViewUtils.showSnackbar(getActivity(), getString(R.string.unable_to_load_image), -1);
			return;
		}

		// In the preview dialog, tapping send compresses the bitmap to JPEG at quality 80,
		// Base64-encodes it and sends it as an image message with no text; the
		// SEND_CHAT_ROOM_MESSAGE response then refreshes the feed or restores the input.
		Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialog);
		dialog.setContentView(R.layout.insert_image_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		image.setImageBitmap(bitmap);
		dialog.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
				byte[] byteArray = byteArrayOutputStream.toByteArray();
				String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

				// The typed text is not sent with the image but is kept so a failed send can put
				// it back in the input.
				pendingMessage = messageInput.getText().toString();
				loadingIndicator.show();
				RestClient.getInstance().send(new SendChatRoomMessageRequest(null, encoded, 0, currentRoomId));
				dialog.dismiss();
			}
		});
		ShowEventDialogs.maximizeDialog(dialog);
		dialog.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts on the room list with the bottom menu assumed visible; onCreateView may switch
		// straight into a saved room.
		currentRoomId = 0;
		resumed = false;
		roomState = 0;
		activityChromeVisible = true;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View view = inflater.inflate(R.layout.chat_fragment, container, false);

		// Paging state is reset for each new view hierarchy, since the message list it described
		// no longer exists.
		newestMessageId = 0;
		oldestMessageId = 0;
		noMoreMessages = false;
		loadingIndicator = new ProgressDialogHelper(getActivity());
		
		messageInput = (EditText)view.findViewById(R.id.message_input);

		roomSection = view.findViewById(R.id.room_section);
		roomsSection = view.findViewById(R.id.rooms_section);
		
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeResources(R.color.fw_color_orange);
		
		// Reopens the room that was open last time. Messages are not loaded here because onResume
		// loads them when the new adapter is empty, which avoids a second fetch.
		currentRoomId = AppPrefs.ChatRoom.getChatRoomId(null);
		if(currentRoomId > 0) {
			enterRoom(currentRoomId, false);
		}
		
		// Must run after enterRoom so that currentRoomId decides which section is built.
		updateViewState();
		
		// Refreshes the room list in the background when the stored update time is stale; the
		// response only redraws the list if the fragment is still showing it.
		if(AppPrefs.RoomsUpdate.isRoomsUpdateStale(getActivity())) {
			RestClient.getInstance().send(new GetChatRoomsRequest(true));
		}
		
		// Themed setups reveal the theme_gap view inside the room list section.
		if(ThemeManager.isThemed()) {
			View gapView = roomsSection.findViewById(R.id.theme_gap);
			gapView.setVisibility(View.VISIBLE);
		}
		return view;
    }

	@Override
	public void onDestroyView() {
		// Dismisses the dialog and detaches the adapter, so it is no longer bound to the
		// RecyclerView of the destroyed hierarchy.
		loadingIndicator.dismiss();
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(false);
		}
		
		if (recyclerView != null) {
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		
		super.onDestroyView();
	}
	
	public void onEventMainThread(ChatUpdatedEvent event) {
		// Status updates only matter while a room's message adapter exists; the event is consumed
		// either way.
		if(roomState == 1) {
			if(messageAdapter != null) {
				messageAdapter.setUserStatus(event.getUserId(), event.getStickerId());
			}
		}
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
	}

	@Override
	public void onPause() {
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(false);
		}
		// Restores the bottom menu before unregistering, so leaving the fragment from inside a
		// room does not leave the host's menu hidden.
		updateActivityChrome(true);
		resumed = false;
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sticky registration delivers any sticky events still held for the subscribed types,
		// which is why handlers remove their event once processed.
		de.greenrobot.event.EventBus.getDefault().registerSticky(this);
		
		// Inside a room the bottom menu is hidden and the first page is fetched if nothing is
		// shown yet, which covers the case where onCreateView reopened a saved room without
		// loading.
		if(currentRoomId > 0) {
			updateActivityChrome(false);
			if(messageAdapter == null || messageAdapter.getItemCount() == 0) {
				loadMessages(false, true);
			}
		}
		else {
			updateActivityChrome(true);
		}
		resumed = true;
	}
	
	public void onEventMainThread(final SendChatMessageEvent evt) {
		// Sends the event's text and message type to the room id the event carries, not
		// necessarily to currentRoomId.
		loadingIndicator.show();
		RestClient.getInstance().send(new SendChatRoomMessageRequest(evt.getText(), null, evt.getMessageType(), evt.getRoomId()));
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(evt);
	}

	public void onEventMainThread(ChatEvent event) {
		// Start a new message that mentions the user
		messageInput.setText(String.format("@%1$s\n", event.getUserName()));
		// Focuses the input and puts the cursor after the mention, then forces the soft keyboard
		// open so typing can continue right away.
		messageInput.requestFocus();
		messageInput.setSelection(messageInput.getText().length());
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(messageInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
	}

	public void onEventMainThread(MessageHiddenEvent event) {
		// Adapter calls are skipped on the room list, where messageAdapter is null, but the event
		// is still consumed.
		if (messageAdapter != null) {
			messageAdapter.setMessageHidden(event.getMessageId(), event.isHidden());
		}
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
	}

	public void onEventMainThread(MessageRemovedEvent event) {
		if (messageAdapter != null) {
			messageAdapter.removeMessage(event.getMessageId());
		}
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
	}

	public void onEventMainThread(RoomActivatedEvent event) {
		// If the stored room id was cleared elsewhere while this fragment still shows a room, the
		// room is closed and the list is shown instead.
		if(AppPrefs.ChatRoom.getChatRoomId(getActivity()) == 0) {
			if(currentRoomId > 0) {
				exitCurrentRoom();
				de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
				return;
			}
		}
		
		// Otherwise the open room's header and requests button are rebound from the stored Room,
		// or the list is rebuilt to reflect the change.
		if(roomState == 1) {
			Room room = Database.ChatRoomStore.get(currentRoomId);
			bindRequestsButton(room);
			bindRoomHeader(room);
		}
		else {
			showRoomList();
		}
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
	}

    public void onEventMainThread(ImagePickerEvent event) {
        // Opens the image picker; the chosen image comes back through onActivityResult with
        // request code 8000.
        openImagePicker();
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }
	
	public void onEventMainThread(RoomsRefreshEvent event) {
		// Also posted by showRoomView when the open room is missing from the store, so the
		// fragment falls back to the room list.
		exitCurrentRoom();
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
	}
	
	public void onEventMainThread(ShowDisclaimerEvent event) {
		// Shows the disclaimer for the room id carried by the event.
		ChatroomDisclaimerDialog chatroomDisclaimerDialog = ChatroomDisclaimerDialog.newInstance(event.getRoomId());
		ViewUtils.showDialogSafely(getActivity(), chatroomDisclaimerDialog);
	}

	public void onEventMainThread(BlockUserEvent event) {
		// On success, the ADD_BLOCK_USER response removes that user's messages from the open list.
		loadingIndicator.show();
		RestClient.getInstance().send(new AddBlockUserRequest(event.getUserId(), event.getUserName(), event.getUserAvatar()));
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
	}

	public void onEventMainThread(ResponseEvent event) {
		// Each branch handles one request action; events for other actions are not removed here.
		if(event.getAction() == RequestAction.GET_CHAT_ROOMS) {
			loadingIndicator.dismiss();
			if(event.isSuccess()) {
				// Redraws only when the response is flagged as cache rooms and the list is still
				// showing, so a background refresh never replaces an open room.
				if (((GetChatRoomsResponse)event.getResponse()).isCacheRooms() && roomState == 0) {
					showRoomList();
				}
			}
			de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
		}
		else if(event.getAction() == RequestAction.GET_CHAT_ROOM_MESSAGES) {
			// All completion state is cleared before checking success, so after a failed fetch the
			// next scroll or refresh can try again.
			swipeRefresh.setRefreshing(false);
			loadingIndicator.dismiss();
			loadingMessages = false;
			
			if(event.isSuccess()) {
				GetChatRoomMessagesRequest request = (GetChatRoomMessagesRequest)event.getRequest();
				GetChatRoomMessagesResponse response = (GetChatRoomMessagesResponse)event.getResponse();
				List<Match> newMessages = response.getMessages();
				if(newMessages != null && newMessages.size() > 0) {
					Room room = Database.ChatRoomStore.get(currentRoomId);
					if(room != null) {
						// Any non-empty page marks the room read up to the response's latest id.
						// Rooms whose type is not 1 show the terms dialog at terms stage 0 or the
						// disclaimer at stage 1, each time a page loads.
						Room.updateLastReadMessage(currentRoomId, response.getLatestMessageId());
						if(room.getRoomType() != 1) {
							if(room.getTermsStage() == 0) {
								ChatRoomTermsDialog dialog = ChatRoomTermsDialog.newInstance(room.getRoomId());
								ViewUtils.showDialogSafely(getActivity(), dialog);
							}
							else if(room.getTermsStage() == 1) {
								ChatroomDisclaimerDialog dialog = ChatroomDisclaimerDialog.newInstance(room.getRoomId());
								ViewUtils.showDialogSafely(getActivity(), dialog);
							}
						}
					}
					
					// newestMessageId follows the response, while oldestMessageId only ever moves
					// down. Example: with 500 already oldest, a refresh reporting 620 leaves it at
					// 500, and an older page reporting 470 lowers it to 470.
					newestMessageId = response.getLatestMessageId();
					if(oldestMessageId == 0) {
						oldestMessageId = response.getOldestMessageId();
					}
					else {
						if(response.getOldestMessageId() < oldestMessageId) {
							oldestMessageId = response.getOldestMessageId();
						}
					}
					
					// Newer messages go to index 0 and the list jumps there, so position 0 holds
					// the latest messages and older pages extend the far end.
					if(pullingNewer) {
						if(messageAdapter != null) {
							messageAdapter.addMessagesAt(0, newMessages);	
						}
						
						if(recyclerView != null) {
							recyclerView.scrollToPosition(0);
						}
					}
					else {
						if(messageAdapter != null) {
							messageAdapter.addMessages(newMessages);	
						}
						if(newMessages.size() < 30) {
							//We got less than 30 messages, we must be at the end of the list
							noMoreMessages = true;
						}
					}
				}
				else {
					// An empty newer fetch just means nothing new arrived; only an empty older
					// fetch ends paging.
					if(!pullingNewer) {
						noMoreMessages = true;
					}
				}
			}
			de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
		}
		else if(event.getAction() == RequestAction.SEND_CHAT_ROOM_MESSAGE) {
			if(event.isSuccess()) {
				// The saved draft is cleared and newer messages are fetched. The indicator shown
				// for the send stays up until that fetch's response dismisses it, because a
				// pull-to-refresh fetch does not show it again.
				CyteTecApplication.getSession().putRoomDraft(currentRoomId, null);
				loadMessages(true, true);
			}
			else {
				// On failure the captured text returns to the input, since the send button had
				// already cleared it.
				loadingIndicator.dismiss();
				messageInput.setText(pendingMessage);
			}
			de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
		}
		else if(event.getAction() == RequestAction.CHAT_LEAVE_ROOM) {
			loadingIndicator.dismiss();
			
			if(event.isSuccess()) {
				// A confirmed leave clears the stored and current room id and rebuilds the view
				// into the room list; no draft is saved on this path, unlike leaveRoom.
				AppPrefs.ChatRoom.setChatRoomId(null, 0);
				currentRoomId = 0;
				updateViewState();
			}
			de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
		}
		else if(event.getAction() == RequestAction.ADD_BLOCK_USER) {
			loadingIndicator.dismiss();
			if(event.isSuccess()) {
				// The request object carries the blocked user's id, so it is read back from the
				// event rather than stored on the fragment.
				AddBlockUserRequest request = (AddBlockUserRequest)event.getRequest();
				if(messageAdapter != null) {
					messageAdapter.removeMessagesFromUser(request.getUserId());
				}
			}
			de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
		}
	}
	
	/**
	 * Builds one row for the room list: name, description and avatar, a click action chosen by
	 * membership state, a type icon, a popularity tag and role badges. The avatar always opens the
	 * room info dialog, separately from the row's own click.
	 */
	private View createRoomView(LinearLayout layout, final Room room) {
		View roomView = LayoutInflater.from(getContext()).inflate(R.layout.chat_available_room, layout, false);
		TextView roomNameText = (TextView)roomView.findViewById(R.id.room_name);
		roomNameText.setText(room.getLocalizedName(getActivity()));
		TextView roomDescText = (TextView)roomView.findViewById(R.id.room_description);
		roomDescText.setText(room.getShortDescription(getActivity()));
		ImageView roomImage = (ImageView) roomView.findViewById(R.id.room_image);
		ViewUtils.loadRoundedImage(getContext(), roomImage, room.getPicture(), R.drawable.room_avatar_default);
		roomImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
				RoomInfoDialog roomInfoDialog = RoomInfoDialog.newInstance(room, true);
				ViewUtils.showDialogSafely(getActivity(), roomInfoDialog);
			}
		});

		// Kicked rooms show a marker and, on click, a dialog with wait and leave buttons; only a
		// false answer sends LeaveChatRoomRequest, whose success response returns the fragment to
		// the list.
		if(room.isKicked()) {
			roomView.findViewById(R.id.kicked_image).setVisibility(View.VISIBLE);
			roomView.setOnClickListener(new View.OnClickListener() {
				private void handleChoice(final Room room, Boolean refresh) {
					if(!refresh) {
						//Leave chat
						loadingIndicator.show();
						RestClient.getInstance().send(new LeaveChatRoomRequest(room.getRoomId()));
					}
				}
				@Override
				public void onClick(View view) {
					String expiryTime;
					// A negative kickedUntil shows the kicked_chat text; otherwise the value is
					// read as seconds and multiplied by 1000 for Date's milliseconds.
					if(room.getKickedUntil() < 0) {
						expiryTime = getString(R.string.kicked_chat);
					}
					else {
						SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.datetime_format), Locale.getDefault());
						expiryTime = String.format(getString(R.string.kicked_until), sdf.format(new Date(room.getKickedUntil() * 1000L)));
					}
					ViewUtils.showConfirmButtonsDialog(getActivity(), R.drawable.room_avatar_default, getString(R.string.kicked), expiryTime, 
						0, getString(R.string.wait), getString(R.string.leave), new ConfirmHandler() {
							@Override
							public void onInputConfirmed(Boolean confirmed) {
								handleChoice(room, confirmed);
							}
					});
				}
			});
		}
		else if(room.getRole() == 0) {
			roomView.setOnClickListener(new View.OnClickListener() {
				private void handleChoice(final Room room, Boolean refresh) {
					if(!refresh) {
						//Leave chat
						loadingIndicator.show();
						RestClient.getInstance().send(new LeaveChatRoomRequest(room.getRoomId()));
					}
				}
				@Override
				public void onClick(View view) {
					ViewUtils.showConfirmButtonsDialog(getActivity(), R.drawable.room_avatar_default, getString(R.string.waiting_room_title), 
						getString(R.string.waiting_room_desc), 0, getString(R.string.wait), getString(R.string.leave), new ConfirmHandler() {
							@Override
							public void onInputConfirmed(Boolean confirmed) {
								handleChoice(room, confirmed);
							}
					});
				}
			});
		}
		else {
			// All other rooms open directly: enterRoom starts the first fetch and updateViewState
			// swaps in the room section.
			roomView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					enterRoom(room.getRoomId(), true);
					updateViewState();
				}
			});
		}
		
		ImageView roomTypeImage = (ImageView)roomView.findViewById(R.id.room_type);
        int roomIcon = room.getRoomIconResource();
        if(roomIcon > 0) {
            roomTypeImage.setImageResource(roomIcon);
		}
		
		TextView tagView = (TextView)roomView.findViewById(R.id.tag);
		// Popularity 0 takes priority over flag bit 2 (value 2); a room with neither hides the
		// tag.
		if(room.getPopularity() == 0) {
			tagView.setVisibility(View.VISIBLE);
			tagView.setTextColor(Color.parseColor("#DD333333"));
			// skull emoji
			tagView.setText(new String(Character.toChars(128128)));
		}
		else if((room.getFlags() & 2) > 0) {
			tagView.setVisibility(View.VISIBLE);
			tagView.setTextColor(Color.parseColor("#DDDD2222"));
			// fire emoji
			tagView.setText(new String(Character.toChars(128293)));
		}
		else {
			tagView.setVisibility(View.GONE);
		}
		
		TextView blueStatusText = (TextView)roomView.findViewById(R.id.room_status_blue);
		TextView redStatusText = (TextView)roomView.findViewById(R.id.room_status_red);
		// Role 10 shows the owner badge, plus a join-requests badge when requests exist; role 2
		// shows the deputy badge and role 0 the pending badge. Other roles make neither status
		// text visible here.
		if(room.getRole() == 10) {
			blueStatusText.setText(R.string.owner);
			blueStatusText.setVisibility(View.VISIBLE);
			if(room.hasJoinRequests()) {
				redStatusText.setText(R.string.join_requests);
				redStatusText.setVisibility(View.VISIBLE);
			}
		}
		else if(room.getRole() == 2) {
			blueStatusText.setText(R.string.chat_deputy_name);
			blueStatusText.setVisibility(View.VISIBLE);
		}
		else if(room.getRole() == 0) {
			redStatusText.setText(R.string.pending);
			redStatusText.setVisibility(View.VISIBLE);
		}
		
		return roomView;
	}
	
	/**
	 * Makes roomId the current room and persists it, resets the paging cursors, optionally starts
	 * the first newer fetch and restores any draft for that room. It does not rebuild views, so
	 * callers follow it with updateViewState. A zero id is ignored.
	 */
	private void enterRoom(long roomId, boolean loadMessages) {
		if(roomId == 0) {
			return;
		}

		Log.d(TAG, "Entering Room " + roomId);
		AppPrefs.ChatRoom.setChatRoomId(null, roomId);
		currentRoomId = roomId;
		roomState = 1;
		newestMessageId = 0;
		oldestMessageId = 0;
		noMoreMessages = false;
		
		if(loadMessages) {
			loadMessages(false, true);
		}
		
		String draftText = CyteTecApplication.getSession().getRoomDraft(roomId);
		// The input is always overwritten, so text from the previous room never carries over.
		if(!StringUtils.isEmpty(draftText)) {
			messageInput.setText(draftText);
		}
		else {
			messageInput.setText("");
		}
	}
	
	/**
	 * Saves the input as the room's draft, or clears the draft when the input is empty, then
	 * clears the stored and current room id. A zero id is ignored, and callers rebuild the views
	 * through updateViewState.
	 */
	private void leaveRoom(long roomId) {
		if(roomId == 0) {
			return;
		}

		Log.d(TAG, "Leaving Room " + roomId);
		noMoreMessages = false;

		if(messageInput.length() > 0) {
			CyteTecApplication.getSession().putRoomDraft(roomId, messageInput.getText().toString());
		}
		else {
			CyteTecApplication.getSession().putRoomDraft(roomId, null);
		}
		AppPrefs.ChatRoom.setChatRoomId(null, 0);
		currentRoomId = 0;
		roomState = 0;
	}
	
	/**
	 * On the room list there is no room to leave, but the list is still rebuilt, which is how
	 * RoomsRefreshEvent refreshes it.
	 */
	private void exitCurrentRoom() {
		if(currentRoomId > 0) {
			leaveRoom(currentRoomId);
		}
		updateViewState();
	}
	
	/**
	 * Starts one fetch for the current room. scrollDown selects newer messages from
	 * newestMessageId, otherwise older ones from oldestMessageId; pullToRefresh only changes the
	 * newer batch size and whether the dialog appears. Returns early while a fetch is in flight,
	 * when the room is not in the store, or for older fetches once noMoreMessages is set.
	 */
	private void loadMessages(boolean pullToRefresh, boolean scrollDown) {
		if(loadingMessages) {
			return;
		}
		
		Room room = Database.ChatRoomStore.get(currentRoomId);
		if(room == null) {
			return;
		}
		
		long startMessageId;
		int batchSize;
		
		// Stored on the fragment because the response handler reads the direction from this field
		// rather than from the request.
		pullingNewer = scrollDown;
		
		if(!pullingNewer) {
			Log.d(TAG, "Pulling older messages");
			startMessageId =  oldestMessageId;
			if(noMoreMessages) {
				return;
			}
			else {
				loadingIndicator.show();
			}
			// Older pages request -30 from the oldest id; a reply with fewer than 30 messages then
			// marks the end of the history.
			batchSize = -30;
		}
		else {
			Log.d(TAG, "Pulling newer messages");
			startMessageId =  newestMessageId;
			
			if(messageAdapter != null) {
				// The adapter receives the room's stored last read id before the newer page is
				// added.
				messageAdapter.markRead(room.getLastReadMessageId());
			}
			
			if(pullToRefresh) {
				// Pull to refresh uses a batch size of 300 and relies on the swipe spinner instead
				// of the dialog.
				batchSize = 300;
			}
			else {
				// Only show a loading hourglass if we are not
				// doing a pull to refresh, because that shows
				// a different hourglass
				loadingIndicator.show();
				batchSize = 30;
			}
		}
		
		loadingMessages = true;
		RestClient.getInstance().send(new GetChatRoomMessagesRequest(startMessageId, batchSize, currentRoomId));
	}
	
	/**
	 * Builds the open-room section: a fresh LinearLayoutManager and ChatRoomAdapter for
	 * currentRoomId, the input row, header, requests button, image button, input watcher and room
	 * menu. If the room is missing from the store, it posts RoomsRefreshEvent and stops after
	 * attaching the empty adapter.
	 */
	private void showRoomView() {
		recyclerView = (RecyclerView)roomSection.findViewById(R.id.recycler_view);
        
        layoutManager = new LinearLayoutManager(getActivity());
        
        recyclerView.setLayoutManager(layoutManager);
		messageAdapter = new ChatRoomAdapter((BaseEventActivity)getActivity(), true, currentRoomId);
		recyclerView.setAdapter(messageAdapter);
		
		Room room = Database.ChatRoomStore.get(currentRoomId);
        if(room == null) {
			de.greenrobot.event.EventBus.getDefault().post(new RoomsRefreshEvent());
			
        	return;
        }
        
        messageAdapter.markRead(room.getLastReadMessageId());

		// The paging scroll listener is attached only once the room exists; updateViewState and
		// showRoomList remove it when the view changes.
		recyclerView.addOnScrollListener(scrollListener);
		
		View inputSection = roomSection.findViewById(R.id.input_section);
		// Flagged rooms hide the whole input row, so no text can be typed or sent from this
		// screen.
		if(room.isFlagged()) {
			inputSection.setVisibility(View.GONE);
		}
		else {
			inputSection.setVisibility(View.VISIBLE);
			ImageButton sendButton = (ImageButton)roomSection.findViewById(R.id.send_button);
			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
					// The input is cleared right away and the raw text is saved in pendingMessage;
					// whitespace-only text sends nothing and is discarded.
					pendingMessage = messageInput.getText().toString();
					messageInput.setText("");
					String text = pendingMessage.trim();
					if(!text.isEmpty()) {
						loadingIndicator.show();
						RestClient.getInstance().send(new SendChatRoomMessageRequest(text, null, 0, currentRoomId));
						AnalyticsEvents.logEvent(AnalyticsEvents.EventType.CHAT_ROOM, 0, null);
					}
				}
			});
		}
		
		View backButton = roomSection.findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitCurrentRoom();
			}
		});

		bindRoomHeader(room);

		bindRequestsButton(room);

		insertImageButton = roomSection.findViewById(R.id.insert_image);
		insertImageButton.setVisibility(View.VISIBLE);
		insertImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Image sending requires farm level 3 or more and influencer status; otherwise a
                // snackbar explains why and nothing opens.
                int level = CyteTecApplication.getSession().farm.getLevel();
                if (level < 3) {
                    String minLevelString = getString(R.string.feature_unlock_min_level);
                    String format = String.format(minLevelString, 3);
                    ViewUtils.showSnackbar(getActivity(), format, 0);
                    return;
                }

                if (!CyteTecApplication.getSession().farm.isInfluencer()) {
                    ViewUtils.showSnackbar(getActivity(), getString(R.string.only_market_influencers), 0);
                    return;
                }

                // ask or use permission
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 8001 marks the storage permission prompt; the picker opens
                    // directly only when the permission is already granted.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 8001);
                }
                else {
                    openImagePicker();
                }
			}
		});

		// showRoomView runs every time a room is opened, so the previous watcher is removed first
		// to keep only one on the shared input.
		if (inputWatcher != null) {
			messageInput.removeTextChangedListener(inputWatcher);
		}
		inputWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The image button shows only while the input is empty, so a message is either
				// text or an image.
				if (editable.toString().length() == 0) {
					insertImageButton.setVisibility(View.VISIBLE);
				} else {
					insertImageButton.setVisibility(View.GONE);
				}
			}
		};
		messageInput.addTextChangedListener(inputWatcher);

		final View menuButton = roomSection.findViewById(R.id.menu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			// In this confirm dialog, true means leave, the reverse of the wait-or-leave dialogs
			// on room rows.
			private void leaveConfirmed(Boolean refresh) {
				if(refresh) {
					//Leave chat
					loadingIndicator.show();
					RestClient.getInstance().send(new LeaveChatRoomRequest(currentRoomId));
				}
			}
			@Override
			public void onClick(View v) {
				Context wrapper = new ContextThemeWrapper(getActivity(), R.style.RoomPopupMenu);
				PopupMenu popup = new PopupMenu(wrapper, menuButton);
				// Room types 1 and 4 use the default menu regardless of role; otherwise owners
				// (role 10) get the owner menu and everyone else gets the member menu.
				if(room.getRoomType() == 1 || room.getRoomType() == 4) {
					popup.getMenuInflater().inflate(R.menu.room_default_menu, popup.getMenu());
				}
				else if(room.getRole() == 10) {
					popup.getMenuInflater().inflate(R.menu.room_owner_menu, popup.getMenu());
				}
				else {
					popup.getMenuInflater().inflate(R.menu.room_member_menu, popup.getMenu());
				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						int itemId = item.getItemId();
						if(itemId == R.id.room_action_settings) {
							Intent intent = new Intent(getActivity(), ChatRoomSettingsActivity.class);
							intent.putExtra("EXTRA_ROOM_ID", currentRoomId);
							getActivity().startActivity(intent);
							return true;
						}
						else if(itemId == R.id.room_action_members) {
							Intent intent = new Intent(getActivity(), ChatApplicationsActivity.class);
							intent.putExtra("EXTRA_ROOM_ID", currentRoomId);
							intent.putExtra("EXTRA_APPLICATIONS", false);
							getActivity().startActivity(intent);
							return true;
						}
						else if(itemId == R.id.room_action_applications) {
							Intent intent = new Intent(getActivity(), ChatApplicationsActivity.class);
							intent.putExtra("EXTRA_ROOM_ID", currentRoomId);
							intent.putExtra("EXTRA_APPLICATIONS", true);
							getActivity().startActivity(intent);
							return true;
						}
						else if(itemId == R.id.room_action_leave) {
							ViewUtils.showConfirmDialog(getActivity(), R.drawable.room_avatar_default, getString(R.string.leave_room_title), getString(R.string.leave_room_desc), 0, 
									new ConfirmHandler() {
										@Override
										public void onInputConfirmed(Boolean refresh) {
											leaveConfirmed(refresh);
										}
									});
							return true;
						}
						else if(itemId == R.id.room_action_info) {
							RoomInfoDialog roomInfoDialog = RoomInfoDialog.newInstance(room, true);
							ViewUtils.showDialogSafely(getActivity(), roomInfoDialog);
							return true;
						}
						else if(itemId == R.id.room_action_rules) {
							HelpActivity.open(getContext(), getString(R.string.rules), "chat_rules.php");
							return true;
						}
						// Items matching none of the ids above are still reported as handled.
						return true;
					}
				});
				popup.show();
			}
		});
	}
	
	/**
	 * Tears down any message list, then refills the room rows from the store. An empty or missing
	 * store triggers a rooms fetch with the loading dialog, and the GET_CHAT_ROOMS response can
	 * call this again while the list is still showing.
	 */
	private void showRoomList() {
		final LinearLayout layout = (LinearLayout)roomsSection.findViewById(R.id.rooms_list);
		
		if(recyclerView != null) {
			recyclerView.removeOnScrollListener(scrollListener);
			recyclerView.setAdapter(null);
			messageAdapter = null;
			recyclerView = null;
		}
		
		// Rows are cleared first, so repeated calls never duplicate rooms.
		layout.removeAllViews();
		List<Room> rooms = Database.ChatRoomStore.getList();
		if(rooms == null || rooms.size() == 0) {
			loadingIndicator.show();
			RestClient.getInstance().send(new GetChatRoomsRequest(true));
		}
		else {
			View chatRoomsButton = roomsSection.findViewById(R.id.list);
			View createChatRoomButton = roomsSection.findViewById(R.id.create);
			
			// Farms with feature bit 4096 see only type 1 rooms and lose the browse and create
			// buttons.
			if(CyteTecApplication.getSession().farm.hasFeature(4096L) == true) {
				//Only show exclusive rooms
				for(int i = 0; i < rooms.size(); i++) {
					Room room = rooms.get(i);
					if(room.getRoomType() != 1) {
						continue;
					}
					layout.addView(createRoomView(layout, room));
				}

				chatRoomsButton.setVisibility(View.GONE);
				createChatRoomButton.setVisibility(View.GONE);
			}
			else {
				//Show all rooms that can be joined
				for(int i = 0; i < rooms.size(); i++) {
					// Rows are inserted at index i, matching the store order.
					layout.addView(createRoomView(layout, rooms.get(i)), i);
				}
				
				chatRoomsButton.setVisibility(View.VISIBLE);
				chatRoomsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
						Intent intent = new Intent(getActivity(), ChatListRoomsActivity.class);
						startActivity(intent);
					}
				});

				createChatRoomButton.setVisibility(View.VISIBLE);
				createChatRoomButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click));
						Intent intent = new Intent(getActivity(), ChatCreateActivity.class);
						startActivity(intent);
					}
				});
			}
				
		}
	}
	
	/**
	 * Forwards bottom-menu visibility to the host, which is either GameOverActivity or
	 * MainActivity, chosen by class name. The flag is updated even when the activity is gone, so a
	 * later call with the same value is ignored.
	 */
	private void updateActivityChrome(boolean show) {
		if(show != activityChromeVisible) {
			activityChromeVisible = show;
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			
			// Any host whose simple class name does not contain GameOver is cast to MainActivity.
			if (getActivity().getClass().getSimpleName().contains("GameOver")) {
				((GameOverActivity) getActivity()).setBottomMenuShown(show, true);
			}
			else {
				((MainActivity) getActivity()).setBottomMenuVisible(show, true);
			}
		}
	}
	
	/**
	 * Shows the room's name and short description in the room header, and tapping the name opens
	 * the room info dialog. A null room leaves the header as it was.
	 */
	private void bindRoomHeader(Room room) {
		if (room == null) {
			return;
		}
		
		TextView roomNameText = (TextView)roomSection.findViewById(R.id.name);
		roomNameText.setText(room.getLocalizedName(getActivity()));
		roomNameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.button_click));
				RoomInfoDialog roomInfoDialog = RoomInfoDialog.newInstance(room, true);
				ViewUtils.showDialogSafely(getActivity(), roomInfoDialog);
			}
		});

		TextView roomDescText = (TextView)roomSection.findViewById(R.id.description);
		roomDescText.setText(room.getShortDescription(getActivity()));
	}

	/**
	 * The requests shortcut appears only for owners (role 10) of rooms with pending join requests,
	 * and opens the applications screen for currentRoomId.
	 */
	private void bindRequestsButton(Room room) {
		if (room == null) {
			return;
		}

		final View button = roomSection.findViewById(R.id.requests);
		if(room.hasJoinRequests() && room.getRole() == 10) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), ChatApplicationsActivity.class);
					intent.putExtra("EXTRA_ROOM_ID", currentRoomId);
					intent.putExtra("EXTRA_APPLICATIONS", true);
					getActivity().startActivity(intent);
				}
			});
		}
		else {
			button.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Single switch between the two sections, driven by currentRoomId alone. It drops the old list
	 * and adapter, sets roomState, toggles the sections and the refresh gesture, and rebuilds
	 * whichever section is shown. The bottom menu is hidden inside a room and shown on the list,
	 * but only while resumed.
	 */
	private void updateViewState() {
		if(recyclerView != null) {
			recyclerView.removeOnScrollListener(scrollListener);
		}
		recyclerView = null;
		messageAdapter = null;
		
		if(currentRoomId > 0) {
			roomState = 1;
			
			if(resumed) {
				updateActivityChrome(false);
			}
			roomSection.setVisibility(View.VISIBLE);
			roomsSection.setVisibility(View.GONE);
			swipeRefresh.setEnabled(true);
			showRoomView();
		}
		else {
			roomState = 0;
			
			if(resumed) {
				updateActivityChrome(true);
			}
			roomSection.setVisibility(View.GONE);
			roomsSection.setVisibility(View.VISIBLE);
			swipeRefresh.setEnabled(false);
			showRoomList();
		}
	}
	
	// Loads older messages when scrolling near the end of the list
	private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {	
		@Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls count. Example: 40 items, 10 attached children and first
            // visible position 25 give 40 - 10 = 30, which is at most 25 + 5, so an older page is
            // requested.
            if (dy > 0) {
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.getChildCount();
                int lastItem = layoutManager.findFirstVisibleItemPosition();
                
            	if(!loadingMessages) {
            		if((totalItemCount - firstVisibleItem) <= (lastItem + 5)) {
                		Log.d(TAG, "Trigger loading of messages (" + noMoreMessages + ")");
                		loadMessages(false, false);
                	}	
            	}
            }
        }
    };

	/**
	 * Opens the system content picker limited to openable images; the result comes back to
	 * onActivityResult under request code 8000.
	 */
	private void openImagePicker() {	
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 8000);
	}

	/** ------------------------------------------------------
	 * 			Static Methods
	 --------------------------------------------------------*/
	public static Bitmap decodeSampledBitmap(Context context, Uri imageUri, int reqSize) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The stream is opened twice because the bounds pass reads it through; an IOException on
		// either open returns null, which onActivityResult reports with a snackbar.
		try (InputStream stream = context.getContentResolver().openInputStream(imageUri)) {
			BitmapFactory.decodeStream(stream, null, options);
		} catch (IOException ex) {
			Log.e(TAG, "Unable to open file", ex);
			return null;
		}

		// Calculate inSampleSize
		int inSampleSize = 1;

		// If the bounds pass reads no size, these stay non-positive and the loop below exits at
		// once with sampling 1.
		int width = options.outWidth;
		int height = options.outHeight;

		// Each pass halves both sides and doubles inSampleSize only while both halves stay at
		// least reqSize. Example: 2000x1500 with reqSize 250 passes at 1000x750 and 500x375; then
		// the width halves to 250 but the height to 187, so inSampleSize ends at 4 and the decode
		// is about 500x375.
		while(true) {
			width /= 2;
			if(width < reqSize) break;
			height /= 2;
			if(height < reqSize) break;
			inSampleSize *= 2;
		}

		// Decode bitmap with inSampleSize set
		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = inSampleSize;

		try (InputStream stream = context.getContentResolver().openInputStream(imageUri)) {
			return BitmapFactory.decodeStream(stream, null, decodeOptions);
		} catch(IOException ex) {
			Log.e(TAG, "Unable to open file", ex);
			return null;
		}
	}

	/**
	 * The fragment takes no arguments; it restores its open room from AppPrefs in onCreateView.
	 */
	public static ChatFragment newInstance() {
		return new ChatFragment();
	}
	
	/**
	 * Exposes the flag kept by updateViewState, enterRoom and leaveRoom.
	 */
	public int getRoomState() {
		return roomState;
	}
}

/*
 * Lists either a room's join requests or its members, as chosen by the EXTRA_APPLICATIONS flag,
 * fetching them from the server with GetRoomMembersRequest. The GET_ROOM_MEMBERS response fills
 * MemberListAdapter or shows the empty view, and for join requests it keeps the stored room's
 * join-request flag in line with the result. Member actions arrive as MemberActionEvent and go out
 * as ChatMemberActionRequest, and a successful CHAT_MEMBER_ACTION response fetches the list again.
 * The single progress dialog is shown for each request and dismissed by its response.
 */
package za.co.callevik.cytetec.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import events.MemberActionEvent;
import events.ResponseEvent;
import events.RoomActivatedEvent;

import app.chat.ChatMemberActionRequest;
import app.chat.GetRoomMembersRequest;
import app.chat.GetRoomMembersResponse;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.ChatMember;
import app.farm.model.Room;

import app.realm.migrations.Database.ChatRoomStore;

import app.ui.MemberListAdapter;
import app.ui.ProgressDialogHelper;

import java.util.List;

import za.co.callevik.cytetec.R;

public class ChatApplicationsActivity extends BaseActivity {

	private RecyclerView memberList;
	private MemberListAdapter memberAdapter;
	/**
	 * Read with getLong, so a missing extra gives 0.
	 */
	private long roomId;

    private boolean isApplications;

    private ProgressDialogHelper loadingDialog;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chat_applications_activity);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue)));
        }

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			roomId = extras.getLong("EXTRA_ROOM_ID");
            isApplications = extras.getBoolean("EXTRA_APPLICATIONS");
		    if (isApplications) {
                setTitle(R.string.join_requests);
            } else {
                setTitle(R.string.members);
            }

			emptyView = findViewById(R.id.empty_view);

			memberList = findViewById(R.id.recycler_view);
			memberList.setHasFixedSize(true);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			memberList.setLayoutManager(layoutManager);
			memberAdapter = new MemberListAdapter(this);
			memberList.setAdapter(memberAdapter);
			
			// Created before loadMembers because loadMembers shows it.
			loadingDialog = new ProgressDialogHelper(this);
            loadMembers();

		} else {
			Log.e(TAG, "No roomId supplied to the activity");
			finish();
		}
	}

	/**
	 * The status string "apply" or "member" selects which list the server returns.
	 */
	private void loadMembers() {
        loadingDialog.show();
        if (isApplications) {
            RestClient.getInstance().send(new GetRoomMembersRequest(roomId, "apply"));
        } else {
            RestClient.getInstance().send(new GetRoomMembersRequest(roomId, "member"));
        }
    }

    @Override
	protected void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(MemberActionEvent event) {
		// Each member action shows the progress dialog until the CHAT_MEMBER_ACTION response
		// dismisses it.
		loadingDialog.show();
		RestClient.getInstance().send(new ChatMemberActionRequest(roomId, event.getMember(), event.getAction()));
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

    @SuppressWarnings("unused")
    public void onEventMainThread(ResponseEvent event) {
		if (event.getAction() == RequestAction.GET_ROOM_MEMBERS) {
			loadingDialog.dismiss();
			if (event.isSuccess()) {
				GetRoomMembersResponse response = (GetRoomMembersResponse) event.getResponse();
				// A null response leaves the view unchanged, though the sticky event is still
				// removed.
				if (response != null) {
					List<ChatMember> members = response.getMembers();
					Room room = ChatRoomStore.get(roomId);
                    if (members != null && !members.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        memberList.setVisibility(View.VISIBLE);
                        memberAdapter.setMembers(members);
                        memberAdapter.notifyDataSetChanged();
                        // The stored flag is saved only when it differs from the result;
                        // RoomActivatedEvent is posted whether or not it changed.
                        if (isApplications && !room.hasJoinRequests()) {
                            room.setHasJoinRequests(true);
                            ChatRoomStore.save(room);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        memberList.setVisibility(View.GONE);
                        if (isApplications && room.hasJoinRequests()) {
                            room.setHasJoinRequests(false);
                            ChatRoomStore.save(room);
                        }
                    }
                    de.greenrobot.event.EventBus.getDefault().post(new RoomActivatedEvent());
				}
			}
			de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.CHAT_MEMBER_ACTION) {
            loadingDialog.dismiss();
            if (event.isSuccess()) {
                // A successful action fetches the list again, so it reflects the server's state
                // afterwards.
                loadMembers();
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        }
    }
}

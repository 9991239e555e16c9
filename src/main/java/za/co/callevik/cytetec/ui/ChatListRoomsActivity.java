/*
 * Requests the available chat rooms when created and, on a successful response not marked as
 * cached rooms, rebuilds a LinearLayout with one inflated row per room in list order. Each row
 * shows name, short description, picture, type icon and an optional tag, and tapping it opens
 * RoomInfoDialog. A failed response closes the screen, and the progress dialog is dismissed on
 * either outcome.
 */
package za.co.callevik.cytetec.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import events.ResponseEvent;

import app.chat.GetChatRoomsRequest;
import app.chat.GetChatRoomsResponse;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.Room;

import app.ui.ProgressDialogHelper;
import app.ui.RoomInfoDialog;
import app.ui.ViewUtils;

import java.util.List;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ChatListRoomsActivity extends BaseActivity {

    private View createRoomView(LinearLayout layout, final Room room) {
        // Inflated without attaching to the layout so showRooms can add it at an explicit index.
        View result = LayoutInflater.from(CyteTecApplication.getAppContext()).inflate(R.layout.chat_available_room, layout, false);

        TextView name = (TextView) result.findViewById(R.id.room_name);
        name.setText(room.getLocalizedName(this));

        TextView desc = (TextView) result.findViewById(R.id.room_description);
        desc.setText(room.getShortDescription(this));

        ImageView imageView = (ImageView) result.findViewById(R.id.room_image);
        ViewUtils.loadRoundedImage(CyteTecApplication.getAppContext(), imageView, room.getPicture(), R.drawable.room_avatar_default);

        final BaseActivity activity = this;

        imageView = (ImageView) result.findViewById(R.id.room_type);
        // The type icon is set only for a positive resource id; otherwise the layout's own image
        // remains.
        int resourceId = room.getRoomIconResource();
        if (resourceId > 0) {
            imageView.setImageResource(resourceId);
        }

        TextView tagView = (TextView) result.findViewById(R.id.tag);
        // Popularity 0 takes priority over flag bit value 2; each case shows a single symbol built
        // from a code point in its own colour, and neither case hides the tag.
        if (room.getPopularity() == 0) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setTextColor(Color.parseColor("#DD333333"));
            tagView.setText(new String(Character.toChars(0x1F480)));
        } else if ((room.getFlags() & 2) > 0) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setTextColor(Color.parseColor("#DDDD2222"));
            tagView.setText(new String(Character.toChars(0x1F525)));
        } else {
            tagView.setVisibility(View.GONE);
        }

        result.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                RoomInfoDialog dialog = RoomInfoDialog.newInstance(room, false);
                ViewUtils.showDialogSafely(activity, dialog);
            }
        });

        return result;
    }

    private void showRooms(List<Room> rooms) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.rooms_list);
        // Old rows are removed so a later response replaces the list instead of appending to it.
        layout.removeAllViews();

        for (int index = 0; index < rooms.size(); ++index) {
            layout.addView(createRoomView(layout, rooms.get(index)), index);
        }
    }

    private ProgressDialogHelper loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat_list_rooms_activity);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
        }

        loadingDialog = new ProgressDialogHelper(this);
        loadingDialog.show();

        RestClient.getInstance().send(new GetChatRoomsRequest(false));
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.GET_CHAT_ROOMS) {
            loadingDialog.dismiss();
            if (event.isSuccess()) {
                GetChatRoomsResponse response = (GetChatRoomsResponse) event.getResponse();
                // A response marked as cached rooms leaves the list unchanged.
                if (!response.isCacheRooms()) {
                    showRooms(response.getRooms());
                }
            } else {
                // A failed request closes the screen.
                finish();
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        }
    }
}

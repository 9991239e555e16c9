/*
 * Lets the user edit a stored chat room's description and public/private type, change its picture,
 * or delete it. onCreate reads the room id from the launching intent, and setupViews loads the
 * room and wires every control from it. Apply and delete send requests through RestClient and show
 * a progress dialog. Each outcome arrives later as a ResponseEvent on the main thread, which
 * dismisses the dialog and closes the screen on success. The chosen type lives in publicSelected,
 * which only selectRoomType writes and Apply reads when building the update request.
 */
package za.co.callevik.cytetec.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.chat.DeleteChatRoomRequest;
import app.chat.UpdateChatRoomRequest;
import de.greenrobot.event.EventBus;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.Room;
import app.cytetec.StringUtils;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import events.ResponseEvent;
import events.RoomsRefreshEvent;

import za.co.callevik.cytetec.R;

public class ChatRoomSettingsActivity extends BaseEventActivity {
    /**
     * Id of the room being edited, copied from the "EXTRA_ROOM_ID" extra and sent with every
     * update and delete request.
     */
    private long roomId;
    /**
     * Created in setupViews, so it stays null if the room lookup fails and the screen finishes
     * early; onDestroy checks for that.
     */
    private ProgressDialogHelper loadingIndicator;
    EditText descriptionInput;
    private View publicOption, privateOption;
    private boolean publicSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_room_settings_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue)));
        }

        // A missing extras bundle ends the screen at once. A bundle without the key yields roomId
        // 0, Bundle's default, and setupViews then finishes if no room with that id is stored.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            roomId = extras.getLong("EXTRA_ROOM_ID");
            setupViews();
        } else {
            Log.e(TAG, "No roomId supplied to the activity");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingIndicator != null) loadingIndicator.dismiss();
        super.onDestroy();
    }

    /**
     * Handles the answers to the two requests this screen sends and ignores other actions. Each
     * handled event is removed from the sticky store so it is not delivered again on a later
     * registration.
     */
    public void onEventMainThread(final ResponseEvent event) {
        if (event.getAction() == RequestAction.UPDATE_CHAT_ROOM) {
            loadingIndicator.dismiss();
            // On failure only the dialog closes, and the user stays on the screen with their
            // edits.
            if (event.isSuccess()) {
                setupViews();
                finish();
            }
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.CHAT_DELETE_ROOM) {
            loadingIndicator.dismiss();
            if (event.isSuccess()) {
                // The stored chat room id is cleared before finishing, and RoomsRefreshEvent is
                // posted so listeners can reload their room lists.
                AppPrefs.ChatRoom.setChatRoomId(null, 0L);
                finish();
                EventBus.getDefault().post(new RoomsRefreshEvent());
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Callback of the confirmation dialog. Only a true answer shows progress and sends the delete.
     */
    private void onDeleteConfirmed(Boolean confirmed) {
        if (confirmed) {
            loadingIndicator.show();
            RestClient.getInstance().send(new DeleteChatRoomRequest(roomId));
        }
    }

    private void confirmDelete(View v) {
        ViewUtils.showConfirmDialog(this, R.drawable.room_avatar_default, getString(R.string.delete_room_title), getString(R.string.delete_room_desc), 0, (Boolean confirmed) -> onDeleteConfirmed(confirmed));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Keeps both option views in step with the field: the chosen one gets the blue box at full
     * opacity, and the other gets the grey box at half opacity.
     */
    private void selectRoomType(boolean publicSelected) {
        if (publicSelected) {
            this.publicSelected = true;
            publicOption.setBackgroundResource(R.drawable.background_box_blue);
            privateOption.setBackgroundResource(R.drawable.background_box_grey);
            publicOption.setAlpha(1.0f);
            privateOption.setAlpha(0.5f);
        } else {
            this.publicSelected = false;
            publicOption.setBackgroundResource(R.drawable.background_box_grey);
            privateOption.setBackgroundResource(R.drawable.background_box_blue);
            publicOption.setAlpha(0.5f);
            privateOption.setAlpha(1.0f);
        }
    }

    /**
     * Runs on creation and again after a successful update, re-reading the room from the local
     * store so the controls show its saved state.
     */
    private void setupViews() {
        Room room = Database.ChatRoomStore.get(roomId);
        if (room == null) {
            // The room can't be found so we go back
            finish();
            return;
        }

        // Set up public and private options
        publicOption = findViewById(R.id.type_public);
        publicOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRoomType(true);
            }
        });
        privateOption = findViewById(R.id.type_private);
        privateOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRoomType(false);
            }
        });

        descriptionInput = findViewById(R.id.description);
        descriptionInput.setText(room.getLocalizedDescription(null), TextView.BufferType.EDITABLE);

        // Room type 2 preselects public; any other value, including 3, preselects private.
        if (room.getRoomType() == 2) {
            selectRoomType(true);
        } else {
            selectRoomType(false);
        }

        loadingIndicator = new ProgressDialogHelper(this);

        final ChatRoomSettingsActivity activity = this;
        findViewById(R.id.setting_picture_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AvatarActivity.class);
                intent.putExtra("EXTRA_AVATAR_TYPE", 3);
                intent.putExtra("EXTRA_ROOM_ID", roomId);
                startActivity(intent);
            }
        });

        // Dialog buttons
        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                finish();
            }
        });
        findViewById(R.id.button_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));

                descriptionInput = findViewById(R.id.description);
                String description = descriptionInput.getText().toString();
                // 2 is a public room, 3 a private one
                int roomType = publicSelected ? 2 : 3;

                boolean inputValid = true;
                // A description shorter than 16 characters is rejected with a snackbar and no
                // request is sent. For example, 15 characters fails and 16 passes.
                if (StringUtils.isEmpty(description) || description.length() < 16) {
                    ViewUtils.showSnackbar(activity, getString(R.string.room_description_invalid), -1);
                    inputValid = false;
                }

                if (inputValid) {
                    loadingIndicator.show();
                    RestClient.getInstance().send(new UpdateChatRoomRequest(roomId, description, roomType));
                }
            }
        });

        // Delete button
        findViewById(R.id.delete).setOnClickListener(v -> confirmDelete(v));
    }
}

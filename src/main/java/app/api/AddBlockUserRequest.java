/*
 * Blocks a user with a PUT to /ignore/ followed by the user id, with no request body. On success
 * the user's id, name and avatar are stored as a Notice in the local block list, and a
 * confirmation toast is posted sticky so a subscriber registering later still receives it.
 */
package app.api;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import de.greenrobot.event.EventBus;
import events.ToastEvent;
import app.farm.model.Notice;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class AddBlockUserRequest extends ApiRequest {

    private int userId;
    private String userName;
    private String userAvatar;

    public AddBlockUserRequest(int userId, String userName, String userAvatar) {

        super(RequestAction.ADD_BLOCK_USER, HttpMethod.PUT, "/ignore/" + userId, false, true);

        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }

    @Override
    public void prepareBody() {}

    public int getUserId() {

        return userId;
    }

    @Override
    public void onSuccess() {

        // Inherited success handling runs before the local block list changes.
        super.onSuccess();

        // update the block-list
        Notice nc = new Notice(userId, userName, userAvatar);
        Database.BlockListStore.add(nc);

        String msg = CyteTecApplication.getAppContext().getString(R.string.blocked_success);
        EventBus.getDefault().postSticky(new ToastEvent(msg, 1));
    }
}

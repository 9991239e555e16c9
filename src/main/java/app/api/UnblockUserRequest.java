/*
 * Sends a DELETE to /ignore/ followed by the user id. On success it posts a sticky toast
 * confirming the unblock and removes the user from the local block list, so local state changes
 * only after the server accepts.
 */
package app.api;

import android.content.Context;
import android.widget.Toast;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import events.ToastEvent;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class UnblockUserRequest extends ApiRequest {

    private int blockedUserId;

    public UnblockUserRequest(int toBeUnblockedId) {

        super(RequestAction.DELETE_BLOCK_USER, HttpMethod.DELETE, "/ignore/" + toBeUnblockedId, false, true);
        blockedUserId = toBeUnblockedId;
    }

    @Override
    public void prepareBody() {
    }

    @Override
    public void onSuccess() {

        super.onSuccess();
        Context c = CyteTecApplication.getAppContext();
        de.greenrobot.event.EventBus.getDefault().postSticky(new ToastEvent(c.getString(R.string.user_successfully_unblocked), Toast.LENGTH_LONG));
        // The local entry is removed only here, so a failed request keeps the user in the local
        // block list.
        Database.BlockListStore.delete(blockedUserId);
    }

}

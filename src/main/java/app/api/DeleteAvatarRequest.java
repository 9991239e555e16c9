/*
 * Deletes the player's picture with a DELETE to "/profile/picture". Only after success does it
 * clear the stored profile picture to an empty string, save the profile, post a
 * ProfileUpdatedEvent and show a long toast.
 */
package app.api;

import android.widget.Toast;

import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.events.ProfileUpdatedEvent;
import events.ToastEvent;
import app.farm.model.PlayerProfile;
import app.realm.migrations.Database;
import de.greenrobot.event.EventBus;
import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class DeleteAvatarRequest extends ApiRequest {
    public DeleteAvatarRequest() {
        super(RequestAction.DELETE_AVATAR, HttpMethod.DELETE, "/profile/picture", false, true);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        PlayerProfile profile = Database.UserProfileStore.get();
        profile.setPicture("");
        Database.UserProfileStore.save(profile);

        EventBus.getDefault().post(new ProfileUpdatedEvent());
        // Posted sticky so a subscriber that registers after this call still receives the toast.
        EventBus.getDefault().postSticky(new ToastEvent(CyteTecApplication.getAppContext().getString(R.string.avatar_successfully_deleted), Toast.LENGTH_LONG));
    }

    @Override
    public void prepareBody() {}
}

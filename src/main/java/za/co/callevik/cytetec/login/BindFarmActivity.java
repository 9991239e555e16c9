/*
 * Links a farm to a Google or Facebook account in save mode, or finds and restores a linked farm
 * in restore mode. The SAVE_FARM_EXTRA intent flag picks the mode and defaults to save. A sign-in
 * token is sent through RestClient with provider value 2 for Google or 3 for Facebook. Save mode
 * sends it as a CredentialsRequest, and restore mode sends it as a LoginRequest. Replies come back
 * as ResponseEvents in onEventMainThread, which continue the flow: save ends in onBindingComplete,
 * and restore goes through LOGIN and GET_PLAYER_INFO to the retrieve dialog. The
 * googleLoginPending and facebookLoggedIn flags tell cancelSignIn which provider to sign out.
 */
package za.co.callevik.cytetec.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import events.AccountUpdateEvent;
import events.ResponseEvent;

import app.api.CredentialsRequest;
import app.api.CredentialsResponse;
import app.api.GetPlayerInfoRequest;
import app.api.GetPlayerInfoResponse;
import app.api.GetUserProfileRequest;
import app.api.LogMessageRequest;
import app.api.LoginRequest;
import app.api.LoginResponse;
import app.api.UpdateAvatarRequest;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.ConfigValue;
import app.farm.model.LeagueInfo;
import app.farm.model.PendingAction;
import app.farm.model.PlayerProfile;

import app.cytetec.FarmState;
import app.cytetec.GameManager;
import app.cytetec.StringUtils;

import app.realm.migrations.Database;

import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import de.greenrobot.event.EventBus;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class BindFarmActivity extends BaseEventActivity {

    /**
     * Built in setupGoogleButton during onCreate. The Google sign-in and sign-out methods depend
     * on it being set.
     */
    private GoogleSignInClient googleSignInClient;

    /**
     * Created in setupFacebookButton. onActivityResult forwards every result to it, so it must
     * exist before any activity result arrives.
     */
    private CallbackManager callbackManager;

    /**
     * Shown while a sign-in or server request is running. Each branch of onEventMainThread
     * dismisses it.
     */
    private ProgressDialogHelper progressIndicator;

    /**
     * Set true when Google sign-in starts and cleared when a Facebook login succeeds. cancelSignIn
     * checks it before facebookLoggedIn.
     */
    private boolean googleLoginPending;

    private boolean facebookLoggedIn;

    /**
     * True binds the current farm to an account. False looks up a farm already bound to the
     * account.
     */
    private boolean saveFarmMode;

    /**
     * Filled from the Facebook user id or the Google photo URL. Only onBindingComplete uses it, to
     * upload an avatar.
     */
    private String profilePictureUrl;

    /**
     * Holds the user id from the last successful LOGIN reply. retrieveFarm passes it to
     * GameManager.startSession.
     */
    private int farmId;

    /**
     * Holds the token from the same LOGIN reply as farmId. It is used together with farmId.
     */
    private String farmCode;

    /**
     * Kept as a field so the retrieve dialog's cancel button and onDestroy can dismiss it.
     */
    private Dialog farmDialog;

    /**
     * Both Facebook buttons request this permission. hasEmailPermission then checks whether the
     * user actually granted it.
     */
    final String emailPermission = "email";

    final String publicProfilePermission = "public_profile";

    /**
     * When the email permission was refused, it shows a dialog and returns false. Because
     * facebookLoggedIn was set just before, the dialog's OK runs cancelSignIn, which logs out of
     * Facebook.
     */
    private boolean hasEmailPermission(AccessToken accessToken) {
        if(!accessToken.getPermissions().contains(emailPermission)) {
            showMessageDialog(getString(R.string.authorization_required), getString(R.string.authorization_need_email), true);
            return false;
        }
        return true;
    }

    private void showSaveConfirmation(GoogleSignInAccount signInAccount, Activity activity) {
        // If the activity is finishing, no dialog is built.
        if(isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.farm_save_head));

        builder.setMessage(String.format(getString(R.string.farm_save_desc), signInAccount.getEmail()));

        // The progress indicator is still showing from startGoogleSignIn, so cancelling by button
        // or back only dismisses it and leaves the activity open.
        builder.setNegativeButton(getString(R.string.cancel), (d, which) -> progressIndicator.dismiss());
        builder.setOnCancelListener(d -> progressIndicator.dismiss());

        builder.setPositiveButton(getString(R.string.ok), (d,
                which) -> confirmGoogleSave(signInAccount, d, which));

        builder.show();
    }

    /**
     * The dialog can't be cancelled, so OK is the only way out. With cancelOnOk true, OK signs out
     * of the current provider and leaves the activity open for another try. With it false, OK
     * closes the activity.
     */
    private void showMessageDialog(String header, String message, boolean cancelOnOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(header);

        builder.setMessage(message);

        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(cancelOnOk) cancelSignIn();
                else finish();
            }
        });

        builder.show();
    }

    /**
     * Runs after a CREDENTIALS reply with no existing user. It sets flag 2L on the session farm,
     * if one exists; onCreate checks the same flag value to hide the reward box. It then notifies
     * listeners, shows a success dialog whose OK closes the activity, uploads the avatar, and
     * refreshes the profile and farm.
     */
    private void onBindingComplete() {
        FarmState state = CyteTecApplication.getSession().farm;

        if(state != null) {
            state.addFeatureFlag(2L);
        }
        EventBus.getDefault().post(new AccountUpdateEvent());
        showMessageDialog(getString(R.string.success), getString(R.string.bound_success_desc), false);
        updateProfilePicture(profilePictureUrl);
        RestClient.getInstance().send(new GetUserProfileRequest());
        CyteTecApplication.getSession().requestFarm();
    }

    /**
     * Used only in save mode, to learn the Facebook user id for the avatar before sending the
     * token. The Graph request runs asynchronously, and its callback runs when the response
     * returns.
     */
    private void fetchFacebookProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log.d(TAG, "Facebook response: " + response.toString());

                // If the object is null, optString throws inside the try, so the catch shows the
                // sign-in error instead of crashing.
                try {
                    String id = object.optString("id", "");
                    String name = object.optString("name", "");
                    String email = object.optString("email", "");
                    RestClient.getInstance().send(new LogMessageRequest(response.toString()));
                    // An empty id leaves profilePictureUrl unchanged. The token is still sent
                    // either way.
                    if(!StringUtils.isEmpty(id)) profilePictureUrl = "https://graph.facebook.com/" + id + "/picture?height=300&width=300";
                    submitFacebookToken(accessToken.getToken());
                } catch(Exception e) {
                    Log.e(TAG, "Unable to parse json from facebook: " + e);
                    showSignInError();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The flags are reset here so that a later cancel signs out Google, not Facebook. Sign-in is
     * started only after sign-out completes, so the chooser runs without the previous session.
     * Request code 9010 must match the check in onActivityResult.
     */
    private void startGoogleSignIn() {
        Log.d(TAG, "Google Account: SignIn");
        googleLoginPending = true;
        facebookLoggedIn = false;
        progressIndicator.show();

        googleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Intent signInIntent = googleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, 9010);
            }
        });
    }

    private void signOutGoogle() {
        Log.d(TAG, "Google Account: SignOut");
        // The listener does nothing on completion; the sign-out result is ignored.
        googleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    /**
     * On success, save mode asks for confirmation before sending credentials, and restore mode
     * sends a LoginRequest at once. On failure, status code 12501 closes the activity and any
     * other code shows the sign-in error.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "Google SingIn: handleSignInResult: " + result.isSuccess());
        if(result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            if(acct == null) {
                Log.e(TAG, "GoogleSignInAccount = null");
                return;
            }
            String idToken = acct.getIdToken();

            Log.d(TAG, "Google account TokenId received: " + (idToken != null));
            Log.d(TAG, "Google account Email:" + acct.getEmail());
            String message = String.format(getString(R.string.sign_in_welcome), acct.getEmail());
            Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();

            if(acct.getPhotoUrl() != null) {
                // For example, a photo URL P becomes P?sz=300.
                profilePictureUrl = acct.getPhotoUrl().toString() + "?sz=" + 300;
            }

            if(saveFarmMode) {
                showSaveConfirmation(acct, this);
            } else {
                RestClient.getInstance().send(new LoginRequest(2, idToken));
            }
        } else {
            final int code = result.getStatus().getStatusCode();

            if(code == 12501) {
                finish();
            } else {
                Log.d(TAG, "Unable to log into Google. Status code: " + code);
                showSignInError();
            }
        }
    }

    /**
     * The progress indicator is shown again while the CredentialsRequest runs. The reply arrives
     * in onEventMainThread as a CREDENTIALS event.
     */
    private void confirmGoogleSave(GoogleSignInAccount account, DialogInterface dialog, int which) {
        progressIndicator.show();
        RestClient.getInstance().send(new CredentialsRequest(2, account.getIdToken()));
    }

    /**
     * Returns early if the URL is empty or the stored profile already has a picture. Otherwise a
     * background thread does the work, because Android does not allow network I/O on the main
     * thread. It downloads the image, crops it to a 300 by 225 thumbnail, compresses it to JPEG at
     * quality 90, and uploads the bytes.
     */
    private void updateProfilePicture(final String pictureUrl) {
        if(StringUtils.isEmpty(pictureUrl)) return;

        PlayerProfile profile = Database.UserProfileStore.get();
        if(profile != null && !StringUtils.isEmpty(profile.getPicture())) return;

        Log.d(TAG, "Trying to update the profile picture: " + pictureUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the download stream even when decoding fails.
                try(InputStream in = new URL(pictureUrl).openStream()) {
                    Bitmap image = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for data it can't decode. That case skips the
                    // thumbnail step and is logged below.
                    if(image != null) image = ThumbnailUtils.extractThumbnail(image, 300, 225);

                    if(image != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        image.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        // The bitmap can be recycled here because the JPEG bytes are already in
                        // the stream.
                        image.recycle();
                        byte[] byteArray = stream.toByteArray();
                        stream.close();

                        RestClient.getInstance().send(new UpdateAvatarRequest(byteArray));
                    } else {
                        Log.e(TAG, "Unable to retrieve profile picture");
                    }
                } catch(IOException e) {
                    Log.e(TAG, "Exception trying to pull in the profile pic: " + e);
                }
            }
        }).start();
    }

    /**
     * Sends the token with provider value 3, the Facebook counterpart of the Google value 2 used
     * elsewhere.
     */
    private void submitFacebookToken(String token) {
        if(saveFarmMode) {
            RestClient.getInstance().send(new CredentialsRequest(3, token));
        } else {
            RestClient.getInstance().send(new LoginRequest(3, token));
        }
    }

    /**
     * The callback manager must exist before registerCallback. The two branches use different
     * button ids from their own layouts. On success, save mode first fetches the Facebook profile
     * to get the picture URL, while restore mode sends the token directly. Cancel closes the
     * activity, and an error shows a snackbar.
     */
    private void setupFacebookButton() {
        callbackManager = CallbackManager.Factory.create();

        if(saveFarmMode) {
            LoginButton loginButton = findViewById(R.id.facebook_button_save);
            loginButton.setPermissions(Arrays.asList(emailPermission, publicProfilePermission));

            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "Facebook login: onSuccess");
                    // These flags make a later cancelSignIn log out Facebook rather than Google.
                    googleLoginPending = false;
                    facebookLoggedIn = true;

                    if(hasEmailPermission(loginResult.getAccessToken())) {
                        fetchFacebookProfile(loginResult.getAccessToken());
                    }
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "Facebook login: onCancel");
                    finish();
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "Facebook login: onError");
                    showSignInError();
                }
            });
        } else {
            LoginButton loginButton = findViewById(R.id.facebook_button_restore);
            loginButton.setPermissions(Arrays.asList(emailPermission, publicProfilePermission));

            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "Facebook login: onSuccess");
                    googleLoginPending = false;
                    facebookLoggedIn = true;

                    if(hasEmailPermission(loginResult.getAccessToken())) {
                        submitFacebookToken(loginResult.getAccessToken().getToken());
                    }
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "Facebook login: onCancel");
                    finish();
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "Facebook login: onError");
                    showSignInError();
                }
            });
        }
    }

    /**
     * Inflates the Google button into its container and shows the container. requestIdToken with
     * the server client id is what gives acct.getIdToken() a value to send to the server.
     */
    private void setupGoogleButton() {
        ViewGroup container = findViewById(R.id.sign_in_button_container);
        getLayoutInflater().inflate(R.layout.button_signin_google, container, true);
        container.setVisibility(View.VISIBLE);

        SignInButton signInButton = container.findViewById(R.id.google_button);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });

        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestIdToken(getString(R.string.google_server_client_id)).build();

        googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
    }

    /**
     * The progress indicator is dismissed so the user can retry after the snackbar.
     */
    private void showSignInError() {
        progressIndicator.dismiss();
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.sign_in_error), Snackbar.LENGTH_LONG).show();
    }

    /**
     * The dialog can't be dismissed by touching outside it or pressing back. Cancel signs out and
     * closes it. Retrieve starts the game session with the stored farmId and farmCode, and
     * onDestroy dismisses the dialog.
     */
    private void showRetrieveFarmDialog(LeagueInfo info) {
        farmDialog = new Dialog(this);

        farmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        farmDialog.setContentView(R.layout.retrieve_farm_dialog);
        farmDialog.setCanceledOnTouchOutside(false);
        farmDialog.setCancelable(false);

        ((TextView) farmDialog.findViewById(R.id.player_name)).setText(info.getName());
        ((TextView) farmDialog.findViewById(R.id.player_level)).setText(String.format(getString(R.string.level_X),
                info.getLevel()));

        ViewUtils.loadRoundedImage(this, (ImageView) farmDialog.findViewById(R.id.player_image),
                info.getPictureUrl(), R.drawable.avatar_default_round);

        farmDialog.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSignIn();
                farmDialog.dismiss();
            }
        });
        farmDialog.findViewById(R.id.button_retrieve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrieveFarm();
            }
        });

        farmDialog.show();
    }

    /**
     * Google is checked first. If neither flag is set, nothing is signed out.
     */
    private void cancelSignIn() {
        if(googleLoginPending) {
            signOutGoogle();
        } else if(facebookLoggedIn) {
            logOutFacebook();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to Facebook's callback manager before the Google check, because
        // the Facebook login button delivers its result through this method.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 9010) {
            // A Google result that is neither OK nor cancelled is ignored, and other request codes
            // are left to the Facebook callback.
            if(resultCode == RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleSignInResult(result);
            } else if(resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_gold)));
        }

        // A missing extra counts as save mode.
        saveFarmMode = getIntent().getBooleanExtra("SAVE_FARM_EXTRA", true);
        googleLoginPending = false;
        facebookLoggedIn = false;

        if(saveFarmMode) {
            setContentView(R.layout.bind_farm_save);
            setTitle(R.string.bind_save_page);

            // The reward text is shown with the link_account_credits config value only while flag
            // 2L is unset. Once onBindingComplete has set that flag, the reward box is hidden.
            if(!PendingAction.hasFlags(2L)) {
                ((TextView) findViewById(R.id.earn_eggs)).setText(
                        String.format(getString(R.string.bind_earn_eggs),
                                ConfigValue.getConfigValue("link_account_credits")));
            } else {
                findViewById(R.id.reward_box).setVisibility(View.GONE);
            }
        } else {
            setContentView(R.layout.bind_farm_restore);
            setTitle(R.string.bind_restore_page);
        }

        // This must be created before the buttons are wired, because their callbacks show and
        // dismiss it.
        progressIndicator = new ProgressDialogHelper(this);

        // Both setup calls must come after setContentView, because they look up views in the
        // chosen layout.
        setupGoogleButton();
        setupFacebookButton();
    }

    @Override
    protected void onDestroy() {
        // The dialogs are dismissed here so they don't outlive the activity's window.
        if(progressIndicator != null) {
            progressIndicator.dismiss();
        }
        if(farmDialog != null) {
            farmDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each ResponseEvent. Each handled action dismisses
     * the progress indicator and then removes the sticky event, so the same reply is not delivered
     * again when the activity registers later.
     */
    public void onEventMainThread(ResponseEvent event) {
        if(event.getAction() == RequestAction.CREDENTIALS) {
            progressIndicator.dismiss();
            if(event.isSuccess()) {
                CredentialsResponse resp = (CredentialsResponse) event.getResponse();
                // A reply with a user shows the already-saved dialog, and its OK signs out. A
                // reply without a user completes the binding.
                if(resp.getUser() != null) {
                    showMessageDialog(getString(R.string.account_already_saved_head), getString(R.string.account_already_saved_desc), true);
                } else {
                    onBindingComplete();
                }
            } else if(event.getStatusCode() == 409 || event.getStatusCode() == 429) {
                showMessageDialog(getString(R.string.farm_already_saved_head), getString(R.string.farm_already_saved_desc), true);
                cancelSignIn();
            } else {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.account_link_error), Snackbar.LENGTH_LONG).show();
            }

            EventBus.getDefault().removeStickyEvent(event);
        } else if(event.getAction() == RequestAction.LOGIN) {
            progressIndicator.dismiss();
            if(event.isSuccess()) {
                LoginResponse resp = (LoginResponse) event.getResponse();
                // Both values are stored before the check. A userId of 0 means no farm is linked,
                // so the not-found dialog is shown.
                farmId = resp.getUserId();
                farmCode = resp.getToken();

                if(resp.getUserId() == 0) {
                    showMessageDialog(getString(R.string.farm_not_found_head), getString(R.string.farm_not_found_desc), true);
                } else {
                    // The progress indicator is shown again for the player-info request, and the
                    // GET_PLAYER_INFO branch dismisses it.
                    progressIndicator.show();
                    RestClient.getInstance().send(new GetPlayerInfoRequest(farmId));
                }
            } else if(event.getStatusCode() == 403) {
                showMessageDialog(getString(R.string.farm_not_found_head), getString(R.string.farm_not_found_desc), true);
            }

            EventBus.getDefault().removeStickyEvent(event);
        } else if(event.getAction() == RequestAction.GET_PLAYER_INFO) {
            progressIndicator.dismiss();
            // On success, the returned player info fills the retrieve dialog. A failure shows an
            // error whose OK signs out.
            if(event.isSuccess()) {
                GetPlayerInfoResponse resp = (GetPlayerInfoResponse) event.getResponse();
                showRetrieveFarmDialog(resp.getPlayerInfo());
            } else {
                showMessageDialog(getString(R.string.error_retrieve_heading), getString(R.string.error_retrieve_desc), true);
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void logOutFacebook() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Uses the farmId and farmCode from the most recent successful LOGIN reply.
     */
    private void retrieveFarm() {
        GameManager.startSession(this, getApplication(), farmId, farmCode);
    }

    /**
     * The action bar's up arrow closes this activity, and returning true marks the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        BindFarmActivity.this.finish();
        return true;
    }
}

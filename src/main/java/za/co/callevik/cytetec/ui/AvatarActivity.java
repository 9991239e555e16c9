/*
 * Shows and changes one avatar picture, picked by the integer extra EXTRA_AVATAR_TYPE: 2 is the
 * session company's logo, 3 is a room's picture, and any other nonzero value is the user's own
 * profile picture. The current URL comes from the session or the local database and is loaded with
 * Glide. Editing first checks the read-storage permission, then opens the system content picker,
 * then shows a crop dialog; upload starts when an ActionEvent carrying image bytes arrives.
 * Deleting goes through a confirm dialog. Every update or delete response dismisses the shared
 * progress dialog and either shows the new image or resets it to the default.
 */
package za.co.callevik.cytetec.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import events.ActionEvent;
import events.ResponseEvent;

import app.api.DeleteAvatarRequest;
import app.api.DeleteCompanyAvatarRequest;
import app.api.UpdateAvatarRequest;
import app.api.UpdateAvatarResponse;
import app.api.UpdateCompanyAvatarRequest;
import app.api.UpdateCompanyAvatarResponse;

import app.chat.DeleteRoomAvatarRequest;
import app.chat.UpdateRoomAvatarRequest;
import app.chat.UpdateRoomAvatarResponse;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.Company;
import app.farm.model.Room;

import app.realm.migrations.Database;

import app.ui.AvatarCropDialog;
import app.ui.ProgressDialogHelper;
import app.ui.ViewUtils;

import app.cytetec.StringUtils;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

/**
 * Each request, crop result and response is routed by the same avatarType branch, so the send side
 * and the response side must agree on which of the three kinds is active.
 */
public class AvatarActivity extends BaseEventActivity {
    private ImageView avatarView;
    // 2 = company avatar, 3 = room avatar, anything else = own profile avatar
    private int avatarType;
    /**
     * Only read when avatarType is 3; onCreate closes the screen if it is still the default 0 in
     * that case.
     */
    private long roomId;
    /**
     * Created lazily by the first delete or upload and reused after that. It is dismissed by every
     * matching response and again in onDestroy.
     */
    private ProgressDialogHelper loadingDialog;

    private int getDefaultAvatarRes() {
        return R.drawable.image_default;
    }

    /**
     * Returns null when the session has no company or the room is not stored locally. onCreate
     * uses the result to choose between Glide and the default drawable, and the delete action uses
     * it to decide whether any picture exists to delete.
     */
    private String getAvatarUrl() {
        String url = null;
        if (avatarType == 2) {
            Company company = CyteTecApplication.getSession().company;
            if (company == null) {
                return null;
            }
            url = company.getLogoUrl();
        } else if (avatarType == 3) {
            Room room = Database.roomStore.get(roomId);
            if (room == null) {
                return null;
            }

            url = room.getPicture();
        } else {
            url = Database.profileStore.get().getPicture();
        }

        return url;
    }

    /**
     * CATEGORY_OPENABLE limits results to content that can be opened as a stream, and the request
     * code 8000 is the one onActivityResult checks for.
     */
    private void openImagePicker() {
        // choose image for crop
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 8000);
    }

    /**
     * Runs as the confirm dialog's callback and does nothing unless the user confirmed. The
     * matching ResponseEvent later dismisses the dialog shown here.
     */
    private void onDeleteConfirmed(Activity context, Boolean confirmed) {
        if (confirmed) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialogHelper(context);
            }
            loadingDialog.show();

            // The delete request is chosen by the same type split as getAvatarUrl. Only the room
            // variant needs roomId.
            if (avatarType == 2) {
                RestClient.getInstance().send(new DeleteCompanyAvatarRequest());
            } else if (avatarType == 3) {
                RestClient.getInstance().send(new DeleteRoomAvatarRequest(roomId));
            } else {
                RestClient.getInstance().send(new DeleteAvatarRequest());
            }
        }
    }

    /**
     * Reached only after a denial where the system will no longer show the permission prompt, so
     * the settings page is the only remaining way to grant access. The isFinishing check avoids
     * showing a window on an activity that is closing.
     */
    private void showPermissionDeniedDialog() {
        if (isFinishing()) {
            return;
        }

        // Captured because inside the anonymous listener this refers to the listener, not the
        // activity.
        final Activity activity = this;

        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(getString(R.string.error));
        build.setMessage(getString(R.string.permission_external_storage));
        build.setNegativeButton(getString(R.string.open_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // The "package" URI points the settings screen at this app's own details page.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                startActivity(intent);
                dialog.cancel();
            }
        });
        build.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        build.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_activity);

        Intent intent = getIntent();
        // 0 is the default when the extra is absent, so it is treated as a missing type and the
        // screen closes.
        avatarType = intent.getIntExtra("EXTRA_AVATAR_TYPE", 0);
        if (avatarType == 0) {
            Log.e(TAG, "Avatar Type not set");
            finish();
            return;
        }

        // 0 likewise stands for a missing room id, but it only matters for the room type.
        roomId = intent.getLongExtra("EXTRA_ROOM_ID", 0L);
        if (avatarType == 3 && roomId == 0L) {
            Log.e(TAG, "Room Id not set");
            finish();
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_green)));
            if (avatarType == 2) {
                actionBar.setTitle(R.string.avatar_page_company);
            } else if (avatarType == 3) {
                actionBar.setTitle(R.string.avatar_page_room);
            } else {
                actionBar.setTitle(R.string.avatar_page_profile);
            }
        }

        avatarView = findViewById(R.id.avatar);
        String url = getAvatarUrl();
        // With no URL the default drawable is set directly, without making a Glide request.
        if (!StringUtils.isEmpty(url)) {
            // The same default drawable is used as placeholder while loading and as the error
            // image, so a failed download looks the same as having no picture.
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
            com.bumptech.glide.Glide.with(this)
                    .load(url)
                    .placeholder(getDefaultAvatarRes())
                    .error(getDefaultAvatarRes())
                    .centerCrop()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(avatarView);
        } else {
            avatarView.setImageResource(getDefaultAvatarRes());
        }
    }

    @Override
    protected void onDestroy() {
        // loadingDialog may still be null if no request was ever made here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * handle cropped image result and start upload
     */
    public void onEventMainThread(final ActionEvent action) {
        // An upload can arrive before any delete has created the dialog, so it is created here
        // when needed.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogHelper(this);
        }
        loadingDialog.show();

        if (avatarType == 2) {
            RestClient.getInstance().send(new UpdateCompanyAvatarRequest(action.getImageBytes()));
        } else if (avatarType == 3) {
            RestClient.getInstance().send(new UpdateRoomAvatarRequest(roomId, action.getImageBytes()));
        } else {
            RestClient.getInstance().send(new UpdateAvatarRequest(action.getImageBytes()));
        }

        // Removing the sticky event stops the same cropped image from being delivered again to a
        // later subscriber and uploaded twice.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(action);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the picker started by openImagePicker are handled; a cancelled pick or
        // a null data intent does nothing.
        if (requestCode == 8000) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }

                if (!isFinishing()) {
                    //show crop dialog
                    AvatarCropDialog r = AvatarCropDialog.newInstance(data.getData().toString());
                    ViewUtils.showDialogSafely(this, r);
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // While the activity is finishing, menu taps are ignored, but super is still called so the
        // return value stays the framework's.
        if (!isFinishing()) {
            if (id == R.id.action_delete) {
                String url = getAvatarUrl();
                // Delete is offered only when a picture URL exists; otherwise a snackbar explains
                // that no picture is set.
                if (!StringUtils.isEmpty(url)) {
                    final Activity context = this;
                    ViewUtils.showConfirmDialog(this, R.drawable.avatar_default_round,
                            getString(R.string.delete_avatar_title), getString(R.string.delete_avatar_desc), 0,
                            ok -> onDeleteConfirmed(context, ok));
                } else {
                    ViewUtils.showSnackbar(this, getString(R.string.no_picture_set), 0);
                }
            } else if (id == R.id.action_edit) {
                // When read-storage access is missing, permission is requested with code 8001 and
                // the picker opens from onRequestPermissionsResult. When access is already
                // granted, the picker opens at once.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            8001);
                } else {
                    openImagePicker();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.avatar_menu, menu);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 8001) {
            // An empty grantResults array, which can happen if the request is interrupted, counts
            // as not granted. A plain denial where the prompt may still be shown again does
            // nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // permission denied and don't ask checked
                showPermissionDeniedDialog();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Handles the three update actions and the three delete actions. On success, an update shows
     * the URL returned by the server and a delete resets the view to the default drawable. The
     * dialog is dismissed and the sticky event removed whether or not the call succeeded. Events
     * for any other action are left on the bus for other subscribers.
     */
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.UPDATE_AVATAR) {
            if (event.isSuccess()) {
                UpdateAvatarResponse r = (UpdateAvatarResponse) event.getResponse();
                ViewUtils.loadImage(this, avatarView,
                        r.getPicture(), getDefaultAvatarRes());
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.UPDATE_COMPANY_AVATAR) {
            if (event.isSuccess()) {
                UpdateCompanyAvatarResponse r = (UpdateCompanyAvatarResponse) event.getResponse();
                ViewUtils.loadImage(this, avatarView,
                        r.getAvatarUrl(), getDefaultAvatarRes());
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.UPDATE_ROOM_AVATAR) {
            if (event.isSuccess()) {
                UpdateRoomAvatarResponse r = (UpdateRoomAvatarResponse) event.getResponse();
                ViewUtils.loadImage(this, avatarView,
                        r.getPictureUrl(), getDefaultAvatarRes());
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.DELETE_AVATAR) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (event.isSuccess()) {
                avatarView.setImageResource(getDefaultAvatarRes());
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.DELETE_COMPANY_AVATAR) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (event.isSuccess()) {
                avatarView.setImageResource(getDefaultAvatarRes());
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        } else if (event.getAction() == RequestAction.DELETE_ROOM_AVATAR) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (event.isSuccess()) {
                avatarView.setImageResource(getDefaultAvatarRes());
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        }
    }
}

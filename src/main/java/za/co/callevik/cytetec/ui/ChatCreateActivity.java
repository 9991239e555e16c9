/*
 * Collects a new chat room's name, description and public or private type, shows the credit cost
 * from config, and warns when the farm's egg total is lower. On create, the inputs are checked in
 * a fixed order and only a valid form sends CreateChatRoomRequest, with a progress dialog shown.
 * The CREATE_CHAT_ROOM response dismisses the dialog and closes the screen on success.
 * selectRoomType holds the chosen type in isPublic and highlights the matching option.
 */
package za.co.callevik.cytetec.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import events.ResponseEvent;

import app.chat.CreateChatRoomRequest;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.farm.model.ConfigValue;

import app.cytetec.StringUtils;

import app.ui.ProgressDialogHelper;

import java.util.Locale;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ChatCreateActivity extends BaseActivity {

    private boolean isPublic;

    private View publicOption, privateOption;

    private ProgressDialogHelper loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_create_activity);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue)));
        }

        TextView creditsView = (TextView) findViewById(R.id.credits);
        // The cost and the egg total are read once here and captured by the create listener, so
        // later changes are not seen while the screen is open.
        int credits = (int) ConfigValue.getConfigValue("create_chatroom_credits");
        creditsView.setText(String.format(Locale.getDefault(), "%d", credits));

        int totalCredits = CyteTecApplication.getSession().farm.getTotalEggs(this);
        // Example: a cost of 50 against 30 eggs shows the warning, and create is then refused.
        if (credits > totalCredits) {
            findViewById(R.id.no_credits).setVisibility(View.VISIBLE);
        }

        publicOption = findViewById(R.id.type_public);
        privateOption = findViewById(R.id.type_private);
        publicOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectRoomType(true);
            }
        });

        privateOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectRoomType(false);
            }
        });

        // Select the defaults
        selectRoomType(true);

        loadingDialog = new ProgressDialogHelper(this);

        // Captured so the anonymous listeners can start animations and open HelpActivity.
        final BaseActivity activity = this;
        findViewById(R.id.button_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
                finish();
            }
        });

        final CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
        TextView text = (TextView) findViewById(R.id.terms);
        SpannableString content = new SpannableString(getString(R.string.agree_to_terms));
        // The underline spans the whole text, marking it as tappable; a tap opens the rules page
        // in HelpActivity.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        text.setText(content);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpActivity.open(activity, getString(R.string.rules), "chat_rules.php");
            }
        });

        findViewById(R.id.button_create).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));

                EditText edit = (EditText) findViewById(R.id.name);
                String name = edit.getText().toString();
                edit = (EditText) findViewById(R.id.description);
                String description = edit.getText().toString();

                // Public rooms are sent as type 2 and private ones as type 3.
                int type = ChatCreateActivity.this.isPublic ? 2 : 3;

                // Only the first failing check shows a snackbar, in this order: credits, name of
                // at least 6 characters, description of at least 16, ticked checkbox. Lengths
                // count untrimmed text, so spaces count. A 4-character name fails even when the
                // description is empty.
                boolean isValid = true;
                if (credits > totalCredits) {
                    isValid = false;
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.insufficient_eggs), Snackbar.LENGTH_LONG).show();
                } else if (StringUtils.isEmpty(name) || name.length() < 6) {
                    isValid = false;
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.room_name_invalid), Snackbar.LENGTH_LONG).show();
                } else if (StringUtils.isEmpty(description) || description.length() < 16) {
                    isValid = false;
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.room_description_invalid), Snackbar.LENGTH_LONG).show();
                } else if (!checkBox.isChecked()) {
                    isValid = false;
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.room_check_invalid), Snackbar.LENGTH_LONG).show();
                }

                if (isValid) {
                    // The dialog stays up until the CREATE_CHAT_ROOM response dismisses it.
                    loadingDialog.show();
                    RestClient.getInstance().send(new CreateChatRoomRequest(name, description, type));
                }
            }
        });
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

    /**
     * The chosen option gets the blue background at full alpha and the other gets grey at half
     * alpha.
     */
    private void selectRoomType(boolean isPublic) {
        if (isPublic) {
            this.isPublic = true;
            publicOption.setBackgroundResource(R.drawable.background_box_blue);
            privateOption.setBackgroundResource(R.drawable.background_box_grey);
            publicOption.setAlpha(1.0f);
            privateOption.setAlpha(0.5f);
        } else {
            this.isPublic = false;
            publicOption.setBackgroundResource(R.drawable.background_box_grey);
            privateOption.setBackgroundResource(R.drawable.background_box_blue);
            publicOption.setAlpha(0.5f);
            privateOption.setAlpha(1.0f);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ResponseEvent event) {
        if (event.getAction() == RequestAction.CREATE_CHAT_ROOM) {
            loadingDialog.dismiss();
            // On failure the screen stays open so the user can edit and try again.
            if (event.isSuccess()) {
                finish();
            }
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        }
    }
}

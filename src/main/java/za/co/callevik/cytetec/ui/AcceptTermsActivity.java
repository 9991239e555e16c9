/*
 * Shows a terms link and a privacy link, each underlined and opening a web page, next to two
 * checkboxes that gate an accept button. Both checkbox listeners feed one shared counter through
 * updateAcceptButton, which shows the button only while the count is exactly two. Pressing accept
 * starts IntroActivity and finishes this screen.
 */
package za.co.callevik.cytetec.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ViewUtils;

import za.co.callevik.cytetec.R;

public class AcceptTermsActivity extends AppCompatActivity {
    /**
     * Number of currently checked boxes, kept between 0 and 2 by the paired increments and
     * decrements.
     */
    private int                 checkedCount;
    private View                acceptButton;

    /**
     * Steps the counter by one per toggle, relying on the checked-change listener firing only on a
     * real state change. For example, checking terms gives 1 (invisible), checking privacy gives 2
     * (visible), and unchecking terms gives 1 (invisible again).
     */
    private void updateAcceptButton(boolean  check) {
        if (check) {
            ++checkedCount;
        }
        else {
            --checkedCount;
        }
        if (checkedCount == 2) {
            acceptButton.setVisibility(View.VISIBLE);
        }
        else {
            acceptButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accept_terms_activity);
        // The counter assumes both boxes start unchecked, so it must be zeroed before any listener
        // can fire.
        checkedCount = 0;

        // Click event for the terms link
        TextView textView = findViewById(R.id.terms_link);
        CheckBox checkBox = findViewById(R.id.terms_accept);
        // OR-ing the underline flag keeps the view's existing paint flags.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Captured because inside the anonymous listeners `this` refers to the listener, not the
        // activity.
        final AcceptTermsActivity   activity = this;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openUrl(activity, "http://www.cropgame.example/korea/terms_of_service.html");
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAcceptButton(isChecked);
            }
        });

        // Click event for the privacy link
        TextView privacyLink = findViewById(R.id.privacy_link);
        // The variable is reused for the privacy box, and the listener already set stays on the
        // terms box.
        checkBox = findViewById(R.id.privacy_accept);
        // Underlined starting from the terms link's paint flags
        privacyLink.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openUrl(activity, "http://www.cropgame.example/korea/privacy_policy.html");
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAcceptButton(isChecked);
            }
        });

        // Configure the accept button
        acceptButton = findViewById(R.id.button_accept);
        // Calling finish removes this screen, so Back from the intro does not return here.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, IntroActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}

/*
 * Builds the credits as an HTML string, renders it into a TextView and scrolls it with an
 * animation, closing the screen when the animation ends. The activity is its own animation
 * listener, and only the end callback does anything.
 */
package za.co.callevik.cytetec.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import za.co.callevik.cytetec.R;

public class CreditsActivity extends BaseEventActivity implements Animation.AnimationListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.credits_activity);

        // Show the credits
        String credits = "";
        credits += "<b><u>GAME CREDITS</u></b><br/>";
        credits += "<br/><br/>";
        credits += "<b>Developers</b><br/>";
        credits += "Jordan Sample<br/>";
        credits += "Casey Example<br/>";
        credits += "<br/><br/>";
        credits += "<b>Graphics</b><br/>";
        credits += "Example Art Studio<br/>";
        credits += "<br/><br/>";
        credits += "<b>Testers</b><br/>";
        credits += "Morgan Fictus<br/>";
        credits += "Lee 'Nickname' Doe<br/>";
        credits += "Priya Example<br/>";
        credits += "Thabo Sample<br/>";
        credits += "Player1<br/>";
        credits += "Chris Testington<br/>";
        credits += "Dana Placeholder<br/>";
        credits += "Robin Example<br/>";
        credits += "PlayerTwo<br/>";
        credits += "PlayerThree<br/>";
        credits += "Taylor Sample<br/>";
        credits += "Jamie Doe<br/>";
        credits += "Avery Example<br/>";
        credits += "Quinn Sample<br/>";
        credits += "Sky<br/>";
        credits += "<br/><br/>";
        credits += "<br/><br/>";
        credits += "<i>And all the fans from the original Mxit version</i><br/>";

        TextView creditsText = findViewById(R.id.credits_text);
        creditsText.setText(Html.fromHtml(credits));

        Animation creditsScroll = AnimationUtils.loadAnimation(this, R.anim.credits_scroll);
        // Registering this activity as the listener ties the screen's lifetime to the scroll
        // animation.
        creditsScroll.setAnimationListener(this);
        creditsText.startAnimation(creditsScroll);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Once the scroll finishes, the screen closes itself without any user action.
        this.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

}

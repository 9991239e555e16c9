/*
 * Shows a grid of twelve card slots with their counts and a short tap-through tutorial. onCreate
 * clears matching notifications, builds the grid from the local card store, clears received-card
 * records, posts a CardUsedEvent and asks the server for the card list. When a GET_CARDS response
 * or a BuyStatusEvent arrives on the event bus, the grid is rebuilt from the store. The tutorial
 * step is kept in preferences, so each tap moves it on, even across launches.
 */
package za.co.callevik.cytetec.ui;

import android.app.NotificationManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.farm.model.PowerCard;
import app.farm.model.Tutorial;

import app.realm.migrations.Database.CardReceivedStore;
import app.realm.migrations.Database.CardStore;
import app.realm.migrations.AppPrefs.TutorialCards;

import events.BuyStatusEvent;
import events.CardUsedEvent;
import events.ResponseEvent;

import app.dispatch.RequestAction;
import app.dispatch.RestClient;

import app.api.GetCardsRequest;

import java.util.ArrayList;
import java.util.List;

import app.ui.CardAdapter;

import za.co.callevik.cytetec.R;

public class CardsActivity extends BaseEventActivity {

    private GridView cardsGrid;
    private CardAdapter adapter;
    private List<View> overlayViews = new ArrayList<>();

    /**
     * Starts from twelve placeholders typed 1 to 12 with count 0, then copies each stored count
     * into index type-1. For example, a stored type 3 with count 2 sets the third slot to 2.
     * Stored types above 12 are skipped, so the grid always keeps twelve slots.
     */
    private void refreshCards() {
        List<PowerCard> cards = new ArrayList<>();
        for(int i = 0; i < 12; ++i) cards.add(new PowerCard(i+1, 0));
        List<PowerCard> dbCards = CardStore.getList();
        for(int i = 0; i < dbCards.size(); ++i) {
            PowerCard pcard = dbCards.get(i);
            if(pcard.getType() > 12) continue;
            cards.get(pcard.getType() -1).setCount(pcard.getCount());
        }
        adapter.setItems(cards);
        adapter.notifyDataSetChanged();
    }

    private void showTutorial() {
        final int step = TutorialCards.getTutorialCardsStep(this);
        // Once the saved step passes 4 the tutorial never shows again.
        if(step > 4 || Tutorial.isBeforeFirstMarket(this)) return;
        final View farmerJohn = findViewById(R.id.farmer_john);
        final View tapToDismiss = farmerJohn.findViewById(R.id.tutorial_tap);
        final TextView text = (TextView) farmerJohn.findViewById(R.id.tutorial_text);
        farmerJohn.setVisibility(View.VISIBLE);

        tapToDismiss.setVisibility(View.VISIBLE);
        Tutorial.clearHighlights(overlayViews);

        Tutorial.fadeIn(text);

        String txt = "";
        switch(step) {
            case 0: txt = getString(R.string.tut_cards_0); break;
            case 1: txt = getString(R.string.tut_cards_1); break;
            case 2: txt = getString(R.string.tut_cards_2); break;
            case 3: txt = getString(R.string.tut_cards_3); break;
            case 4: txt = getString(R.string.tut_cards_4); break;
        }
        // The flag overload of Html.fromHtml needs API 24; older devices use the single-argument
        // form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text.setText(Html.fromHtml(txt, Html.FROM_HTML_MODE_COMPACT));
        } else {
            text.setText(Html.fromHtml(txt));
        }

        final CardsActivity activity = this;
        // A tap saves the next step and then either hides the panel after step 4 or calls
        // showTutorial again. That call re-reads the saved step, shows the next text and replaces
        // this listener.
        farmerJohn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialCards.setTutorialCardsStep(activity, step +1);
                if(step +1 > 4) farmerJohn.setVisibility(View.GONE);
                else showTutorial();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cards_activity);


        final androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this , R.color.fw_new_blue_dark)));
        }

        // Cancels id 27 and ids 5000 to 5012; the loop bound is inclusive, so that is thirteen
        // ids.
        NotificationManager notificationManager=
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(27);
        for(int i = 0; i <= 12; ++i) {
            notificationManager.cancel(5000 + i);
        }

        cardsGrid = (GridView)findViewById(R.id.cards_section);
        adapter = new CardAdapter(this);
        cardsGrid.setAdapter(adapter);

        // The adapter must be set before refreshCards, which writes straight into it.
        refreshCards();
        runAfterLayout();

        CardReceivedStore.removeAll();
        de.greenrobot.event.EventBus.getDefault().post(new CardUsedEvent());
        // The reply comes back as a ResponseEvent and is handled in the GET_CARDS handler below.
        RestClient.getInstance().send(new GetCardsRequest());
        showTutorial();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help, menu);
        return true;
    }

    /**
     * The sticky event is removed so it is not delivered again the next time the activity
     * registers.
     */
    public void onEventMainThread(BuyStatusEvent evt) {
        refreshCards();
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(evt);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help page opens, and the item still goes to the superclass.
        if(item.getItemId() == R.id.action_help) {
            HelpActivity.open(this, null, "cards.php");
        }
        return super.onOptionsItemSelected(item);
    }

    public void onEventMainThread(ResponseEvent evt) {
        // On failure the sticky event is still removed and the grid keeps the store's counts.
        if(evt.getAction() == RequestAction.GET_CARDS) {
            if(evt.isSuccess()) refreshCards();
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(evt);
        }
    }

    private void runAfterLayout() {
        cardsGrid.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}

package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import events.ToastEvent;
import app.farm.model.PowerCard;
import app.farm.model.Tutorial;
import app.cytetec.FarmState;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

/**
 * ListView adapter for power cards. getItem and getItemId return placeholders, so callers must
 * work by position.
 */
public class CardAdapter extends BaseAdapter {

    /**
     * The last tutorial step for which a highlighted card was animated
     */
    private static int lastAnimatedLevel;
    private final BaseEventActivity activity;
    private List<PowerCard> items;

    public CardAdapter(BaseEventActivity activity) {
        this.activity = activity;
        // The counter is static and shared by all instances. Resetting it here lets a new adapter
        // flash the highlighted card again for the current step.
        lastAnimatedLevel = 0;
    }

    @Override
    public int getCount() {

        // No rows until setItems has been called.
        if (items == null) {
            return 0;
        }

        return items.size();

    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Select the correct card object
        final PowerCard card = items.get(i);

        // Views are reused, so everything below sets both the shown and hidden states.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.card_item, viewGroup, false);
        }

        // Load the elements of the card
        TextView cardName = (TextView) view.findViewById(R.id.card_name);
        TextView cardDescription = (TextView) view.findViewById(R.id.card_description);
        ImageView cardImage = (ImageView) view.findViewById(R.id.card_image);
        TextView cardCounter = (TextView) view.findViewById(R.id.card_counter);

        // Click region
        final View cardClick = view.findViewById(R.id.card_click);

        // Set the background to match the type
        cardClick.setBackgroundResource(PowerCard.backgroundForType(card.getType()));

        // Whether the tutorial highlights this card
        final boolean highlighted;

        // We don't know if this is the card that we want to highlight yet
        if (Tutorial.isBeforeFirstMarket(activity)) {

            // Need to work out if this is the card we want to highlight
            if ((card.getType() == 6 && (Tutorial.isStep(activity, 7) || Tutorial.isStep(activity, 18) || Tutorial.isStep(activity, 21))) ||
                    (card.getType() == 2 && Tutorial.isStep(activity, 19))) {

                highlighted = true;

            } else {

                highlighted = false;

            }

            if (highlighted) {

                int currentStep = Tutorial.getCurrentStep(activity);

                // getView runs on every redraw and scroll. This check flashes a card once per
                // tutorial step instead of restarting the animation each time. At step 7 the
                // counter becomes 7, and later binds during step 7 skip the flash.
                if (lastAnimatedLevel < currentStep) {

                    // The user is expected to do something with something we are highlighting with this view
                    view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.tutorial_flash_min));
                    lastAnimatedLevel = currentStep;

                }

            } else {

                // Some other card
                view.clearAnimation();

            }

        } else {

            highlighted = false;

        }

        // Load in the name and description
        cardName.setText(card.getName(activity));
        cardDescription.setText(card.getDescription(activity));

        // Load in the image
        ViewUtils.loadImageResource(activity, cardImage, card.getImage());

        // Set color
        cardName.setBackgroundColor(card.getColor(activity));
        cardDescription.setBackgroundColor(card.getColor(activity));

        // Only show the counter card count if there are cards
        if (card.getCount() == 0) {

            // Zero cards: the card is dimmed and not clickable. The listener is cleared because a
            // reused view may still carry one.
            cardClick.setAlpha(0.4f);
            cardCounter.setVisibility(View.GONE);
            cardClick.setOnClickListener(null);

        } else {

            cardClick.setAlpha(1f);
            cardCounter.setText(String.format(Locale.getDefault(), "%d", card.getCount()));
            cardCounter.setVisibility(View.VISIBLE);

            // Final copy so the click listener can stop this view's flash.
            final View finalView = view;

            cardClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // No dialog once the activity is finishing.
                    if (activity.isFinishing()) {
                        return;
                    }

                    // Click animation
                    v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));

                    // Build and show the card selection dialog
                    boolean lockCard = false;

                    // Card type 7 stays locked while the farm state flags are below 3. With no
                    // farm state it is not locked.
                    if (card.getType() == 7) {
                        FarmState farm = CyteTecApplication.getSession().farm;
                        if (farm != null && farm.getLevel() < 3) {
                            lockCard = true;
                        }
                    }

                    // The tutorial check comes before the lock, so during the tutorial only the
                    // highlighted card opens a dialog.
                    if (Tutorial.isBeforeFirstMarket(activity)) {

                        // This is a card early in the tutorial, make sure the user is using the highlighted card
                        if (highlighted) {

                            // The flash stops once the user acts on the card.
                            finalView.clearAnimation();
                            CardUseDialog cardDialog = CardUseDialog.newInstance(card.getType(), card.getCount(), false, 0);
                            ViewUtils.showDialogSafely(activity, cardDialog);

                        } else {

                            // Not allowed to use any other card
                            EventBus.getDefault().post(new ToastEvent(activity.getString(R.string.tutorial_action_required), Toast.LENGTH_SHORT));

                        }

                    } else if (lockCard) {

                        // Tell the user this card is locked
                        String message = String.format(Locale.getDefault(), activity.getString(R.string.feature_unlock_min_level), 3);
                        EventBus.getDefault().post(new ToastEvent(message, Toast.LENGTH_SHORT));

                    } else {

                        // The user can use this one
                        CardUseDialog cardDialog = CardUseDialog.newInstance(card.getType(), card.getCount(), false, 0);
                        ViewUtils.showDialogSafely(activity, cardDialog);

                    }
                }

            });

        }

        return view;

    }

    /**
     * Only replaces the list reference, so the caller must notify the view of the change.
     */
    public void setItems(List<PowerCard> items) {
        this.items = items;
    }

}

/*
 * Supplies the cells of a sticker picker. Each cell shows a sticker image and its price scaled by
 * a fixed multiplier. Tapping a sticker closes the owning StickerDialog and posts a
 * StickerPriceEvent with the sticker id and its base price.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.farm.model.StickerMessage;
import de.greenrobot.event.EventBus;
import events.StickerPriceEvent;

import java.util.List;
import java.util.Locale;

import za.co.callevik.cytetec.R;

public class StickerPickerAdapter extends BaseAdapter {
    private Activity activity;
    private StickerDialog dialogFragment;
    private List<Integer> stickers;
    private float priceMultiplier;

    public StickerPickerAdapter(Activity activity, StickerDialog fragment, List<Integer> stickers, float priceMultiplier) {
        this.activity = activity;
        this.dialogFragment = fragment;
        this.stickers = stickers;
        this.priceMultiplier = priceMultiplier;
    }

    /**
     * The posted price is the unscaled base price, not the scaled figure shown in the cell. The
     * activity and dialog references are dropped once a choice is made.
     */
    private void onStickerSelected(int stickerId, int price, View view) {
        dialogFragment.dismissAllowingStateLoss();
        dialogFragment = null;
        activity = null;
        EventBus.getDefault().post(new StickerPriceEvent(stickerId, price));
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final int stickerId = stickers.get(position);
        // A recycled cell is reused as it is, and a new one is inflated only when none is passed
        // in.
        if (view == null) {
            LayoutInflater li = LayoutInflater.from(activity.getBaseContext());
            view = li.inflate(R.layout.choose_sticker_item, parent, false);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.image);
        int resId = StickerMessage.getStickerDrawable(stickerId);
        icon.setImageResource(resId);

        TextView cost = view.findViewById(R.id.cost);
        final int price = StickerMessage.getStickerPrice(stickerId);
        // The int cast truncates, so a price of 15 with multiplier 1.5 shows 22, not 22.5.
        cost.setText(String.format(Locale.getDefault(), "%d", (int) (price * priceMultiplier)));

        // The listener is set on every bind so a recycled cell selects its current sticker, not
        // the one it showed before.
        icon.setOnClickListener(view1 -> onStickerSelected(stickerId, price, view1));
        return view;
    }
}

/*
 * Exposes the shop header's formatted cash, silver egg count and gold egg count as LiveData
 * strings, plus a selected tab index that starts at 1. The values are read from the session farm
 * state in the constructor and again on each refresh() call. The static helper styles one header
 * entry as active or inactive.
 */
package shop.eggs;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.cytetec.FarmState;
import app.ui.ViewUtils;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ShopHeaderViewModel extends ViewModel {

    public MutableLiveData<String> playerTitle = new MutableLiveData<>();
    public MutableLiveData<String> coinsText = new MutableLiveData<>();
    public MutableLiveData<String> eggsText = new MutableLiveData<>();
    public MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

    public ShopHeaderViewModel() {
        selectedIndex.setValue(1);
        refresh();
    }

    public void setSelectedIndex(int tab) {
        selectedIndex.setValue(tab);
    }

    /**
     * Nothing updates these values automatically, so callers must invoke refresh after cash or
     * eggs change for the header to update.
     */
    public void refresh() {
        FarmState farmState = CyteTecApplication.getSession().farm;
        playerTitle.setValue(ViewUtils.formatCurrency(farmState.getCash()));
        coinsText.setValue(String.valueOf(farmState.getSilverEggs()));
        eggsText.setValue(String.valueOf(farmState.getGoldEggs()));
    }


    // Highlights the selected header entry and dims the others
    public static void setActiveBackground(View view, boolean active) {
        if (active) {
            view.setAlpha(1.0F);
            view.setBackgroundResource(R.drawable.leaderboard_active_background);
        } else {
            view.setAlpha(0.8F);
            view.setBackgroundResource(R.drawable.leaderboard_inactive_background);
        }
    }
}

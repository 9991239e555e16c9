/*
 * Holds four observable integers that only the constructor sets within this class: a tab count of
 * three, two per-tab values of one, and a selected tab index of zero.
 */
package shop.eggs;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CountersViewModel extends ViewModel {
    public MutableLiveData<Integer> tabCount = new MutableLiveData<>();
    public MutableLiveData<Integer> firstTab = new MutableLiveData<>();
    public MutableLiveData<Integer> secondTab = new MutableLiveData<>();
    public MutableLiveData<Integer> selectedTab = new MutableLiveData<>();

    public CountersViewModel() {
        tabCount.setValue(3);
        firstTab.setValue(1);
        secondTab.setValue(1);
        selectedTab.setValue(0);
    }
}

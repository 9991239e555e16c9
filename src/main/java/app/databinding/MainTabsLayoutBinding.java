/*
 * Exposes eleven views of the main tabs layout as public final fields, each assigned once by the
 * constructor. These cover the two tab headers and their bars, the eggs and free sections, a share
 * box with its text and button, and the prizes and play buttons. A concrete subclass finds the
 * views and passes them in parameter order.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MainTabsLayoutBinding extends ViewDataBinding {

    public final LinearLayout eggsSection;
    public final ScrollView freeSectionScroll;
    public final TextView playButton;
    public final TextView prizesButton;
    public final TextView shareButton;
    public final TextView shareGameText;
    public final LinearLayout shareGameBox;
    public final LinearLayout tabEggs;
    public final View tabEggsBar;
    public final LinearLayout tabFree;
    public final View tabFreeBar;

    /**
     * Parameters repeat types (four LinearLayouts, four TextViews and two plain Views), so the
     * compiler cannot catch a swapped pair such as tabEggsBar and tabFreeBar; the field would just
     * point at the other bar.
     */
    protected MainTabsLayoutBinding(
        Object bindingComponent
        , View root_view
        , int localFieldCount
        , LinearLayout eggsSection, ScrollView freeSectionScroll, TextView playButton
        , TextView prizesButton, TextView shareButton, TextView shareGameText
        , LinearLayout shareGameBox, LinearLayout tabEggs, View tabEggsBar
        , LinearLayout tabFree, View tabFreeBar
    ) {
        super(bindingComponent, root_view,  localFieldCount);

        this.eggsSection = eggsSection;
        this.freeSectionScroll = freeSectionScroll;
        this.playButton = playButton;
        this.prizesButton = prizesButton;
        this.shareButton = shareButton;
        this.shareGameText = shareGameText;
        this.shareGameBox = shareGameBox;
        this.tabEggs = tabEggs;
        this.tabEggsBar = tabEggsBar;
        this.tabFree = tabFree;
        this.tabFreeBar = tabFreeBar;
    }

}

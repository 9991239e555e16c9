/*
 * Holds the four LinearLayout sections of the help layout (contact, FAQ, pages and tips) as final
 * fields; because all four share one type, only the constructor's argument order keeps each field
 * pointing at its intended section.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class HelpLayoutBinding extends ViewDataBinding {

    public final LinearLayout contactLayout;
    public final LinearLayout faqLayout;
    public final LinearLayout pagesLayout;
    public final LinearLayout tipsLayout;

    protected HelpLayoutBinding(
        Object bindingComponent
        , View root_view
        , int localFieldCount
        , LinearLayout contactLayout, LinearLayout faqLayout, LinearLayout pagesLayout
        , LinearLayout tipsLayout
    ) {
        super(bindingComponent, root_view,  localFieldCount);

        this.contactLayout = contactLayout;
        this.faqLayout = faqLayout;
        this.pagesLayout = pagesLayout;
        this.tipsLayout = tipsLayout;
    }

}

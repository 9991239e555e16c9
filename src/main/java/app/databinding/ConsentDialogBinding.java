/*
 * Declares typed references to the views of a consent dialog: an allow and a deny button, four
 * consent text views and a description text view. A concrete subclass finds these views in the
 * inflated layout and passes them to the constructor, which stores each one once. Callers then
 * read the public final fields instead of searching the view tree by id.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ConsentDialogBinding extends ViewDataBinding {

    @NonNull
    public final Button buttonAllow;

    @NonNull
    public final Button buttonDeny;

    @NonNull
    public final TextView consentText1;

    @NonNull
    public final TextView consentText2;

    @NonNull
    public final TextView consentText3;

    @NonNull
    public final TextView consentText4;

    @NonNull
    public final TextView descriptionText;

    protected ConsentDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button buttonAllow, Button buttonDeny, TextView consentText1, TextView consentText2,
            TextView consentText3, TextView consentText4, TextView descriptionText) {
        // The base class receives the binding component, the root view and the number of observed
        // local fields before the views are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonAllow = buttonAllow;
        this.buttonDeny = buttonDeny;
        this.consentText1 = consentText1;
        this.consentText2 = consentText2;
        this.consentText3 = consentText3;
        this.consentText4 = consentText4;
        this.descriptionText = descriptionText;
    }
}

/*
 * Describes the views of a sticker-sending dialog: a message field, credit and company texts, the
 * sticker and anon boxes, and cancel and send buttons. It also offers static methods that inflate
 * the dialog's layout and return its binding. The constructor stores the thirteen views in the
 * order given. Inflation goes through the data binding library, which picks the concrete binding
 * class for the layout id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import za.co.callevik.cytetec.R;

public abstract class SendStickerDialogBinding extends ViewDataBinding {

    @NonNull
    public final ImageView anonIcon;

    @NonNull
    public final FrameLayout anonBox;

    @NonNull
    public final Button buttonCancel;

    @NonNull
    public final Button buttonSend;

    @NonNull
    public final TextView companyExclude;

    @NonNull
    public final TextView companyHalfPrice;

    @NonNull
    public final TextView credits;

    @NonNull
    public final TextView length;

    @NonNull
    public final EditText message;

    @NonNull
    public final TextView noCredits;

    @NonNull
    public final ImageView stickerImage;

    @NonNull
    public final FrameLayout stickerBox;

    @NonNull
    public final TextView title;

    protected SendStickerDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView anonIcon, FrameLayout anonBox, Button buttonCancel, Button buttonSend,
            TextView companyExclude, TextView companyHalfPrice, TextView credits, TextView length,
            EditText message, TextView noCredits, ImageView stickerImage, FrameLayout stickerBox,
            TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.anonIcon = anonIcon;
        this.anonBox = anonBox;
        this.buttonCancel = buttonCancel;
        this.buttonSend = buttonSend;
        this.companyExclude = companyExclude;
        this.companyHalfPrice = companyHalfPrice;
        this.credits = credits;
        this.length = length;
        this.message = message;
        this.noCredits = noCredits;
        this.stickerImage = stickerImage;
        this.stickerBox = stickerBox;
        this.title = title;
    }

    @NonNull
    public static SendStickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component registered on DataBindingUtil, which is null when none has
        // been set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SendStickerDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching, so the root comes back detached and the
        // caller must add it somewhere. The cast assumes the layout is bound by a subclass of this
        // type.
        return (SendStickerDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.send_sticker_dialog,
                null, false, component);
    }
}

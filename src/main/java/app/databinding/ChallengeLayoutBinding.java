/*
 * Exposes seven views of the challenge layout as public final fields, each set once in the
 * constructor. A subclass finds the views in the inflated layout and passes them in, and the
 * superclass constructor receives the binding component, the root view and the observed-field
 * count.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ChallengeLayoutBinding extends ViewDataBinding {

    public final TextView challengeText;
    public final LinearLayout createdLayout;
    public final ImageView cropImage;
    public final TextView playerDescText;
    public final TextView teamBadText;
    public final ImageView teamCancelImage;
    public final TextView teamGoodText;

    /**
     * Several parameters share a type (four TextViews and two ImageViews), so swapping two
     * arguments still compiles but wires a field to the wrong view.
     */
    protected ChallengeLayoutBinding(
        Object bindingComponent
        , View root_view
        , int localFieldCount
        , TextView challengeText, LinearLayout createdLayout, ImageView cropImage
        , TextView playerDescText, TextView teamBadText, ImageView teamCancelImage
        , TextView teamGoodText
    ) {
        super(bindingComponent, root_view,  localFieldCount);

        this.challengeText = challengeText;
        this.createdLayout = createdLayout;
        this.cropImage = cropImage;
        this.playerDescText = playerDescText;
        this.teamBadText = teamBadText;
        this.teamCancelImage = teamCancelImage;
        this.teamGoodText = teamGoodText;
    }

}

package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the score status views. Each field is assigned once from the view its subclass maps to
 * that parameter.
 */
public abstract class ScoreStatusBinding extends ViewDataBinding {

    public final FrameLayout root;

    public final TextView rank;

    public final LinearLayout scoreStatus;

    public final TextView scoreStatusFace;

    public final TextView scoreStatusText;

    public final TextView total;

    /**
     * root2 is stored in the field root, because the parameter named root is the view handed to
     * ViewDataBinding.
     */
    protected ScoreStatusBinding(Object bindingComponent, View root, int localFieldCount,
                                 FrameLayout root2, TextView rank,
                                 LinearLayout scoreStatus, TextView scoreStatusFace,
                                 TextView scoreStatusText, TextView total) {
        super(bindingComponent, root, localFieldCount);
        this.root = root2;
        this.rank = rank;
        this.scoreStatus = scoreStatus;
        this.scoreStatusFace = scoreStatusFace;
        this.scoreStatusText = scoreStatusText;
        this.total = total;
    }

}

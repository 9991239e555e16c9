package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the score layout's views as public fields. ScoreBinding passes them from its mapped slots,
 * so its call must follow the parameter order here.
 */
public abstract class AbstractScoreBinding extends ViewDataBinding {

    public final android.widget.FrameLayout rootFrame;
    public final android.widget.TextView lostText;
    public final android.widget.LinearLayout scoreStatusLayout;
    public final android.widget.TextView scoreStatusFaceText;
    public final android.widget.TextView scoreStatusText;
    public final android.widget.TextView wonText;
    public final android.widget.LinearLayout wonEggsLayout;
    public final android.widget.TextView wonEggsText;

    protected AbstractScoreBinding(
            final Object _bindingComponent,
            final View _root,
            final int _localFieldCount,
            final android.widget.FrameLayout rootFrame,
            final android.widget.TextView lostText,
            final android.widget.LinearLayout scoreStatusLayout,
            final android.widget.TextView scoreStatusFaceText,
            final android.widget.TextView scoreStatusText,
            final android.widget.TextView wonText,
            final android.widget.LinearLayout wonEggsLayout,
            final android.widget.TextView wonEggsText

    ) {
        // _localFieldCount is the number of observables the subclass registers. ScoreBinding
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootFrame = rootFrame;
        this.lostText = lostText;
        this.scoreStatusLayout = scoreStatusLayout;
        this.scoreStatusFaceText = scoreStatusFaceText;
        this.scoreStatusText = scoreStatusText;
        this.wonText = wonText;
        this.wonEggsLayout = wonEggsLayout;
        this.wonEggsText = wonEggsText;
    }

}

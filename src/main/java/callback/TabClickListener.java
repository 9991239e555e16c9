package callback;

import android.view.View;

/**
 * Click listener of a data binding: hands a click on to its handler with the number of the view
 * that was clicked, so one handler can serve several views.
 */
public final class TabClickListener implements View.OnClickListener {

    /**
     * Receives the clicks of the listeners that a binding creates.
     */
    public interface TabClickHandler {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }

    private final TabClickHandler mListener;
    private final int mSourceId;

    public TabClickListener(TabClickHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
}

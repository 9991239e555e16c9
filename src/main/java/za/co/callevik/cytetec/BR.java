package za.co.callevik.cytetec;

/**
 * Ids of the bindable variables used by the app's layouts. 0 stands for all of them.
 */
public class BR {
    public static final int _all = 0;

    public static final int fragment = 1;

    public static final int viewModel = 2;
}

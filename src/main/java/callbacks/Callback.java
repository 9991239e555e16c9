package callbacks;

/**
 * One-shot result handler: dialogs and the ad manager call onResult once with the outcome.
 */
public interface Callback<T> {
    void onResult(T result);
}

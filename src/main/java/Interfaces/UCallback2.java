package Interfaces;

/**
 * Work for utask: onRun runs off the main thread, and its result is handed to onPost on it.
 */
public interface UCallback2 {
    Object onRun(Object obj);

    void onPost(Object res);
}

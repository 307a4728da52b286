package Interfaces;

/**
 * Answers an asynchronous load: the data on success, or an error code.
 */
public interface UCallback {
    void onDataReady(Object data);

    void onFaild(int errorCode);
}

package Utils;

import Interfaces.UCallback2;

import android.os.AsyncTask;

/**
 * Runs the callback's onRun off the main thread, then onPost with its result on the main thread.
 * Constructing it starts it.
 */
public class utask extends AsyncTask<Object, Void, Object> {
    UCallback2 callback;

    public utask(UCallback2 callback) {
        this.callback = callback;
        execute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return callback.onRun(null);
    }

    @Override
    protected void onPostExecute(Object res) {
        callback.onPost(res);
    }
}

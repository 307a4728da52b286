package Utils;

import Interfaces.UCallback;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the bitmap as a JPEG at path (making its folder) off the main thread, then answers
 * onDataReady(path), or onFaild(-2) when the file can't be written. Constructing it starts it.
 */
public class saveAsyncTask extends AsyncTask<Void, Void, Boolean> {
    Bitmap bitmap;
    String path;
    UCallback callback;

    public saveAsyncTask(Bitmap bitmap, String path, UCallback callback) {
        this.bitmap = bitmap;
        this.path = path;
        this.callback = callback;
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("tag1", "error while saving " + path + " " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saved) {
            callback.onDataReady(path);
        } else {
            callback.onFaild(-2);
        }
    }
}

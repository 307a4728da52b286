package Utils;

import com.soko.art.App;

public class FileUtils {
    /**
     * The app's private files folder.
     */
    public static String getPrivateFolderPath() {
        return App.c().getFilesDir().getPath();
    }
}

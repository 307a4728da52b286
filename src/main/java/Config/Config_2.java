/*
 * Holds the app's server endpoints and some fixed display and ad settings. Every endpoint is built
 * by appending a path to SERVER. getMoreApps requests the apps endpoint with this app's package
 * name as the "app" query and reads the reply as text. It then hands its callback either the
 * parsed list or null. parse expects an object whose "content" array holds items with title, icon
 * and package_name.
 */
package Config;

import Interfaces.moreAppsCallback;

import Models.AppModel;

import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.soko.art.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Config_2 {
    /**
     * The system property "soko.art.server" points the app at another server, such as a stand-in
     * on this machine.
     */
    public static final String SERVER = System.getProperty("soko.art.server", "https://media.example/app/");
    /**
     * Thumbnails and wallpaper images resolve against the same root as the API, because both bases
     * equal SERVER.
     */
    public static final String catThumbnailBase = SERVER;

    public static final String searchLink = SERVER + "api/search.php";
    public static final String categoryLink = SERVER + "api/getCat.php";
    public static final String homeJsonLink = SERVER + "api/getHomeData.php";
    /**
     * This is the same endpoint as categoryLink.
     */
    public static final String catDataLink = SERVER + "api/getCat.php";

    public static final String mainJsonLink = SERVER + "api/MainData.php";


    public static final String wallpaperBase = SERVER;
    public static final String newJsonLink = SERVER + "api/getNewData.php";
    public static final String hotJsonLink = SERVER + "api/getHotData.php";
    public static final String moreAppsLink = SERVER + "api/getApps.php";

    public static final String POSTURL = SERVER + "api/post.php";


    public static final String register = SERVER + "api/register.php";
    public static final boolean showCategories = true;
    public static final boolean showWallpaperNames = false;
    public static final int nativeAfterRouws = 8;
    public static final int interstitialInterval = 4;

    /**
     * The callback fires once, when Ion completes. It receives null both on a network error and
     * when parse fails, so callers must handle a null list.
     */
    public static void getMoreApps(final moreAppsCallback callback) {
        Ion.with(App.c())
                .load(moreAppsLink)
                .addQuery("app", App.c().getPackageName())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e("tag1", "more apps " + result);
                        if (e == null) {
                            List<AppModel> list = parse(result);
                            callback.onDataReady(list);
                        } else {
                            callback.onDataReady(null);
                        }
                    }
                });
    }

    private static List<AppModel> parse(String s) {
        try {
            // Any missing key or malformed item throws and aborts the whole parse, which then
            // returns null rather than a partial list. For example, three items where the second
            // lacks "icon" give null, not one app.
            JSONObject object = new JSONObject(s);

            JSONArray array = object.getJSONArray("content");
            List<AppModel> result = new ArrayList<AppModel>();
            for (int i = 0; i < array.length(); i++) {
                String title = array.getJSONObject(i).getString("title");
                String icon = array.getJSONObject(i).getString("icon");
                String packageName = array.getJSONObject(i).getString("package_name");
                // AppModel takes the package name before the icon, which differs from the order
                // the keys are read.
                AppModel model = new AppModel(title, packageName, icon);
                result.add(model);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

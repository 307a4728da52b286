/*
 * One wallpaper entry. It is parsed from JSON, with the image and hd paths joined to wallpaperBase
 * and the raw JSON kept. Its local file paths derive from id and saveFolder. download fetches the
 * image as a bitmap with Glide and, once it arrives, writes it to getDownloadPath through
 * saveAsyncTask. It reports success or failure to each of the two callback slots that is set.
 * isDownloaded and isSaved check for the files on disk.
 */
package Models;

import Config.Config_2;

import Interfaces.UCallback;

import Utils.FileUtils;
import Utils.saveAsyncTask;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.soko.art.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UWallpaper {
    public String id;
    public String title;
    /**
     * link and hd hold full addresses, because the base is joined at parse time. thumb holds only
     * the relative path, and getThumbLink joins it later.
     */
    String link;
    String image;
    String thumb;
    String jsString; // raw JSON this wallpaper was parsed from
    /**
     * This field is static and mutable, so changing it moves every instance's download, saved and
     * crop paths.
     */
    public static String saveFolder = "Black Art 2";
    String hd;
    int views, downloads;

    /**
     * These are two independent listener slots, set separately. Both are told about every outcome
     * of download.
     */
    UCallback callback1;
    UCallback callback2;

    public UWallpaper(String id, String title, String link, String thumb, int downloads, int views, String hd) {
        this.id = id;
        this.title = title;
        this.hd = hd;
        this.downloads = downloads;
        this.views = views;
        this.link = link;
        this.thumb = thumb;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UWallpaper) {
            // Two wallpapers are equal when their links match or their download paths match. The
            // download path depends only on id, so two entries with the same id are equal even
            // when their links differ.
            if (((UWallpaper) obj).link == link || ((UWallpaper) obj).link.equals(link) || ((UWallpaper) obj).getDownloadPath() == getDownloadPath() || ((UWallpaper) obj).getDownloadPath().equals(getDownloadPath())) {
                return true;
            }
        }
        return false;
    }

    public static UWallpaper parse(JSONObject source) {
        try {
            String thumb = "";

            String title = source.getString("title");
            String id = source.getString("id");
            // hd_variant and image are required. Only thumb_variant is optional, and it defaults
            // to "", in which case getThumbLink returns the base alone.
            String hd = Config_2.wallpaperBase + source.getString("hd_variant");
            // A missing or non-numeric count throws, so parse returns null and parseBulk drops the
            // item.
            int downloads = source.getInt("downloads");
            int views = source.getInt("views");
            String link = Config_2.wallpaperBase + source.getString("image");
            if (source.has("thumb_variant")) {
                thumb = source.getString("thumb_variant");
            }
            UWallpaper uWallpaper = new UWallpaper(id, title, link, thumb, downloads, views, hd);
            // The source object is kept as text so that getJSONAsString can return exactly what
            // was parsed.
            uWallpaper.jsString = source.toString();
            return uWallpaper;
        } catch (Exception e) {
            Log.e("tag1", "error while parsing wallpaper : " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Items whose parse returns null are skipped. The whole result is null only when an element is
     * not a JSON object.
     */
    public static List<UWallpaper> parseBulk(JSONArray source) {
        List<UWallpaper> res = null;
        try {
            res = new ArrayList<>();
            for (int i = 0; i < source.length(); i++) {
                UWallpaper src = parse(source.getJSONObject(i));
                if (src != null) {
                    res.add(src);
                }
            }
        } catch (Exception e) {
            Log.e("tag1", "error while parsing bulk wallpaper : " + e.getMessage());
            e.printStackTrace();
            return null;
        }
        return res;
    }

    public String getDownloadPath() {
        // For example, id "42" gives the private folder, then saveFolder, then "42.jpg".
        // getSavedPath uses the same name under the external storage root instead.
        String res = FileUtils.getPrivateFolderPath() + "/" + saveFolder + "/" + id + ".jpg";
        Log.e("tag1", "getDownloadPath " + res);
        return res;
    }

    public String getSavedPath() {
        String res = Environment.getExternalStorageDirectory().getPath() + "/" + saveFolder + "/" + id + ".jpg";
        Log.e("tag1", "getSavedPath " + res);
        return res;
    }

    public String getCropedPath() {
        // The cropped copy sits next to the download, with "_croped" added before the extension.
        return FileUtils.getPrivateFolderPath() + "/" + saveFolder + "/" + id + "_croped.jpg";
    }

    public static String getDownloadFolderPath() {
        return FileUtils.getPrivateFolderPath() + "/" + saveFolder + "/";
    }

    public String getJSONAsString() {
        return jsString;
    }

    public String getThumbLink() {
        String res = Config_2.wallpaperBase + thumb;
        Log.e("tag2", "getThumb returning link " + res);
        return res;
    }

    public String getLink() {
        Log.e("tag2", "getLink returning link " + link);
        return link;
    }

    public String getHdLink() {
        Log.e("tag2", "getLink returning link " + hd);
        return hd;
    }

    public boolean isSaved() {
        String savedPath = getSavedPath();
        File f = new File(savedPath);
        if (f.exists()) {
            return true;
        }
        return false;
    }

    public boolean isDownloaded() {
        String downloadPath = getDownloadPath();
        File f = new File(downloadPath);
        // The file must be over 10 bytes, so an empty or stub file does not count as downloaded.
        return f.exists() && f.length() > 10;
    }

    public void setDownloadCallback1(UCallback callback1) {
        this.callback1 = callback1;
    }

    public void setDownloadCallback2(UCallback callback2) {
        this.callback2 = callback2;
    }

    boolean downloading = false;

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * submit loads the bitmap without a view target, and the listener drives all results. Both
     * listener methods return false, so Glide's own handling still runs.
     */
    public void download() {
        downloading = true;
        Log.e("tag1", "downloading " + link);
        Glide.with(App.c())
                .asBitmap()
                .load(link)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // A load failure reports -1 to each callback that is set.
                        downloading = false;
                        if (callback1 != null) {
                            callback1.onFaild(-1);
                        }
                        if (callback2 != null) {
                            callback2.onFaild(-1);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        App.c().post(id, 0);
                        // downloading turns false as soon as the bitmap arrives, before
                        // saveAsyncTask has written it. For a short time, both isDownloading and
                        // isDownloaded can therefore be false.
                        downloading = false;
                        // Whatever saveAsyncTask reports, success or error code, is passed through
                        // unchanged to both callbacks.
                        new saveAsyncTask(resource, getDownloadPath(), new UCallback() {
                            @Override
                            public void onDataReady(Object res) {
                                if (callback1 != null) {
                                    callback1.onDataReady(res);
                                }
                                if (callback2 != null) {
                                    callback2.onDataReady(res);
                                }
                            }
                            @Override
                            public void onFaild(int errorCode) {
                                if (callback1 != null) {
                                    callback1.onFaild(errorCode);
                                }
                                if (callback2 != null) {
                                    callback2.onFaild(errorCode);
                                }
                            }
                        });
                        return false;
                    }
                })
                .submit();
    }

}

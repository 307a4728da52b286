/*
 * A wallpaper category built from JSON. parseItem requires a title; id, icon and thumbnail are
 * optional and get defaults. A category either embeds its wallpapers in "content", shuffled at
 * parse time, or names a json_link to fetch later (as UApi.loadCat does), or names an ads_link
 * that marks it as an ad entry. parseItemsBulk and parseText wrap parseItem for a JSON array or a
 * raw string. getThumbnail joins the thumbnail path to catThumbnailBase.
 */
package Models;

import Config.Config_2;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UCategory extends baseCat {
    String thumbnail;
    /**
     * This stays "" when the wallpapers are embedded or when neither link key is present.
     */
    public String jsonFilePath;
    public List<UWallpaper> wallpapersLis;
    public String id;
    public boolean isAds = false;

    public UCategory(String id, String title, String nav_icon, String jsonFilePath, List<UWallpaper> list, String thumbnail) {
        super(title, nav_icon);
        this.jsonFilePath = jsonFilePath;
        this.thumbnail = thumbnail;
        this.id = id;
        this.wallpapersLis = list;
    }

    public String getThumbnail() {
        // With the default "" thumbnail, the result is the bare base address.
        String res = Config_2.catThumbnailBase + thumbnail;
        Log.e("tag3", "cat thumbnail is : " + res);
        return res;
    }

    public static UCategory parseItem(JSONObject object) {
        Log.e("tag1", "parsing cat " + object.toString());
        try {
            boolean isAds = false;
            String jsonFilePath = "";
            String id, title, icon, thumbnail;
            List<UWallpaper> wallpaperList = new ArrayList<>();
            title = object.getString("title");
            // The defaults are id "-1", icon "tab_gallery" and thumbnail "".
            id = object.has("id") ? object.getString("id") : "-1";
            icon = object.has("icon") ? object.getString("icon") : "tab_gallery";
            thumbnail = object.has("thumbnail") ? object.getString("thumbnail") : "";

            // An embedded "content" array takes precedence, and any link keys are then ignored.
            // json_link is checked before ads_link, so only an object without json_link becomes an
            // ad entry.
            if (!object.has("content")) {
                if (object.has("json_link")) {
                    jsonFilePath = object.getString("json_link");
                } else if (object.has("ads_link")) {
                    jsonFilePath = object.getString("ads_link");
                    isAds = true;
                }
            } else {
                // If parseBulk returns null, the shuffle throws and parseItem returns null for the
                // whole category.
                wallpaperList = UWallpaper.parseBulk(object.getJSONArray("content"));
                // Embedded wallpapers come out in a new random order each time the category is
                // parsed.
                Collections.shuffle(wallpaperList);
            }
            UCategory category = new UCategory(id, title, icon, jsonFilePath, wallpaperList, thumbnail);
            category.isAds = isAds;
            return category;
        } catch (Exception e) {
            Log.e("tag1", "error while parsein Ucategory " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Items that parseItem rejects are skipped, not fatal. For example, three items where the
     * middle one lacks "title" give two categories. The outer catch runs only when an element is
     * not an object, and then the whole result is null.
     */
    public static List<UCategory> parseItemsBulk(JSONArray array) {
        try {
            List<UCategory> res = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                UCategory tmp = parseItem(array.getJSONObject(i));
                if (tmp != null) {
                    res.add(tmp);
                }
            }
            return res;
        } catch (Exception e) {
            Log.e("tag1", "error while parsein bulk Ucategory " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Text that is not valid JSON gives null, just as a failed parseItem does.
     */
    public static UCategory parseText(String obj) {
        Log.e("tag1", "parsing ucat :" + obj);
        try {
            return parseItem(new JSONObject(obj));
        } catch (Exception e) {
            Log.e("tag1", "error while parseText Ucategory " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}

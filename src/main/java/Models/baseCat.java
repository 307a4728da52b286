package Models;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One block of the main data: either a single category (UCategory) or the "categories" block,
 * which holds a list of categories.
 */
public class baseCat {
    public String title;
    public String nav_icon;
    /**
     * Set only for the "categories" block.
     */
    public List<UCategory> categories;

    public baseCat(String title, String nav_icon) {
        this.title = title;
        this.nav_icon = nav_icon;
    }

    public static baseCat parse(JSONObject object) throws JSONException {
        if (!object.has("categories")) {
            return UCategory.parseItem(object);
        }
        baseCat block = new baseCat(object.getString("title"), object.optString("icon"));
        block.categories = UCategory.parseItemsBulk(object.getJSONArray("categories"));
        return block;
    }
}

/*
 * Loads the wallpaper home data once and caches it in cats, and loads a single category's
 * wallpapers on demand. loadMainFile requests mainJsonLink through Ion. On a failed request or a
 * parse error it reads the bundled main_json_file.txt asset and parses that instead, and the
 * callback gets onFaild(1) only when that also fails. Asset reading and parsing each run through a
 * utask, and onPost delivers the result. Both loads share one callback field. Main-file deliveries
 * clear that field after use, so such a callback fires at most once.
 */
package Models;

import Config.Config_2;

import Interfaces.UCallback;
import Interfaces.UCallback2;

import Utils.utask;

import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.soko.art.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UApi {
    /**
     * This holds the list from the first successful parse. Once it is set, loadMainFile answers
     * from it at once without any request.
     */
    public List<baseCat> cats;
    /**
     * Only the latest caller is kept. A call that replaces this field before delivery means the
     * earlier callback never hears back.
     */
    public UCallback callback;
    /**
     * This flag stops a second main-file request from starting while one is in flight; Ion's
     * completion clears it.
     */
    boolean loading = false;

    public void loadMainFile(UCallback callback) {
        if (cats != null) {
            if (callback != null) {
                callback.onDataReady(cats);
            }
            return;
        }
        // A call during an in-flight load only swaps in its callback, so the pending response goes
        // to this newest caller.
        if (loading) {
            this.callback = callback;
            return;
        }
        this.callback = callback;
        loading = true;
        Log.e("tag1", "get data from server " + Config_2.mainJsonLink);
        // noCache makes each request reach the server instead of a cached reply. The "app" query
        // value is sent exactly as written.
        Ion.with(App.c())
                .load(Config_2.mainJsonLink)
                .addQuery("app", "com.offlinewallpaper.butterflies.wallpapers.cute.girly.unicorns.aesthetic.backgrounds")
                .noCache()
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // On a network failure, the bundled asset is tried next.
                        if (e != null || result == null) {
                            Log.e("tag1", "cant get data fallback " + e.getMessage());
                            fallbackProcedure();
                        } else {
                            Log.e("tag1", "data arrived " + result);
                            parse(result, false);
                        }
                        // loading is reset as soon as the response is handled, whether or not
                        // parsing has produced cats yet.
                        loading = false;
                    }
                });
    }

    /**
     * Reads the bundled asset line by line and joins the lines with no separator. For example, "{"
     * and "\"a\":1}" become "{\"a\":1}", which still parses as JSON. An IOException, such as a
     * missing asset, yields null.
     */
    void fallbackProcedure() {
        Log.e("tag1", "reading local file");
        new utask(new UCallback2() {
            @Override
            public Object onRun(Object obj) {
                String content = null;
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(
                            new InputStreamReader(App.c().getAssets().open("main_json_file.txt")));
                    // content becomes "" only after the asset opens. An empty asset therefore
                    // yields "" rather than null; that "" fails to parse as bundled data and ends
                    // in onFaild(1).
                    content = "";
                    // do reading, usually loop until end of file reading
                    String mLine;
                    while ((mLine = reader.readLine()) != null) {
                        Log.e("tag2", "read line " + mLine);
                        content += mLine;
                    }
                } catch (IOException e) {
                    return null;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            // ignore close failure
                        }
                    }
                }
                return content;
            }

            @Override
            public void onPost(Object res) {
                if (res == null) {
                    Log.e("tag1", "fallback null too");
                    if (callback != null) {
                        // Code 1 reports that the asset could not be read. The same code is used
                        // when the asset cannot be parsed.
                        callback.onFaild(1);
                        callback = null;
                    }
                } else {
                    Log.e("tag1", "local gathered start parse");
                    // bundled is true here, so a parse failure reports an error instead of calling
                    // fallbackProcedure again.
                    parse((String) res, true);
                }
            }
        });
    }

    /**
     * Parses in the background. The list order is fixed: categories, popular, random, then a local
     * "Favorite" category with id "-105" and an empty wallpaper list. bundled tells that result is
     * the bundled asset's content.
     */
    private void parse(String result, boolean bundled) {
        new utask(new UCallback2() {
            @Override
            public Object onRun(Object obj) {
                Log.e("tag1", "parsing data");
                try {
                    // A reply without one of the keys categories, popular or random throws, and
                    // onRun returns null.
                    JSONObject object = new JSONObject(result);
                    List<baseCat> list = new ArrayList<baseCat>();
                    baseCat cat1, cat2, cat3, cat4;
                    cat1 = baseCat.parse(object.getJSONObject("categories"));
                    cat2 = baseCat.parse(object.getJSONObject("popular"));
                    cat3 = baseCat.parse(object.getJSONObject("random"));
                    list.add(cat1);
                    list.add(cat2);
                    list.add(cat3);
                    cat4 = new UCategory("-105", "Favorite", "", "", new ArrayList<UWallpaper>(), "");
                    list.add(cat4);
                    // cats is assigned inside onRun, before onPost hands the list to the callback.
                    cats = list;
                    return list;
                } catch (Exception e) {
                    Log.e("tag1", "error while parsing UApi response " + e.getMessage());
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPost(Object res) {
                // If the server data does not parse, the bundled asset is tried next; if the asset
                // does not parse either, the callback gets onFaild(1).
                if (res == null) {//if failed to read parse data
                    Log.e("tag1", "null fallback");
                    // The bundled flag limits the chain to server, then asset, then failure, so
                    // the fallback cannot loop.
                    if (!bundled) {
                        fallbackProcedure();
                    } else if (callback != null) {
                        callback.onFaild(1);
                        callback = null;
                    }
                } else {
                    if (callback != null) {
                        callback.onDataReady(res);
                        callback = null;
                    }
                }
            }
        });
    }

    /**
     * Requests the category's jsonFilePath and parses the reply with UCategory.parseItem. Only
     * wallpapersLis is copied into the category that was passed in, and that same object goes to
     * the callback. This call replaces any pending main-file callback and does not clear its own
     * after delivery. It returns this for chaining.
     */
    public UApi loadCat(UCategory category, UCallback callback) {
        this.callback = callback;
        Log.e("tag1", "get data from server " + Config_2.mainJsonLink);
        Ion.with(App.c())
                .load(category.jsonFilePath)
                .addQuery("app", "com.offlinewallpaper.butterflies.wallpapers.cute.girly.unicorns.aesthetic.backgrounds")
                .noCache()
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null || result == null) {
                            Log.e("tag1", "cant get data fallback " + e.getMessage());
                            if (UApi.this.callback != null)
                                UApi.this.callback.onFaild(-1);
                        } else {
                            Log.e("tag1", "data arrived " + result);
                            // If the callback was cleared in the meantime, for example by a
                            // main-file delivery, the reply is dropped without parsing.
                            if (UApi.this.callback == null)
                                return;
                            try {
                                JSONObject object = new JSONObject(result);
                                // parseItem returns null on its own errors, such as a missing
                                // "title". tmp.wallpapersLis then throws, and the catch below
                                // reports onFaild(-1).
                                UCategory tmp = UCategory.parseItem(object);
                                category.wallpapersLis = tmp.wallpapersLis;
                                UApi.this.callback.onDataReady(category);
                            } catch (Exception ex) {
                                Log.e("tag1", "faild to get data of category " + category.title + " " + ex.getMessage());
                                // A parse error, like a network error, reports onFaild(-1).
                                UApi.this.callback.onFaild(-1);
                            }
                        }
                        loading = false;
                    }
                });
        return this;
    }
}

/*
 * Checks UApi and UCategory against LocalServer. The main data loads with one request and is then
 * served from memory, and a failed or unreadable answer yields the bundled blocks. A linked
 * category fills from its own link or fails with -1. Parsing picks one source per category and
 * drops items without a title.
 */
package com.soko.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Config.Config_2;

import Models.UApi;
import Models.UCategory;
import Models.baseCat;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UApiTest {
    @Before
    public void setUp() throws Exception {
        LocalServer.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadMainFileDeliversTheBlocksOnceAndThenFromTheCache() throws Exception {
        LocalServer.answerFromStub("api/MainData.php");
        UApi api = new UApi();
        LocalServer.Answer older = new LocalServer.Answer();
        LocalServer.Answer newer = new LocalServer.Answer();
        // Two loads before any answer: only the later callback is answered and only one request
        // goes out.
        api.loadMainFile(older);
        api.loadMainFile(newer);
        LocalServer.idleUntil(newer::answered);
        assertFalse(older.answered());
        assertEquals(1, LocalServer.requests.size());

        List<baseCat> cats = (List<baseCat>) newer.data;
        // Four blocks in order: the categories block, a category with two inline wallpapers, one
        // linked to random.php, and an empty Favorite block with id -105.
        assertEquals(4, cats.size());
        assertEquals("Categories", cats.get(0).title);
        assertEquals("Green", cats.get(0).categories.get(1).title);
        assertEquals(2, ((UCategory) cats.get(1)).wallpapersLis.size());
        // {SERVER} in the data file was replaced by LocalServer.base, so the link points back at
        // this server.
        assertEquals(LocalServer.base + "api/random.php", ((UCategory) cats.get(2)).jsonFilePath);
        UCategory favorite = (UCategory) cats.get(3);
        assertEquals("-105", favorite.id);
        assertEquals("Favorite", favorite.title);
        assertTrue(favorite.wallpapersLis.isEmpty());

        LocalServer.Answer cached = new LocalServer.Answer();
        api.loadMainFile(cached);
        // The same list object, with no further request and no looper run, so the third load is
        // answered from memory at once.
        assertSame(cats, cached.data);
        assertEquals(1, LocalServer.requests.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedOrUnparsableAnswerGivesTheBundledData() throws Exception {
        // Status 200 but an HTML body, so the request succeeds and only parsing fails.
        LocalServer.answer("api/MainData.php", "<html><body>Service unavailable</body></html>");
        LocalServer.Answer answer = new LocalServer.Answer();
        new UApi().loadMainFile(answer);
        LocalServer.idleUntil(answer::answered);
        List<baseCat> cats = (List<baseCat>) answer.data;
        assertEquals(4, cats.size());
        assertEquals(2, cats.get(0).categories.size());
        assertEquals("104", ((UCategory) cats.get(2)).wallpapersLis.get(0).id);

        // DROP closes the connection without a reply, a network failure rather than a bad body,
        // and it also gives the bundled blocks.
        LocalServer.answers.put("api/MainData.php", LocalServer.DROP);
        LocalServer.Answer dropped = new LocalServer.Answer();
        // A fresh UApi, so nothing kept by the earlier load can answer.
        new UApi().loadMainFile(dropped);
        LocalServer.idleUntil(dropped::answered);
        assertEquals(4, ((List<baseCat>) dropped.data).size());
    }

    @Test
    public void loadCatFillsTheCategoryFromItsLinkOrFails() throws Exception {
        LocalServer.answerFromStub("api/random.php");
        // The link is absolute, so loadCat fetches whatever URL the category holds.
        UCategory random = UCategory.parseText("{\"title\": \"Random\", \"json_link\": \"" + LocalServer.base + "api/random.php\"}");
        LocalServer.Answer answer = new LocalServer.Answer();
        new UApi().loadCat(random, answer);
        LocalServer.idleUntil(answer::answered);
        // loadCat fills and answers the very UCategory it was given.
        assertSame(random, answer.data);
        assertEquals(2, random.wallpapersLis.size());

        LocalServer.answer("api/random.php", "<html><body>Service unavailable</body></html>");
        LocalServer.Answer failed = new LocalServer.Answer();
        new UApi().loadCat(random, failed);
        LocalServer.idleUntil(failed::answered);
        // Unlike the main data, which falls back, an unparsable category answer fails with -1, and
        // so does a dropped connection below.
        assertEquals(Integer.valueOf(-1), failed.error);

        LocalServer.answers.put("api/random.php", LocalServer.DROP);
        LocalServer.Answer dropped = new LocalServer.Answer();
        new UApi().loadCat(random, dropped);
        LocalServer.idleUntil(dropped::answered);
        assertEquals(Integer.valueOf(-1), dropped.error);
    }

    @Test
    public void parseItemKeepsOneSourceAndDefaults() throws Exception {
        String wallpaper = "{\"id\": \"1\", \"title\": \"W\", \"image\": \"i.jpg\", \"hd_variant\": \"h.jpg\", \"downloads\": 0, \"views\": 0}";
        // With content present, the inline wallpapers win: json_link and ads_link are ignored, so
        // jsonFilePath stays empty and isAds false.
        UCategory inline = UCategory.parseText("{\"title\": \"A\", \"content\": [" + wallpaper + "], \"json_link\": \"j\", \"ads_link\": \"a\"}");
        assertEquals(1, inline.wallpapersLis.size());
        assertEquals("", inline.jsonFilePath);
        assertFalse(inline.isAds);
        // Without content, json_link wins over ads_link.
        UCategory linked = UCategory.parseText("{\"title\": \"B\", \"json_link\": \"j\", \"ads_link\": \"a\"}");
        assertEquals("j", linked.jsonFilePath);
        assertFalse(linked.isAds);
        // Only ads_link makes an ads category; id and nav_icon then default to -1 and tab_gallery,
        // and the thumbnail is joined to Config_2.catThumbnailBase.
        UCategory ads = UCategory.parseText("{\"title\": \"C\", \"ads_link\": \"a\", \"thumbnail\": \"t.jpg\"}");
        assertEquals("a", ads.jsonFilePath);
        assertTrue(ads.isAds);
        assertEquals("-1", ads.id);
        assertEquals("tab_gallery", ads.nav_icon);
        assertEquals(Config_2.catThumbnailBase + "t.jpg", ads.getThumbnail());

        // A missing title and broken JSON both give null rather than an exception.
        assertNull(UCategory.parseText("{\"id\": \"7\"}"));
        assertNull(UCategory.parseText("{\"title\": "));
        // parseItemsBulk skips an item that parses to null, so two items give one.
        assertEquals(1, UCategory.parseItemsBulk(new JSONArray("[{\"title\": \"A\"}, {\"id\": \"7\"}]")).size());
    }
}

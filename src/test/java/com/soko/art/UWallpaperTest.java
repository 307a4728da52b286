/*
 * Checks UWallpaper's download, link building, parsing and file paths against LocalServer. setUp
 * parses a sample wallpaper and registers two callbacks, so each download test can see that both
 * are answered. The files lie in the app's private folder under App.c().
 */
package com.soko.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Config.Config_2;

import Models.UWallpaper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UWallpaperTest {
    /**
     * The id 101 names the files; image, hd_variant and thumb_variant are relative paths joined to
     * Config_2.wallpaperBase.
     */
    static final String RED = "{\"id\": \"101\", \"title\": \"Red\", \"image\": \"images/red.jpg\", "
            + "\"hd_variant\": \"images/red_hd.jpg\", \"thumb_variant\": \"images/red_thumb.jpg\", \"downloads\": 3, \"views\": 10}";

    UWallpaper red;
    LocalServer.Answer first = new LocalServer.Answer();
    LocalServer.Answer second = new LocalServer.Answer();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        red = UWallpaper.parse(new JSONObject(RED));
        red.setDownloadCallback1(first);
        red.setDownloadCallback2(second);
    }

    @Test
    public void downloadReportsItAndWritesAJpegForBothCallbacks() throws Exception {
        LocalServer.answerFromStub("images/red.jpg");
        red.download();
        // The flag is already set when download() returns, before any answer.
        assertTrue(red.isDownloading());
        // Two requests: the image fetch and the download report to post.php.
        LocalServer.idleUntil(() -> first.answered() && second.answered() && LocalServer.requests.size() == 2);
        assertEquals(red.getDownloadPath(), first.data);
        assertEquals(red.getDownloadPath(), second.data);
        // ImageIO reads the file back, so a decodable image was written at the download path.
        assertNotNull(ImageIO.read(new File(red.getDownloadPath())));
        assertTrue(red.isDownloaded());
        assertFalse(red.isDownloading());
        // A download is reported as type 0 in the form fields that App.post sends.
        assertTrue(LocalServer.requests.contains("api/post.php id=101&type=0"));
    }

    @Test
    public void aMissingImageFailsBothCallbacks() throws Exception {
        UWallpaper missing = UWallpaper.parse(new JSONObject(RED).put("image", "images/missing.jpg"));
        missing.setDownloadCallback1(first);
        missing.setDownloadCallback2(second);
        // images/missing.jpg has no answer, so the server returns its 404 page.
        missing.download();
        LocalServer.idleUntil(() -> first.answered() && second.answered());
        // The 404 page yields -1 on both callbacks, not saveAsyncTask's -2 for a write failure,
        // and no file is left behind.
        assertEquals(Integer.valueOf(-1), first.error);
        assertEquals(Integer.valueOf(-1), second.error);
        assertFalse(new File(missing.getDownloadPath()).exists());
        assertFalse(missing.isDownloading());
    }

    @Test
    public void parseBuildsTheLinksAndNeedsItsKeys() throws Exception {
        assertEquals(Config_2.wallpaperBase + "images/red.jpg", red.getLink());
        assertEquals(Config_2.wallpaperBase + "images/red_hd.jpg", red.getHdLink());
        assertEquals(Config_2.wallpaperBase + "images/red_thumb.jpg", red.getThumbLink());
        // getJSONAsString returns the parsed object's text unchanged.
        assertEquals(new JSONObject(RED).toString(), red.getJSONAsString());
        // A non-numeric views value makes the whole parse return null.
        assertNull(UWallpaper.parse(new JSONObject(RED).put("views", "many")));
        // parseBulk skips an entry missing its keys, so two entries give one.
        assertEquals(1, UWallpaper.parseBulk(new JSONArray("[" + RED + ", {\"id\": \"7\"}]")).size());
        // Equality goes by id: a different image with the same id is equal, while a different id
        // is not.
        assertEquals(red, UWallpaper.parse(new JSONObject(RED).put("image", "images/other.jpg")));
        assertNotEquals(red, UWallpaper.parse(new JSONObject(RED).put("id", "7").put("image", "images/other.jpg")));
    }

    @Test
    public void filesLieInThePrivateFolderAndCountWhenLargeEnough() throws Exception {
        String folder = UWallpaper.getDownloadFolderPath();
        assertTrue(folder.startsWith(App.c().getFilesDir().getPath() + "/"));
        // Named after the id, as 101.jpg and 101_croped.jpg in the download folder, whose path
        // ends in a slash.
        assertEquals(folder + "101.jpg", red.getDownloadPath());
        assertEquals(folder + "101_croped.jpg", red.getCropedPath());
        new File(folder).mkdirs();
        Files.write(Path.of(red.getDownloadPath()), new byte[10]);
        // isDownloaded needs more than ten bytes: a 10-byte file doesn't count, an 11-byte one
        // does.
        assertFalse(red.isDownloaded());
        Files.write(Path.of(red.getDownloadPath()), new byte[11]);
        assertTrue(red.isDownloaded());

        // The saved path differs from the download path, since the 11-byte download above doesn't
        // count; an empty file there is enough for isSaved.
        assertFalse(red.isSaved());
        File saved = new File(red.getSavedPath());
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        assertTrue(red.isSaved());
    }
}

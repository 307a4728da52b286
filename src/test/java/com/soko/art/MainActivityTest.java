/*
 * Drives MainActivity under Robolectric against LocalServer. Each test places the apps answer,
 * builds the activity and runs the main looper until rows appear. It then checks the rows' titles,
 * the request the activity sent, and the intents that a tap on a row starts.
 */
package com.soko.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Two app entries, so a full list shows exactly two rows.
     */
    static final String APPS = "{\"content\": ["
            + "{\"title\": \"Orange Notes\", \"icon\": \"icons/orange.png\", \"package_name\": \"com.example.orange\"},"
            + "{\"title\": \"Purple Clock\", \"icon\": \"icons/purple.png\", \"package_name\": \"com.example.purple\"}]}";

    @Before
    public void setUp() throws Exception {
        // Clears earlier answers and requests, so only what this test places is answered and
        // everything else gets the 404 page.
        LocalServer.start();
    }

    static RecyclerView list(MainActivity activity) {
        // The activity sets its RecyclerView directly as its content, so it is the first child of
        // android.R.id.content.
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static String title(RecyclerView list, int row) {
        // Reads a row that is already laid out; the rows exist only after the looper has delivered
        // the answer.
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void showsTheAppsThatTheServerSentAndNoRowForAnErrorPage() throws Exception {
        LocalServer.answer("api/getApps.php", APPS);
        RecyclerView shown = list(Robolectric.buildActivity(MainActivity.class).setup().get());
        LocalServer.idleUntil(() -> shown.getChildCount() == 2);
        assertEquals("Orange Notes", title(shown, 0));
        assertEquals("Purple Clock", title(shown, 1));
        // The activity names its own package in the app query, which StubServer uses to leave that
        // app out of the list.
        assertTrue(LocalServer.requests.get(0).startsWith("api/getApps.php?app=com.soko.art "));

        // Restarting clears the answers, so the second activity gets the 404 page.
        LocalServer.start();
        RecyclerView empty = list(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Waits for the request to arrive and then half a second more, so a late answer would have
        // time to add rows before the count is checked.
        LocalServer.idleUntil(() -> !LocalServer.requests.isEmpty());
        long end = System.currentTimeMillis() + 500;
        LocalServer.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(0, empty.getChildCount());
    }

    @Test
    public void tappingARowOpensTheStorePageElseTheWebPage() throws Exception {
        LocalServer.answer("api/getApps.php", APPS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(activity);
        LocalServer.idleUntil(() -> list.getChildCount() == 2);
        ShadowActivity shadow = shadowOf(activity);

        list.getChildAt(1).performClick();
        Intent market = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.purple", market.getDataString());

        // From here startActivity throws when no activity matches; only an http viewer is
        // registered, so the market link fails and the tap falls back to the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        list.getChildAt(1).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.purple",
                shadow.getNextStartedActivity().getDataString());
    }
}

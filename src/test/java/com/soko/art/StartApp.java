/*
 * Runs the app by hand rather than testing it. The method picks a free port, launches
 * StubServer.java there in its own JVM, points the app's server property at it and waits until it
 * accepts connections. It then shows MainActivity, waits for rows and their icons, prints the
 * titles and draws the window into a PNG. The finally block stops the server process even when a
 * step fails.
 */
package com.soko.art;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=StartApp), not a test: it starts the stand-in in
 * stubs/, shows MainActivity against it under Robolectric, prints each row's title, writes the
 * screen to target/screen.png and stops the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        int port;
        // Port 0 asks the system for a free port, which is released here so the server process can
        // bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java",
                String.valueOf(port)).inheritIO().start();
        try {
            // Set before the activity is built, as LocalServer.start does, so the app's code reads
            // this address.
            System.setProperty("soko.art.server", "http://127.0.0.1:" + port + "/app/");
            long end = System.currentTimeMillis() + 20_000;
            while (!listening(port)) {
                // Fails once the server process has exited or twenty seconds have passed.
                assertTrue("the stand-in did not start", stub.isAlive() && System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View screen = activity.getWindow().getDecorView();
            RecyclerView list = MainActivityTest.list(activity);
            // Waits for the icons as well, so the picture shows them; idleUntil gives up after
            // thirty seconds.
            LocalServer.idleUntil(() -> list.getChildCount() > 0 && iconsShown(list));
            for (int row = 0; row < list.getChildCount(); row++) {
                System.out.println("row " + row + ": " + MainActivityTest.title(list, row));
            }
            // NATIVE graphics mode makes the view draw real pixels into this bitmap.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + new File("target/screen.png").getAbsolutePath());
        } finally {
            stub.destroy();
        }
    }

    /**
     * True once a TCP connection succeeds; any exception, such as a refused connection, counts as
     * not listening.
     */
    static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when every shown row's image has a drawable; with no rows it is also true, which
     * is why the caller checks the row count first.
     */
    static boolean iconsShown(RecyclerView list) {
        for (int row = 0; row < list.getChildCount(); row++) {
            if (((ImageView) list.getChildAt(row).findViewById(R.id.image)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}

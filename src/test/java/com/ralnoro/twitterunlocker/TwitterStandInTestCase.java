package com.ralnoro.twitterunlocker;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;

import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import twitter.TwitterStandIn;

/** Starts the Twitter stand-in with its users file on 127.0.0.1 and points the app at it. */
public abstract class TwitterStandInTestCase {

    protected HttpServer mServer;

    @Before
    public void startStandIn() throws Exception {
        // Port 0 lets the system pick a free port, so runs cannot clash. The real port is read
        // back below.
        mServer = TwitterStandIn.start(0, Paths.get("stubs/server/twitter/users.tsv"));
        System.setProperty("twitter.api.url", "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    /** Lets the background tasks of a test end in it, or their results would reach the next test's set-up. */
    @After
    public void stopStandIn() throws Exception {
        // The serial executor runs tasks in order, so this empty task completes only after every
        // task queued before it.
        FutureTask<Void> tasksDone = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone);
        tasksDone.get();
        shadowOf(Looper.getMainLooper()).idle();
        mServer.stop(0);
    }

    /** Runs the main looper until the background tasks have brought the condition about. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 200 × 25 ms, about 5 s, without failing. The caller's assert then reports
        // the timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

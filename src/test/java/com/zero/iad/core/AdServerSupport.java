package com.zero.iad.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.transsion.core.CoreUtil;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.config.ServerManager;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.impl.TAdListener;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;

/**
 * Starts the library as an app does, against the ad-server stand-in (stubs/adserver) that the
 * JVM proxy settings of the build point the ad hosts at, and reads back what the stand-in got.
 */
public final class AdServerSupport {
    /**
     * Read from the adserver.port system property, with 18099 when it is unset. It has to match
     * the port the build's proxy settings point the ad hosts at.
     */
    public static final int PORT = Integer.getInteger("adserver.port", 18099);

    private AdServerSupport() {
    }

    public static Context startApp() throws IOException {
        AdServer.ensureRunning(PORT);
        Context context = RuntimeEnvironment.getApplication();
        CoreUtil.init(context);
        TAdManager.init(new TAdManager.AdConfigBuilder().setAppId("test-app").setDebug(true).build());
        ServerManager.setAppModle(ServerManager.TEST);
        // Cleared after init, so requests the library made during init up to this point are not
        // counted by hits().
        admin("/__clear");
        return context;
    }

    /**
     * Every request the stand-in got since startApp, as "METHOD absolute-url".
     */
    public static List<String> hits() {
        String text = admin("/__hits");
        // An empty body gives an empty list. Splitting "" would instead give one empty entry,
        // which hit("") would match.
        return text.isEmpty() ? new ArrayList<String>() : Arrays.asList(text.split("\n"));
    }

    public static boolean hit(String urlPart) {
        for (String hit : hits()) {
            // Substring match, so "/imp/e1" also matches a hit for "/imp/e10".
            if (hit.contains(urlPart)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is not an Exception, so it passes the
                    // catch below unwrapped.
                    fail("condition not reached in time");
                }
                // Runs the tasks due now on the main looper, where background requests post their
                // callbacks. The sleep gives network threads real time.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Runs tasks posted between the last check and returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper for the given real time, so that late callbacks would show.
     */
    public static void settle(long ms) {
        final long end = System.currentTimeMillis() + ms;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /**
     * The library's own image ad with the given image, as a platform gets it from the ad answer.
     */
    public static AdItem imageAd(String iurl) {
        AdItem item = new AdItem();
        item.setAdSource(AdSource.AD_SELF);
        item.setIurl(iurl);
        return item;
    }

    public static Callable<Boolean> hitOf(final String urlPart) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hit(urlPart);
            }
        };
    }

    private static String admin(String path) {
        try {
            // Bypasses the JVM proxy settings, which redirect only the ad hosts, and reaches the
            // server's admin paths directly.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path)
                    .openConnection(Proxy.NO_PROXY);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Records the callbacks of an ad load in events, as "loaded", "loaded <title>" (one native),
     * "loaded list <title>..." (several), "show", "clicked", "selfClicked <title>", "closed",
     * "error <code>" and "timeout". Subclass it for what a test needs beyond that.
     */
    public static class Recorder extends TAdListener {
        private final List<String> events;

        public Recorder(List<String> events) {
            this.events = events;
        }

        /**
         * The single point every callback goes through, so a subclass can filter or extend all
         * events here.
         */
        protected void record(String event) {
            events.add(event);
        }

        @Override
        public void onAdLoaded() {
            record("loaded");
        }

        @Override
        public void onAdLoaded(TAdNativeInfo info) {
            record("loaded " + info.getTitle());
        }

        @Override
        public void onAdLoaded(List<TAdNativeInfo> list) {
            StringBuilder titles = new StringBuilder("loaded list");
            for (TAdNativeInfo info : list) {
                titles.append(' ').append(info.getTitle());
            }
            record(titles.toString());
        }

        @Override
        public void onAdShow() {
            record("show");
        }

        @Override
        public void onAdClicked() {
            record("clicked");
        }

        @Override
        public void onSelfAdClicked(TAdNativeInfo info) {
            record("selfClicked " + info.getTitle());
        }

        @Override
        public void onAdClosed() {
            record("closed");
        }

        @Override
        public void onError(TAdError error) {
            record("error " + error.getErrorCode());
        }

        @Override
        public void onTimeOut() {
            record("timeout");
        }
    }
}

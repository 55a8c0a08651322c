/*
 * Checks netFileUtil's picture download queue against a local HTTP server whose answers can be
 * held back per file, so the test decides when each download finishes. The handler records each
 * requested name, waits on that name's latch, then answers with three bytes. The queue's listener
 * records the names it reports with state 0. Cancelling the first task while its request is held
 * must let the second start, keep only one request outstanding, and still report all three in
 * queue order. tearDown destroys the queue and then releases every latch before stopping the
 * server, so no handler thread is left waiting.
 */
package com.garvera.ht.android.phone.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvera.ht.android.phone.application.IMApplication;
import com.garvera.ht.android.phone.entity.ChatLog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The download queue, against a file server whose answers a test holds back. */
@RunWith(RobolectricTestRunner.class)
public class NetFileUtilTest {
    /**
     * Created inside the test on a free port and stopped in tearDown.
     */
    private HttpServer server;
    /** The pictures the server was asked for, in order. */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /** Per picture, the latch its answer waits for. */
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
    /** The pictures whose download the queue reported done, in order. */
    private final List<String> done = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // The queue is destroyed before the latches are released, and the server is stopped only
        // after that, once held handlers are free to finish.
        netFileUtil.destroy();
        for (CountDownLatch latch : held.values()) {
            latch.countDown();
        }
        server.stop(0);
    }

    /** Cancelling the download in hand while its server still holds it back: the queue goes on one download at a time, and none is lost. */
    @Test
    public void cancellingTheDownloadInHandKeepsTheRestOfTheQueue() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("chat.server.example"), 0), 0);
        // HttpServer runs handlers on its dispatcher thread by default, so a held handler would
        // block every later request; a cached pool gives each request its own thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // The path without its leading slash is the picture name, matching the last segment of
            // the content URL.
            String name = exchange.getRequestURI().getPath().substring(1);
            asked.add(name);
            try {
                // A name with no latch gets one with count zero, whose await returns at once; held
                // names wait until the test counts down.
                held.computeIfAbsent(name, n -> new CountDownLatch(0)).await();
            } catch (InterruptedException e) {
                return;
            }
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[] {1, 2, 3});
            exchange.close();
        });
        server.start();
        IMApplication app = (IMApplication) RuntimeEnvironment.getApplication();
        app.setImID("123456789");
        netFileUtil queue = netFileUtil.getInstance(app);
        queue.setOnDownloadListerner((state, log) -> {
            // Only state 0 is recorded as finished; the name is the text after the last slash of
            // the log's content URL.
            if (state == 0) {
                done.add(log.getContent().substring(log.getContent().lastIndexOf('/') + 1));
            }
            return log;
        });
        // a.png and b.png are held; c.png is answered as soon as it is asked for.
        CountDownLatch a = hold("a.png"), b = hold("b.png");
        ChatLog first = picture(1, "a.png");
        queue.addDownloadTask(first);
        queue.addDownloadTask(picture(2, "b.png"));
        queue.addDownloadTask(picture(3, "c.png"));
        waitUntil(() -> asked.contains("a.png"));
        // Cancels the first download while its request is still blocked at the server.
        queue.removeDownloadTask(first);
        waitUntil(() -> asked.contains("b.png"));
        // Releasing the first answer lets that download complete, and the queue still reports it
        // done although it was cancelled.
        a.countDown();
        waitUntil(() -> done.contains("a.png"));
        // The pause gives the queue time to send a third request if it ran two downloads at once;
        // a request list of only the first two shows c.png is waiting for b.png.
        Thread.sleep(500);
        assertEquals(Arrays.asList("a.png", "b.png"), asked);
        b.countDown();
        waitUntil(() -> done.contains("c.png"));
        // All three are reported in the order they were queued.
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), done);
    }

    private CountDownLatch hold(String name) {
        CountDownLatch latch = new CountDownLatch(1);
        held.put(name, latch);
        return latch;
    }

    private ChatLog picture(long id, String name) {
        ChatLog log = new ChatLog();
        log.setId(id);
        log.setFriendID("234567891");
        log.setFriendName("Chen");
        log.setContentType(3);
        // The content is the picture's URL, built from the server's bound address and port, so the
        // picture name is its last path segment.
        log.setContent("http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/" + name);
        return log;
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Fails the test once ten seconds pass, checking the condition every 20 ms.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}

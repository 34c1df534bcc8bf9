package jp.co.zenledex.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import jp.co.zenledex.ad.sdk.callback.CallBack;
import jp.co.zenledex.ad.sdk.db.DatabaseHelper;
import jp.co.zenledex.ad.sdk.net.json.JSONConvertorTest;
import jp.co.zenledex.ad.sdk.objects.Score;

/** The SDK's jobs against a local ad server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class EventSDKTest {
    private HttpServer server;
    /** request bodies by path */
    private final Map<String, String> received = new ConcurrentHashMap<>();
    /** paths answered with a body that is not JSON */
    private final List<String> down = new CopyOnWriteArrayList<>();
    private final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
    private final CallBack callBack = new CallBack() {
        @Override public void onReturn(int code) {
            codes.add(code);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            received.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = down.contains(path) ? "down"
                    : path.equals("/api/v1/app/setting") ? JSONConvertorTest.APP_SETTING_OK
                    : "{\"status\":\"OK\",\"errors\":[]}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        EventSDK.getInstance().setHostUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Codes up to the first end code (0 or 4355). */
    private List<Integer> codesUntilEnd() throws InterruptedException {
        List<Integer> got = new ArrayList<>();
        Integer code;
        do {
            code = codes.poll(20, TimeUnit.SECONDS);
            got.add(code);
        } while (code != null && code != 0 && code != 4355);
        return got;
    }

    @Test
    public void initializeFetchesTheSettingAndSendsThePool() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertScore(new Score("user1", 3L, "42", System.currentTimeMillis()));

        EventSDK.getInstance().initialize(RuntimeEnvironment.getApplication(), "app1", "user1", callBack, false);

        assertEquals(List.of(0), codesUntilEnd());
        assertTrue(EventSDK.getInstance().isInitialize());
        assertTrue(received.get("/api/v1/app/setting").contains("\"app_code\":\"app1\""));
        assertTrue(received.get("/api/v1/scores").contains("\"score\":\"42\""));
        assertTrue(received.get("/api/v1/playstats").contains("\"play_action\":\"start\""));
        assertEquals(0, db.getScore("user1").size());
        assertEquals(0, db.getPlayerStatus("user1").size());
    }

    @Test
    public void aScoreTheServerDoesNotTakeIsPooled() throws Exception {
        EventSDK.getInstance().initialize(RuntimeEnvironment.getApplication(), "app1", "user1", callBack, false);
        assertEquals(List.of(0), codesUntilEnd());
        down.add("/api/v1/scores");

        EventSDK.getInstance().sendGameScores("99", 5L, callBack);

        assertEquals(List.of(769, 4355), codesUntilEnd());
        List<Score> pooled = new DatabaseHelper(RuntimeEnvironment.getApplication()).getScore("user1");
        assertEquals("99", pooled.get(0).getScore());
        assertEquals(5L, pooled.get(0).getRankingId());
    }

    @Test
    public void finishWithinTheSendingIntervalPoolsItsStatusAndEndsTheSdk() throws Exception {
        EventSDK.getInstance().initialize(RuntimeEnvironment.getApplication(), "app1", "user1", callBack, false);
        assertEquals(List.of(0), codesUntilEnd());

        EventSDK.getInstance().onFinish(callBack);
        assertEquals(List.of(4353, 4355), codesUntilEnd());
        EventSDK.getInstance().sendGameScores("1", 1L, callBack);

        assertEquals(List.of(4357, 4355), codesUntilEnd());
        assertEquals("finish", new DatabaseHelper(RuntimeEnvironment.getApplication())
                .getPlayerStatus("user1").get(0).getPlayAction());
    }
}

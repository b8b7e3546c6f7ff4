/*
 * Runs ExchangeBase requests against a local HttpServer from inside a Robolectric activity and
 * checks what comes back in each ExchangeBean. The server answers every request with JSON that
 * echoes the raw request body, so a test can see which form fields arrived. Owner records each
 * bean given to onAfterUIRun along with the thread that delivered it. A test builds beans with
 * bean, calls start on the owner's runner, then calls await, which drives the main looper until
 * the expected number of replies is in. startServer and stopServer give each test a fresh port and
 * release it afterwards.
 */
package com.teltetra.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.teltetra.WWBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The request runner behind every screen's goHttp: one POST per start, the reply on the UI thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExchangeBaseTest {

    /**
     * Activity subclass that exposes the inherited exchangeBase field and records each callback in
     * order, so replies.size() is the count await waits for.
     */
    public static class Owner extends WWBaseActivity {
        final List<ExchangeBean> replies = new ArrayList<ExchangeBean>();
        final List<Thread> threads = new ArrayList<Thread>();

        @Override
        public void onAfterUIRun(ExchangeBean bean) {
            // The base handling runs first, and only then is the bean recorded. The recorded
            // thread lets the test check that the callback came on the main looper.
            super.onAfterUIRun(bean);
            replies.add(bean);
            threads.add(Thread.currentThread());
        }

        ExchangeBase runner() {
            return exchangeBase;
        }
    }

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort(). A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    // For the body a=1&clientType=Android, the reply is
                    // {"code":1,"datas":{"got":"a=1&clientType=Android"}}, which is the text the
                    // getCallBackContent assertions search.
                    byte[] out = ("{\"code\":1,\"datas\":{\"got\":\"" + read(ex.getRequestBody())
                            + "\"}}").getBytes("UTF-8");
                    // The length is the encoded byte count, not the character count, so the client
                    // reads exactly the bytes written.
                    ex.sendResponseHeaders(200, out.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(out);
                    os.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void eachStartRepliesOnceOnTheUiThreadWithItsOwnBean() throws Exception {
        Owner owner = Robolectric.buildActivity(Owner.class).setup().get();
        HashMap<String, String> other = new HashMap<String, String>();
        other.put("clientType", "Android");
        // The assertions below expect these pairs appended to each bean's post body after an &.
        owner.runner().setOtherParameterMap(other);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/esp/api/v1/x.do";
        ExchangeBean first = bean(url, "1", "a=1", "retry");
        ExchangeBean second = bean(url, "2", "b=2", null);
        owner.runner().setRequestType("3");
        // Both requests start before any waiting, so the checks on action and attach object show
        // that each reply lands in its own bean, not the other's.
        owner.runner().start(owner, first);
        owner.runner().start(owner, second);
        await(owner, 2);

        assertEquals(2, owner.replies.size());
        for (Thread t : owner.threads) {
            assertSame(Looper.getMainLooper().getThread(), t);
        }
        // Success gives a status of zero or more. The refused-connection test expects a negative
        // status.
        assertTrue(first.getStatus() >= 0);
        assertEquals("1", first.getAction());
        assertEquals("retry", first.getAttachObject());
        assertTrue(first.getCallBackContent().contains("a=1&clientType=Android"));
        assertEquals("2", second.getAction());
        assertNull(second.getAttachObject());
        assertTrue(second.getCallBackContent().contains("b=2&clientType=Android"));
    }

    @Test
    public void aRefusedConnectionGivesANegativeStatus() throws Exception {
        int closed;
        // Binding to port 0 and closing at once gives a port with nothing listening, so the
        // request is refused.
        ServerSocket s = new ServerSocket(0);
        closed = s.getLocalPort();
        s.close();
        Owner owner = Robolectric.buildActivity(Owner.class).setup().get();
        ExchangeBean bean = bean("http://127.0.0.1:" + closed + "/esp/x.do", "3", "", null);
        owner.runner().start(owner, bean);
        await(owner, 1);
        assertTrue(bean.getStatus() < 0);
        assertTrue(bean.getCallBackContent() == null || bean.getCallBackContent().isEmpty());
        assertEquals("3", bean.getAction());
    }

    private static ExchangeBean bean(String url, String action, String body, String attach) {
        ExchangeBean b = new ExchangeBean();
        b.setUrl(url);
        b.setAction(action);
        b.setPostContent(body);
        // A null attach skips the setter, so the bean keeps its default, which the second bean's
        // assertNull relies on.
        if (attach != null) {
            b.setAttachObject(attach);
        }
        return b;
    }

    private static void await(Owner owner, int n) throws InterruptedException {
        // The 10-second limit ends the wait without an error. A miss then shows up in the
        // assertions that follow.
        long deadline = System.currentTimeMillis() + 10000;
        while (owner.replies.size() < n && System.currentTimeMillis() < deadline) {
            // idle runs the tasks already posted to the main looper, which is where replies are
            // delivered. The sleep lets other threads progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // The loop stops at -1, the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}

/*
 * Checks a.a(retry).a(url, params, body) against a loopback HttpServer. The server records the
 * last request's raw query, body and content type, and answers 404 "no such page" on /missing and
 * 200 {"ok":1} elsewhere. The tests expect params in the query with a timestamp, a Map body sent
 * form-encoded, a FAIL result for other status codes, and retries after a dropped answer only when
 * asked. Another test checks that d trusts no more than the platform does. Start.useAndroidHttp
 * makes URLs go through Android's HTTP stack before each test.
 */
package io.openinstall.h.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.Start;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpPostTest {
    private HttpServer server;
    private String query;
    private String body;
    private String contentType;

    @Before
    public void serve() throws Exception {
        Start.useAndroidHttp();
        // Port 0 lets the system pick a free port, and url reads it back through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            // These fields hold only the latest request, and each test reads them after making its
            // single request.
            query = exchange.getRequestURI().getRawQuery();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            contentType = exchange.getRequestHeaders().getFirst("content-type");
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            byte[] answer = (missing ? "no such page" : "{\"ok\":1}").getBytes(StandardCharsets.UTF_8);
            // The length given is the answer's UTF-8 byte count.
            exchange.sendResponseHeaders(missing ? 404 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void postSendsParamsTimestampAndBodyAndReadsTheAnswer() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app", "ball game");
        b result = a.a(false).a(url("/post"), params, "payload=1");

        assertEquals(b.a.SUCCESS, result.a());
        assertEquals("{\"ok\":1}", result.c());
        // The query is expected to keep the map's insertion order, encode the space as +, and end
        // with a numeric timestamp that the caller did not supply. The query itself serves as the
        // assertion message.
        assertTrue(query, query.matches("app=ball\\+game&timestamp=\\d+"));
        assertEquals("payload=1", body);
        assertEquals("text/plain;charset=utf-8", contentType);
    }

    @Test
    public void postOfAMapSendsItUrlEncodedWithoutHeaders() {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("name", "张三");
        form.put("a&b", "1=2");
        // Params are empty and the body is a Map. The body is expected to be form-encoded in
        // insertion order: 张三 as its UTF-8 bytes %E5%BC%A0%E4%B8%89, and a&b=1=2 as a%26b=1%3D2.
        b result = a.a(false).a(url("/post"), new LinkedHashMap<>(), form);

        assertEquals(b.a.SUCCESS, result.a());
        assertEquals("name=%E5%BC%A0%E4%B8%89&a%26b=1%3D2", body);
        assertNotEquals("text/plain;charset=utf-8", contentType);
    }

    @Test
    public void otherCodesFailWithTheCodeAndBody() {
        b result = a.a(true).a(url("/missing"), new LinkedHashMap<>(), "x");

        assertEquals(b.a.FAIL, result.a());
        // A failed result is expected to carry code -1 and a message of status, " : " and the
        // error body, for example "404 : no such page".
        assertEquals(-1, result.b());
        assertEquals("404 : no such page", result.c());
    }

    /** A server that starts a chunked answer, then closes the connection before any chunk. */
    private static int connectionsUntilFailure(boolean retry) throws Exception {
        AtomicInteger connections = new AtomicInteger();
        try (ServerSocket closing = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        try (Socket socket = closing.accept()) {
                            connections.incrementAndGet();
                            // A single read takes in the request, and how many bytes it got is
                            // ignored.
                            socket.getInputStream().read(new byte[8192]);
                            OutputStream out = socket.getOutputStream();
                            // The headers promise a chunked body, then the socket closes before
                            // any chunk arrives, so reading the answer fails partway through.
                            out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                            out.flush();
                        }
                    }
                } catch (Exception closed) {
                }
            });
            accept.start();
            b result = a.a(retry).a("http://127.0.0.1:" + closing.getLocalPort() + "/", new LinkedHashMap<>(), "x");
            assertEquals(b.a.FAIL, result.a());
        }
        return connections.get();
    }

    @Test
    public void aConnectionClosedEarlyIsRetriedOnlyWhenAsked() throws Exception {
        // With retry on, three connections are expected, which is the first try and two more; with
        // retry off, only one.
        assertEquals(3, connectionsUntilFailure(true));
        assertEquals(1, connectionsUntilFailure(false));
    }

    @Test
    public void trustIsThePlatformsOwn() throws Exception {
        d trust = new d();
        // A non-empty issuer list shows that the platform's trust store was found.
        assertTrue(trust.getAcceptedIssuers().length > 0);
        // The certificate is parsed from the PEM constant below. Being self-signed, it chains to
        // no platform root, so checkServerTrusted must throw.
        X509Certificate selfSigned = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
        try {
            trust.checkServerTrusted(new X509Certificate[]{selfSigned}, "RSA");
            fail("a self-signed certificate was trusted");
        } catch (CertificateException expected) {
        }
    }

    private static final String SELF_SIGNED = ""
            + "-----BEGIN CERTIFICATE-----\n"
            + "MIICEDCCAXmgAwIBAgIUTtDe36fX++WZ3HNFVnN7jDU5mT4wDQYJKoZIhvcNAQEL\n"
            + "BQAwGTEXMBUGA1UEAwwOdW50cnVzdGVkLnRlc3QwIBcNMjYxMjEyMTAwMDQyWhgP\n"
            + "MjEyNjExMTgxMDAwNDJaMBkxFzAVBgNVBAMMDnVudHJ1c3RlZC50ZXN0MIGfMA0G\n"
            + "CSqGSIb3DQEBAQUAA4GNADCBiQKBgQC38VJ1UnYEhNlsaA9liY6Yu8gGTAwO0r+P\n"
            + "kZvtkNdKSA9W1RhLv1EhLfO3nQjbrTQ5ZNuznimr2zacnqTDbkHWem3QvPQLOHV+\n"
            + "hChNnZmNZjjdXm52sUGqyx3ClGA/DcVF/jLd6A+uW+fF0HL1juakElQw8Q7Jkj6h\n"
            + "ZX0we2TWpQIDAQABo1MwUTAdBgNVHQ4EFgQUarJtf4V8fHRJJPG3fmD7pFRhFCMw\n"
            + "HwYDVR0jBBgwFoAUarJtf4V8fHRJJPG3fmD7pFRhFCMwDwYDVR0TAQH/BAUwAwEB\n"
            + "/zANBgkqhkiG9w0BAQsFAAOBgQB+8LEyMaLeE86MedoOe5ayUjEJYuwAwWlx71bF\n"
            + "puJtaF/1eUE7Y2OMLBZmEDzjnrPhbTxnDMjhI5Yv2oeKpf0apyfiE760GWjSYyU+\n"
            + "FRMgEAcOlT/pf47/65bpW2cjb06u2EfJNZ+sC9n8/llEAiguOlwJmaqalStrljlO\n"
            + "6Uit9w==\n"
            + "-----END CERTIFICATE-----\n";
}

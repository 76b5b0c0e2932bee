/*
 * Runs HTTPClient against an in-process HTTP server on a free loopback port. The /echo handler
 * records each caller's port and answers with the content type, the Authorization header and the
 * body joined by "|". Tests cover a plain post, Basic authentication, the connection timeout
 * reaching the connection manager and two sends sharing one connection, and a closed port raising
 * IOException.
 */
package belnenia.client.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Posts to a loopback com.sun.net.httpserver that echoes the posted body. */
public class HTTPClientTest {

	private HttpServer server;
	/** The client ports the posts came from. */
	private final Set<Integer> ports = ConcurrentHashMap.newKeySet();

	@Before
	public void start() throws IOException {
		// Port 0 lets the system pick a free port, which the tests read back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> {
			// Each distinct client port is a distinct TCP connection, which the reuse test counts.
			ports.add(ex.getRemoteAddress().getPort());
			byte[] body = ex.getRequestBody().readAllBytes();
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			String type = ex.getRequestHeaders().getFirst("Content-type");
			byte[] out = (type + "|" + auth + "|" + new String(body, StandardCharsets.UTF_8))
				.getBytes(StandardCharsets.UTF_8);
			// No header or a Basic header gives 200; any other scheme gives 401.
			ex.sendResponseHeaders(auth == null || auth.startsWith("Basic") ? 200 : 401, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private HTTPClient client(int port) {
		HTTPClient c = new HTTPClient();
		// Plain HTTP, because the test server has no TLS.
		c.setSSL(false);
		c.setHost("127.0.0.1");
		c.setPort(port);
		return c;
	}

	@Test
	public void postsBytesAndReturnsTheAnswer() throws IOException {
		HTTPResponse r = client(server.getAddress().getPort())
			.send("hello".getBytes(StandardCharsets.UTF_8), "/echo", "application/ocsp-request");
		assertEquals(200, r.getStatus());
		// The "null" in the middle is an absent Authorization header turned into text, showing
		// that no auth is sent by default.
		assertArrayEquals("application/ocsp-request|null|hello".getBytes(StandardCharsets.UTF_8), r.getResult());
	}

	@Test
	public void sendsBasicAuthWhenAsked() throws IOException {
		HTTPClient c = client(server.getAddress().getPort());
		c.setAuth(true);
		c.setUser("user", "pw");
		HTTPResponse r = c.send(new byte[] { 'x' }, "/echo", "text/plain");
		// Basic scheme: "Basic " followed by the Base64 of "user:pw".
		String basic = "Basic " + Base64.getEncoder().encodeToString("user:pw".getBytes(StandardCharsets.UTF_8));
		assertEquals("text/plain|" + basic + "|x", new String(r.getResult(), StandardCharsets.UTF_8));
	}

	@Test
	public void sendsTakeTheSetTimeoutAndReuseTheConnection() throws IOException {
		HTTPClient c = client(server.getAddress().getPort());
		c.setConnectionTimeout(1234);
		c.setIdleTimeout(60000);
		c.send(new byte[] { 1 }, "/echo", "text/plain");
		c.send(new byte[] { 2 }, "/echo", "text/plain");
		// The set timeout is read back from the wrapped client's connection manager parameters.
		assertEquals(1234, c.getHttpClient().getHttpConnectionManager().getParams().getConnectionTimeout());
		// Only one recorded client port across two sends means the second send reused the first
		// connection, with the idle timeout set to 60000 ms.
		assertEquals(1, ports.size());
	}

	@Test
	public void closedPortRaisesIOException() throws IOException {
		int port;
		// The socket is bound and then closed, leaving a loopback port with no listener, so the
		// connect fails.
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		try {
			client(port).send(new byte[] { 1 }, "/echo", "text/plain");
			fail();
		}
		catch (IOException expected) {
		}
	}
}

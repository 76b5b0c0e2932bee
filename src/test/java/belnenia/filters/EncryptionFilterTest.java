/*
 * Runs EncryptionFilter in an embedded Jetty server on the loopback address and checks the pages
 * it rewrites. PageServlet echoes the page text from the query, and the filter replaces each
 * tagged block with a script call carrying Base64 SEED ciphertext. The tests rebuild the key from
 * the session ID, with the key also as IV, and decrypt each block. So a client first asks the
 * unfiltered /id for a session and sends its cookie back. The server starts once for the class,
 * and all tests share its static state.
 */
package belnenia.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.pki.pkix.TelrenexPBKDF;

/** The filter in embedded Jetty on a loopback port. */
public class EncryptionFilterTest {

	private static Server server;
	private static String base;

	/**
	 * Writes the page named by the "page" parameter in the charset "cs" (UTF-8 if absent), after
	 * waiting for release if "wait" is given; /id answers the session ID, unfiltered.
	 */
	public static class PageServlet extends HttpServlet {
		/**
		 * Each latch counts one and is never reset: the first "wait" request pauses until release,
		 * and later ones pass straight through.
		 */
		static final CountDownLatch entered = new CountDownLatch(1), release = new CountDownLatch(1);

		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String cs = req.getParameter("cs");
			// The charset is set before getWriter, so the writer encodes the page in it.
			resp.setContentType("text/html; charset=" + (cs == null ? "UTF-8" : cs));
			if (req.getParameter("wait") != null) {
				entered.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
			if (req.getServletPath().equals("/id")) {
				// getSession(true) creates the session if needed, so the first call answers with a
				// Set-Cookie.
				resp.getWriter().write(req.getSession(true).getId());
			}
			else {
				if (req.getParameter("sized") != null)
					resp.setContentLength(req.getParameter("page").getBytes(StandardCharsets.UTF_8).length);
				resp.getWriter().write(req.getParameter("page"));
			}
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		// Three servlet instances on three paths; /id has no filter, so the session ID arrives in
		// clear.
		ctx.addServlet(new ServletHolder(new PageServlet()), "/id");
		ctx.addServlet(new ServletHolder(new PageServlet()), "/page");
		ctx.addServlet(new ServletHolder(new PageServlet()), "/custom");
		// The two filters differ in tag and debug level: /page rewrites encryption blocks in any
		// case, /custom only secret blocks, as the first test shows.
		ctx.addFilter(filter("", "2"), "/page", EnumSet.of(DispatcherType.REQUEST));
		ctx.addFilter(filter("secret", "0"), "/custom", EnumSet.of(DispatcherType.REQUEST));
		server.setHandler(ctx);
		server.start();
		// The port is known only after start, since the connector is left to pick one.
		base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	private static FilterHolder filter(String tag, String debug) {
		FilterHolder h = new FilterHolder(EncryptionFilter.class);
		h.setInitParameter("EncrytionTag", tag);
		h.setInitParameter("EncrytionAlgorithm", "SEED");
		h.setInitParameter("debug", debug);
		h.setInitParameter("BelneNiaPropertyFile", "");
		return h;
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Returns the body, prefixed by the name=value part of any Set-Cookie and a newline; callers
	 * split on the newline, so bodies here hold none.
	 */
	private static String get(String path, String cookie) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		String set = c.getHeaderField("Set-Cookie");
		return set == null ? body : set.split(";")[0] + "\n" + body;
	}

	private static String decrypt(String sessionId, String b64) throws Exception {
		return decrypt(sessionId, b64, "UTF-8");
	}

	/**
	 * Derives the key as the tests expect the filter to: 128 iterations over the session ID, with
	 * the same bytes as the SEED key and the CBC IV.
	 */
	private static String decrypt(String sessionId, String b64, String charset) throws Exception {
		TelrenexPBKDF kdf = new TelrenexPBKDF();
		kdf.setIteration(128);
		kdf.generateKey(sessionId);
		byte[] key = kdf.getKeyBytes();
		Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding", "JeTS");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "SEED"), new IvParameterSpec(key));
		return new String(c.doFinal(Base64.getDecoder().decode(b64)), charset);
	}

	private static String query(String page) {
		return "?page=" + java.net.URLEncoder.encode(page, StandardCharsets.UTF_8);
	}

	@Test
	public void encryptsEachBlockUnderTheSessionKey() throws Exception {
		String[] idAnswer = get("/id", null).split("\n");
		String cookie = idAnswer[0];
		String sessionId = idAnswer[1];

		// An upper-case opening tag and a nested <b> check that matching ignores case and that
		// markup inside a block is encrypted with it.
		String page = get("/page" + query("<p>plain</p><encryption>first block</encryption> mid "
			+ "<ENCRYPTION>second <b>x</encryption>end"), cookie);
		Matcher m = Pattern.compile("<SCRIPT language=\"JAVASCRIPT\">telrenex_Decrypt\\(\"([^\"]*)\"\\); </SCRIPT>")
			.matcher(page);
		assertTrue(page, m.find());
		assertEquals("first block", decrypt(sessionId, m.group(1)));
		// Text outside blocks must come through unchanged, before, between and after them.
		assertTrue(page.startsWith("<p>plain</p><SCRIPT"));
		assertEquals(" mid ", page.substring(m.end(), m.end() + 5));
		assertTrue(page, m.find());
		assertEquals("second <b>x", decrypt(sessionId, m.group(1)));
		assertEquals("end", page.substring(m.end()));

		String custom = get("/custom" + query("<secret>hidden</secret><encryption>kept</encryption>"), cookie);
		m.reset(custom);
		assertTrue(custom, m.find());
		assertEquals("hidden", decrypt(sessionId, m.group(1)));
		assertEquals("<encryption>kept</encryption>", custom.substring(m.end()));
	}

	@Test
	public void contentLengthOfTheServletDoesNotCutTheRewrittenPage() throws Exception {
		// The sized parameter makes the servlet declare the old length; the client must still get
		// the whole rewritten page.
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/page"
			+ query("<html><encryption>block</encryption></html>") + "&sized").openConnection();
		byte[] page = c.getInputStream().readAllBytes();
		assertTrue(new String(page, StandardCharsets.UTF_8).endsWith("); </SCRIPT></html>"));
		// a client reads as many bytes as Content-Length says
		assertEquals(page.length, c.getContentLengthLong());
	}

	@Test
	public void requestWithoutSessionGetsASessionOfItsOwn() throws Exception {
		String cookie = get("/id", null).split("\n")[0];
		get("/page" + query("<encryption>theirs</encryption>"), cookie);
		// This cookieless request follows one on another session, so it must get a new session and
		// its own key. Splitting on quotes leaves the Base64 at index 3.
		String[] answer = get("/page" + query("<encryption>mine</encryption>"), null).split("\n");
		// answer[0] is the new session's cookie, answer[1] the page:
		// <SCRIPT language="JAVASCRIPT">telrenex_Decrypt("<base64>"); </SCRIPT>
		assertEquals("mine", decrypt(get("/id", answer[0]), answer[1].split("\"")[3]));
	}

	@Test
	public void concurrentRequestsKeepTheKeysOfTheirSessions() throws Exception {
		String[] first = get("/id", null).split("\n"), second = get("/id", null).split("\n");
		FutureTask<String> waiting = new FutureTask<>(
			() -> get("/page" + query("<encryption>first</encryption>") + "&wait", first[0]));
		new Thread(waiting).start();
		// Waits until the first request is paused inside the servlet, so the second session's
		// request runs to the end in between.
		PageServlet.entered.await();
		get("/page" + query("<encryption>second</encryption>"), second[0]);
		PageServlet.release.countDown();
		// get() waits for the paused request, whose block must still decrypt under the first
		// session's key.
		assertEquals("first", decrypt(first[1], waiting.get().split("\"")[3]));
	}

	@Test
	public void blockIsEncodedInTheCharsetOfThePage() throws Exception {
		String[] idAnswer = get("/id", null).split("\n");
		String page = get("/page" + query("<encryption>한글</encryption>") + "&cs=EUC-KR", idAnswer[0]);
		// Decoding the plaintext as EUC-KR checks that the filter encrypted the block's bytes in
		// the page's charset.
		assertEquals("한글", decrypt(idAnswer[1], page.split("\"")[3], "EUC-KR"));
	}

	@Test
	public void pageWithoutBlockPassesUnchanged() throws Exception {
		String cookie = get("/id", null).split("\n")[0];
		// With a cookie already held, no Set-Cookie comes back, so the body must equal the page
		// exactly.
		assertEquals("<p>nothing to hide</p>", get("/page" + query("<p>nothing to hide</p>"), cookie));
	}
}

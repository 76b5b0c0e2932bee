/*
 * Runs filterTest's main in a separate JVM inside a temporary folder, feeding it a page with two
 * encblock sections written in different letter case. It then checks the rewritten page the
 * program leaves at f:/a.html and the text it prints.
 */
package belnenia.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class filterTestTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** main runs in a folder holding the page at the path it names and writes f:/a.html. */
	@Test
	public void rewritesEachBlockIntoTheScriptCall() throws Exception {
		File dir = tmp.getRoot();
		File page = new File(dir, "E:/FilterTest/secure/notComplete.jsp");
		page.getParentFile().mkdirs();
		new File(dir, "f:").mkdir();
		Files.write(page.toPath(), "<p>a</p><encblock>one</encblock> mid <ENCBLOCK>t<br>wo</ENCBLOCK> end"
			.getBytes(StandardCharsets.UTF_8));

		// The child JVM uses the same java binary and class path as the test, so the class under
		// test resolves; its stderr is merged into stdout.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "belnenia.filters.filterTest")
			.directory(dir).redirectErrorStream(true).start();
		// All output is read before waitFor so a full pipe cannot stall the child; if the exit
		// code is not 0, that output becomes the failure message.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());

		String html = new String(Files.readAllBytes(new File(dir, "f:/a.html").toPath()), StandardCharsets.UTF_8);
		assertEquals("<p>a</p><SCRIPT language=\"JAVASCRIPT\">telrenex_Decrypt(\"one\"); </SCRIPT> mid "
			+ "<SCRIPT language=\"JAVASCRIPT\">telrenex_Decrypt(\"t<br>wo\"); </SCRIPT> end", html);
		assertTrue(out.contains("LAST_DATE: end"));
	}
}

package com.peldador.pianoflashchords;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The chord page as the build packages it, in Debian's headless Chromium, with a stand-in for the
 * app's "Android" bridge.
 */
public class PageTest
{
	@Test public void displayChordDrawsOneTrebleAndBassDrawingWithTheChordNotes() throws Exception
	{
		Path assets = Paths.get("target/assets/html");
		Path dir = Files.createTempDirectory("page");
		Files.copy(assets.resolve("div.prod.js"), dir.resolve("div.prod.js"));
		// The Android object goes first in head so it exists before any page script calls it;
		// showToast writes into the title, so a message would appear in the dumped DOM. The second
		// displayChord call replaces the first drawing.
		String page = new String(Files.readAllBytes(assets.resolve("index.html")), StandardCharsets.UTF_8)
				.replace("<head>", "<head><script>var Android = { getScale: function() { return 'scale=1.50'; },"
						+ " showToast: function(message) { document.title = message; } };</script>")
				.replace("</body>", "<script>displayChord('Eb','(E/4.G/4.B/4.D/5)','(E/3.G/3.B/3.D/4)');"
						+ " displayChord('C','(E@/4.G/4.B@/4)','(E@/3.G/3.B@/3)');</script></body>");
		Files.write(dir.resolve("index.html"), page.getBytes(StandardCharsets.UTF_8));

		// A fresh profile directory each run keeps no state between runs; the virtual time budget
		// lets page timers finish before the DOM is dumped.
		Process chromium = new ProcessBuilder("chromium", "--headless", "--no-sandbox", "--disable-gpu",
				"--disable-quic", "--no-first-run", "--disable-background-networking", "--disable-component-update",
				"--disable-sync", "--user-data-dir=" + Files.createTempDirectory("chromium"),
				"--virtual-time-budget=5000", "--dump-dom", dir.resolve("index.html").toUri().toString())
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Read all output before waiting, or a full pipe could block Chromium.
		String dom = new String(chromium.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		chromium.waitFor(60, TimeUnit.SECONDS);

		// One drawing: VexFlow writes its glyphs as SMuFL characters.
		assertEquals(1, count(dom, "<svg"));
		assertEquals(2, count(dom, "class=\"vf-stave\""));
		assertEquals(1, count(dom, "\uE050"));	// treble clef
		assertEquals(1, count(dom, "\uE062"));	// bass clef
		// The second chord's three whole notes on each stave, with its two flats.
		assertEquals(6, count(dom, "\uE0A2"));
		assertEquals(4, count(dom, "\uE260"));
	}

	private static int count(String text, String part)
	{
		// The limit of -1 keeps trailing empty pieces, so a match at the end still counts: "a<svg
		// b<svg" gives 3 pieces, so 2. part is read as a regex.
		return text.split(part, -1).length - 1;
	}
}

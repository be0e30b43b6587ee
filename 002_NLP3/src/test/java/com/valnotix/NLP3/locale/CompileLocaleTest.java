/*
 * Round-trips the shipped Greek locale through CompileLocale: "-c" builds a .loc file, "-d" writes
 * it back as XML, and compiling that XML again must give a byte-identical file.
 */
package com.valnotix.NLP3.locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.valnotix.NLP3.TestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompileLocaleTest {

	/**
	 * TemporaryFolder gives each test a fresh folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void compilesTheGreekLocaleAndDecompilesIt() throws Exception {
		File loc = new File(tmp.getRoot(), "gr.loc");
		String out = TestSupport.run(CompileLocale.class, "-c", TestSupport.data("gr_monotonic.xml").getPath(), loc.getPath());
		assertTrue(out, out.contains("Locale (1032,1) loaded successfully."));

		File xml = new File(tmp.getRoot(), "gr.xml");
		TestSupport.run(CompileLocale.class, "-d", loc.getPath(), xml.getPath());
		String dec = TestSupport.read(xml);
		assertTrue(dec, dec.contains("lang_id=\"1032\" lang_subid=\"1\""));
		assertTrue(dec, dec.contains("<pclass levels=\"2,3\">"));

		File again = new File(tmp.getRoot(), "again.loc");
		TestSupport.run(CompileLocale.class, "-c", xml.getPath(), again.getPath());
		// Equal bytes show that "-d" keeps everything "-c" needs, so the two modes lose nothing
		// between them.
		assertArrayEquals(Files.readAllBytes(loc.toPath()), Files.readAllBytes(again.toPath()));
	}
}

/*
 * Writes two Greek HTML pages in Windows-1253, one of them in a subfolder, runs the Html2Txt
 * converter on the folder in a separate JVM, and checks the text file it writes beside each page.
 */
package com.valnotix.NLP3.NLPTools.docconverter;

import static org.junit.Assert.assertEquals;

import com.valnotix.NLP3.TestSupport;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.apache.xpath.XPathAPI;
import org.cyberneko.html.parsers.DOMParser;
import org.apache.xerces.parsers.XMLParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Html2TxtTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final Charset CP1253 = Charset.forName("windows-1253");

	/**
	 * The jar or class folder that c was loaded from, so the child JVM gets the same HTML, XML and
	 * XPath libraries.
	 */
	private static String jar(Class<?> c) throws Exception {
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	/** The command line as EvviRex's textConverter builds it, on the classes and the three jars. */
	@Test
	public void convertsTheGreekPagesOfAFolderAsTextConverterStartsIt() throws Exception {
		File root = tmp.newFolder("corpus");
		TestSupport.write(root, "a/one.html", "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1253\"></head>"
				+ "<body><h1>Τίτλος</h1><p>Ο ασθενής\nπαρουσίασε<br>οξύ πόνο.</p><div>όχι</div><ol><li>Πρώτο</li><li>Δεύτερο</li></ol></body></html>", CP1253);
		TestSupport.write(root, "two.htm", "<HTML><BODY><P>Η θεραπεία διήρκεσε.</P><TABLE><TR><TD>όχι</TD></TR></TABLE></BODY></HTML>", CP1253);
		String cp = String.join(File.pathSeparator, new File("target/classes").getPath(),
				jar(DOMParser.class), jar(XMLParser.class), jar(XPathAPI.class));
		// The xpath names elements in upper case yet also matches the lower-case tags of one.html,
		// so element names reach it upper-cased; h1, div and table are not selected.
		Process p = Runtime.getRuntime().exec("java -cp " + cp + " com.valnotix.NLP3.NLPTools.docconverter.Html2Txt -cs windows-1253"
				+ " -xpath \"BODY//*[name()='P' or name()='OL']\" " + root.getPath());
		// Stdout is drained before waiting so a full pipe cannot block the child; nothing may
		// appear on stderr.
		p.getInputStream().readAllBytes();
		assertEquals("", new String(p.getErrorStream().readAllBytes()));
		p.waitFor();

		// A newline inside a paragraph becomes a space and <br> a line break; each list item takes
		// its own line, and each selected element ends with an empty line.
		assertEquals("Ο ασθενής παρουσίασε\nοξύ πόνο.\n\nΠρώτο\nΔεύτερο\n\n", read(new File(root, "a/one.txt")));
		assertEquals("Η θεραπεία διήρκεσε.\n\n", read(new File(root, "two.txt")));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), CP1253);
	}
}

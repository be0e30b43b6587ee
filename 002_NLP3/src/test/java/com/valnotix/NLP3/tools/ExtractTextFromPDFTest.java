/*
 * Tests the PDF text extractor as a separate process. pdf writes small one-page PDFs with PDFBox,
 * and extract runs the tool in a child JVM whose working folder is the test folder. The test
 * compares the text files the tool writes with the drawn lines and expects stderr to stay empty.
 */
package com.valnotix.NLP3.tools;

import static org.junit.Assert.assertEquals;

import com.valnotix.NLP3.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDPage;
import org.pdfbox.pdmodel.edit.PDPageContentStream;
import org.pdfbox.pdmodel.font.PDType1Font;

public class ExtractTextFromPDFTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Draws the lines in Helvetica 12 from (72, 700), moving 20 points down after each, so they
	 * come out one below another.
	 */
	private static void pdf(File file, String... lines) throws Exception {
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		PDPageContentStream cs = new PDPageContentStream(doc, page);
		cs.beginText();
		cs.setFont(PDType1Font.HELVETICA, 12);
		cs.moveTextPositionByAmount(72, 700);
		for (String line : lines) {
			cs.drawString(line);
			cs.moveTextPositionByAmount(0, -20);
		}
		cs.endText();
		cs.close();
		doc.save(file.getPath());
		doc.close();
	}

	/** Runs the tool in a child JVM in the temporary folder, as a user runs it; returns its stderr. */
	private String extract(String... args) throws Exception {
		File err = new File(tmp.getRoot(), "err.txt");
		// The child uses this JVM's java binary and classpath; the four fixed parts are followed
		// by args.
		String[] cmd = { new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), ExtractTextFromPDF.class.getName() };
		cmd = Arrays.copyOf(cmd, cmd.length + args.length);
		// Copies args into the slots from index 4 that copyOf added.
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectError(err)
				.redirectOutput(new File(tmp.getRoot(), "out.txt")).start();
		// A non-zero exit fails the test before stderr is read.
		assertEquals(0, p.waitFor());
		return TestSupport.read(err);
	}

	@Test
	public void extractsAFileAndAFolderWithNothingOnStderr() throws Exception {
		// the working directory holds the shipped log4j.properties
		Files.copy(TestSupport.data("log4j.properties").toPath(), new File(tmp.getRoot(), "log4j.properties").toPath());
		File dir = tmp.newFolder("pdfs");
		new File(dir, "sub").mkdir();
		// The first line ends in a hyphen; the tool joins it to the next line and drops the
		// hyphen, as asserted below.
		pdf(new File(dir, "one.pdf"), "Hello well-", "known world");
		pdf(new File(dir, "sub/two.pdf"), "Second");

		assertEquals("", extract("-encoding", "UTF-8", "pdfs/one.pdf", "one.txt"));
		assertEquals("Hello wellknown world", TestSupport.read(new File(tmp.getRoot(), "one.txt")).trim());
		// Given only a folder, the tool also converts files in sub-folders, writing each .txt
		// beside its .pdf.
		assertEquals("", extract("pdfs"));
		assertEquals("Second", TestSupport.read(new File(dir, "sub/two.txt")).trim());
	}
}

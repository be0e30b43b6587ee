package com.valnotix.NLP3.NLPTools.docconverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;

import org.apache.xpath.XPathAPI;
import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Writes the text of HTML pages to a .txt of the same name beside each page, in the given charset:
 * the text of every node the XPath selects, one node a paragraph, a blank line between, each list item
 * and line break on a line of its own. The root is one page or a folder, whose .htm and .html files
 * are taken at any depth.
 */
public class Html2Txt {

	public static void main(String[] args) throws Exception {
		String charset = "windows-1253";
		String xpath = "BODY//*[name()='P' or name()='OL']";
		int root = args.length - 1;
		if (root < 0) {
			System.out.println("Usage: Html2Txt -cs <charset> -xpath <xpath> <root>");
			return;
		}
		for (int i = 0; i < root; i++) {
			if (args[i].equals("-cs"))
				charset = args[++i];
			else if (args[i].equals("-xpath")) {
				// Runtime.exec(String) splits a quoted xpath at its spaces and keeps the quotes, so
				// everything from here up to the root is the xpath.
				xpath = String.join(" ", Arrays.copyOfRange(args, i + 1, root)).replaceAll("^\"|\"$", "");
				break;
			}
		}
		convert(new File(args[root]), charset, xpath);
	}

	private static void convert(File file, String charset, String xpath) throws Exception {
		if (file.isDirectory()) {
			for (File f : file.listFiles())
				convert(f, charset, xpath);
			return;
		}
		String name = file.getName();
		if (!name.endsWith(".htm") && !name.endsWith(".html"))
			return;
		// NekoHTML names the elements in upper case, as the default xpath expects.
		DOMParser parser = new DOMParser();
		parser.setProperty("http://cyberneko.org/html/properties/default-encoding", charset);
		parser.parse(new InputSource(file.toURI().toString()));
		// a list item and a line break start a line of their own (marked here, as \s does not match it)
		NodeList breaks = XPathAPI.selectNodeList(parser.getDocument(), "//LI | //BR");
		for (int i = 0; i < breaks.getLength(); i++)
			breaks.item(i).getParentNode().insertBefore(parser.getDocument().createTextNode("\u2028"), breaks.item(i));
		NodeList nodes = XPathAPI.selectNodeList(parser.getDocument().getDocumentElement(), xpath);

		File txt = new File(file.getParentFile(), name.substring(0, name.lastIndexOf('.')) + ".txt");
		try (Writer out = new OutputStreamWriter(new FileOutputStream(txt), charset)) {
			for (int i = 0; i < nodes.getLength(); i++) {
				String text = nodes.item(i).getTextContent().replaceAll("\\s+", " ").replaceAll(" ?(\u2028 ?)+", "\n").trim();
				if (!text.isEmpty())
					out.write(text + "\n\n");
			}
		}
		System.out.println(txt.getPath());
	}
}

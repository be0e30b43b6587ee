package com.valnotix.NLP3.corpus.document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;

import org.htmlparser.beans.StringBean;

/**
 * Document class for HTML document.
 *
 */

public class HtmlDocument extends Document {
	
	private URL url;
	
	/**
	 * Creates instance of HtmlDocument class.
	 * @param catalog Name of the catalog. Can be used to divide collection of documents.
	 * @param name Name of the document. Can be url or just name.
	 * @param charset Character set of document.
	 * @param content URL of file.
	 */
	public HtmlDocument(String catalog, String name, String charset, URL content) {
		super(catalog, name, charset);
		this.url = content;
	}
	
	/**
	 * Creates instance of HtmlDocument class.
	 * @param catalog Name of the catalog. Can be used to divide collection of documents.
	 * @param name Name of the document. Can be url or just name.
	 * @param charset Character set of document.
	 * @param file Text file object
	 * @throws MalformedURLException
	 */
	public HtmlDocument(String catalog, String name, String charset, File file) throws MalformedURLException {
		super(catalog, name, charset);
		this.url = file.toURI().toURL();
	}
	
	/**
	 * Creates instance of HtmlDocument class.
	 * @param catalog Name of the catalog. Can be used to divide collection of documents.
	 * @param name Name of the document. Can be url or just name.
	 * @param charset Character set of document.
	 * @param content Text of document.
	 * @throws IOException
	 */
	public HtmlDocument(String catalog, String name, String charset, String content) throws IOException {
		super(catalog, name, charset);
		// The text goes through a temporary file so it can be fetched by URL, like in the other
		// constructors.
		File file = File.createTempFile("tmp", ".html");
		Writer fw = new OutputStreamWriter(new FileOutputStream(file), cs);
		fw.write(content, 0, content.length());
		fw.close();
		this.url = file.toURL();
	}
	
	/**
	 * Returns the text of the document, extracted from its HTML on first call.
	 * @return Contents of document.
	 */
	@Override
	public char [] GetContents() throws UnsupportedEncodingException {
		// Extracted once. Later calls return the same cached array.
		if (contents == null) {
			String txt;
			StringBean sb = new StringBean();
			// Link URLs are left out of the extracted text.
			sb.setLinks(false);
			sb.setURL(url.toString());
			txt = sb.getStrings();
			// Drops exactly the 23-character declaration literal, quotes included, when the text
			// starts with it.
			if (txt.startsWith("<?xml version=\"\"1.0\"\"?>")) txt = txt.substring(23);
			// A page that declares its charset is already decoded; only one read as ISO-8859-1 is
			// decoded again with cs.
			if (convertCS && java.nio.charset.StandardCharsets.ISO_8859_1.newEncoder().canEncode(txt))
				txt = new String(txt.getBytes("ISO-8859-1"), cs);
			sb = null;
			System.gc();
			contents = txt.toCharArray();
		}
		return contents;
	}

	/**
	 * Removes the document file, if any.
	 */
	public void Release() {
		if (file != null) {
    		file.delete();
    	}
	}
}

package com.valnotix.NLP3.corpus.document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * Document class to store plain text contents.
 *
 */
public class TextDocument extends Document {
	
	private URL url;

	public TextDocument(String catalog, String name, String charset, URL content) {
		super(catalog, name, charset);
		this.url = content;
	}
	
	public TextDocument(String catalog, String name, String charset, File file) throws MalformedURLException {
		super(catalog, name, charset);
		this.url = file.toURI().toURL(); // escaped: a file name may hold %
	}
	
	public TextDocument(String catalog, String name, String charset, String content) throws IOException {
		super(catalog, name, charset);
		// Written to a temporary file and later read back through its URL using cs.
		File file = File.createTempFile("tmp", ".html");
		Writer fw = new OutputStreamWriter(new FileOutputStream(file), cs);
		fw.write(content, 0, content.length());
		fw.close();
		this.url = file.toURL();
	}
	
	/**
	 * Returns the document contents, read from its URL on first call.
	 * @return Contents of document.
	 */
	public char [] GetContents() throws UnsupportedEncodingException {
		if (contents == null) {
			try {
				URLConnection connection = url.openConnection();
			    Reader reader = new InputStreamReader(connection.getInputStream(), cs);
			    // Sized by the content length in bytes. A charset that needs several bytes per
			    // char fills fewer chars than this, so the array is cut to the chars read.
			    contents = new char[connection.getContentLength()];
			    contents = Arrays.copyOf(contents, Math.max(reader.read(contents), 0));
			} catch (Exception ex) { }
		}
		return contents;
	}

}

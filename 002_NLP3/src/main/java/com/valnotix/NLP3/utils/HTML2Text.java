package com.valnotix.NLP3.utils;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;

public class HTML2Text {
 
  /**
   * One kit serves every call; each call reads into a document of its own.
   */
  private static EditorKit kit = new HTMLEditorKit();
 
  // Ignore the charset declared inside the HTML.
  private static Document NewDocument() {
    Document doc = kit.createDefaultDocument();
    // Otherwise a charset meta tag in the page makes read() throw ChangedCharSetException.
    doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
    return doc;
  }
  
  
 public static String Html2Text (String text) {
  try {
    // Create a Reader from the String
    // that is the HTML page.
    Reader rd = new StringReader (text);
    Document doc = NewDocument();
    kit.read(rd, doc, 0);
    return doc.getText(0, doc.getLength());
  }
  catch (Exception e) {
    // Failures are printed and null is returned, so callers must handle null.
    e.printStackTrace();
  }

  return null;
 }

 public static String URL2Text (String url) {
  try (Reader rd = getReader (url)) {
    Document doc = NewDocument();
    kit.read(rd, doc, 0);
    return doc.getText(0, doc.getLength());
  }
  catch (Exception e) {
    e.printStackTrace();
  }
  
  return null;
 }

 // Returns the Reader
  // for the HTML input.
 static Reader getReader (String uri) throws IOException {

	 InputStreamReader ireader;
	 URLConnection conn;

	 // Only http: and file: go through URLConnection. Anything else, including https:, is opened
	 // as a local path.
	 if (uri.startsWith ("http:") || uri.startsWith ("file:")) {
		 conn = new URL (uri).openConnection();
		 // Decoded with the platform default charset.
		 ireader = new InputStreamReader (conn.getInputStream());
	 }
	 else // pc file assumed
		 return new FileReader (uri);

	 return ireader;
 }
 
}

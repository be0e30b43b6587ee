package zenrovio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.JTextArea;

import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.lexer.Page;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.util.NodeList;

/**
 * WebCopy java class.<br>
 * 
 * <h4>Description</h4>
 * The Web Copy Engine: copies the pages under a start URL to a destination
 * folder, following the links of the saved HTML pages that stay on the same
 * host and under the start URL's path.
 * 
 */
public class WebCopy {

	/***************************************************************************
	 * The destination folder of the copied documents.
	 */
	private String destFolderPath;

	/**
	 * Sets the destination folder.
	 * 
	 * @param destFolderPath
	 *            The folder path.
	 */
	public void setDestFolderPath(final String destFolderPath) {
		this.destFolderPath = destFolderPath;
	}

	/**
	 * Copies the site under the URL to the destination folder.
	 * 
	 * @param url
	 *            The start URL.
	 * @param log
	 *            The text area that receives a line per file.
	 */
	public void WebCopyRun(final String url, final JTextArea log) {
		final HashSet<String> seen = new HashSet<String>();
		final LinkedList<String> queue = new LinkedList<String>();
		String scope;

		try {
			final URL start = new URL(url);
			scope = start.getProtocol() + "://" + start.getAuthority()
					+ start.getPath().substring(0, start.getPath().lastIndexOf('/') + 1);
		} catch (final Exception e) {
			log.append("Failed: " + url + " (" + e + ")\n");
			return;
		}
		queue.add(url);
		seen.add(url);

		while (!queue.isEmpty() && !Thread.currentThread().isInterrupted()) {
			final String page_url = queue.removeFirst();
			try {
				final HttpURLConnection conn = (HttpURLConnection) new URL(
						page_url).openConnection();
				final InputStream in = conn.getInputStream();
				final byte[] data = in.readAllBytes();
				in.close();

				// The file lies at the URL's path under the folder (the final URL, after redirects), kept
				// percent-encoded: EvviRex stores file names in latin1 columns.
				String path = conn.getURL().toURI().getRawPath();
				if (path.equals("") || path.endsWith("/")) {
					path = path + "index.html";
				}
				final File file = new File(this.destFolderPath, path);
				file.getParentFile().mkdirs();
				final FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
				log.append(page_url + " -> " + file.getPath() + "\n");

				final String type = conn.getContentType();
				if ((type != null) && type.toLowerCase().startsWith("text/html")) {
					final Page page = new Page(new ByteArrayInputStream(data),
							new Page().getCharset(type));
					page.setUrl(conn.getURL().toString());
					final NodeList links = new Parser(new Lexer(page))
							.extractAllNodesThatMatch(new NodeClassFilter(
									LinkTag.class));
					for (int i = 0; i < links.size(); i++) {
						String link = ((LinkTag) links.elementAt(i)).getLink();
						if (link.indexOf('#') >= 0) {
							link = link.substring(0, link.indexOf('#'));
						}
						// requested percent-encoded: a path with Greek letters as they are is not found
						link = new URI(link).toASCIIString();
						if (link.startsWith(scope) && seen.add(link)) {
							queue.add(link);
						}
					}
				}
			} catch (final Exception e) {
				log.append("Failed: " + page_url + " (" + e + ")\n");
			}
		}
	}

}

package zenrovio;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XML Parsing java class.<br>
 * 
 * <h4>Description</h4>
 * Loads the crawler sources from the corpus_urls.xml document.
 * 
 */
public class XML_Parsing {

	/***************************************************************************
	 * Vector with the source list ({@link SourceObject}).
	 */
	java.util.Vector<SourceObject> sourcelist = new java.util.Vector<SourceObject>();

	/**
	 * Gets the full source information.
	 * 
	 * @return The source list.
	 */
	public java.util.Vector<SourceObject> getSourceList() {
		// This returns the live vector that Parse_Xml fills, not a copy.
		return this.sourcelist;
	}

	/**
	 * Parses the XML document and loads the sources to the local vector.
	 * 
	 * @return The string result of the procedure (error message or empty
	 *         string).
	 */
	public String Parse_Xml() {
		Document doc;

		try {
			// Create a builder factory
			final DocumentBuilderFactory dbf = DocumentBuilderFactory
					.newInstance();
			// Validation requires the file to declare a DTD. Validity errors reach error() below.
			dbf.setValidating(true);
			// No external general entities; the DTD is still used for validation
			dbf.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);

			// Create the builder and parse the file
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();
			db.setErrorHandler(new ErrorHandler() {
				// Fatal errors are ignored here
				public void fatalError(final SAXParseException exception)
						throws SAXException {
				}

				// used with Recoverable Errors
				public void error(final SAXParseException e)
						throws SAXParseException {
					// Rethrowing turns validity errors into the SAXParseException caught below,
					// which reports the line number to the user.
					throw e;
				}

				// used with not crucial problems
				public void warning(final SAXParseException err)
						throws SAXParseException {
					// Warnings are only printed, and parsing continues.
					System.out.println("** Warning, line "
							+ err.getLineNumber());
					System.out.println(" " + err.getMessage());
				}
			});

			// A relative path, resolved against the process's working directory.
			final File xml_file = new File("corpus_urls.xml");
			doc = db.parse(xml_file);

			// The list is filled only when the parse succeeded.
			CheckCompElem(doc, "source_info");

		} catch (final SAXParseException spe) {
			return "Εντοπίστηκε λάθος κατά την έναρξη του συστήματος!!!"
					+ "\n\nΠρόβλημα σύνταξης, στην γραμμή "
					+ spe.getLineNumber() + "\n(error: " + spe.getMessage()
					+ ")" + "\nΔιορθώστε το αρχείο corpus_urls.xml.";
		} catch (final Throwable t) {
			// Any other failure (e.g. corpus_urls.xml missing or unreadable) is printed and its
			// message returned, so the caller shows it instead of an empty list.
			t.printStackTrace();
			return "Εντοπίστηκε λάθος κατά την έναρξη του συστήματος!!!"
					+ "\n\n(error: " + t.getMessage() + ")";
		}
		return "";
	}

	/**
	 * Gets the element text. If it does not exist returns "Not Exist".
	 * 
	 * @param elem
	 *            The parent element.
	 * @param tagName
	 *            The element tag name.
	 * @return The text in the element.
	 */
	private String GetElemValue(final Element elem, final String tagName) {

		// This matches descendants at any depth and takes the first in document order.
		final NodeList elem_lst = elem.getElementsByTagName(tagName);

		if (elem_lst.getLength() != 0) {
			final Node fitem = elem_lst.item(0);
			return fitem.getTextContent();
		} else {
			// The marker is stored as the field's value, so it appears in the UI and in
			// sourceinfo.src.
			return "Not Exist";
		}
	}

	/**
	 * Populates the source list from the document.
	 * 
	 * @param doc
	 *            The XML document.
	 * @param stagName
	 *            The tag name of the source elements.
	 */
	private void CheckCompElem(final Document doc, final String stagName) {
		final NodeList elem_lst = doc.getElementsByTagName(stagName);
		final int elemlstlen = elem_lst.getLength();
		// Sources are added in document order, which becomes the combo order.
		for (int i = 0; i < elemlstlen; i++) {
			final Node item = elem_lst.item(i);
			if (item.getNodeType() == Node.ELEMENT_NODE) {
				final Element elem = (Element) item;
				final SourceObject osrc = new SourceObject();

				osrc.setUrl(GetElemValue(elem, "url"));
				osrc.setConvertor_xpath(GetElemValue(elem, "convertor_xpath"));
				osrc.setType(GetElemValue(elem, "type"));
				osrc.setTitle(GetElemValue(elem, "title"));
				osrc.setDescription(GetElemValue(elem, "description"));
				// The list is appended to, never cleared, so calling Parse_Xml twice adds every
				// source again.
				this.sourcelist.add(osrc);
			}
		}

	}

}

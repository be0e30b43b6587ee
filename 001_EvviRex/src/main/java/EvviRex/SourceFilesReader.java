package EvviRex;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Finds the sources of a corpus folder: one SourceInfo for each sourceinfo.src under it, the
 * windows-1253 XML that 003_zenrovio writes (url, convertor_xpath, type, title, description).
 */
public class SourceFilesReader {
	private File root;
	private List<SourceInfo> infoList = new ArrayList<SourceInfo>();

	public SourceFilesReader(File root) {
		this.root = root;
	}

	public void getSourceInfosFromRoot() {
		try {
			Iterator<Path> iter = Files.walk(root.toPath()).iterator();
			while (iter.hasNext()) {
				Path src = iter.next();
				if (!src.getFileName().toString().equals("sourceinfo.src"))
					continue;
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(src.toFile());
				String index = root.toPath().relativize(src.getParent()).toString().replace(File.separatorChar, '/');
				// an empty xpath (zenrovio writes one for a source it has no converter for) keeps the default
				String xpath = value(doc, "convertor_xpath");
				infoList.add(new SourceInfo(value(doc, "url"), "/" + index, "".equals(xpath) ? null : xpath,
						value(doc, "type"), value(doc, "title"), value(doc, "description")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The element's text, or null when it is missing. */
	private static String value(Document doc, String tagName) {
		NodeList list = doc.getElementsByTagName(tagName);
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	public List<SourceInfo> getInfoList() {
		return infoList;
	}
}

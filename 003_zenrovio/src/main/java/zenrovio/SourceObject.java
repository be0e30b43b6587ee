/*
 * Mutable holder for the five strings that describe one source, read and written only through the
 * paired getters and setters; it keeps no other state and does no work of its own.
 */
package zenrovio;

/**
 * SourceObject java class.<br>
 * 
 * <h4>Description</h4>
 * One crawler source of the corpus_urls.xml document.
 * 
 */
public class SourceObject {

	/**
	 * Every field starts null, and each setter stores its argument as given with no check, so null
	 * or empty values pass straight through.
	 */
	private String url;
	private String convertor_xpath;
	private String type;
	private String title;
	private String description;

	public String getUrl() {
		return this.url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public String getConvertor_xpath() {
		return this.convertor_xpath;
	}

	public void setConvertor_xpath(final String convertor_xpath) {
		this.convertor_xpath = convertor_xpath;
	}

	public String getType() {
		return this.type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

}

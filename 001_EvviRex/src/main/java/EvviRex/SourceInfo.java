package EvviRex;

/**
 * One source of the corpus, as 003_zenrovio describes it in the sourceinfo.src of the folder it
 * copied the source into. index_path is that folder relative to the corpus folder, starting with
 * '/'; type_id is the source type's row id, set when the source is stored.
 */
public class SourceInfo {
	private String url;
	private String index_path;
	private String convertor_xpath;
	private String type_Str;
	private String type_id;
	private String title;
	private String description;

	public SourceInfo(String url, String index_path, String convertor_xpath, String type_Str,
			String title, String description) {
		this.url = url;
		this.index_path = index_path;
		this.convertor_xpath = convertor_xpath;
		this.type_Str = type_Str;
		this.title = title;
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public String getIndex_path() {
		return index_path;
	}

	/** null when the source names none, so that the converter keeps its default. */
	public String getConvertor_xpath() {
		return convertor_xpath;
	}

	public String getType_Str() {
		return type_Str;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}

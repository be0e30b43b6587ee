package EvviRex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a corpus run needs: the MariaDB server, login and schemas and the NLP3 tool folders, read
 * from initial.inf (key=value lines), the mapping table names, which come from the corpus folder,
 * and the sources found in that folder.
 */
public class EvviRexInfo {
	private String loginMySqlServer;
	private String passMySqlServer;
	private String urlMySqlServer;
	private String portMySqlServer;
	private String corpusSchemaMySqlServer;
	private String driverSchemaMySqlServer;
	private String metaDataTableMySqlServer;
	private String driverContentTableMySqlServer;
	private String driverXmlTableMySqlServer;
	private String toolPathAnalyzer;
	private String toolPathConvertor;
	private String charsetConvertor;
	private List<SourceInfo> sourceInfoList = new ArrayList<SourceInfo>();

	public EvviRexInfo() {
	}

	/**
	 * The mapping tables are named after the corpus folder. The SQL puts them into statements
	 * unquoted, so a folder whose name is no plain identifier gets none.
	 */
	public EvviRexInfo(String corpusFolder) {
		String name = new File(corpusFolder).getName();
		if (name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			metaDataTableMySqlServer = name + "_metadata";
			driverContentTableMySqlServer = name + "_content";
			driverXmlTableMySqlServer = name + "_xml";
		}
	}

	/**
	 * Reads the key=value lines of initial.inf; lines starting with '#' are comments. The tool
	 * folders must end with a separator.
	 */
	public void getInfoFromInitialFile(File initialFile) {
		Map<String, String> info = new HashMap<String, String>();
		try {
			for (String line : Files.readAllLines(initialFile.toPath())) {
				int eq = line.indexOf('=');
				if (eq > 0 && !line.startsWith("#"))
					info.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		urlMySqlServer = info.get("server");
		portMySqlServer = info.get("port");
		loginMySqlServer = info.get("login");
		passMySqlServer = info.get("password");
		corpusSchemaMySqlServer = info.get("corpus_schema");
		driverSchemaMySqlServer = info.get("driver_schema");
		toolPathAnalyzer = info.get("analyzer");
		toolPathConvertor = info.get("convertor");
		charsetConvertor = info.get("convertor_charset");
	}

	public String getLoginMySqlServer() {
		return loginMySqlServer;
	}

	public String getPassMySqlServer() {
		return passMySqlServer;
	}

	public String getUrlMySqlServer() {
		return urlMySqlServer;
	}

	public String getPortMySqlServer() {
		return portMySqlServer;
	}

	public String getCorpusSchemaMySqlServer() {
		return corpusSchemaMySqlServer;
	}

	public String getDriverSchemaMySqlServer() {
		return driverSchemaMySqlServer;
	}

	public String getMetaDataTableMySqlServer() {
		return metaDataTableMySqlServer;
	}

	public String getDriverContentTableMySqlServer() {
		return driverContentTableMySqlServer;
	}

	public String getDriverXmlTableMySqlServer() {
		return driverXmlTableMySqlServer;
	}

	public String getToolPathAnalyzer() {
		return toolPathAnalyzer;
	}

	public String getToolPathConvertor() {
		return toolPathConvertor;
	}

	public String getCharsetConvertor() {
		return charsetConvertor;
	}

	public List<SourceInfo> getSourceInfoList() {
		return sourceInfoList;
	}

	public void setSourceInfoList(List<SourceInfo> sourceInfoList) {
		this.sourceInfoList = sourceInfoList;
	}
}

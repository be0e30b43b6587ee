/*
 * Runs one database job for a corpus on a MySQL server, picked by the action code given to the
 * constructor, so that it can be started on its own thread. The constructor derives the JDBC URLs
 * from the corpus settings, and run dispatches on the action, calls the matching private method,
 * then re-enables named buttons from btnSet according to the boolean result. The initialize job
 * creates or clears the corpus schema, builds the mapping tables, inserts source rows and then
 * starts a second instance with SET_UPLOAD_HTML on a new thread. Every step reports progress and
 * exception messages into the shared text area and returns false instead of throwing.
 */
package EvviRex;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JTextArea;

public class MySqlUtil implements Runnable {
	/**
	 * Action codes are switched on in both the constructor and run; any other value leaves url
	 * empty and makes run do nothing.
	 */
	public static final int SET_UPLOAD_TEXT = -1;
	public static final int SET_UPLOAD_HTML = -2;
	public static final int SET_INITIALIZE = -3;
	public static final int SET_UPLOAD_XML = -4;
	/**
	 * url points at the schema the chosen action works in, while urlDefaultSchema always points at
	 * the server's mysql schema so the corpus database can be created before it exists.
	 */
	private String url = "";
	private String urlDefaultSchema = "";
	private String login = "";
	private String password = "";
	/**
	 * All progress and error text from the worker thread is appended here, including output from
	 * the ProcessTagShow threads started below.
	 */
	private JTextArea msgsTextArea;
	private EvviRexInfo corpusInfo = null;

	private int action = 0;
	/**
	 * Buttons are matched only by getName(), so each button that run should re-enable needs its
	 * component name set to one of the literals used in run.
	 */
	private Set<JButton> btnSet;

	public MySqlUtil(EvviRexInfo corpusInfo, JTextArea ta,
			Set<JButton> btnSet, int action) {
		this.corpusInfo = corpusInfo;
		this.msgsTextArea = ta;
		this.btnSet = btnSet;
		this.action = action;

		// Credentials are read once here and reused for every connection this instance opens.
		login = corpusInfo.getLoginMySqlServer();
		password = corpusInfo.getPassMySqlServer();

		this.urlDefaultSchema = "jdbc:mysql://"
				+ corpusInfo.getUrlMySqlServer() + ":"
				+ corpusInfo.getPortMySqlServer() + "/mysql";

		// The three upload actions connect to the driver schema and call its stored procedures
		// there, whereas initialize connects to the corpus schema and adds a characterEncoding
		// parameter to the URL.
		switch (action) {
		case SET_UPLOAD_TEXT: {
			url = "jdbc:mysql://" + corpusInfo.getUrlMySqlServer() + ":"
					+ corpusInfo.getPortMySqlServer() + "/"
					+ corpusInfo.getDriverSchemaMySqlServer();
		}
			break;
		case SET_UPLOAD_HTML: {
			url = "jdbc:mysql://" + corpusInfo.getUrlMySqlServer() + ":"
					+ corpusInfo.getPortMySqlServer() + "/"
					+ corpusInfo.getDriverSchemaMySqlServer();
		}
			break;
		case SET_UPLOAD_XML: {
			url = "jdbc:mysql://" + corpusInfo.getUrlMySqlServer() + ":"
					+ corpusInfo.getPortMySqlServer() + "/"
					+ corpusInfo.getDriverSchemaMySqlServer();
		}
			break;
		case SET_INITIALIZE: {
			url = "jdbc:mysql://" + corpusInfo.getUrlMySqlServer() + ":"
					+ corpusInfo.getPortMySqlServer() + "/"
					+ corpusInfo.getCorpusSchemaMySqlServer()
					+ "?characterEncoding=ISO8859_7";
		}
			break;
		default:
			;
		}
	}

	public void run() {
		switch (this.action) {
		// initializeBtn, rulesBtn and inflectionBtn come back on in every case; createXmlBtn only
		// after a successful text upload and uploadTextBtn only after a failed one; buttons not
		// named here keep their current state.
		case SET_UPLOAD_TEXT: {
			boolean isOk = uploadTEXTFiles();
			Iterator<JButton> iter = this.btnSet.iterator();
			while (iter.hasNext()) {
				JButton btn = iter.next();
				if (btn.getName().equals("initializeBtn")) {
					btn.setEnabled(true);
				}
				if (btn.getName().equals("createXmlBtn") && isOk) {
					btn.setEnabled(true);
				}
				if (btn.getName().equals("uploadTextBtn") && !isOk) {
					btn.setEnabled(true);
				}
				if (btn.getName().equals("rulesBtn")) {
					btn.setEnabled(true);
				}
				if (btn.getName().equals("inflectionBtn")) {
					btn.setEnabled(true);
				}
			}
			break;
		}
		// After an HTML upload only convertBtn depends on the result, being enabled on success;
		// nothing extra is enabled on failure.
		case SET_UPLOAD_HTML: {
			boolean isOk = uploadHTMLFiles();
			Iterator<JButton> iter = this.btnSet.iterator();
			while (iter.hasNext()) {
				JButton btn = iter.next();
				if (btn.getName().equals("initializeBtn")) {
					btn.setEnabled(true);
				}
				if (btn.getName().equals("convertBtn") && isOk) {
					btn.setEnabled(true);
				}
				if (btn.getName().equals("rulesBtn")) {
					btn.setEnabled(true);
				}
				if (btn.getName().equals("inflectionBtn")) {
					btn.setEnabled(true);
				}
			}
			break;
		}
		// XML upload has no button that waits for success; uploadXmlBtn is re-enabled only when
		// the upload failed.
		case SET_UPLOAD_XML: {
			boolean isOk = uploadXMLFiles();
			Iterator<JButton> iter = this.btnSet.iterator();
			while (iter.hasNext()) {
				JButton btn = iter.next();
				if (btn.getName().equals("initializeBtn")) {
					btn.setEnabled(true);
				}
				if (btn.getName().equals("uploadXmlBtn") && !isOk) {
					btn.setEnabled(true);
				}
				if (btn.getName().equals("rulesBtn")) {
					btn.setEnabled(true);
				}
				if (btn.getName().equals("inflectionBtn")) {
					btn.setEnabled(true);
				}
			}
			break;
		}
		// The HTML upload starts only when both clearing and the source insert succeed, and it
		// runs on its own thread, so the loop below executes at once rather than after that upload
		// ends; the chained instance sets its own buttons when it finishes.
		case SET_INITIALIZE: {
			boolean showInitialBtn = false;
			if (clearIatrolexi()) {
				if (uploadSourceInfos(this.corpusInfo.getSourceInfoList())) {
					MySqlUtil mySql = new MySqlUtil(this.corpusInfo,
							this.msgsTextArea, btnSet, SET_UPLOAD_HTML);
					Thread t = new Thread(mySql);
					t.start();
				} else {
					showInitialBtn = true;
				}
			} else {
				showInitialBtn = true;
			}

			Iterator<JButton> iter = this.btnSet.iterator();
			while (iter.hasNext()) {
				JButton btn = iter.next();
				// initializeBtn ends up disabled after a successful initialization and enabled
				// after any failure in the two steps above.
				if (btn.getName().equals("initializeBtn") && !showInitialBtn) {
					btn.setEnabled(false);
				}
				if (btn.getName().equals("initializeBtn") && showInitialBtn) {
					btn.setEnabled(true);
				}
				if (btn.getName().equals("rulesBtn")) {
					btn.setEnabled(true);
				}
				if (btn.getName().equals("inflectionBtn")) {
					btn.setEnabled(true);
				}
			}
			break;
		}
		default:
			;
		}
	}

	/**
	 * Runs a command line through Runtime.exec and copies each line of the process's standard
	 * output to the console and the message area; returns true once that stream ends and false on
	 * any exception.
	 */
	private boolean dropAndCreateSchema() {
		try {
			String pass = "";
			if (password == "" && password == " ") {
				pass = "-p" + password;
			}
			File workingDirectory = new File(
					"c:/Program Files/MySQL/MySQL Server 5.1/bin/");
			String command = "mysql -uroot mysql < 1.sql";

			Process process = Runtime.getRuntime().exec(command);
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line;

			// readLine blocks until the child process writes a line or closes its output, so this
			// method does not return while the process keeps the stream open.
			while ((line = br.readLine()) != null) {
				System.out.println(line);
				this.msgsTextArea.append(line + "\n");
			}
			return true;
		} catch (Exception e) {
			this.msgsTextArea.append("Got an exception!\n");
			this.msgsTextArea.append(e.getMessage() + "\n");
			return false;
		}
	}

	/**
	 * Only queues statements on stmt with addBatch; nothing runs until the caller calls
	 * executeBatch, and true means every statement was queued. Order matters: the USE statement
	 * first switches the connection away from the mysql schema so the unqualified names below land
	 * in databaseName, and each table referenced by a foreign key is created before the table that
	 * references it.
	 */
	private boolean insertInitializeScriptBatch(Statement stmt,
			String databaseName) {
		try {
			String cmd = "";
			String rawcmd = "";

			cmd = cmd.concat("USE " + databaseName + ";");
			stmt.addBatch(cmd);
			cmd = "DROP TABLE IF EXISTS ritmarkfs_config;";
			stmt.addBatch(cmd);
			cmd = "CREATE TABLE ritmarkfs_config (schema_name VARCHAR(255) DEFAULT NULL,table_name VARCHAR(255) DEFAULT NULL,option_name VARCHAR(255) DEFAULT NULL,option_value VARCHAR(255) DEFAULT NULL) ENGINE=MyISAM DEFAULT CHARSET=latin1;";
			stmt.addBatch(cmd);
			cmd = "DROP PROCEDURE IF EXISTS ritmarkfs_create_table;";
			stmt.addBatch(cmd);
			cmd = "DROP PROCEDURE IF EXISTS ritmarkfs_create_legacy;";
			stmt.addBatch(cmd);
			// Both procedures assemble a CREATE TABLE text in @s and run it through PREPARE, since
			// a table name cannot be a plain parameter. The Java text \\' becomes \' in SQL, which
			// escapes the quote inside the quoted literal so the built statement holds DEFAULT ''.
			// For example, passing drv.meta produces CREATE TABLE drv.meta(path VARCHAR(191) ...)
			// ENGINE=FILESYSTEM.
			cmd = "CREATE PROCEDURE ritmarkfs_create_table(IN table_name VARCHAR(255))";
			cmd = cmd
					.concat("BEGIN SET @s = CONCAT('CREATE TABLE ', table_name, '(");

			rawcmd = "path VARCHAR(191) NOT NULL DEFAULT \\'\\', filename VARCHAR(64) NOT NULL DEFAULT \\'\\', spathtype text, spath text, valtype text, value text charset utf8 collate utf8_general_ci";
			cmd = cmd.concat(rawcmd);
			cmd = cmd.concat(") ENGINE=FILESYSTEM;'); PREPARE create_stmt FROM @s; EXECUTE create_stmt; DEALLOCATE PREPARE create_stmt; END");
			stmt.addBatch(cmd);
			// This variant builds tables with size and MEDIUMBLOB content columns on the
			// LEGACY_FILESYSTEM engine; createDriverTable uses it only for the content table.
			cmd = "CREATE PROCEDURE ritmarkfs_create_legacy(IN table_name VARCHAR(255))";
			cmd = cmd
					.concat(" BEGIN SET @s = CONCAT('CREATE TABLE ', table_name, '(");

			rawcmd = "path VARCHAR(191) NOT NULL DEFAULT \\'\\', filename VARCHAR(64) NOT NULL DEFAULT \\'\\', size INT, content MEDIUMBLOB";
			cmd = cmd.concat(rawcmd);
			cmd = cmd
					.concat(") ENGINE=LEGACY_FILESYSTEM;'); PREPARE create_stmt FROM @s; EXECUTE create_stmt; DEALLOCATE PREPARE create_stmt; END");
			stmt.addBatch(cmd);

			cmd = "DROP TABLE IF EXISTS `file_mimetypes`;";
			stmt.addBatch(cmd);
			cmd = "CREATE TABLE `file_mimetypes` ("
					+ "`id` int(10) unsigned NOT NULL AUTO_INCREMENT,"
					+ "`name` varchar(45) NOT NULL,"
					+ "`extension` char(4) NOT NULL," + "PRIMARY KEY (`id`)"
					+ ") ENGINE=InnoDB DEFAULT CHARSET=latin1;";
			stmt.addBatch(cmd);
			// The ids are fixed because the trigger below maps them directly to process levels: 1
			// to 3 become level 1, 4 becomes 2 and 5 becomes 3, so changing an id here means
			// changing the trigger's CASE too.
			cmd = "INSERT INTO `file_mimetypes` (`id`,`name`,`extension`) VALUES "
					+ "(1,'text/html','htm'), (2,'text/html','html'), (3,'application/pdf','pdf'), (4,'text/plain','txt'), (5,'application/xml','xml');";
			stmt.addBatch(cmd);

			cmd = "DROP TABLE IF EXISTS `process_levels`;";
			stmt.addBatch(cmd);
			cmd = "CREATE TABLE `process_levels` ("
					+ "`id` int(10) unsigned NOT NULL AUTO_INCREMENT,"
					+ "`name` varchar(45) NOT NULL," + "PRIMARY KEY (`id`)"
					+ ") ENGINE=InnoDB DEFAULT CHARSET=latin1;";
			stmt.addBatch(cmd);
			cmd = "INSERT INTO `process_levels` (`id`,`name`) VALUES "
					+ "(1,'INITIAL'),"
					+ "(2,'PLAINTEXT'),"
					+ "(3,'METADATA');";
			stmt.addBatch(cmd);

			cmd = "DROP TABLE IF EXISTS `source_types`;";
			stmt.addBatch(cmd);
			cmd = "CREATE TABLE `source_types` ("
					+ "`id` int(10) unsigned NOT NULL AUTO_INCREMENT,"
					+ "`name` varchar(45) CHARACTER SET utf8 NOT NULL,"
					+ "PRIMARY KEY USING BTREE (`id`),"
					+ "UNIQUE KEY `name_unique` (`name`)"
					+ ") ENGINE=InnoDB DEFAULT CHARSET=latin1;";
			stmt.addBatch(cmd);

			cmd = "DROP TABLE IF EXISTS `source`;";
			stmt.addBatch(cmd);
			// source.type must match an existing source_types id, which is why uploadSourceInfos
			// resolves the type id before inserting a source row.
			cmd = "CREATE TABLE `source` ("
					+ "`id` int(10) unsigned NOT NULL AUTO_INCREMENT,"
					+ "`url` varchar(191) CHARACTER SET latin1 NOT NULL,"
					+ "`index_path` varchar(191) CHARACTER SET latin1 NOT NULL,"
					+ "`description` varchar(255) CHARACTER SET utf8 DEFAULT NULL,"
					+ "`type` int(10) unsigned NOT NULL,"
					+ "`title` varchar(191) CHARACTER SET utf8 DEFAULT NULL,"
					+ "PRIMARY KEY (`id`), "
					+ "KEY `FK_source` (`type`), "
					+ "CONSTRAINT `FK_source` FOREIGN KEY (`type`) REFERENCES `source_types` (`id`) "
					+ ") ENGINE=InnoDB DEFAULT CHARSET=ascii ROW_FORMAT=DYNAMIC;";
			stmt.addBatch(cmd);

			cmd = "DROP TABLE IF EXISTS `metadata_files`;";
			stmt.addBatch(cmd);
			// The unique key on name and path matches the procedures below, which insert one row
			// per distinct filename and path pair.
			cmd = "CREATE TABLE `metadata_files` ("
					+ "`id` int(10) unsigned NOT NULL AUTO_INCREMENT, "
					+ "`name` varchar(64) NOT NULL, "
					+ "`size` double DEFAULT NULL, "
					+ "`date` datetime DEFAULT NULL, "
					+ "`path` varchar(191) NOT NULL, "
					+ "`sourceid` int(10) unsigned DEFAULT NULL, "
					+ "`mimetypeid` int(10) unsigned DEFAULT NULL, "
					+ "`plevelid` int(10) unsigned DEFAULT NULL, "
					+ "`fullpath` varchar(191) DEFAULT NULL, "
					+ "PRIMARY KEY (`id`),  "
					+ " UNIQUE KEY `Index_Name_Path` (`name`,`path`),"
					+ " KEY `FK_metadata_files_mimetype` (`mimetypeid`),"
					+ " KEY `FK_metadata_files_plevel` (`plevelid`),"
					+ " KEY `FK_metadata_files_source` (`sourceid`), "
					+ "CONSTRAINT `FK_metadata_files_mimetype` FOREIGN KEY (`mimetypeid`) REFERENCES `file_mimetypes` (`id`),"
					+ " CONSTRAINT `FK_metadata_files_plevel` FOREIGN KEY (`plevelid`) REFERENCES `process_levels` (`id`),"
					+ " CONSTRAINT `FK_metadata_files_source` FOREIGN KEY (`sourceid`) REFERENCES `source` (`id`) )"
					+ " ENGINE=InnoDB DEFAULT CHARSET=latin1 ROW_FORMAT=DYNAMIC;";
			stmt.addBatch(cmd);

			// Before each insert the trigger fills the three foreign keys. sourceid is the source
			// whose index_path plus '/' occurs in the new path plus '/': index_path c:/corpus/a
			// matches path c:/corpus/a/sub but not c:/corpus/ab. If more than one source matches,
			// the scalar subquery fails and so does the insert. mimetypeid needs the name to end
			// in the exact extension, so a.html matches html only; a name that matches no
			// extension leaves mimetypeid and then plevelid NULL.
			cmd = "CREATE TRIGGER `insert_into_files` BEFORE INSERT ON `metadata_files`"
					+ " FOR EACH ROW"
					+ " BEGIN"
					+ " Set New.sourceid = (select"
					+ " id from source where (select locate((select"
					+ " concat(index_path,'/')),(select concat(New.path,'/')))));"
					+ " Set NEW.mimetypeid = (select id from file_mimetypes"
					+ " where New.name like (select concat('%.',extension)));"
					+ " Set New.plevelid = (select (case NEW.mimetypeid when"
					+ " 1 then 1 when 2 then 1 when 3 then 1 when 4 then 2"
					+ " when 5 then 3 end)); END";
			stmt.addBatch(cmd);

			cmd = "DROP PROCEDURE IF EXISTS `insert_initial`;";
			stmt.addBatch(cmd);
			// Copies one row per distinct .htm or .html filename and path from the mapping table
			// into destTable, letting the trigger fill the keys, then runs three joined updates
			// that copy the value of the source rows whose spath is path, size or
			// modification-timestamp into fullpath, size and date. For the date,
			// SUBSTRING(value,5) drops the first four characters and the rest is parsed as month
			// abbreviation, day, time and year.
			cmd = "CREATE PROCEDURE `insert_initial`(in `srcTable` varchar(128),in `destTable` varchar(128) )"
					+ " MODIFIES SQL DATA"
					+ " begin"
					+ "   set @a1 = \"insert into \";"
					+ "  set @a2 = \" (name,path) select filename,path from \";"
					+ "  set @a3 = \" where filename like '%.htm' or filename like '%.html' group by filename,path \";"
					+ "  select concat(@a1,destTable,@a2,srcTable,@a3) into @b;"
					+ "    PREPARE stmt1 FROM @b;"
					+ "    EXECUTE stmt1;"
					+ "    DEALLOCATE PREPARE stmt1;"
					+ "  set @a1 = \"update \";"
					+ "  set @a2 = \" as dest,\";"
					+ "  set @a3 = \" as src set dest.fullpath=src.value where src.spath='path' and dest.name=src.filename and dest.path=src.path\";"
					+ "  select concat(@a1,destTable,@a2,srcTable,@a3) into @b;"
					+ "    PREPARE stmt1 FROM @b;"
					+ "    EXECUTE stmt1;"
					+ "    DEALLOCATE PREPARE stmt1;"

					+ "  set @a1 = \"update \";"
					+ "  set @a2 = \" as dest,\";"
					+ "  set @a3 = \" as src set dest.size=src.value where src.spath='size' and dest.name=src.filename and dest.path=src.path\";"
					+ "  select concat(@a1,destTable,@a2,srcTable,@a3) into @b;"
					+ "    PREPARE stmt1 FROM @b;"
					+ "    EXECUTE stmt1;"
					+ "    DEALLOCATE PREPARE stmt1;"

					+ "  set @a1 = \"update \";"
					+ "  set @a2 = \" as dest,\";"
					+ "  set @a3 = \" as src set dest.date= (SELECT STR_TO_DATE( (SELECT SUBSTRING(src.value,5)),'%b %d %H:%i:%s %Y')) where src.spath='modification-timestamp' and dest.name=src.filename and dest.path=src.path\";"
					+ "  select concat(@a1,destTable,@a2,srcTable,@a3) into @b;"
					+ "    PREPARE stmt1 FROM @b;"
					+ "    EXECUTE stmt1;"
					+ "    DEALLOCATE PREPARE stmt1; end";
			stmt.addBatch(cmd);

			cmd = "DROP PROCEDURE IF EXISTS `insert_text`;";
			stmt.addBatch(cmd);
			// Same steps as insert_initial, but only names ending in .txt are copied.
			cmd = "CREATE PROCEDURE `insert_text`(in `srcTable` varchar(128),in `destTable` varchar(128) )"
					+ " MODIFIES SQL DATA"
					+ " begin"
					+ "   set @a1 = \"insert into \";"
					+ "  set @a2 = \" (name,path) select filename,path from \";"
					+ "  set @a3 = \" where filename like '%.txt' group by filename,path \";"
					+ "  select concat(@a1,destTable,@a2,srcTable,@a3) into @b;"
					+ "    PREPARE stmt1 FROM @b;"
					+ "    EXECUTE stmt1;"
					+ "    DEALLOCATE PREPARE stmt1;"
					+ "  set @a1 = \"update \";"
					+ "  set @a2 = \" as dest,\";"
					+ "  set @a3 = \" as src set dest.fullpath=src.value where src.spath='path' and dest.name=src.filename and dest.path=src.path\";"
					+ "  select concat(@a1,destTable,@a2,srcTable,@a3) into @b;"
					+ "    PREPARE stmt1 FROM @b;"
					+ "    EXECUTE stmt1;"
					+ "    DEALLOCATE PREPARE stmt1;"

					+ "  set @a1 = \"update \";"
					+ "  set @a2 = \" as dest,\";"
					+ "  set @a3 = \" as src set dest.size=src.value where src.spath='size' and dest.name=src.filename and dest.path=src.path\";"
					+ "  select concat(@a1,destTable,@a2,srcTable,@a3) into @b;"
					+ "    PREPARE stmt1 FROM @b;"
					+ "    EXECUTE stmt1;"
					+ "    DEALLOCATE PREPARE stmt1;"

					+ "  set @a1 = \"update \";"
					+ "  set @a2 = \" as dest,\";"
					+ "  set @a3 = \" as src set dest.date= (SELECT STR_TO_DATE( (SELECT SUBSTRING(src.value,5)),'%b %d %H:%i:%s %Y')) where src.spath='modification-timestamp' and dest.name=src.filename and dest.path=src.path\";"
					+ "  select concat(@a1,destTable,@a2,srcTable,@a3) into @b;"
					+ "    PREPARE stmt1 FROM @b;"
					+ "    EXECUTE stmt1;"
					+ "    DEALLOCATE PREPARE stmt1; end";
			stmt.addBatch(cmd);

			cmd = "DROP PROCEDURE IF EXISTS `insert_xml`;";
			stmt.addBatch(cmd);
			// Same steps as insert_initial, but only names ending in .xml are copied.
			cmd = "CREATE PROCEDURE `insert_xml`(in `srcTable` varchar(128),in `destTable` varchar(128) )"
					+ " MODIFIES SQL DATA"
					+ " begin"
					+ "   set @a1 = \"insert into \";"
					+ "  set @a2 = \" (name,path) select filename,path from \";"
					+ "  set @a3 = \" where filename like '%.xml' group by filename,path \";"
					+ "  select concat(@a1,destTable,@a2,srcTable,@a3) into @b;"
					+ "    PREPARE stmt1 FROM @b;"
					+ "    EXECUTE stmt1;"
					+ "    DEALLOCATE PREPARE stmt1;"
					+ "  set @a1 = \"update \";"
					+ "  set @a2 = \" as dest,\";"
					+ "  set @a3 = \" as src set dest.fullpath=src.value where src.spath='path' and dest.name=src.filename and dest.path=src.path\";"
					+ "  select concat(@a1,destTable,@a2,srcTable,@a3) into @b;"
					+ "    PREPARE stmt1 FROM @b;"
					+ "    EXECUTE stmt1;"
					+ "    DEALLOCATE PREPARE stmt1;"

					+ "  set @a1 = \"update \";"
					+ "  set @a2 = \" as dest,\";"
					+ "  set @a3 = \" as src set dest.size=src.value where src.spath='size' and dest.name=src.filename and dest.path=src.path\";"
					+ "  select concat(@a1,destTable,@a2,srcTable,@a3) into @b;"
					+ "    PREPARE stmt1 FROM @b;"
					+ "    EXECUTE stmt1;"
					+ "    DEALLOCATE PREPARE stmt1;"

					+ "  set @a1 = \"update \";"
					+ "  set @a2 = \" as dest,\";"
					+ "  set @a3 = \" as src set dest.date= (SELECT STR_TO_DATE( (SELECT SUBSTRING(src.value,5)),'%b %d %H:%i:%s %Y')) where src.spath='modification-timestamp' and dest.name=src.filename and dest.path=src.path\";"
					+ "  select concat(@a1,destTable,@a2,srcTable,@a3) into @b;"
					+ "    PREPARE stmt1 FROM @b;"
					+ "    EXECUTE stmt1;"
					+ "    DEALLOCATE PREPARE stmt1; end";
			stmt.addBatch(cmd);

			return true;
		} catch (Exception e) {
			this.msgsTextArea.append("Got an exception!\n");
			this.msgsTextArea.append(e.getMessage() + "\n");
			return false;
		}
	}

	/**
	 * Prepares the corpus schema for a fresh load. It connects first to the mysql schema so the
	 * corpus database can be created when missing, and a positive update count is taken to mean it
	 * was just created and needs the full script. Otherwise it empties the existing tables and
	 * drops the three mapping tables in the driver schema. Either way it finishes by rebuilding
	 * the mapping tables through createDriverTable, whose result it returns.
	 */
	private boolean clearIatrolexi() {
		Connection conn1 = null, conn = null;
		try {
			Class.forName("com.mysql.jdbc.Driver");
			conn1 = DriverManager.getConnection(this.urlDefaultSchema,
					this.login, this.password);
			Statement stmt1 = conn1.createStatement();
			int isNew = stmt1.executeUpdate("CREATE DATABASE IF NOT EXISTS "
					+ this.corpusInfo.getCorpusSchemaMySqlServer()
					+ ";");
			if (isNew > 0) {
				// The batch is cleared first so that only the initialization script queued below
				// runs on this statement.
				stmt1.clearBatch();
				if (insertInitializeScriptBatch(stmt1,
						this.corpusInfo.getCorpusSchemaMySqlServer())) {
					stmt1.executeBatch();
					this.msgsTextArea.append("New database ["
							+ this.corpusInfo.getCorpusSchemaMySqlServer()
							+ "] created...\n\n");
				} else {
					return false;
				}
			} else {
				this.msgsTextArea.append("Database ["
						+ this.corpusInfo.getCorpusSchemaMySqlServer()
						+ "] exist...\n\n");
			}

			// this.url holds the corpus schema only for SET_INITIALIZE, the one action that calls
			// this method, so the unqualified table names below resolve there.
			conn = DriverManager.getConnection(this.url, this.login,
					this.password);
			Statement stmt = conn.createStatement();
			if (isNew == 0) {
				this.msgsTextArea.append("Start clearing database...\n");
				this.msgsTextArea.append("Clearing files...\n");
				// metadata_files is emptied before source because its sourceid column references
				// source ids.
				stmt.executeUpdate("DELETE FROM metadata_files");
				this.msgsTextArea.append("Clearing sources info...\n");
				stmt.executeUpdate("DELETE FROM source");
				this.msgsTextArea
						.append("Deleting mapping tables (filesystem corpus folder  - to database table)...\n");
				stmt.executeUpdate("DROP TABLE IF EXISTS "
						+ this.corpusInfo.getDriverSchemaMySqlServer()
						+ "."
						+ this.corpusInfo.getMetaDataTableMySqlServer());
				stmt.executeUpdate("DROP TABLE IF EXISTS "
						+ this.corpusInfo.getDriverSchemaMySqlServer()
						+ "."
						+ this.corpusInfo.getDriverContentTableMySqlServer());
				stmt.executeUpdate("DROP TABLE IF EXISTS "
						+ this.corpusInfo.getDriverSchemaMySqlServer()
						+ "."
						+ this.corpusInfo.getDriverXmlTableMySqlServer());
				this.msgsTextArea.append("Database cleared...\n\n");
			}
			if (createDriverTable()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			this.msgsTextArea.append("Got an exception!\n");
			this.msgsTextArea.append(e.getMessage() + "\n");
			return false;
		} finally {
			// both connections, with their statements, on every path
			try { if (conn1 != null) conn1.close(); } catch (Exception e) {}
			try { if (conn != null) conn.close(); } catch (Exception e) {}
		}
	}

	/**
	 * For each SourceInfo the type name is upserted, its id is read back and stored on that same
	 * object, and a source row is then inserted with that id. ON DUPLICATE KEY UPDATE lets an
	 * existing type name pass the unique key without error. String.valueOf turns a null field into
	 * the text null. An exception stops the loop, and rows inserted before it stay in the
	 * database. An empty list inserts nothing and returns true.
	 */
	private boolean uploadSourceInfos(List<SourceInfo> srcInfos) {
		try {
			Class.forName("com.mysql.jdbc.Driver");
			Connection conn = DriverManager.getConnection(this.url, this.login,
					this.password);
			this.msgsTextArea
					.append("Start inserting source info files into database...\n");
			Iterator<SourceInfo> iter = srcInfos.iterator();
			while (iter.hasNext()) {
				SourceInfo srcInfo = iter.next();
				PreparedStatement typeStmt = conn
						.prepareStatement("INSERT INTO source_types(name) values (?) ON DUPLICATE KEY UPDATE name = ?");
				typeStmt.setString(1, String.valueOf(srcInfo.getType_Str()));
				typeStmt.setString(2, String.valueOf(srcInfo.getType_Str()));
				typeStmt.executeUpdate();
				PreparedStatement selectStmt = conn
						.prepareStatement("SELECT id FROM source_types WHERE name = ? ");
				// At most one row comes back, so the loop stores a single id; if no type row is
				// found, getType_id keeps whatever value it had before.
				selectStmt.setMaxRows(1);
				selectStmt.setString(1, String.valueOf(srcInfo.getType_Str()));
				ResultSet rs = selectStmt.executeQuery();
				while (rs.next()) {
					srcInfo.setType_id(rs.getString("id"));
				}
				PreparedStatement sourceStmt = conn
						.prepareStatement("INSERT INTO source(url,index_path,title,description,type) values (?,?,?,?,?)");
				sourceStmt.setString(1, String.valueOf(srcInfo.getUrl()));
				sourceStmt.setString(2, String.valueOf(srcInfo.getIndex_path()));
				sourceStmt.setString(3, String.valueOf(srcInfo.getTitle()));
				sourceStmt.setString(4, String.valueOf(srcInfo.getDescription()));
				sourceStmt.setObject(5, srcInfo.getType_id());
				sourceStmt.executeUpdate();
				this.msgsTextArea.append("Source info with url["
						+ srcInfo.getUrl() + "] insert into database\n");
			}
			conn.close();
			this.msgsTextArea
					.append("Stop inserting source info files into database...\n\n");

			return true;
		} catch (Exception e) {
			this.msgsTextArea.append("Got an exception!\n");
			this.msgsTextArea.append(e.getMessage() + "\n");
			return false;
		}
	}

	/**
	 * Creates the metadata, content and XML mapping tables in the driver schema by calling its
	 * stored procedures, while a ProcessTagShow runs on its own thread over the message area until
	 * the calls finish or fail. The metadata and XML tables use ritmarkfs_create_table and the
	 * content table uses ritmarkfs_create_legacy.
	 */
	private boolean createDriverTable() {
		Statement stmt = null;
		ProcessTagShow pShow = new ProcessTagShow(this.msgsTextArea);
		Thread tagShow = new Thread(pShow);
		try {
			this.msgsTextArea
					.append("Create mapping table (filesystem corpus folder  - to database table)...");
			tagShow.start();
			Class.forName("com.mysql.jdbc.Driver");

			Connection conn = DriverManager.getConnection(this.url, this.login,
					this.password);
			stmt = conn.createStatement();
			stmt.executeUpdate("call "
					+ this.corpusInfo.getDriverSchemaMySqlServer()
					+ ".ritmarkfs_create_table('"
					+ this.corpusInfo.getDriverSchemaMySqlServer()
					+ "."
					+ this.corpusInfo.getMetaDataTableMySqlServer()
					+ "')");
			stmt.executeUpdate("call "
					+ this.corpusInfo.getDriverSchemaMySqlServer()
					+ ".ritmarkfs_create_legacy('"
					+ this.corpusInfo.getDriverSchemaMySqlServer()
					+ "."
					+ this.corpusInfo.getDriverContentTableMySqlServer() + "')");
			stmt.executeUpdate("call "
					+ this.corpusInfo.getDriverSchemaMySqlServer()
					+ ".ritmarkfs_create_table('"
					+ this.corpusInfo.getDriverSchemaMySqlServer() + "."
					+ this.corpusInfo.getDriverXmlTableMySqlServer() + "')");
			tagShow.interrupt();
			this.msgsTextArea.append("\nFinish creation of mapping driver.\n\n");
			conn.close();
			return true;
		} catch (Exception e) {
			tagShow.interrupt();
			// existing mapping tables are not an error
			if (e.getMessage().indexOf(" already exists") > 0) {
				this.msgsTextArea.append("\nWarning!" + e.getMessage() + "\n");
				this.msgsTextArea.append("Continue...\n\n");
				return true;
			} else {
				this.msgsTextArea.append("\nGot an exception!\n");
				this.msgsTextArea.append(e.getMessage() + "\n");
				return false;
			}
		}
	}

	/**
	 * Calls insert_initial with the driver schema's metadata mapping table as the source and the
	 * corpus schema's metadata_files as the target, both fully qualified because this connection's
	 * default schema is the driver schema.
	 */
	private boolean uploadHTMLFiles() {
		Statement stmt = null;
		ProcessTagShow pShow = new ProcessTagShow(this.msgsTextArea);

		Thread tagShow = new Thread(pShow);

		try {
			this.msgsTextArea.append("Start inserting html files into database...");
			tagShow.start();
			Class.forName("com.mysql.jdbc.Driver");

			Connection conn = DriverManager.getConnection(this.url, this.login,
					this.password);
			stmt = conn.createStatement();
			stmt.executeUpdate("call "
					+ this.corpusInfo.getDriverSchemaMySqlServer()
					+ ".insert_initial('"
					+ this.corpusInfo.getDriverSchemaMySqlServer()
					+ "."
					+ this.corpusInfo.getMetaDataTableMySqlServer() + "','"
					+ this.corpusInfo.getCorpusSchemaMySqlServer()
					+ ".metadata_files')");
			tagShow.interrupt();

			this.msgsTextArea.append("\nFinish inserting html files into database\n\n");
			conn.close();
			return true;

		} catch (Exception e) {
			tagShow.interrupt();
			this.msgsTextArea.append("\nGot an exception!\n");
			this.msgsTextArea.append(e.getMessage() + "\n");
			return false;
		}

	}

	/**
	 * Same flow as uploadHTMLFiles but calls insert_text, which copies only names ending in .txt.
	 */
	private boolean uploadTEXTFiles() {
		Statement stmt = null;
		ProcessTagShow pShow = new ProcessTagShow(this.msgsTextArea);

		Thread tagShow = new Thread(pShow);
		try {
			this.msgsTextArea.append("Start inserting text files into database...");
			tagShow.start();
			Class.forName("com.mysql.jdbc.Driver");

			Connection conn = DriverManager.getConnection(this.url, this.login,
					this.password);
			stmt = conn.createStatement();
			stmt.executeUpdate("call "
					+ this.corpusInfo.getDriverSchemaMySqlServer()
					+ ".insert_text('"
					+ this.corpusInfo.getDriverSchemaMySqlServer()
					+ "."
					+ this.corpusInfo.getMetaDataTableMySqlServer() + "','"
					+ this.corpusInfo.getCorpusSchemaMySqlServer()
					+ ".metadata_files')");
			tagShow.interrupt();

			this.msgsTextArea.append("\nFinish inserting text files into database\n\n");
			conn.close();
			return true;

		} catch (Exception e) {
			tagShow.interrupt();

			this.msgsTextArea.append("\nGot an exception!\n");
			this.msgsTextArea.append(e.getMessage() + "\n");
			return false;
		}
	}

	/**
	 * Same flow as uploadHTMLFiles but calls insert_xml, which copies only names ending in .xml.
	 */
	private boolean uploadXMLFiles() {
		Statement stmt = null;
		ProcessTagShow pShow = new ProcessTagShow(this.msgsTextArea);

		Thread tagShow = new Thread(pShow);

		try {
			this.msgsTextArea.append("Start inserting xml-metadata files into database...");
			tagShow.start();
			Class.forName("com.mysql.jdbc.Driver");

			Connection conn = DriverManager.getConnection(this.url, this.login,
					this.password);
			stmt = conn.createStatement();
			stmt.executeUpdate("call "
					+ this.corpusInfo.getDriverSchemaMySqlServer()
					+ ".insert_xml('"
					+ this.corpusInfo.getDriverSchemaMySqlServer()
					+ "."
					+ this.corpusInfo.getMetaDataTableMySqlServer() + "','"
					+ this.corpusInfo.getCorpusSchemaMySqlServer()
					+ ".metadata_files')");
			tagShow.interrupt();

			this.msgsTextArea.append("\nFinish inserting xml-metadata files into database\n\n");
			conn.close();
			return true;

		} catch (Exception e) {
			tagShow.interrupt();

			this.msgsTextArea.append("\nGot an exception!\n");
			this.msgsTextArea.append(e.getMessage() + "\n");
			return false;
		}
	}
}

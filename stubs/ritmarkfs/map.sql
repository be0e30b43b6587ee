-- Stand-in for the FILESYSTEM storage engine (see install.sql): maps a corpus folder.
-- It replaces the folder's metadata mapping table (EvviRexInfo: <folder name>_metadata, in the
-- driver schema of initial.inf) with a view over a CONNECT DIR table of the folder and its
-- subfolders, holding what MySqlUtil's insert_initial, insert_text and insert_xml read: per file,
-- path (its folder), filename (name with extension), and one row each for spath 'path' (full
-- path), 'size' and 'modification-timestamp' (e.g. 'Thu Dec 17 10:39:16 2026').
--
--   mariadb -uroot -h127.0.0.1 -e "SET @schema='evvi_corpus', @table='corpus_metadata',
--       @folder='/data/corpus'; SOURCE stubs/ritmarkfs/map.sql;"
--
-- MariaDB keeps the view through the project's DROP TABLE IF EXISTS (a note, "is a view"), and
-- the project's CREATE TABLE over it reports "already exists", which MySqlUtil.createDriverTable
-- takes as a warning. So the first initialize creates the schema, this maps the folder, and from
-- the next initialize on every step sees the folder live.
SET @dir = CONCAT('`', @schema, '`.`', @table, '_dir`');
EXECUTE IMMEDIATE CONCAT('DROP TABLE IF EXISTS `', @schema, '`.`', @table, '`');
EXECUTE IMMEDIATE CONCAT('CREATE OR REPLACE TABLE ', @dir, ' (path VARCHAR(191) NOT NULL flag=1,',
  ' fname VARCHAR(64) NOT NULL flag=2, ftype VARCHAR(16) NOT NULL flag=3, size DOUBLE NOT NULL flag=5,',
  ' modified DATETIME NOT NULL flag=6) ENGINE=CONNECT DEFAULT CHARSET=utf8mb4 table_type=DIR',
  ' file_name=', QUOTE(CONCAT(@folder, '/*')), ' option_list=''subdir=1''');
EXECUTE IMMEDIATE CONCAT('CREATE OR REPLACE VIEW `', @schema, '`.`', @table, '` AS',
  ' SELECT TRIM(TRAILING ''/'' FROM path) AS path, CONCAT(fname, ftype) AS filename, ''path'' AS spath,',
  ' CONCAT(path, fname, ftype) AS value FROM ', @dir,
  ' UNION ALL SELECT TRIM(TRAILING ''/'' FROM path), CONCAT(fname, ftype), ''size'', CAST(size AS CHAR) FROM ', @dir,
  ' UNION ALL SELECT TRIM(TRAILING ''/'' FROM path), CONCAT(fname, ftype), ''modification-timestamp'',',
  ' DATE_FORMAT(modified, ''%a %b %d %H:%i:%s %Y'') FROM ', @dir);

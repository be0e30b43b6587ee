-- Stand-in for the FILESYSTEM storage engine (the ritmarkfs MySQL server plug-in that
-- 001_EvviRex's MySqlUtil names; no registry serves it and it cannot be built here).
-- The work goes to MariaDB's CONNECT engine (Debian package mariadb-plugin-connect).
--
-- Run once per server start, as root, before EvviRex creates its corpus schema:
--   mariadb -uroot -h127.0.0.1 < stubs/ritmarkfs/install.sql
-- then, after the first initialize has created the schema, map the corpus folder (map.sql).
--
-- CONNECT gives the DIR tables that map.sql builds the folder's view on.
INSTALL PLUGIN IF NOT EXISTS connect SONAME 'ha_connect';
-- Without NO_ENGINE_SUBSTITUTION the server creates the project's ENGINE=FILESYSTEM and
-- ENGINE=LEGACY_FILESYSTEM tables with its default engine (a warning) instead of refusing them.
-- A stored procedure keeps the sql_mode it was created under, so this comes first.
SET GLOBAL sql_mode = TRIM(BOTH ',' FROM REPLACE(REPLACE(@@GLOBAL.sql_mode, 'NO_ENGINE_SUBSTITUTION', ''), ',,', ','));

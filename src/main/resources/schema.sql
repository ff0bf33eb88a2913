-- Schema of the platform's database (HSQLDB 1.8 dialect), as the code in src/main/java uses it.
-- Loaded statement by statement: every statement ends with a semicolon at the end of a line,
-- and comment lines stand only between statements.
-- Identifiers are unquoted, so HSQLDB keeps them upper-cased, as the code's unquoted SQL expects.
-- Binary contents are LONGVARBINARY: getBlob (an org.hsqldb.jdbc.jdbcBlob), getBinaryStream,
-- setBinaryStream and setBytes all work on it.
-- Not here: tree (MySQL, TreeUtil) and t_blob (Oracle, SampleDataReaderForORA/WriterForORA).

-- Report resources (ReportInfoDAO, CustomerGetPathResource, directorytree).
-- res_isinherit is a flag the code compares with '1' and reads with getString.
-- res_createdate and res_modifydate are written and read as "yyyy-MM-dd HH:mm:ss" text.
CREATE TABLE t_res (
  res_id INTEGER NOT NULL PRIMARY KEY,
  res_order INTEGER,
  res_type INTEGER,
  res_name VARCHAR(255),
  res_des VARCHAR(1000),
  res_path VARCHAR(1000),
  res_creator VARCHAR(100),
  res_createdate VARCHAR(30),
  res_modifydate VARCHAR(30),
  res_modifyuser VARCHAR(100),
  res_alias VARCHAR(255),
  res_server_path VARCHAR(1000),
  res_fatherid INTEGER,
  res_gradepath VARCHAR(1000),
  res_isinherit CHAR(1),
  res_showleaf INTEGER
);

CREATE TABLE t_res_type (
  res_type_id INTEGER NOT NULL PRIMARY KEY
);

-- Privileges on resources for organisations, roles and users.
-- noprivtype and privtype live only here: the code names them without a table prefix.
CREATE TABLE rt_orgres (
  org_id INTEGER,
  res_id INTEGER,
  noprivtype INTEGER,
  privtype INTEGER
);

CREATE TABLE rt_roleres (
  role_id INTEGER,
  res_id INTEGER,
  noprivtype INTEGER,
  privtype INTEGER
);

CREATE TABLE rt_userres (
  user_id VARCHAR(100),
  res_id INTEGER,
  noprivtype INTEGER,
  privtype INTEGER
);

-- Organisations, roles, users. org_path and role_path are comma-separated id lists; every
-- org and role row carries one: without it OrgResNode and RoleResNode write "in (null)",
-- which HSQLDB 1.8 rejects.
CREATE TABLE t_org (
  org_id INTEGER NOT NULL PRIMARY KEY,
  org_name VARCHAR(255),
  org_fatherid INTEGER,
  org_order INTEGER,
  org_path VARCHAR(1000)
);

CREATE TABLE t_role (
  role_id INTEGER NOT NULL PRIMARY KEY,
  role_path VARCHAR(1000)
);

CREATE TABLE t_user (
  user_id VARCHAR(100) NOT NULL PRIMARY KEY,
  user_name VARCHAR(255),
  sys_statu INTEGER,
  city VARCHAR(255),
  user_cellphone VARCHAR(50)
);

CREATE TABLE rt_orguser (
  org_id INTEGER,
  user_id VARCHAR(100)
);

CREATE TABLE rt_roleuser (
  role_id INTEGER,
  user_id VARCHAR(100)
);

-- Tree tables of the mis2 pages.
CREATE TABLE t_area (
  area_id INTEGER NOT NULL PRIMARY KEY,
  area_name VARCHAR(255),
  area_fatherid INTEGER,
  area_order INTEGER
);

CREATE TABLE rt_hurdir (
  hurdir_id INTEGER NOT NULL PRIMARY KEY,
  hurdir_name VARCHAR(255),
  hurdir_fatherid INTEGER,
  hurdir_userid VARCHAR(100),
  hurdir_order INTEGER
);

CREATE TABLE rt_hrrdir (
  hrrdir_id INTEGER NOT NULL PRIMARY KEY,
  hrrdir_name VARCHAR(255),
  hrrdir_fatherid INTEGER,
  hrrdir_userid VARCHAR(100),
  hrrdir_order INTEGER
);

-- LogManager. log_id comes from getSeq. The times are text: one form of write
-- takes begin and end times as any text the caller gives.
CREATE TABLE t_log (
  log_id INTEGER NOT NULL PRIMARY KEY,
  log_time VARCHAR(30),
  log_endtime VARCHAR(30),
  log_userid VARCHAR(100),
  log_level VARCHAR(50),
  log_resid VARCHAR(100),
  log_content LONGVARCHAR,
  log_hostip VARCHAR(50),
  log_hostname VARCHAR(255)
);

-- Workflow (SimpleBPM, BPMFunction). Node_PreNodeId and Node_RoleId are comma-separated id
-- lists. The time columns hold Date.toLocaleString() text: BPMFunction finds its new instance
-- again by comparing Inst_StartTime with that text.
CREATE TABLE T_BPMTemplate (
  Temp_Id INTEGER NOT NULL PRIMARY KEY,
  Temp_Name VARCHAR(255),
  Temp_StartNode INTEGER,
  Temp_Cycle INTEGER,
  Temp_TrigTime VARCHAR(50)
);

CREATE TABLE T_BPMNode (
  Node_id INTEGER NOT NULL PRIMARY KEY,
  Node_PreNodeId VARCHAR(255),
  Node_RoleId VARCHAR(255),
  Node_IsSign INTEGER,
  Node_SignType INTEGER,
  Node_Type INTEGER,
  Node_ResId INTEGER
);

CREATE TABLE T_BPMInstance (
  Inst_Id INTEGER NOT NULL PRIMARY KEY,
  Inst_TempId INTEGER,
  Inst_Name VARCHAR(255),
  Inst_StartTime VARCHAR(50),
  Inst_Status INTEGER
);

CREATE TABLE T_BPMDoc (
  Doc_Id INTEGER NOT NULL PRIMARY KEY,
  Doc_InstanceId INTEGER,
  Doc_NodeId INTEGER,
  Doc_NodeStatus INTEGER,
  Doc_OperateTime VARCHAR(50),
  Doc_SignStatus INTEGER
);

CREATE TABLE T_BPMLog (
  Log_LogId INTEGER NOT NULL PRIMARY KEY,
  Log_InstanceId INTEGER,
  Log_NodeId INTEGER,
  Log_LogTime VARCHAR(50)
);

-- Settings of the modem (FunctionTest, SendFunction).
CREATE TABLE t_var (
  var_name VARCHAR(100) NOT NULL PRIMARY KEY,
  var_value VARCHAR(1000)
);

-- Shop visits texted by FunctionTest/SendFunction. FW_time is text that starts with MMdd
-- (read with getString and cut), TB_time a date (read with getDate).
CREATE TABLE quick (
  City VARCHAR(255),
  ShopCode VARCHAR(100),
  ShopName VARCHAR(255),
  FW_time VARCHAR(50),
  TB_time DATE,
  Type VARCHAR(255),
  Today INTEGER,
  SF_SR VARCHAR(20)
);

-- Graph parameters saved by SemanticsReportGenerator.saveTotalParam:
-- insert into dashboard values(Graph_ID, 'root', 'test', params).
CREATE TABLE dashboard (
  Graph_ID INTEGER NOT NULL PRIMARY KEY,
  User_ID VARCHAR(100),
  Graph_Name VARCHAR(255),
  params LONGVARCHAR
);

-- Style groups (StylesUtil).
CREATE TABLE t_stylefile (
  style_model VARCHAR(255),
  style_name VARCHAR(255),
  style_value LONGVARCHAR
);

-- Files the platform keeps in the database (DBDataReaderImpl/DBDataWriterImpl,
-- FileDataReaderImpl/FileDataWriterImpl, the RBP streams, Test).
CREATE TABLE t_binaryFile (
  id INTEGER NOT NULL PRIMARY KEY,
  filePath VARCHAR(1000),
  content LONGVARBINARY,
  writtenTime TIMESTAMP
);

CREATE TABLE t_resInfo (
  id INTEGER NOT NULL PRIMARY KEY,
  content LONGVARBINARY
);

-- Static file blobs (ShowDoc) and attachments (AttachmentDownloadServlet).
CREATE TABLE t_res_staticfile (
  p_staticfile_id INTEGER NOT NULL PRIMARY KEY,
  bin_filename VARCHAR(255),
  bin_filesuffix VARCHAR(50),
  bin_content LONGVARBINARY
);

CREATE TABLE T_Res_Article (
  p_affiliation_id INTEGER NOT NULL PRIMARY KEY,
  bin_filename VARCHAR(255),
  bin_content LONGVARBINARY
);

-- Tasks checked by ConcurrentFilter. Info_LastMTime is read with getString and parsed as
-- "yyyy-MM-dd kk:mm:ss".
CREATE TABLE T_Doc (
  D_Id INTEGER NOT NULL PRIMARY KEY,
  D_Status INTEGER
);

CREATE TABLE T_Info (
  Info_DocId INTEGER,
  Info_LastMTime TIMESTAMP
);

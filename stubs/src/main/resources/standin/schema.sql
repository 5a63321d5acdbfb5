-- Stand-in for the platform server: the tables of the platform that the client's start path
-- uses, with the platform's table and column names (the client also sends SQL text naming them).
-- Each statement ends with ";" at the end of a line.

-- 用户: one column per UserInfo field, plus the log-on bookkeeping and the password strategy.
create table pluser (
	ploid varchar2(64) primary key,
	plusername varchar2(128) not null unique,
	plpassword varchar2(128),
	pltruename varchar2(128),
	plspecialties varchar2(255),
	plemail varchar2(255),
	pldesc varchar2(1000),
	plusertype smallint default 2,
	plstatus smallint default 0,
	plcreatetime timestamp,
	plcreateuser varchar2(128),
	plupdatetime timestamp,
	plupdateuser varchar2(128),
	plpwdupdatetime timestamp,
	plgrantor varchar2(128),
	plsecretgrade varchar2(32),
	plisdeptleader varchar2(8) default '0',
	plwrongnum smallint default 0,
	pllogontime timestamp,
	plpasswordstrategyid varchar2(64)
);

-- 密码策略: retry limit (plretrytime) and lock minutes (pllocktime) are read at log-on.
create table plpasswordstrategy (
	ploid varchar2(64) primary key,
	plname varchar2(128),
	plpasswordlen smallint,
	plpasswordmaxlen smallint,
	plchartypes smallint,
	plrequiredtype smallint,
	ploverdueday smallint,
	plremideday smallint,
	plretrytime smallint,
	pllocktime smallint,
	plisdefault varchar2(8) default '0',
	pldesc varchar2(1000),
	plcreatetime timestamp,
	plcreateuser varchar2(128),
	plupdatetime timestamp,
	plupdateuser varchar2(128),
	plgrantor varchar2(128)
);

-- 部门 and the user-department relation (the session reads the user's department).
create table pldept (
	ploid varchar2(64) primary key,
	plname varchar2(255),
	plnum varchar2(128),
	plcode varchar2(128),
	plspecialties varchar2(255),
	plstatus smallint default 0,
	pldesc varchar2(1000),
	plparentuid varchar2(64),
	plcreatetime timestamp,
	plcreateuser varchar2(128),
	plupdatetime timestamp,
	plupdateuser varchar2(128),
	plgrantor varchar2(128)
);

create table pluserdept (
	pluseruid varchar2(64) not null,
	pldeptuid varchar2(64) not null
);

-- 角色 and the user-role relation.
create table plrole (
	ploid varchar2(64) primary key,
	plname varchar2(255) not null,
	pldesc varchar2(1000),
	pltype smallint default 2,
	plcreatetime timestamp,
	plcreateuser varchar2(128),
	plupdatetime timestamp,
	plupdateuser varchar2(128),
	plgrantor varchar2(128)
);

create table pluserrole (
	pluseruid varchar2(64) not null,
	plroleuid varchar2(64) not null
);

-- 功能模块: 16 columns in the order of the client's "insert into plfunction values(...)" export
-- (ModelManagementPanel.expData) and of its Excel export header (PLMODULENO, PLMODULESEQUENCE,
-- PLMODULENAME, PLRESOURCEMOBIL).
create table plfunction (
	ploid varchar2(128) primary key,
	plname varchar2(255) not null,
	plparentid varchar2(128),
	plresourcec varchar2(1000),
	plsuffixc varchar2(255),
	plresourceb varchar2(1000),
	plsuffixb varchar2(255),
	plmoduleno varchar2(64),
	pldesc varchar2(1000),
	plisvalid varchar2(8) default '1',
	plimage varchar2(255),
	plmodulesequence number(10) default 0,
	plaliasname varchar2(255),
	plmodulename varchar2(255),
	plresourcedotnet varchar2(1000),
	plresourcemobil varchar2(1000)
);

-- 操作类型 (6 columns, as the client's "insert into ploperation values(...)" export).
create table ploperation (
	ploid varchar2(64) primary key,
	plname varchar2(255),
	pluniqueflag varchar2(255),
	pldesc varchar2(1000),
	plalias varchar2(255),
	plsequence number(10) default 0
);

-- 功能模块的操作 (6 columns, as the client's "insert into plfuncoperation values(...)" export).
create table plfuncoperation (
	ploid varchar2(64) primary key,
	plfuncoid varchar2(128) not null,
	ploperoid varchar2(64) not null,
	plnumber number(10) default 0,
	plalias varchar2(255),
	plisvalid varchar2(8) default '1'
);

-- 角色权限: one row per role and function; plrightvalue holds one bit per operation number.
create table plroleright (
	ploid varchar2(64) primary key,
	plroleoid varchar2(64) not null,
	plfuncoid varchar2(128) not null,
	plrighttype smallint default 0,
	plrightvalue number(19) default 0,
	plcreateuser varchar2(128),
	plcreatetime timestamp,
	plmodifyuser varchar2(128),
	plmodifytime timestamp,
	pllicensor varchar2(128)
);

-- 系统配置: the key/value settings read through getConfigValue.
create table plsysconfig (
	ploid varchar2(64) primary key,
	plname varchar2(255) not null unique,
	plvalue varchar2(2000)
);

-- 应用配置项 (app config details, read by key at log-on).
create table plappconfigdetail (
	ploid varchar2(64) primary key,
	plcategoryid varchar2(64),
	plkey varchar2(255) not null unique,
	plname varchar2(255),
	plvalue varchar2(2000),
	pldesc varchar2(1000)
);

-- 日志: one column per LogInfo field, plus the log kind (登录/登出/授权/一般操作), the user's role
-- and the object the entry is about.
create table pllog (
	ploid varchar2(64) primary key,
	pluser varchar2(128),
	pltruename varchar2(128),
	plip varchar2(64),
	pltype varchar2(255),
	plentitydesc varchar2(4000),
	plproperty varchar2(255),
	plpreviousval varchar2(4000),
	plnewval varchar2(4000),
	plresult varchar2(64),
	pldate timestamp,
	plmodule varchar2(255),
	pllogtype varchar2(64),
	plrolename varchar2(255),
	pldataoid varchar2(64)
);

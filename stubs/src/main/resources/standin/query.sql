-- Stand-in for the platform server: query templates (PL_QTEMPLATE) and query template definitions (PL_QTEMPLATEDEF).
create table pl_qtemplate (
	qtname varchar(255) primary key,
	btmname varchar(255),
	qttext clob,
	qtuitext clob,
	levelflag smallint,
	creator varchar(255),
	createtime bigint
);
create table pl_qtemplatedef (
	qtname varchar(255) primary key,
	btmname varchar(255),
	linktypename varchar(255),
	abnames varchar(4000),
	creator varchar(255),
	createtime bigint
);

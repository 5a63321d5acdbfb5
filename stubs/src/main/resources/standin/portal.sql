-- Stand-in for the platform server: the tables of the portal (UI definition) service, with the
-- platform's table and column names (the designers send SQL text naming them).
-- Each statement ends with ";" at the end of a line.

-- 表单/表格: prm holds the form or table definition as XML text.
create table plportalvi (
	id varchar2(64) primary key,
	viname varchar2(255),
	typename varchar2(255),
	typeflag smallint default 0,
	vitype smallint default 0,
	prm varchar
);

-- UI上下文 (页面布局) of a business or link type.
create table pluilayout (
	ploid varchar2(64) primary key,
	plcode varchar2(255),
	plname varchar2(255),
	plrelatedtype varchar2(255),
	pldesc varchar2(4000),
	plisshownavigator smallint default 0,
	plisshowform smallint default 0,
	plisshowtab smallint default 0,
	plcreateuser varchar2(128),
	plmodifyuser varchar2(128),
	pllicensors varchar2(4000)
);

-- 区域下的页签: plpagedefinationoid names its UI context.
create table pltabpage (
	ploid varchar2(64) primary key,
	plcode varchar2(255),
	plname varchar2(255),
	pllabel varchar2(255),
	plseq smallint default 0,
	plpagedefinationoid varchar2(64),
	plareatype smallint default 0,
	plisopen smallint default 0,
	plopenexpression varchar2(4000),
	pluiparser varchar2(4000),
	plextattr varchar2(4000),
	pldesc varchar2(4000),
	plcreateuser varchar2(128),
	plmodifyuser varchar2(128),
	pllicensors varchar2(4000)
);

-- 页签下的组件 (页面定义): plpagecontextoid names its tab page; pldefination is the XML text.
create table plpagedefination (
	ploid varchar2(64) primary key,
	plpagecontextoid varchar2(64),
	plname varchar2(255),
	pldesc varchar2(4000),
	plseq smallint default 0,
	pltype smallint default 0,
	pldefination varchar
);

-- 按钮: pltableoid names the component, form or table that holds it.
create table pltabbutton (
	ploid varchar2(64) primary key,
	pltableoid varchar2(64),
	plpageoid varchar2(64),
	plactionoid varchar2(64),
	pllabel varchar2(255),
	plareatype varchar2(64),
	pldesc varchar2(4000),
	plseq smallint default 0,
	plparentoid varchar2(64),
	pldisplaymode varchar2(64),
	pliconpath varchar2(1000),
	plauthorization varchar2(4000),
	plshow varchar2(4000),
	plcreateuser varchar2(128),
	plmodifyuser varchar2(128)
);

-- 按钮参数
create table plcommandparameter (
	ploid varchar2(64) primary key,
	plcommandoid varchar2(64),
	plkey varchar2(255),
	plvalue varchar2(4000),
	plcreateuser varchar2(128),
	plmodifyuser varchar2(128),
	pllicensors varchar2(4000)
);

-- Action: plactioncls names its category ('' for none).
create table plaction (
	ploid varchar2(64) primary key,
	plcode varchar2(255),
	plname varchar2(255),
	plactioncls varchar2(64) default '',
	pltypetype varchar2(64),
	plcsclass varchar2(1000),
	plbsurl varchar2(1000),
	pldesc varchar2(4000),
	pllicensors varchar2(4000),
	plcreateuser varchar2(128),
	plcreatetime bigint default 0,
	plmodifyuser varchar2(128),
	plmodifytime bigint default 0
);

-- Action分类
create table plactioncls (
	plid varchar2(64) primary key,
	plname varchar2(255),
	plpid varchar2(64) default '',
	pldescription varchar2(4000),
	plcreator varchar2(128),
	plcreatetime bigint default 0,
	plserialno smallint default 0
);

-- Action参数定义
create table plactionparam (
	ploid varchar2(64) primary key,
	plname varchar2(255),
	pldefaultvalue varchar2(4000),
	pldescription varchar2(4000),
	plaction varchar2(64)
);

-- Stand-in for the platform server: the object-model definition tables, with the columns the
-- client's own DDL gives them (omd.btm.ui.Xml2DBActionListener); content holds the definition as XML.
create table plattribute (
	oid varchar2(64) not null,
	name varchar2(128) not null,
	label varchar2(256),
	description varchar2(256),
	ts timestamp(6),
	creator varchar2(64),
	createtime timestamp(6),
	modifier varchar2(64),
	modifytime timestamp(6),
	content varchar2(1000000),
	constraint pk_plattribute primary key (oid),
	constraint idx_plattribute_name unique (name)
);
create table plbtmtype (
	oid varchar2(64) not null,
	name varchar2(128) not null,
	label varchar2(256),
	description varchar2(256),
	ts timestamp(6),
	creator varchar2(64),
	createtime timestamp(6),
	modifier varchar2(64),
	modifytime timestamp(6),
	content varchar2(1000000),
	constraint pk_plbtmtype primary key (oid),
	constraint idx_plbtmtype_name unique (name)
);
create table pllinktype (
	oid varchar2(64) not null,
	name varchar2(128) not null,
	label varchar2(256),
	description varchar2(256),
	ts timestamp(6),
	creator varchar2(64),
	createtime timestamp(6),
	modifier varchar2(64),
	modifytime timestamp(6),
	content varchar2(1000000),
	constraint pk_pllinktype primary key (oid),
	constraint idx_pllinktype_name unique (name)
);
create table plenumtype (
	oid varchar2(64) not null,
	name varchar2(128) not null,
	label varchar2(256),
	description varchar2(256),
	ts timestamp(6),
	creator varchar2(64),
	createtime timestamp(6),
	modifier varchar2(64),
	modifytime timestamp(6),
	content varchar2(1000000),
	constraint pk_plenumtype primary key (oid),
	constraint idx_plenumtype_name unique (name)
);
create table pllifecycle (
	oid varchar2(64) not null,
	name varchar2(128) not null,
	label varchar2(256),
	description varchar2(256),
	ts timestamp(6),
	creator varchar2(64),
	createtime timestamp(6),
	modifier varchar2(64),
	modifytime timestamp(6),
	content varchar2(1000000),
	constraint pk_pllifecycle primary key (oid),
	constraint idx_pllifecycle_name unique (name)
);
create table plstatepool (
	oid varchar2(64) not null,
	name varchar2(128) not null,
	label varchar2(256),
	description varchar2(256),
	ts timestamp(6),
	creator varchar2(64),
	createtime timestamp(6),
	modifier varchar2(64),
	modifytime timestamp(6),
	content varchar2(1000000),
	constraint pk_plstatepool primary key (oid),
	constraint idx_plstatepool_name unique (name)
);
create table plversionrule (
	oid varchar2(64) not null,
	name varchar2(128) not null,
	label varchar2(256),
	description varchar2(256),
	ts timestamp(6),
	creator varchar2(64),
	createtime timestamp(6),
	modifier varchar2(64),
	modifytime timestamp(6),
	content varchar2(1000000),
	constraint pk_plversionrule primary key (oid),
	constraint idx_plversionrule_name unique (name)
);
-- lifecycle transition events offered to the lifecycle editor: key -> event class
create table pllcevent (
	plkey varchar2(128) not null primary key,
	plvalue varchar2(512)
);

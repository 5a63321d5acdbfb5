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

-- The secret-grade enumerations the client reads at log-on and in the staff screens.
insert into plenumtype (oid, name, label, description, ts, creator, createtime, modifier, modifytime, content) values ('USERSECURITYENUM', 'usersecurityenum', '用户密级', '', current_timestamp, 'admin', current_timestamp, 'admin', current_timestamp, '<EnumType><oid>USERSECURITYENUM</oid><name>usersecurityenum</name><label>用户密级</label><type>Integer</type><length>4</length><items><i><name>非密</name><label>非密</label><value>10</value></i><i><name>内部</name><label>内部</label><value>20</value></i><i><name>秘密</name><label>秘密</label><value>30</value></i><i><name>机密</name><label>机密</label><value>40</value></i></items><creator>admin</creator><modifier>admin</modifier></EnumType>');
insert into plenumtype (oid, name, label, description, ts, creator, createtime, modifier, modifytime, content) values ('IPSECURITYENUM', 'ipsecurityenum', '机器密级', '', current_timestamp, 'admin', current_timestamp, 'admin', current_timestamp, '<EnumType><oid>IPSECURITYENUM</oid><name>ipsecurityenum</name><label>机器密级</label><type>Integer</type><length>4</length><items><i><name>非密</name><label>非密</label><value>10</value></i><i><name>内部</name><label>内部</label><value>20</value></i><i><name>秘密</name><label>秘密</label><value>30</value></i><i><name>机密</name><label>机密</label><value>40</value></i></items><creator>admin</creator><modifier>admin</modifier></EnumType>');

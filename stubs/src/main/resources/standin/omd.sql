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

-- The platform's own type indexobject: one object per attribute row of a type index (btm.ui.SetIndexDialog).
insert into plattribute (oid, name, label, description, ts, creator, createtime, modifier, modifytime, content) values ('INDEXOBJECT_TYPENAME', 'typename', '类型名', '', current_timestamp, 'admin', current_timestamp, 'admin', current_timestamp, '<AttributeDef><name>typename</name><label>类型名</label><vtDataType>VTString</vtDataType><other>allowNull = yes;length = 255;</other><oid>INDEXOBJECT_TYPENAME</oid><creator>admin</creator><modifier>admin</modifier></AttributeDef>');
insert into plattribute (oid, name, label, description, ts, creator, createtime, modifier, modifytime, content) values ('INDEXOBJECT_INDEXNAME', 'indexname', '索引名', '', current_timestamp, 'admin', current_timestamp, 'admin', current_timestamp, '<AttributeDef><name>indexname</name><label>索引名</label><vtDataType>VTString</vtDataType><other>allowNull = yes;length = 255;</other><oid>INDEXOBJECT_INDEXNAME</oid><creator>admin</creator><modifier>admin</modifier></AttributeDef>');
insert into plattribute (oid, name, label, description, ts, creator, createtime, modifier, modifytime, content) values ('INDEXOBJECT_ATTRNAME', 'attrname', '属性名', '', current_timestamp, 'admin', current_timestamp, 'admin', current_timestamp, '<AttributeDef><name>attrname</name><label>属性名</label><vtDataType>VTString</vtDataType><other>allowNull = yes;length = 255;</other><oid>INDEXOBJECT_ATTRNAME</oid><creator>admin</creator><modifier>admin</modifier></AttributeDef>');
insert into plbtmtype (oid, name, label, description, ts, creator, createtime, modifier, modifytime, content) values ('INDEXOBJECT', 'indexobject', '索引对象', '', current_timestamp, 'admin', current_timestamp, 'admin', current_timestamp, '<BizType><oid>INDEXOBJECT</oid><name>indexobject</name><label>索引对象</label><isAbstract>false</isAbstract><revInput>false</revInput><revLevel>0</revLevel><verRuleName>0</verRuleName><apNameArray><i>typename</i><i>indexname</i><i>attrname</i></apNameArray><creator>admin</creator><modifier>admin</modifier><createTime>0</createTime><modifyTime>0</modifyTime><ts>0</ts></BizType>');
create table platformbtm_indexobject (oid varchar(4000), revisionoid varchar(4000), nameoid varchar(4000), btmname varchar(4000), islastr varchar(4000), isfirstr varchar(4000), islastv varchar(4000), isfirstv varchar(4000), creator varchar(4000), createtime varchar(4000), lastmodifier varchar(4000), lastmodifytime varchar(4000), revisionrule varchar(4000), versionrule varchar(4000), revisionseq varchar(4000), revisionvalue varchar(4000), versionseq varchar(4000), versionvalue varchar(4000), lctid varchar(4000), lcstatus varchar(4000), ts varchar(4000), id varchar(4000), name varchar(4000), description varchar(4000), owner varchar(4000), checkinby varchar(4000), checkintime varchar(4000), checkoutby varchar(4000), checkouttime varchar(4000), copyfromversion varchar(4000), typename varchar(4000), indexname varchar(4000), attrname varchar(4000), primary key (oid));

-- Stand-in for the platform server: the tables of staff, organisation and system configuration
-- (beside pluser, pldept, pluserdept, plrole, pluserrole, plpasswordstrategy, plsysconfig and
-- plappconfigdetail of schema.sql), with the platform's pl-prefixed names.
-- Each statement ends with ";" at the end of a line.

-- 应用配置分类 (the items are plappconfigdetail, plcategoryid naming the category)
create table if not exists plappconfigcategory (
	ploid varchar2(64) primary key,
	plname varchar2(255) not null,
	pldesc varchar2(1000)
);

-- 密码组合方式 and their values
create table if not exists plcombination (
	ploid varchar2(64) primary key,
	plname varchar2(255) not null,
	pldesc varchar2(1000),
	plcreatetime timestamp,
	plcreateuser varchar2(128),
	plupdatetime timestamp,
	plupdateuser varchar2(128),
	plgrantor varchar2(128)
);

create table if not exists plcombinationvalue (
	ploid varchar2(64) primary key,
	plparentid varchar2(64) not null,
	plvalue varchar2(1000)
);

-- 密码策略 - 组合方式 (the combinations a password strategy quotes)
create table if not exists plpwdstrategycombination (
	plpwdstrategyid varchar2(64) not null,
	plcombinationid varchar2(64) not null
);

-- 机器密级 (both the MachineSecret screens and the older MachSecurity screen keep their machines here)
create table if not exists plmachinesecret (
	ploid varchar2(64) primary key,
	plname varchar2(255),
	plipaddress varchar2(64) not null unique,
	plmacaddress varchar2(64),
	plsecretgrade smallint default 0,
	pldesc varchar2(1000),
	plcreator varchar2(128),
	plcreatetime timestamp,
	plmodifier varchar2(128),
	plmodifytime timestamp
);

-- 特殊字符分类 and 特殊字符
create table if not exists plspecialcharclsf (
	ploid varchar2(64) primary key,
	plname varchar2(255) not null,
	pldesc varchar2(1000)
);

create table if not exists plspecialchar (
	ploid varchar2(64) primary key,
	plparentid varchar2(64) not null,
	plvalue varchar2(255)
);

-- 文件柜 (volumes) and their members; one volume at a time is the valid (default) one
create table if not exists plpvolume (
	ploid varchar2(64) primary key,
	plname varchar2(255) not null,
	pltype smallint default 0,
	plhost varchar2(255),
	plservice varchar2(255),
	plisvalid varchar2(8) default '0',
	plpath varchar2(1000)
);

create table if not exists plpvolumeuser (
	plpvolumeid varchar2(64) not null,
	pluseruid varchar2(64) not null
);

-- The screens of the area that the seed's function tree does not name yet.
insert into plfunction (ploid, plname, plparentid, plresourcec, plsuffixc, plresourceb, plsuffixb, plmoduleno, pldesc, plisvalid, plimage, plmodulesequence, plaliasname, plmodulename, plresourcedotnet, plresourcemobil) values ('framework.systemConfig.stafforgmanage.MachineSecretPanel', '机器密级(新)', 'sysSecurityManage', 'com.taltatro.client.framework.systemConfig.stafforgmanage.MachineSecretPanel', '', '', '', '010205', '', '1', '', 5, '', '系统管理', '', '');

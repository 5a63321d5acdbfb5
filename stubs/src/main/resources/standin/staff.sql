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

-- The screens of the area that the seed's function tree does not name.
insert into plfunction (ploid, plname, plparentid, plresourcec, plsuffixc, plresourceb, plsuffixb, plmoduleno, pldesc, plisvalid, plimage, plmodulesequence, plaliasname, plmodulename, plresourcedotnet, plresourcemobil) values ('framework.systemConfig.stafforgmanage.MachineSecretPanel', '机器密级(新)', 'sysSecurityManage', 'com.taltatro.client.framework.systemConfig.stafforgmanage.MachineSecretPanel', '', '', '', '010205', '', '1', '', 5, '', '系统管理', '', '');
insert into plfunction (ploid, plname, plparentid, plresourcec, plsuffixc, plresourceb, plsuffixb, plmoduleno, pldesc, plisvalid, plimage, plmodulesequence, plaliasname, plmodulename, plresourcedotnet, plresourcemobil) values ('framework.systemConfig.stafforgmanage.CombinationTablePanel', '密码组合', 'sysSecurityManage', 'com.taltatro.client.framework.systemConfig.stafforgmanage.CombinationTablePanel', '', '', '', '010206', '', '1', '', 6, '', '系统管理', '', '');

-- 操作类型 that the screens of the area check (VCIBasePanel.checkRight), and the operations of each screen's function.
insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) select 'staff.ADD', '添加', 'ADD', '', '添加', 1 from dual where not exists (select 1 from ploperation where pluniqueflag = 'ADD');
insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) select 'staff.EDIT', '修改', 'EDIT', '', '修改', 2 from dual where not exists (select 1 from ploperation where pluniqueflag = 'EDIT');
insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) select 'staff.DELETE', '删除', 'DELETE', '', '删除', 3 from dual where not exists (select 1 from ploperation where pluniqueflag = 'DELETE');
insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) select 'staff.FREEZE', '分配', 'FREEZE', '', '分配', 4 from dual where not exists (select 1 from ploperation where pluniqueflag = 'FREEZE');
insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) select 'staff.DISCARD', '解锁', 'DISCARD', '', '解锁', 5 from dual where not exists (select 1 from ploperation where pluniqueflag = 'DISCARD');
insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) select 'staff.IMPORT', '导入', 'IMPORT', '', '导入', 6 from dual where not exists (select 1 from ploperation where pluniqueflag = 'IMPORT');
insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) select 'staff.EXPORT', '导出', 'EXPORT', '', '导出', 7 from dual where not exists (select 1 from ploperation where pluniqueflag = 'EXPORT');
insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) select 'staff.RIGHT', '设置密码策略', 'RIGHT', '', '设置密码策略', 8 from dual where not exists (select 1 from ploperation where pluniqueflag = 'RIGHT');
insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) select 'staff.UNFREZE', '停用', 'UNFREZE', '', '停用', 9 from dual where not exists (select 1 from ploperation where pluniqueflag = 'UNFREZE');
insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) select 'staff.RECYCLE', '启用', 'RECYCLE', '', '启用', 10 from dual where not exists (select 1 from ploperation where pluniqueflag = 'RECYCLE');
insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) select 'staff.IMPORT2', '导入人员', 'IMPORT2', '', '导入人员', 11 from dual where not exists (select 1 from ploperation where pluniqueflag = 'IMPORT2');
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'UserTablePanel.ADD', 'framework.systemConfig.stafforgmanage.UserTablePanel', o.ploid, 1, o.plalias, '1' from ploperation o where o.pluniqueflag = 'ADD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'UserTablePanel.EDIT', 'framework.systemConfig.stafforgmanage.UserTablePanel', o.ploid, 2, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EDIT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'UserTablePanel.DELETE', 'framework.systemConfig.stafforgmanage.UserTablePanel', o.ploid, 3, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DELETE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'UserTablePanel.EXPORT', 'framework.systemConfig.stafforgmanage.UserTablePanel', o.ploid, 4, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EXPORT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'UserTablePanel.IMPORT', 'framework.systemConfig.stafforgmanage.UserTablePanel', o.ploid, 5, o.plalias, '1' from ploperation o where o.pluniqueflag = 'IMPORT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'UserTablePanel.RIGHT', 'framework.systemConfig.stafforgmanage.UserTablePanel', o.ploid, 6, o.plalias, '1' from ploperation o where o.pluniqueflag = 'RIGHT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'UserTablePanel.UNFREZE', 'framework.systemConfig.stafforgmanage.UserTablePanel', o.ploid, 7, o.plalias, '1' from ploperation o where o.pluniqueflag = 'UNFREZE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'UserTablePanel.RECYCLE', 'framework.systemConfig.stafforgmanage.UserTablePanel', o.ploid, 8, o.plalias, '1' from ploperation o where o.pluniqueflag = 'RECYCLE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'UserTablePanel.DISCARD', 'framework.systemConfig.stafforgmanage.UserTablePanel', o.ploid, 9, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DISCARD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'UserTablePanel.IMPORT2', 'framework.systemConfig.stafforgmanage.UserTablePanel', o.ploid, 10, o.plalias, '1' from ploperation o where o.pluniqueflag = 'IMPORT2';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'DeptTablePanel.ADD', 'framework.systemConfig.stafforgmanage.DeptTablePanel', o.ploid, 1, o.plalias, '1' from ploperation o where o.pluniqueflag = 'ADD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'DeptTablePanel.EDIT', 'framework.systemConfig.stafforgmanage.DeptTablePanel', o.ploid, 2, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EDIT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'DeptTablePanel.DELETE', 'framework.systemConfig.stafforgmanage.DeptTablePanel', o.ploid, 3, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DELETE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'DeptTablePanel.FREEZE', 'framework.systemConfig.stafforgmanage.DeptTablePanel', o.ploid, 4, o.plalias, '1' from ploperation o where o.pluniqueflag = 'FREEZE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'DeptTablePanel.DISCARD', 'framework.systemConfig.stafforgmanage.DeptTablePanel', o.ploid, 5, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DISCARD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'DeptTablePanel.IMPORT', 'framework.systemConfig.stafforgmanage.DeptTablePanel', o.ploid, 6, o.plalias, '1' from ploperation o where o.pluniqueflag = 'IMPORT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'DeptTablePanel.EXPORT', 'framework.systemConfig.stafforgmanage.DeptTablePanel', o.ploid, 7, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EXPORT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'RoleTablePanel.ADD', 'framework.systemConfig.stafforgmanage.RoleTablePanel', o.ploid, 1, o.plalias, '1' from ploperation o where o.pluniqueflag = 'ADD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'RoleTablePanel.EDIT', 'framework.systemConfig.stafforgmanage.RoleTablePanel', o.ploid, 2, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EDIT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'RoleTablePanel.DELETE', 'framework.systemConfig.stafforgmanage.RoleTablePanel', o.ploid, 3, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DELETE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'RoleTablePanel.FREEZE', 'framework.systemConfig.stafforgmanage.RoleTablePanel', o.ploid, 4, o.plalias, '1' from ploperation o where o.pluniqueflag = 'FREEZE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'RoleTablePanel.DISCARD', 'framework.systemConfig.stafforgmanage.RoleTablePanel', o.ploid, 5, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DISCARD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'PasswordStrategyTablePanel.ADD', 'framework.systemConfig.stafforgmanage.PasswordStrategyTablePanel', o.ploid, 1, o.plalias, '1' from ploperation o where o.pluniqueflag = 'ADD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'PasswordStrategyTablePanel.EDIT', 'framework.systemConfig.stafforgmanage.PasswordStrategyTablePanel', o.ploid, 2, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EDIT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'PasswordStrategyTablePanel.DELETE', 'framework.systemConfig.stafforgmanage.PasswordStrategyTablePanel', o.ploid, 3, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DELETE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'CombinationValueTablePanel.ADD', 'framework.systemConfig.stafforgmanage.CombinationValueTablePanel', o.ploid, 1, o.plalias, '1' from ploperation o where o.pluniqueflag = 'ADD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'CombinationValueTablePanel.EDIT', 'framework.systemConfig.stafforgmanage.CombinationValueTablePanel', o.ploid, 2, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EDIT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'CombinationValueTablePanel.DELETE', 'framework.systemConfig.stafforgmanage.CombinationValueTablePanel', o.ploid, 3, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DELETE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'MachSecurityPanel.ADD', 'framework.systemConfig.stafforgmanage.MachSecurityPanel', o.ploid, 1, o.plalias, '1' from ploperation o where o.pluniqueflag = 'ADD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'MachSecurityPanel.EDIT', 'framework.systemConfig.stafforgmanage.MachSecurityPanel', o.ploid, 2, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EDIT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'MachSecurityPanel.DELETE', 'framework.systemConfig.stafforgmanage.MachSecurityPanel', o.ploid, 3, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DELETE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'MachSecurityPanel.IMPORT', 'framework.systemConfig.stafforgmanage.MachSecurityPanel', o.ploid, 4, o.plalias, '1' from ploperation o where o.pluniqueflag = 'IMPORT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'SpecialCharacterClassificationPanel.ADD', 'framework.systemConfig.specialCharacter.SpecialCharacterClassificationPanel', o.ploid, 1, o.plalias, '1' from ploperation o where o.pluniqueflag = 'ADD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'SpecialCharacterClassificationPanel.EDIT', 'framework.systemConfig.specialCharacter.SpecialCharacterClassificationPanel', o.ploid, 2, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EDIT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'SpecialCharacterClassificationPanel.DELETE', 'framework.systemConfig.specialCharacter.SpecialCharacterClassificationPanel', o.ploid, 3, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DELETE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'SpecialCharacterPanel.ADD', 'framework.systemConfig.specialCharacter.SpecialCharacterPanel', o.ploid, 1, o.plalias, '1' from ploperation o where o.pluniqueflag = 'ADD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'SpecialCharacterPanel.EDIT', 'framework.systemConfig.specialCharacter.SpecialCharacterPanel', o.ploid, 2, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EDIT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'SpecialCharacterPanel.DELETE', 'framework.systemConfig.specialCharacter.SpecialCharacterPanel', o.ploid, 3, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DELETE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'PvolumePanel.ADD', 'framework.systemConfig.volumn.PvolumePanel', o.ploid, 1, o.plalias, '1' from ploperation o where o.pluniqueflag = 'ADD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'PvolumePanel.EDIT', 'framework.systemConfig.volumn.PvolumePanel', o.ploid, 2, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EDIT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'PvolumePanel.DELETE', 'framework.systemConfig.volumn.PvolumePanel', o.ploid, 3, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DELETE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'PvolumePanel.FREEZE', 'framework.systemConfig.volumn.PvolumePanel', o.ploid, 4, o.plalias, '1' from ploperation o where o.pluniqueflag = 'FREEZE';

-- The secret grades that the machine secret-grade screens (MachSecurity*, MachineSecret*) offer, by the enumeration name they read.
insert into plenumtype (oid, name, label, description, ts, creator, createtime, modifier, modifytime, content) select 'ENUMSECRETGRADE', 'Enumsecretgrade', '密级', '', current_timestamp, 'admin', current_timestamp, 'admin', current_timestamp, '<EnumType><oid>ENUMSECRETGRADE</oid><name>Enumsecretgrade</name><label>密级</label><type>Integer</type><length>4</length><items><i><name>非密</name><label>非密</label><value>10</value></i><i><name>内部</name><label>内部</label><value>20</value></i><i><name>秘密</name><label>秘密</label><value>30</value></i><i><name>机密</name><label>机密</label><value>40</value></i></items><creator>admin</creator><modifier>admin</modifier></EnumType>' from dual where not exists (select 1 from plenumtype where name = 'Enumsecretgrade');

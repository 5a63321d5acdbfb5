-- Stand-in for the platform server: the workflow tables (process categories, deployed process
-- templates as the client sends them, their task settings, process instances, work items,
-- task delegations) and the server's workflow event settings.
create table plprocesscategory (
	ploid varchar2(64) primary key,
	plparentid varchar2(64),
	plname varchar2(255) not null,
	pldesc varchar2(1000),
	plicon varchar2(255),
	plcreatetime number(19),
	plcreateuser varchar2(128),
	plmodifytime number(19),
	plmodifyuser varchar2(128)
);

-- one row per deployment; pljbpmxml/plgraphxml/plimage hold the client's content unchanged
create table plprocessdefinition (
	pldeploymentid varchar2(64) primary key,
	ploid varchar2(255),
	plname varchar2(255),
	plkey varchar2(255),
	plversion number(19),
	plcategoryid varchar2(64),
	plstatus varchar2(8),
	pljbpmxml clob,
	plgraphxml clob,
	plimage blob,
	plcreateuser varchar2(128),
	plcreatetime number(19)
);

create table plprocesstask (
	ploid varchar2(64) primary key,
	pldeploymentid varchar2(64),
	pltaskname varchar2(255),
	pltasktype varchar2(1000),
	pltaskdesc varchar2(4000),
	pltreatment number(10),
	plpopuserdialog varchar2(16),
	plrevoke varchar2(16)
);

-- plkind: type (task type properties), revoke, custom (custom user classes)
create table plprocesstaskprop (
	pltaskoid varchar2(64),
	plkind varchar2(16),
	plseq number(10),
	plproperty varchar2(1000),
	plvalue varchar2(4000)
);

create table plsubprocess (
	plparenttemname varchar2(255),
	plsubprocessname varchar2(255)
);

create table pltaskcc (
	ploid varchar2(64) primary key,
	pljbpmdeploymentid varchar2(64),
	pltaskname varchar2(255),
	plassigner varchar2(1000),
	plcc varchar2(4000)
);

create table plflowinstance (
	plexecutionid varchar2(64) primary key,
	pldeploymentid varchar2(64),
	plprocessname varchar2(255),
	plprocesstype varchar2(255),
	pltemplatename varchar2(255),
	pltemplatepuid varchar2(64),
	plclsfoid varchar2(64),
	pltablename varchar2(255),
	plapplicant varchar2(128),
	plcreator varchar2(128),
	pldesc varchar2(4000),
	plpartlist varchar2(4000),
	plstatus varchar2(16),
	plcreatetime number(19),
	plendtime number(19)
);

create table plflowobject (
	plexecutionid varchar2(64),
	plobjoid varchar2(64),
	plbtmname varchar2(255)
);

-- the handlers chosen for a node of a running process (at launch, reset or completion)
create table plflownodeuser (
	plexecutionid varchar2(64),
	pltaskname varchar2(255),
	plusername varchar2(128)
);

-- work items; plstatus open or done; plcc 1 for a carbon copy
create table plflowtask (
	ploid varchar2(64) primary key,
	plexecutionid varchar2(64),
	pltaskname varchar2(255),
	plassignee varchar2(128),
	plstatus varchar2(16),
	plcreatetime number(19),
	plendtime number(19),
	ploutcome varchar2(255),
	plopinion varchar2(4000)
);

create table pltasksassigned (
	ploid varchar2(64) primary key,
	plusername varchar2(128),
	pltasksname varchar2(1000),
	plistrue varchar2(8),
	plstarttime number(19),
	plendtime number(19),
	plfromuser varchar2(128)
);

create table plwfeventconf (
	plkey varchar2(255) primary key,
	plvalue varchar2(4000)
);

insert into plwfeventconf (plkey, plvalue) values ('workflow.task.type', 'approve');
insert into plwfeventconf (plkey, plvalue) values ('workflow.task.type.approve', '审批');
-- event kinds: the lists per event (start, end, revoke, trainsition: a transition), each kind's label, listener class and parameters
insert into plwfeventconf (plkey, plvalue) values ('workflow.event.type', 'setStatus,sendMail');
insert into plwfeventconf (plkey, plvalue) values ('workflow.event.type.start', 'setStatus,sendMail');
insert into plwfeventconf (plkey, plvalue) values ('workflow.event.type.end', 'setStatus,sendMail');
insert into plwfeventconf (plkey, plvalue) values ('workflow.event.type.revoke', 'setStatus');
insert into plwfeventconf (plkey, plvalue) values ('workflow.event.type.trainsition', 'setStatus,sendMail');
insert into plwfeventconf (plkey, plvalue) values ('workflow.event.type.setStatus', '修改对象状态');
insert into plwfeventconf (plkey, plvalue) values ('workflow.event.type.setStatus.class', 'com.taltatro.server.workflow.event.SetStatusListener');
insert into plwfeventconf (plkey, plvalue) values ('workflow.event.type.setStatus.field', 'status');
insert into plwfeventconf (plkey, plvalue) values ('workflow.event.type.sendMail', '发送邮件');
insert into plwfeventconf (plkey, plvalue) values ('workflow.event.type.sendMail.class', 'com.taltatro.server.workflow.event.SendMailListener');
insert into plwfeventconf (plkey, plvalue) values ('workflow.event.type.sendMail.field', 'to,subject');
-- the dialog that the task panel's 维护 button opens for a task's business functions
insert into plwfeventconf (plkey, plvalue) values ('workflow.business.function.class', 'com.taltatro.client.portal.NewNewUI.buttonmng.TaskBusinessFunctionButtonDialog');

-- the task types the designer offers (TaskPanel, TaskNewPanel): each key names the to-do panel
-- that the task box (ProcessTaskPanel) opens for a task of that type
update plwfeventconf set plvalue = 'com.taltatro.client.workflow.task.TodoCheckPanel,com.taltatro.client.workflow.task.TodoCheckByPlatformPanel' where plkey = 'workflow.task.type';
insert into plwfeventconf (plkey, plvalue) values ('workflow.task.type.com.taltatro.client.workflow.task.TodoCheckPanel', '审批');
insert into plwfeventconf (plkey, plvalue) values ('workflow.task.type.com.taltatro.client.workflow.task.TodoCheckByPlatformPanel', '审批(平台)');
-- 任务箱: the task box that LogonApplication/VciApplet open with a task message (任务箱 / 申请任务 / 待办任务)
insert into plfunction (ploid, plname, plparentid, plresourcec, plsuffixc, plresourceb, plsuffixb, plmoduleno, pldesc, plisvalid, plimage, plmodulesequence, plaliasname, plmodulename, plresourcedotnet, plresourcemobil) values ('taskBox', '任务箱', 'modelManagmentNode', '', '', '', '', '08', '', '1', '', 8, '', '任务箱', '', '');
insert into plfunction (ploid, plname, plparentid, plresourcec, plsuffixc, plresourceb, plsuffixb, plmoduleno, pldesc, plisvalid, plimage, plmodulesequence, plaliasname, plmodulename, plresourcedotnet, plresourcemobil) values ('taskBoxApply', '申请任务', 'taskBox', '', '', '', '', '0801', '', '1', '', 1, '', '任务箱', '', '');
insert into plfunction (ploid, plname, plparentid, plresourcec, plsuffixc, plresourceb, plsuffixb, plmoduleno, pldesc, plisvalid, plimage, plmodulesequence, plaliasname, plmodulename, plresourcedotnet, plresourcemobil) values ('workflow.task.ProcessTaskPanel', '待办任务', 'taskBoxApply', 'com.taltatro.client.workflow.task.ProcessTaskPanel', '', '', '', '080101', '', '1', '', 1, '', '任务箱', '', '');
-- 流程管理 → 任务分配 → 任务处理人: the business screen of the work items (workitem.sql) with the task-handler buttons
insert into plfunction (ploid, plname, plparentid, plresourcec, plsuffixc, plresourceb, plsuffixb, plmoduleno, pldesc, plisvalid, plimage, plmodulesequence, plaliasname, plmodulename, plresourcedotnet, plresourcemobil) values ('wfTaskUser', '任务处理人', 'wfTask', 'com.taltatro.client.uif.engine.client.UILayoutPanel?type=workitem&context=workitem', '', '', '', '070202', '', '1', '', 2, '', '流程管理', '', '');

-- the operations of the workflow screens' buttons (checkRight): without them even admin sees them disabled
insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) select 'workflow.CUT', '剪切', 'CUT', '', '剪切', 12 from dual where not exists (select 1 from ploperation where pluniqueflag = 'CUT');
insert into ploperation (ploid, plname, pluniqueflag, pldesc, plalias, plsequence) select 'workflow.PASTE', '粘贴', 'PASTE', '', '粘贴', 13 from dual where not exists (select 1 from ploperation where pluniqueflag = 'PASTE');
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'ProcessCustomTypePanel.ADD', 'workflow.template.ProcessCustomTypePanel', o.ploid, 1, o.plalias, '1' from ploperation o where o.pluniqueflag = 'ADD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'ProcessCustomTypePanel.EDIT', 'workflow.template.ProcessCustomTypePanel', o.ploid, 2, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EDIT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'ProcessCustomTypePanel.DELETE', 'workflow.template.ProcessCustomTypePanel', o.ploid, 3, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DELETE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'ProcessCustomDataPanel.ADD', 'workflow.template.ProcessCustomDataPanel', o.ploid, 1, o.plalias, '1' from ploperation o where o.pluniqueflag = 'ADD';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'ProcessCustomDataPanel.EDIT', 'workflow.template.ProcessCustomDataPanel', o.ploid, 2, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EDIT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'ProcessCustomDataPanel.DELETE', 'workflow.template.ProcessCustomDataPanel', o.ploid, 3, o.plalias, '1' from ploperation o where o.pluniqueflag = 'DELETE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'ProcessCustomDataPanel.UNFREZE', 'workflow.template.ProcessCustomDataPanel', o.ploid, 4, o.plalias, '1' from ploperation o where o.pluniqueflag = 'UNFREZE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'ProcessCustomDataPanel.FREEZE', 'workflow.template.ProcessCustomDataPanel', o.ploid, 5, o.plalias, '1' from ploperation o where o.pluniqueflag = 'FREEZE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'ProcessCustomDataPanel.CUT', 'workflow.template.ProcessCustomDataPanel', o.ploid, 6, o.plalias, '1' from ploperation o where o.pluniqueflag = 'CUT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'ProcessCustomDataPanel.PASTE', 'workflow.template.ProcessCustomDataPanel', o.ploid, 7, o.plalias, '1' from ploperation o where o.pluniqueflag = 'PASTE';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'ProcessCustomDataPanel.IMPORT', 'workflow.template.ProcessCustomDataPanel', o.ploid, 8, o.plalias, '1' from ploperation o where o.pluniqueflag = 'IMPORT';
insert into plfuncoperation (ploid, plfuncoid, ploperoid, plnumber, plalias, plisvalid) select 'ProcessCustomDataPanel.EXPORT', 'workflow.template.ProcessCustomDataPanel', o.ploid, 9, o.plalias, '1' from ploperation o where o.pluniqueflag = 'EXPORT';

-- Stand-in for the platform server: the tables of the rights area beyond schema.sql.
-- Each statement ends with ";" at the end of a line.

-- 数据授权规则 (auth2): one row per business type operation (plidentifier = 类型名_操作名) and rule;
-- plisgrand is '1' for allow and '0' for deny; the subjects are comma-separated names.
create table plgrand (
	ploid varchar2(64) primary key,
	plidentifier varchar2(255) not null,
	plrulename varchar2(255),
	plruletype varchar2(8),
	plruletext varchar2(4000),
	pllruletext varchar2(4000),
	plseniorruletext varchar2(4000),
	pllseniorruletext varchar2(4000),
	plexptosql varchar2(4000),
	pllexptosql varchar2(4000),
	plisgrand varchar2(8),
	plusers varchar2(4000),
	plroles varchar2(4000),
	plusergroups varchar2(4000)
);

-- Stand-in for the platform server: what the log screens need beyond the pllog table of schema.sql.
-- The log query screens send Oracle SQL text (to_date of a date, months_between): TO_DATE and
-- MONTHS_BETWEEN are given to H2 as Java functions that behave like Oracle's. TO_DATE replaces
-- H2's own one, which the database URL allows with BUILTIN_ALIAS_OVERRIDE=TRUE.
-- Each statement ends with ";" at the end of a line.

create alias if not exists to_date for "standin.LogServiceImpl.toDate";
create alias if not exists months_between for "standin.LogServiceImpl.monthsBetween";

-- 日志保存周期: the choices of the period (code = months).
create table pllogperiod (
	plcode varchar2(16) primary key,
	plvalue varchar2(64) not null,
	plsequence number(10)
);
insert into pllogperiod (plcode, plvalue, plsequence) values ('1', '一个月', 1);
insert into pllogperiod (plcode, plvalue, plsequence) values ('3', '三个月', 2);
insert into pllogperiod (plcode, plvalue, plsequence) values ('6', '六个月', 3);
insert into pllogperiod (plcode, plvalue, plsequence) values ('12', '一年', 4);
insert into pllogperiod (plcode, plvalue, plsequence) values ('36', '三年', 5);

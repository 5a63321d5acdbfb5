-- Stand-in for the platform server: the business-object factory's own table. Business objects
-- of a type T live in platformbtm_t (system attributes, then T's own attributes); links of a
-- link type L in platformlt_l. Those tables are made when the type is saved; the built-in file
-- type filedata (the files the volume service keeps) has its table here.
create table if not exists platformbtm_filedata (
	oid varchar(40) primary key, revisionoid varchar(40), nameoid varchar(40), btmname varchar(100),
	islastr varchar(1), isfirstr varchar(1), islastv varchar(1), isfirstv varchar(1),
	creator varchar(100), createtime varchar(20), lastmodifier varchar(100), lastmodifytime varchar(20),
	revisionrule varchar(100), versionrule varchar(100), revisionseq varchar(10), revisionvalue varchar(100),
	versionseq varchar(10), versionvalue varchar(100), lctid varchar(100), lcstatus varchar(100), ts varchar(20),
	id varchar(4000), name varchar(4000), description varchar(4000), owner varchar(100),
	checkinby varchar(100), checkintime varchar(20), checkoutby varchar(100), checkouttime varchar(20),
	copyfromversion varchar(40),
	documentoid varchar(4000), filepath varchar(4000), filetype varchar(4000), revisionlimit varchar(4000)
);

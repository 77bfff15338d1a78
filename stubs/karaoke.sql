-- A stand-in for the karaoke device's song database, not the device's data: every title,
-- name and lyric here is invented. device.SongDatabase builds an SQLite file from it at start.
--
-- Format: statements end with ';'. A statement with '?' placeholders is followed by its rows,
-- one a line, values separated by tabs, up to the next blank line; each row is bound to the
-- placeholders in order (\N binds NULL). Lines starting with '--' are comments.

-- DaoMaster.SCHEMA_VERSION; another version makes the app's DevOpenHelper drop the tables.
PRAGMA user_version = 1;

CREATE TABLE "KARAOKE" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"Code" INTEGER NOT NULL ,"Name" TEXT NOT NULL ,"NameInEnglish" TEXT NOT NULL ,"FileName" TEXT NOT NULL ,"Addr" INTEGER,"Size" INTEGER,"Meta" TEXT,"Nation" TEXT,"Spell" TEXT,"Genre" TEXT,"Characters" INTEGER,"OrderTime" INTEGER,"AddTime" INTEGER,"Track" INTEGER,"Available" INTEGER,"Thumbnail" TEXT,"Favorite" INTEGER,"IsNew" INTEGER,"Writer" TEXT,"WriterEN" TEXT,"WriterSpell" TEXT,"Composer" TEXT,"ComposerEN" TEXT,"ComposerSpell" TEXT,"Lyric" TEXT NOT NULL ,"Artist" INTEGER NOT NULL ,"Language" INTEGER NOT NULL );
CREATE INDEX IDX_KARAOKE__id ON "KARAOKE" ("_id");
CREATE TABLE "ARTIST" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"Name" TEXT NOT NULL ,"NameInEnglish" TEXT,"Spell" TEXT,"Available" INTEGER);
CREATE TABLE "LANGUAGE" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"Locale" TEXT NOT NULL );
CREATE TABLE "CATEGORY" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"CnName" TEXT,"VnName" TEXT,"EnName" TEXT);
CREATE TABLE "KARAOKE_CATEGORY" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"KaraokeId" INTEGER NOT NULL ,"CategoryId" INTEGER NOT NULL );

INSERT INTO "LANGUAGE" ("_id", "Locale") VALUES (?, ?);
1	VN
2	CN
3	EN

INSERT INTO "CATEGORY" ("_id", "CnName", "VnName", "EnName") VALUES (?, ?, ?, ?);
1	流行	Nhạc Trẻ	Pop
2	经典	Nhạc Xưa	Classics
3	民谣	Dân Ca	Folk
4	情歌	Tình Ca	Love Songs
5	儿歌	Thiếu Nhi	Children
6	劲爆	Remix	Remix

INSERT INTO "ARTIST" ("_id", "Name", "NameInEnglish", "Spell", "Available") VALUES (?, ?, ?, ?, ?);
1	Lâm Thu Vân	LAM THU VAN	LTV	1
2	Trần Gió Nam	TRAN GIO NAM	TGN	1
3	陈晓风	CHEN XIAOFENG	CXF	1
4	林雨桐	LIN YUTONG	LYT	1
5	Amber Kettle	AMBER KETTLE	AK	1
6	The Paper Lanterns	THE PAPER LANTERNS	TPL	0

-- The lyric starts empty and gets its lines from the UPDATE below.
INSERT INTO "KARAOKE" ("_id", "Code", "Name", "NameInEnglish", "FileName", "Size", "Meta", "Nation", "Spell", "AddTime", "Available", "Favorite", "IsNew", "Composer", "ComposerEN", "ComposerSpell", "Artist", "Language", "Lyric") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '');
1	10001	Mưa Trên Phố Cũ	MUA TREN PHO CU	10001.mid	48213	audio/x-midi	VN	MTPC	1700086400000	1	0	0	Phạm Hải Đăng	PHAM HAI DANG	PHD	1	1
2	10002	Chiều Sông Quê	CHIEU SONG QUE	10002.mp3	3912044	audio/x-mpeg	VN	CSQ	1700172800000	1	0	0	Võ Minh Khoa	VO MINH KHOA	VMK	2	1
3	10003	Đêm Hội Trăng Rằm	DEM HOI TRANG RAM	10003.mpg	52110336	video/x-video	VN	DHTR	1700259200000	1	0	1	Phạm Hải Đăng	PHAM HAI DANG	PHD	1	1
4	10004	Nhịp Tim Mùa Hè	NHIP TIM MUA HE	10004.mid	40877	audio/x-midi	VN	NTMH	1700345600000	1	0	1	Võ Minh Khoa	VO MINH KHOA	VMK	2	1
5	20001	月光小路	YUE GUANG XIAO LU	20001.mid	45120	audio/x-midi	CN	YGXL	1700432000000	1	0	0	周山	ZHOU SHAN	ZS	3	2
6	20002	青石桥	QING SHI QIAO	20002.mp3	4120377	audio/x-mpeg	CN	QSQ	1700518400000	1	0	0	郑一帆	ZHENG YIFAN	ZYF	4	2
7	20003	雨后彩虹	YU HOU CAI HONG	20003.mpg	61234688	video/x-video	CN	YHCH	1700604800000	1	0	0	周山	ZHOU SHAN	ZS	3	2
8	20004	霓虹节拍	NI HONG JIE PAI	20004.mp3	3550120	audio/x-mpeg	CN	NHJP	1700691200000	1	0	1	郑一帆	ZHENG YIFAN	ZYF	4	2
9	30001	Paper Boats	PAPER BOATS	30001.mid	39980	audio/x-midi	EN	PB	1700777600000	1	0	0	Rowan Pike	ROWAN PIKE	RP	5	3
10	30002	Lanterns On The Hill	LANTERNS ON THE HILL	30002.mp3	4401932	audio/x-mpeg	EN	LOTH	1700864000000	1	0	0	Della Marsh	DELLA MARSH	DM	6	3
11	30003	Neon Tide	NEON TIDE	30003.mpg	58720256	video/x-video	EN	NT	1700950400000	1	0	1	Rowan Pike	ROWAN PIKE	RP	5	3
12	30004	Quiet Harbour	QUIET HARBOUR	30004.mpg	49807360	video/x-video	EN	QH	1701036800000	0	0	0	Della Marsh	DELLA MARSH	DM	6	3

-- Rows: song code, category id.
INSERT INTO "KARAOKE_CATEGORY" ("KaraokeId", "CategoryId") SELECT "_id", ?2 FROM "KARAOKE" WHERE "Code" = ?1;
10001	1
10004	1
10004	6
10002	3
10003	4
20001	4
20002	2
20003	1
20004	6
30001	5
30002	2
30003	1
30003	6
30004	4

-- Rows: song code, one lyric line (LyricParser format); each row appends its line to "Lyric".
UPDATE "KARAOKE" SET "Lyric" = ltrim("Lyric" || char(10) || ?2, char(10)) WHERE "Code" = ?1;
10001	[singerTypes:1]
10001	[2000,2400]<0,600,3>Mưa <600,600,5>rơi <1200,600,7>phố <1800,600,5>cũ
10001	[4800,2400]<0,600,3>Đèn <600,600,5>vàng <1200,600,7>lặng <1800,600,5>im
10001	[7600,3000]<0,750,3>Bước <750,750,5>chân <1500,750,7>ai <2250,750,5>về
10002	[singerTypes:3]
10002	[1500,2000]@m<0,500,3>Chiều <500,500,5>trên <1000,500,7>sông <1500,500,5>quê
10002	[4000,2000]@w<0,500,3>Gió <500,500,5>đưa <1000,500,7>con <1500,500,5>đò
10002	[6500,2400]@c<0,800,3>Hẹn <800,800,5>ngày <1600,800,7>mai
10003	[3000,2400]<0,600,3>Trăng <600,600,5>rằm <1200,600,7>sáng <1800,600,5>tỏ
10003	[5800,2400]<0,600,3>Đèn <600,600,5>lồng <1200,600,7>đỏ <1800,600,5>thắm
10003	[8600,2400]<0,600,3>Ta <600,600,5>hát <1200,600,7>chung <1800,600,5>vui
10004	[singerTypes:2]
10004	[1000,1600]<0,400,3>Tim <400,400,5>đập <800,400,7>theo <1200,400,5>nhịp
10004	[3000,1600]<0,400,3>Mùa <400,400,5>hè <800,400,7>rực <1200,400,5>nắng
10004	[5000,1600]<0,400,3>Cùng <400,400,5>nhảy <800,400,7>lên <1200,400,5>nào
20001	[singerTypes:2]
20001	[2000,2400]<0,600,3>月<600,600,5>光<1200,600,7>小<1800,600,5>路
20001	[4800,2400]<0,600,3>照<600,600,5>着<1200,600,7>归<1800,600,5>人
20001	[7600,2400]@m<0,600,3>慢<600,600,5>慢<1200,600,7>地<1800,600,5>走
20002	[singerTypes:1]
20002	[2500,2800]<0,700,3>青<700,700,5>石<1400,700,7>桥<2100,700,5>边
20002	[5800,2800]<0,700,3>流<700,700,5>水<1400,700,7>轻<2100,700,5>唱
20002	[9100,2800]<0,700,3>一<700,700,5>别<1400,700,7>多<2100,700,5>年
20003	[singerTypes:3]
20003	[2000,1800]@w<0,600,3>雨<600,600,5>停<1200,600,7>了
20003	[4400,2400]@m<0,600,3>彩<600,600,5>虹<1200,600,7>出<1800,600,5>现
20003	[7200,2500]@c<0,500,3>我<500,500,5>们<1000,500,7>一<1500,500,5>起<2000,500,3>看
20004	[1000,1600]<0,400,3>霓<400,400,5>虹<800,400,7>闪<1200,400,5>烁
20004	[3000,1600]<0,400,3>节<400,400,5>拍<800,400,7>不<1200,400,5>停
20004	[5000,1600]<0,400,3>跳<400,400,5>到<800,400,7>天<1200,400,5>亮
30001	[singerTypes:2]
30001	[2000,2400]<0,600,3>Paper <600,600,5>boats <1200,600,7>on <1800,600,5>rain
30001	[4800,2400]<0,600,3>Sailing <600,600,5>down <1200,600,7>the <1800,600,5>lane
30001	[7600,2400]<0,600,3>Carry <600,600,5>me <1200,600,7>home <1800,600,5>again
30002	[singerTypes:1]
30002	[3000,2800]<0,700,3>Lanterns <700,700,5>on <1400,700,7>the <2100,700,5>hill
30002	[6300,2800]<0,700,3>Burning <700,700,5>soft <1400,700,7>and <2100,700,5>still
30002	[9600,2700]<0,900,3>Wait <900,900,5>for <1800,900,7>me
30003	[singerTypes:3]
30003	[1000,1500]@m<0,500,3>Neon <500,500,5>tide <1000,500,7>rising
30003	[3000,2000]@w<0,500,3>Light <500,500,5>up <1000,500,7>the <1500,500,5>night
30003	[5500,1500]@c<0,500,3>Dance <500,500,5>till <1000,500,7>morning
30004	[2000,2400]<0,600,3>Boats <600,600,5>asleep <1200,600,7>in <1800,600,5>harbour
30004	[4800,1800]<0,600,3>Quiet <600,600,5>water <1200,600,7>calling
30004	[7600,1800]<0,900,3>Rest <900,900,5>now

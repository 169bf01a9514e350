package com.evvanor.plugin.app.commonsdk.ret;

/**
 * 渠道ID的标识
 * 
 * 用于渠道SDK接口操作的统一标识
 */
public class CommonSdkChanleId {
    
    /**
     * Channel ids are the single key for channel SDK calls, so each value must stay unique across
     * the class. Declaration order is not numeric order, so check the whole list before picking a
     * new value. Ids 0 to 142 are channel SDKs, and not every number is used: 135, 138, 139 and
     * 141 are free.
     */
    public static final int DALVOTOR = 0;

    public static final int BAIDU91 = 1;

    public static final int WANDOUJIA = 2;// 豌豆荚

    public static final int QIHU360 = 3;

    public static final int GAME3G = 4; // 3G

    public static final int ANFAN = 5;//  安帆

    public static final int DANGLE = 6; // 当乐

    public static final int KKK = 7; // kkk

    public static final int HUAWEI = 8;// 华为

    public static final int JINLI = 9; // 金立

    public static final int KENO = 10;

    public static final int XIAOMI = 11; // 小米

    public static final int OPPO = 12; // OPPO

    public static final int UC = 13; // UC

    public static final int BAIDU = 14; // 百度

    public static final int LENOVO = 15; //联想

    public static final int UNION = 16; // 银联

    public static final int HTC = 17; // HTC

    public static final int SYZJ = 18;// 手游之家

    public static final int ANZHI = 19; // 安智

    public static final int TENGXUN = 20; //腾讯应用宝

    public static final int MOGOO = 21; // 魔谷

    public static final int VIVO = 22;

    public static final int XUNLEI = 23;

    public static final int YOULE = 24;

    public static final int YOUMI = 25;

    public static final int YYWAN =26;

    public static final int GS = 27; //果盛

    public static final int  DDLE= 28;

    public static final int YWAN = 29;

    public static final int TianWan = 30; //天玩

    public static final int CHANYOU = 31; //畅游

    public static final int MEIZU = 32; //魅族

    public static final int KKK_TENGXUN = 33; //kkk 腾讯接入版本

    public static final int  UUCUN= 34; // uucun

    public static final  int ZHIDIAN = 35;

    public static final int BAINA = 36;// 百纳

    public static final int FANYUE = 37; // 烦语sdk

    public static final int COOLPAD = 38; // 酷派
    
    public static final int YIGUO = 39;//易果sdk

    public static final int CASE7 = 40;//凯斯

    public static final int ZHUODONG = 41;// 卓动（原魔方）

    public static final int YYHUI = 42;//悠悠会

    public static final int JIFENG = 43;// 季风

    public static final int ANJUBAO = 44;//安居宝

    public static final int DOUDOU = 45;// 斗斗

    public static final int LEWAN = 46;// 乐玩

    public static final int FANYUEDUOWAN= 47;// 烦语多玩

    public static final int MOMO= 48; // MOMO

    /**
     * final static and static final are the same modifiers; the order has no effect.
     */
    public final static int HUANLIU = 49;

    public static final int MOGOO360 = 50;// 魔谷360

    public static final int SDK4399 = 51;// 4399个人平台

    public static final int YOUKU = 52;// 优酷SDK

    public static final int XMW = 53; // 西十街

    public static final int YOUZISDK = 54; //游資

    public static final int SDK65 = 55;

    public static final int YouLong = 56;//游龙游戏

    public static final int Aiqiyi_PPS = 57; //　爱奇艺/PPS渠道

    public static final int KUGOU = 58; //　酷狗游戏

    public static final int TENG3k = 59; //腾讯3K

    public static final int QTLD = 60;
    
    /**
     * iOS channels occupy 61 to 70.
     */
    public static final int IOS_PP = 61; // PP助手
    
    public static final int IOS_KY = 62; // 果盘
    
    public static final int IOS_TBT = 63; // 同步推

    public static final int IOS_iTools = 64; // itools

    public static final int IOS_AISI = 65; // 爱思助手

    public static final int IOS_HAIMA = 67; // 海马助手

    public static final int IOS_HAIMA_NEW = 68; // 海马助手

    public static final int IOS_I_IPHONE = 69; // I_IPHONE

    /**
     * Out of sequence: 66 is declared below 69 but sits between 65 and 67 in value.
     */
    public static final int IOS_XY = 66; // 叉婶

    public static final int IOS_FUJIA = 70;//服假

    public static final int CAOHUA = 71; // 草花助手SDK

    public static final int LinYouYJ = 72;//林游（移介）

    public static final int JDKJ = 73; //皆为快嘉

    public static final int IOS_KKK_SOTRE= 74;// kkk

    public static final int LinYou = 75;// 林游

    public static final int SoGou = 76; // 搜狗

    public static final int  DIYIQU_AB = 77; // 第一区（艾伯）

    public static final int ZHANGYUE = 78; // 掌阅

    public static final int SINA = 79; // 新浪

    public static final int GAME_37 = 80; // 游戏玩家

    public static final int JRTT = 81; // 今日头条

    public static final int EWan = 82; // 易玩

    public static final int ZhuoYi = 83; // 卓易

    public static final int MZYW = 84; // 闽中游网

    public static final int M360_SOCIAL_DATA = 85; //360社交数据

    public static final int CAOHUA_MSDK = 86;  // 草花＋MSDK

    public static final int CC_SDK = 87;// cc sdk

    public static final int PaoJiao = 88;  // 趵脚游戏

    public static final int ShouYouBang = 89; //手游帮

    public static final int AnQu = 90;//  安趣

    public static final int SDK_07073 = 91; // 零零七零三

    public final static int LieBao = 92;//猎宝

    public final static int KuaiYong = 93;//快用

    public final static int DuWan = 94;//独玩

    public final static int KaoPu = 95;//靠谱

    public final static int Sdk_49you = 96; // 49you

    public final static int ShouMeng = 97; // 首盟

    public final static int DianDian = 98;//点点

    public final static int chacha1 = 99; // 叉叉助手

    public final static int MoPin_IOS = 100;//魔聘

    public final static int huasuo = 101; // 华锁SDK

    public final static int shunwang = 102; // 顺网

    public final static int BenShouJi = 103; // 本手机

    public final static int ZLZS= 104; // 齐天助手
    
    public final static int DianDianLeGou= 105;//点点乐购
    
    public final static int Iphone51= 106;//Iphone51
    
    public final static int xscm= 107;//幸苏苏背漫
    
    public final static int qianbao= 108;//千寶
    
    public final static int ll= 109;//零零
    
    public final static int leshi= 110;//乐视
    
    public final static int changmeng= 111;//畅梦
    
    public final static int AngDa= 112;//昂达
    
    public final static int QMYX= 113;//麒麟游戏
    
    public final static int ribao= 114;//日报
    
    public final static int shxj= 115;//神话星际
    
    public final static int AiYueWan= 116;//爱悦玩
    
    public final static int YSDK= 117;//腾讯YSDK
    
    public final static int QMZS= 118;//奇迹助手
    
    public final static int MoLi= 119;//摩力SDK
    
    public final static int Mzw= 120;//摩栈玩
    
    public final static int Samsung_AIBEI= 121;
    
    public final static int PPTV= 122;//PPTV
    
    public final static int MGuo= 123;//闽果SDK
    
    public final static int Nubiya= 124;//努比亚社区
    
    public final static int GaoShouYou= 125;//高手游SDK
    
    public final static int BiBiYouXi= 126;//哔嚅游戏 
    
    public final static int Samsung_YX = 127;//三星大盒
    
    public final static int baidu_3K= 128;//baidu_3K
    
    public final static int SZMY= 129;//深圳民游
    
    public final static int YUEWEN= 130;//阅文sdk
    
    public final static int LD = 131;  // 联动sdk
    
    public final static int W11 = 132;  // 无间11号SDK

    public final static int KYYX = 133;  // 快玩游戏

    public final static int SSYX = 134;  // 盛商游戏

    public final static int DY = 136;  // DY

    public final static int WF = 137;  // 万佛

    public final static int KuBi = 140;//酷币

    public final static int BILIBILI = 142;//BILIBILI

    // 渠道统计的sdk 渠道id从200开始
    public static final int TAPTAP= 200;

    /**
     * From 200 on the ids are channel statistics SDKs. 201 is declared after 202, and 205 is free.
     */
    public static final int XIAO7 = 202;    // 小七sdk

    /**
     * 10202 is 10000 plus XIAO7's 202. It lies above both ranges, so a check for ids of 200 and up
     * also matches it.
     */
    public static final int XIAO7SP= 10202; // 小七手赚渠道

    public final static int HYKB = 201;  // 皓圆游戏

    public final static int SY185 = 203;//手游邦185手游

    public final static int DIANQIN = 204;// 点亲

    public static final int LEHAIHAI = 206;// 乐嘿嘿

    public static final int YESHEN = 207;// 野神SDK

    public static final int AIYINGYONG = 208;// 爱应用

    public static final int YOUXIFAN = 209;// 游戏泛

    public static final int TT = 210;



}

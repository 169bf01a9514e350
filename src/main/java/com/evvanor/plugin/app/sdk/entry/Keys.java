/*
 * String constants naming JSON keys used in requests and responses; User.parseJson and Result's
 * helpers read some of them, while InitResult uses its own literals. Changing a value renames that
 * key everywhere the constant is used.
 */
package com.evvanor.plugin.app.sdk.entry;

public class Keys {

    // 通用key
    public static final String MESSAGE = "message";
    /**
     * DATA, CODE and MESSAGE match the envelope keys that InitResult reads as literals, so editing
     * them here does not change that parser.
     */
    public static final String DATA = "data";
    public static final String CODE = "code";
    public static final String TN = "tn";
    public static final String UID = "uid";
    public static final String OLD_UID = "old_uid";
    /**
     * MOBILE and PHONE are distinct keys; User.parseJson reads only phone, into the phone field,
     * and leaves mobile null.
     */
    public static final String MOBILE = "mobile";
    public static final String REMARK = "remark";


    public static final String PROMPT = "prompt";

    // 配置信息
    public static final String CONFIG = "config";
    public static final String VIEW = "view";
    public static final String GAME = "game";

    // 公告
    public static final String NOTICE = "notice";
    public static final String IMAGES = "images";
    public static final String STAR = "star";
    public static final String ID = "id";
    public static final String IMG = "img";
    public static final String IMG2 = "img2";
    public static final String TYPE = "type";
    public static final String INFO = "info";

    /**
     * KEY, RAND and RSA_ALIPAY_PUBLIC are read by Result, where rand is hashed into the key that
     * decrypts the key or rsa_alipay_public value.
     */
    public static final String KEY = "key";
    public static final String S = "s";
    public static final String U = "u";
    public static final String K = "k";
    public static final String P = "p";
    public static final String RSA_ALIPAY_PUBLIC = "rsa_alipay_public";

    public static final String IMAGE_INDEX = "image_index";
    /**
     * CONTENT and SIGN are read by Result.pareJsonZFB, which returns null when sign is absent;
     * User.parseJson also reads SIGN.
     */
    public static final String CONTENT = "content";
    public static final String LIST = "list";
    public static final String IMAGE_URL = "image_url";
    public static final String TITLE = "title";
    public static final String IS_VIEW = "is_view";
    public static final String IS_END = "is_end";
    public static final String NET = "net";
    public static final String CARD_TYPE = "card_type";
    public static final String BARGAINOR_ID = "bargainor_id";
    public static final String VERSION_CODE = "version_code";
    public static final String PAY_TYPE = "pay_type";
    public static final String SIZE = "size";
    public static final String TOKEN_ID = "token_id";
    public static final String PHONE_TYPE = "phone_type";
    public static final String INSTALL_PACKAGE_NAME = "install_package_name";
    public static final String INTRO = "intro";
    public static final String FEE = "fee";
    public static final String AREA_NAME = "area_name";
    public static final String AREA_ID = "area_id";
    public static final String APP_ID = "app_id";
    public static final String GAME_ID = "game_id";
    public static final String SIGN = "sign";
    public static final String SYSVERSION = "sysversion";
    public static final String ROLE_ID = "role_id";
    public static final String PHONE = "phone";
    public static final String NAME = "name";
    public static final String FROM_ID = "from_id";
    public static final String ICON = "icon";
    public static final String SCREEN = "screen";
    public static final String RAND = "rand";
    public static final String OPERATORS = "operators";
    public static final String SECRET = "secret";
    public static final String HAS_SD = "has_sd";
    public static final String NOTIFY_URL = "notify_url";
    public static final String CALLBACK_INFO = "callback_info";
    /**
     * Read by User.parseJson alongside NAME and PHONE.
     */
    public static final String TIMESTAMP = "timestamp";
    public static final String FROM_ACTIVITY = "from_activity";
    /**
     * The value keeps an underscore that the constant name drops.
     */
    public static final String TESTENVIRONMENT = "test_environment";
    public static final String MONEY = "money";
    public static final String PLATFORM = "platform";
    public static final String GOURL = "gourl";
    public static final String ACTIVATION = "activation";
    public static final String NUMBER = "number";
    public static final String VERSION = "version";
    /**
     * Its value, hostService, is the only one with an uppercase letter and does not follow the
     * lowercase pattern of the others, so search by value when tracing this key.
     */
    public static final String SERVICE = "hostService";
    public static final String USER = "user";
}

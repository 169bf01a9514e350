/*
 * Builds and clears click-count log strings from integer counters kept in SpUtils. The counters
 * cover floating-view menus, login/register steps and account-page tabs. Each builder reads its
 * counters and joins the non-zero ones with '|', and the matching reset writes zeros back.
 * setMenulog increments one tab counter. Building a string never clears counts, so they keep
 * growing until a reset runs.
 */
package com.evvanor.plugin.app.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.entry.FloatMenu;

public class LogUtil {
    /**
     * Reads the keys log_<menu>_<type> for menus 0 to 9 and click types 0 and 1. Menu 0 and menu 9
     * get fixed labels; the others are named from saved or current menu data. Example: menu 3,
     * type 1, count 4, named "Gift" gives "Gift-3-1:4".
     */
    public static String generateFloatViewLog(Boolean isFirstSend, Context mContext) {
        StringBuilder sb = new StringBuilder();
        for (int menuIndex = 0; menuIndex < 10; ++menuIndex) {
            for (int clickType = 0; clickType < 2; ++clickType) {
                //拼接好：key的格式
                String key = "log_" + menuIndex + "_" + clickType;
                int times = SpUtils.getIntValue(mContext, key);
                if (times != 0) {
                    if (menuIndex == 0) {
                        sb.append("浮标-" + menuIndex + "-" + clickType + ":" + times + "|");
                    } else if (menuIndex == 9) {
                        sb.append("广告-" + menuIndex + "-" + clickType + ":" + times + "|");
                    } else {
                        String menuName = null;
                        // On a first send, a name stored under menu_<index> takes precedence. If
                        // none is stored, the current menu list is used.
                        if (isFirstSend) {
                            menuName = SpUtils.getStringValue(mContext, "menu_" + menuIndex);
                            if (!TextUtils.isEmpty(menuName)) {
                                sb.append(menuName + "-" + menuIndex + "-" + clickType + ":" + times + "|");
                                continue;
                            }
                        }

                        // If initResult or its menu list is null, the entry is left out entirely
                        // even though its count is non-zero.
                        if (DalvotorService.initResult != null && DalvotorService.initResult.getFloatMenus() != null) {
                            sb.append(((FloatMenu) DalvotorService.initResult.getFloatMenus().get(menuIndex - 1)).getName() + "-" + menuIndex + "-" + clickType + ":" + times + "|");
                        }
                    }
                }
            }
        }

        //首次发送时保存浮标菜单名称
        if (isFirstSend) {
            if (DalvotorService.initResult != null && DalvotorService.initResult.getFloatMenus() != null) {
                // i runs from 1 to size so that the 1-based menu_<i> keys line up with the list
                // item at i-1, matching the lookup above.
                for (int i = 1; i < DalvotorService.initResult.getFloatMenus().size() + 1; ++i) {
                    SpUtils.setStringValue(mContext, "menu_" + i, ((FloatMenu) DalvotorService.initResult.getFloatMenus().get(i - 1)).getName());
                }
            }
        }

        //去除最后一个 |
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public static void resetFloatViewLog(Context mContext) {
        for (int menuIndex = 0; menuIndex < 10; ++menuIndex) {
            for (int clickType = 0; clickType < 2; ++clickType) {
				//拼接好：key的格式
                String key = "log_" + menuIndex + "_" + clickType;
                SpUtils.setIntValue(mContext, key, 0);
            }
        }
    }

    public static String generateLoginRegisterLog(Context mContext) {
        StringBuilder sb = new StringBuilder();
        // Reads the counters log2_1 to log2_8. Example: a count of 2 at key 1 and 5 at key 4 gives
        // "1:2|4:5".
        for (int i = 1; i < 9; ++i) {
            int times = SpUtils.getIntValue(mContext, "log2_" + i);
            if (times != 0) {
                sb.append(i + ":" + times + "|");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static void resetLoginRegisterLog(Context mContext) {
        for (int i = 1; i < 9; ++i) {
            SpUtils.setIntValue(mContext, "log2_" + i, 0);
        }
    }

    public static String getMenuLog(Context mContext) {
        StringBuilder sb = new StringBuilder();
        int hotcount = SpUtils.getIntValue(mContext, "log_account_hot");
        if (hotcount > 0) {
            sb.append("热点:"+hotcount+"|");
        }

        int gift = SpUtils.getIntValue(mContext, "log_account_gift");
        if (gift > 0) {
            sb.append("礼包:"+gift+"|");
        }

        int gonglue = SpUtils.getIntValue(mContext, "log_account_gonglue");
        if (gonglue > 0) {
            sb.append("攻略:"+gonglue+"|");
        }

        int my = SpUtils.getIntValue(mContext, "log_account_my");
        if (my > 0) {
            // The account entry gets no trailing '|'. The check below therefore trims only when
            // this count is 0 and an earlier entry exists.
            sb.append("账号:"+my);
        }
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '|') {
            sb.deleteCharAt(sb.length() - 1);
        }

        Logger.d("getMenuLog:"+sb.toString(), "sendLog");
        return sb.toString();
    }

    public static void resetMenulog(Context mContext) {

        SpUtils.setIntValue(mContext, "log_account_hot", 0);
        SpUtils.setIntValue(mContext, "log_account_gift", 0);
        SpUtils.setIntValue(mContext, "log_account_gonglue", 0);
        SpUtils.setIntValue(mContext, "log_account_my", 0);

    }

    public static void setMenulog(Context mContext, int page) {
        String spName = null;
        // Pages 0 to 3 map to the hot, gift, gonglue and my counters; there is no default case.
        switch (page) {
            case 0:
                spName = "log_account_hot";
                break;
            case 1:
                spName = "log_account_gift";
                break;
            case 2:
                spName = "log_account_gonglue";
                break;
            case 3:
                spName = "log_account_my";
                break;
        }

        // 用户页面，分区，点击
        int count = SpUtils.getIntValue(mContext, spName) + 1;
        SpUtils.setIntValue(mContext, spName, count);

        Logger.d(spName +":" +count, "sendLog");
    }

}

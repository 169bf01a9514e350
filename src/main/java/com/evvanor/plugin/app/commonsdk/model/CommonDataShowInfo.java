/*
 * Keeps one shared record of a request URL plus its upload and result parameters, reached through
 * getInstance, which creates the instance on first call and returns it afterwards. The type field
 * is set but never read; getType derives its value from the stored URL instead.
 */
package com.evvanor.plugin.app.commonsdk.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonDataShowInfo {
    private static CommonDataShowInfo commonDataShowInfo;
    private String url;
    private String uploadParameter;
    private String resultParameter;
    private String type;


    public CommonDataShowInfo() {
        url = "";
        uploadParameter = "";
        resultParameter = "";
        type = "";
    }

    public static CommonDataShowInfo getInstance() {
        if (commonDataShowInfo == null) {
            commonDataShowInfo = new CommonDataShowInfo();
        }
        return commonDataShowInfo;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUploadParameter() {
        return uploadParameter;
    }

    public void setUploadParameter(String uploadParameter) {
        this.uploadParameter = uploadParameter;
    }

    public String getResultParameter() {
        return resultParameter;
    }

    public void setResultParameter(String resultParameter) {
        this.resultParameter = resultParameter;
    }

    public String getType() {
        // The greedy pattern matches from the start of the URL up to the last "&p" that follows
        // "ct=", and matchStr then strips "&p", so "a?ct=3&p=1" yields "a?ct=3". It returns null
        // when nothing matches.
        return matchStr("^.*ct\\=.*\\&p", getUrl());
    }


    /**
     * 正则表达式匹配字符串
     *
     * @param rule         正则表达式格式
     * @param matchingStr 被匹配的字符串
     */
    private String matchStr(String rule, String matchingStr) {
        String matchStr = null;
        Pattern p = Pattern.compile(rule);
        // An empty URL skips matching and yields null, while a null URL throws at isEmpty, so url
        // must stay non-null.
        if (!matchingStr.isEmpty()) {
            Matcher m = p.matcher(matchingStr);
            if (m.find()) {
                String matchedTmp = m.group();
                matchStr = matchedTmp.replace("&p", "");
            }
        }
        return matchStr;
    }


}

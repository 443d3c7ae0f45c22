/*
 * Holds service addresses and mode flags that are read once from system properties when the class
 * loads, and checks whether the service answers. SERVER is the only field that is not final, but
 * the page addresses are computed from it at class load. Changing SERVER later therefore moves
 * judgeNet and OfficeUtil's default, but not TYPESET, CHECKWORD, TEXT_CORRECTION or LEXICON.
 */
package com.evbetro.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 插件配置：服务地址与运行模式，均取自系统属性
 */
public class BaiduConfig {

    /** AI 服务地址（office.server） */
    public static String SERVER = System.getProperty("office.server", "http://127.0.0.1:8086");
    /** Swing 面板模式（office.swing） */
    public static final boolean ISSWING = Boolean.getBoolean("office.swing");
    /** 单机版（office.standalone） */
    public static final boolean IS_STANDALONE = Boolean.getBoolean("office.standalone");

    /** 智能排版页面 */
    public static final String TYPESET = SERVER + "/typeset";
    /** 写入 token 的地址 */
    public static final String TEST_ADDRESS_FOR_PUT_TOKEN = SERVER;
    /** 智能校对页面 */
    public static final String CHECKWORD = SERVER + "/checkword";
    /** 文本纠错接口 */
    public static final String TEXT_CORRECTION = SERVER + "/text_correction";
    /** 用户词库接口 */
    public static final String LEXICON = SERVER + "/lexicon";

    /**
     * 网络是否可用：服务地址应答 200 时为 true
     */
    public static boolean judgeNet() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + "/").openConnection();
            // Connect and read are capped at 3 seconds each.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // Any status other than 200, such as 404 on the root path, counts as unavailable.
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            System.out.println("网络不可用:" + e.getMessage());
            return false;
        }
    }
}

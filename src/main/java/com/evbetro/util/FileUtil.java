/*
 * Reports whether the system property office.jinlin is set to true, ignoring case.
 */
package com.evbetro.util;

/**
 * 文件与环境工具类
 */
public class FileUtil {

    /**
     * 是否为金林环境（系统属性 office.jinlin）
     */
    public static boolean isJinLin() {
        return Boolean.getBoolean("office.jinlin");
    }
}

/*
 * Tests os.arch against two MIPS and LoongArch architecture names.
 */
package com.evbetro.jxbrowser;

public class JcefBrowserUtils {
    public static boolean isLoongnix(){
        return "mips64el".equals(System.getProperty("os.arch")) || "loongarch64".equals(System.getProperty("os.arch"));
    }
}

package com.evbetro.checkword;

import com.yozo.ai.constant.ProofreadConfig;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.jxbrowser.YozoJxbrowser;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.FileUtil;

/**
 * Runs one-time setup on a background thread the first time a workbook is about to open.
 */
public class LexiconPanelProxyHandler extends ProxyHandler {

    private volatile boolean loadFinished=false;

    @Override
    protected void beforeOpenWorkbookHandle() {
        if (!loadFinished) {
            // The flag is set before the thread starts, so a second open in quick succession
            // does not start a second loader thread.
            loadFinished = true;
            new Thread(()->{
                if (FileUtil.isJinLin()) {//设置新的cookie
                    YozoJxbrowser.setLocalCookieToAllBrowser();
                }
                if (BaiduConfig.IS_STANDALONE) {
                    //实例化配置文件
                    LexiconPanel.createUserDict();
                    System.out.println("加载单机版校对配置文件");
                    try {
                        new ProofreadConfig();
                    } catch (Exception e) {
                        // The handler stays registered, so the next workbook open loads again.
                        System.out.println(e.getMessage());
                        loadFinished = false;
                        return;
                    }
                    System.out.println("加载完成");
                }
                // If this handler cannot be unregistered, the flag is reset so the setup runs
                // again on the next workbook open.
                if(!removeMe()){
                    loadFinished=false;
                }
            }).start();
        }
    }
}

/*
 * Plays the page's side of the proofreading exchange from Java. It starts the plug-in, logs in,
 * creates a workbook with misspelt sentences and wraps the bridge object of the "CheckWordPanel"
 * browser panel. check asks the bridge for request bodies and posts each one to the
 * text-correction endpoint. It then numbers every fragment and hands all sentences back through
 * documentErrorInfo. main adopts, closes and locates fragments by those ids, then prints the
 * document text, the selection and the scripts the browser ran.
 */
package com.evbetro.example;

import application.Application;
import application.workbooks.workbook.documents.Document;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.checkword.BaiduBceAPI;
import com.evbetro.common.impl.ProxyUtil;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.main.OfficeMain;
import com.evbetro.util.BaiduConfig;
import com.teamdev.jxbrowser.browser.Browser;

/**
 * Plays the proofreading page of the web panel (the remote service's part) against the plug-in as
 * OfficeMain joins it: the page's calls go through the bridge object as "name:json" strings.
 */
public class PageExample {

    /** What the page does for one check: ask for the requests, post them, give the fragments ids, hand the answers back. */
    public static Object check(ProxyUtil bridge) throws Exception {
        // The bridge answers with a JSON array of request objects, and each one is posted
        // separately.
        JSONArray requests = JSONArray.parseArray((String) bridge.invoke("getDocumentText:{}"));
        JSONArray errors = new JSONArray();
        // The counter spans all requests, so ids stay unique over the whole document; two
        // fragments in the first response and one in the second become p0, p1 and p2.
        int id = 0;
        for (int i = 0; i < requests.size(); i++) {
            // Each response's "data" is a list of sentences, each with details that hold the
            // fragments.
            JSONArray data = JSONObject.parseObject(BaiduBceAPI.sendPost(BaiduConfig.TEXT_CORRECTION, requests.getJSONObject(i))).getJSONArray("data");
            for (Object sentence : data) {
                for (Object detail : ((JSONObject) sentence).getJSONArray("details")) {
                    for (Object fragment : ((JSONObject) detail).getJSONArray("fragments")) {
                        ((JSONObject) fragment).put("id", "p" + id++);
                    }
                }
            }
            // Sentences are merged only after their fragments carry ids, since the later adopt,
            // close and locate calls name fragments by these ids.
            errors.addAll(data);
        }
        JSONObject page = new JSONObject();
        page.put("errors", errors);
        return bridge.invoke("documentErrorInfo:" + page.toJSONString());
    }

    public static void main(String[] args) throws Exception {
        OfficeMain.main(args);
        Application.login();
        Document document = Application.getWorkbooks().newWorkbook("示例.txt", "我以经按装好了。今天天气很好！明天在次检查。")
                .getDocuments().getActiveDocument();
        ProxyUtil bridge = new ProxyUtil(NetworkUi.get("CheckWordPanel").getProxyInterface());
        System.out.println("token: " + bridge.invoke("getYozoToken:{}"));
        System.out.println("check: " + check(bridge));
        System.out.println("adopt p0: " + bridge.invoke("adoptErrorInfo:{\"id\":\"p0\"}"));
        System.out.println("close p1: " + bridge.invoke("closeError:{\"id\":\"p1\"}"));
        System.out.println("locate p2: " + bridge.invoke("locationErrorInfog:{\"id\":\"p2\"}"));
        System.out.println("text: " + document.getContent().getText());
        System.out.println("selected: " + document.getSelectionRange().getText());
        // Lists the scripts the plug-in ran in the page in reply to the calls above.
        System.out.println("page scripts: " + ((Browser) YBrowser.getBrowser("CheckWordPanel")).executedScripts());
        System.exit(0);
    }
}

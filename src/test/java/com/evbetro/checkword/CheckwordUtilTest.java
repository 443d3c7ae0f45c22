/*
 * Drives the proofreading panel the way its web page does. Each test takes the panel's proxy,
 * wraps it in a ProxyUtil bridge and sends commands such as adoptErrorInfo:{"id":"p0"} as text. It
 * then checks the document text, shading and selection, and the scripts sent to the page. The host
 * starts once with a signed-in user, and each test closes its workbooks afterwards. open must run
 * before a test touches util, bridge or setting, because it refreshes all three from the panel
 * registered as CheckWordPanel.
 */
package com.evbetro.checkword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Application;
import application.util.UserInfo;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.Ui;
import com.evbetro.example.PageExample;
import com.evbetro.common.impl.ProxyUtil;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.ui.NetworkUi;
import com.evbetro.util.BaiduConfig;
import com.teamdev.jxbrowser.browser.Browser;

import java.awt.Color;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Proofreading through the page bridge (web mode), the way the panel's page calls it. */
class CheckwordUtilTest {
    /**
     * Errors: 以经 at 1 to 3 and 按装 at 3 to 5 in the first sentence, and 在次 at 17 to 19 in the
     * third; the middle sentence has none.
     */
    private static final String TEXT = "我以经按装好了。今天天气很好！明天在次检查。";

    private CheckwordUtil util;
    private ProxyUtil bridge;
    private NewCheckWordSetting setting;

    @BeforeAll
    static void host() {
        Ui.start();
        Application.login();
    }

    private Document open(String text) {
        // Fetched on every open, so the panel recreated at the end of the sign-out test is picked
        // up.
        util = (CheckwordUtil) NetworkUi.get("CheckWordPanel").getProxyInterface();
        bridge = new ProxyUtil(util);
        setting = (NewCheckWordSetting) util.getCheckWord();
        return Ui.open(text).getDocuments().getActiveDocument();
    }

    /** Plays the page's check. */
    private void check() throws Exception {
        // Plays the page's whole check through the bridge, which must report success.
        assertEquals("success", PageExample.check(bridge));
    }

    private static String text(Document document) {
        return document.getContent().getText();
    }

    private static Color background(Document document, int offset) {
        // Shading of the single character at offset; null means no background.
        return document.getRange(offset, offset + 1).getShadingAttribute().getBackground();
    }

    /**
     * The cast holds because these tests run the panel in a JxBrowser Browser, not a JcefBrowser.
     */
    private static Browser page() {
        return (Browser) YBrowser.getBrowser("CheckWordPanel");
    }

    /**
     * Edits the user_sensitive_words lexicon on the service directly; the reply is not checked.
     */
    private static void lexicon(String operate, String words) throws Exception {
        JSONObject request = new JSONObject();
        request.put("operate", operate);
        request.put("name", "user_sensitive_words");
        request.put("data", JSONArray.parseArray(words));
        BaiduBceAPI.sendPost(BaiduConfig.LEXICON, request);
    }

    @AfterEach
    void close() {
        Ui.closeAll();
    }

    @Test
    void proofreadsAdoptsClosesAndLocatesThroughTheBridge() throws Exception {
        Document document = open(TEXT);
        // The token command must return the signed-in user's first two cookies as access_token and
        // refresh_token.
        JSONObject token = JSONObject.parseObject((String) bridge.invoke("getYozoToken:{}"));
        assertEquals(UserInfo.getCookies()[0], token.getString("access_token"));
        assertEquals(UserInfo.getCookies()[1], token.getString("refresh_token"));

        check();
        // After the check, both the error at 1 and the one at 17 carry the shade 246,120,230.
        assertEquals(new Color(246, 120, 230), background(document, 1));
        assertEquals(new Color(246, 120, 230), background(document, 17));
        // The last script sent to the page reports success.
        assertEquals("errorApplySuccess('success')", page().executedScripts().get(page().executedScripts().size() - 1));
        assertTrue(setting.waitPanel.isClose());
        // Three errors are held for the document: 以经, 按装 and 在次.
        assertEquals(3, setting.getErrorInfos(document).size());

        // Ids follow text order: p0 is 以经 and is adopted as 已经, p1 is 按装 and is closed unchanged,
        // and p2 is 在次 and is located.
        assertEquals("success", bridge.invoke("adoptErrorInfo:{\"id\":\"p0\"}"));
        assertEquals("success", bridge.invoke("closeError:{\"id\":\"p1\"}"));
        assertEquals("success", bridge.invoke("locationErrorInfog:{\"id\":\"p2\"}"));
        assertEquals("我已经按装好了。今天天气很好！明天在次检查。", text(document));
        assertNull(background(document, 1));
        assertNull(background(document, 3));
        assertEquals("在次", document.getSelectionRange().getText());
        // Adopting and closing remove an error while locating keeps it, so only p2 remains.
        assertEquals(Collections.singleton("p2"), setting.getErrorInfos(document).keySet());
    }

    @Test
    void refusesDocumentsItCannotCheck() throws Exception {
        util = (CheckwordUtil) NetworkUi.get("CheckWordPanel").getProxyInterface();
        // With no workbook open, the panel reports that there is no document to check.
        assertEquals("当前无可校对文档", Ui.messageOf(util::getDocumentText));
        open("");
        // An empty document and a document tracking revisions are each refused with their own
        // message.
        assertEquals("文档内容为空！", Ui.messageOf(util::getDocumentText));
        Document revised = open("有修订的文档。");
        revised.setTrackRevision(true);
        assertEquals("暂不支持修订状态下进行校对，请先处理所有修改，并关闭修订！", Ui.messageOf(util::getDocumentText));
    }

    @Test
    void splitsALongRequestOfFewerThanFiftySentencesInTwo() throws Exception {
        // 30 sentences of 401 characters each are fewer than 50, yet the request is split by
        // length into 25 and 5.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            text.append("很".repeat(400)).append("。");
        }
        open(text.toString());
        JSONArray requests = JSONArray.parseArray(util.getDocumentText());
        assertEquals(2, requests.size());
        assertEquals(25, requests.getJSONObject(0).getJSONArray("data").size());
        assertEquals(5, requests.getJSONObject(1).getJSONArray("data").size());
        // No reply is fed in this test, so the wait panel is closed by hand.
        setting.closeWaitPanel(0);
    }

    @Test
    void marksTheOccurrenceTheServiceNamesWhenTheWordStandsTwice() throws Exception {
        // 好的 stands at 0 and at 2; start_idx 2 names the second one, so only that occurrence is
        // marked.
        Document document = open("好的好的。");
        util.getDocumentText();
        JSONObject fragment = JSONObject.parseObject("{\"id\":\"x\",\"error_type\":\"GRAMMAR_ERROR\",\"start_idx\":2,\"end_idx\":4,\"frag_ori\":\"好的\",\"frag_fixed\":\"\"}");
        // The fragment is wrapped under errors, the way the page sends it.
        util.documentErrorInfo("{\"errors\":[{\"has_error\":true,\"details\":[{\"fragments\":[" + fragment + "]}]}]}");
        TextRange marked = setting.getErrorInfos(document).get("x").getRange();
        assertEquals(2, marked.getStartOffset());
        assertNull(background(document, 0));
        // The GRAMMAR_ERROR fragment is shaded 100,150,226.
        assertEquals(new Color(100, 150, 226), background(document, 2));
    }

    @Test
    void dropsAnIdWhoseWordWasDeletedAndFiltersEditedWords() throws Exception {
        Document document = open(TEXT);
        check();
        // Deleting 1 to 3 removes 以经. Adopting p0 then gives null, and the first new script tells
        // the page to refresh with 1.
        document.replace(1, 3, "");
        int scripts = page().executedScripts().size();
        assertNull(util.adoptErrorInfo("p0"));
        assertEquals("refreshErrorInfo('1')", page().executedScripts().get(scripts));

        // The text now reads 我按装…, so replacing 1 to 2 turns 按装 into 安装. documentChange then drops
        // p1 and its shade, which leaves only p2.
        document.replace(1, 2, "安");
        assertEquals("success", util.documentChange());
        assertEquals(Collections.singleton("p2"), setting.getErrorInfos(document).keySet());
        assertNull(background(document, 1));
    }

    @Test
    void ignoresByTypeAndAdoptsAllButChecksWithoutAFix() throws Exception {
        // Adding 天气 to the sensitive lexicon makes the check also report a SENSITIVE_CHECK error
        // on it.
        lexicon("add", "[\"天气\"]");
        Document document = open(TEXT);
        // Before any check there is nothing to adopt, so null comes back.
        assertNull(util.allAdopt("ALL"));
        check();
        // Ignoring the SENSITIVE_CHECK type drops only the 天气 error and leaves the other three.
        assertEquals("success", util.ignoreDocumentErrorInfo("SENSITIVE_CHECK"));
        assertEquals(3, setting.getErrorInfos(document).size());
        check();
        // Adopting all fixes the three words, but the sensitive error has no fix and alone
        // remains.
        assertEquals("success", util.allAdopt("ALL"));
        assertEquals("我已经安装好了。今天天气很好！明天再次检查。", text(document));
        assertEquals(1, setting.getErrorInfos(document).size());
        // Ignoring without a type clears every remaining error.
        assertEquals("success", util.ignoreDocumentErrorInfo());
        assertTrue(setting.getErrorInfos(document).isEmpty());

        document.setProtected(true);
        // A protected document is refused with a message dialog.
        assertEquals("该文档处于保护状态！", Ui.messageOf(() -> util.ignoreDocumentErrorInfo()));
        lexicon("update", "[\"天气\",\"禁词\"]");
    }

    @Test
    void wordDialogsReturnTheirJsonAndNothingForBlankOrUnchangedInput() throws Exception {
        open(TEXT);
        // Each dialog call blocks on a modal dialog, so Ui.withDialog fills the fields and clicks
        // 确定 on the event thread while the call waits. The call returns the entered item as JSON.
        String added = Ui.withDialog(() -> util.dialogAdd("{\"type\":\"confusion\"}"), dialog -> {
            setting.myDialog.textField1.setText("在次");
            setting.myDialog.textField2.setText("再次");
            Ui.click(dialog, "确定");
        });
        assertEquals("confusion", JSONObject.parseObject(added).getString("type"));
        // A confusion item holds txt and corrtxt.
        assertEquals("{\"txt\":\"在次\",\"corrtxt\":\"再次\"}", JSONObject.parseObject(added).getJSONObject("item").toJSONString());
        String blank = Ui.withDialog(() -> util.dialogAdd("{\"type\":\"sensitive\"}"), dialog -> {
            setting.myDialog.textField1.setText("  ");
            Ui.click(dialog, "确定");
        });
        // Input made only of whitespace gives null.
        assertNull(blank);
        String unchanged = Ui.withDialog(() -> util.dialogEdit("{\"type\":\"correct\",\"item\":{\"txt\":\"部份\"}}"),
                dialog -> Ui.click(dialog, "确定"));
        // Confirming an edit without changing 部份 gives null, while changing it to 部分 returns the
        // new item.
        assertNull(unchanged);
        String edited = Ui.withDialog(() -> util.dialogEdit("{\"type\":\"correct\",\"item\":{\"txt\":\"部份\"}}"), dialog -> {
            setting.myDialog.textField1.setText("部分");
            Ui.click(dialog, "确定");
        });
        assertEquals("部分", JSONObject.parseObject(edited).getJSONObject("item").getString("txt"));
    }

    @Test
    void followsWorkbooksAndClearsEverythingOnSignOut() throws Exception {
        Document first = open(TEXT);
        check();
        Workbook second = Ui.open("第二个文档。");
        // Opening a second workbook sends refreshErrorInfo('1') to the page, closing it sends
        // refreshErrorInfo('2'), and the first document's errors are kept.
        assertEquals("refreshErrorInfo('1')", page().executedScripts().get(page().executedScripts().size() - 1));
        Application.getWorkbooks().closeWorkbook(second);
        assertTrue(page().executedScripts().contains("refreshErrorInfo('2')"));
        assertNotNull(setting.getErrorInfos(first));

        Application.logout();
        // After sign-out the loop waits up to 50 × 100 ms for the per-document results to empty.
        for (int i = 0; i < 50 && !setting.documents_result.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(setting.documents_result.isEmpty());
        assertNull(background(first, 1));
        // Sign-out also removes the task panel and every error shade.
        assertNull(Application.getTaskPanelManager().getTaskPanel(CheckWordAction.panelID));
        // Signing in again and recreating the panel restore CheckWordPanel for later tests.
        Application.login();
        CheckWordAction.createTaskPanel();
    }
}

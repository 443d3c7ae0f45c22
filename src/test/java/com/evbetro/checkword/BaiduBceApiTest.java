/*
 * Tests the checking code inside a running host. Ui.start brings the host up once before all
 * tests, and each test opens its own workbook, which is closed afterwards so no document carries
 * over. The tests cover how plain text and document sentences are split into request batches, one
 * whole-document check through the TEXT_CORRECTION service, finding and shading flagged words
 * inside a selection, keeping bookmarks across two standalone checks, and the error-type catalog.
 */
package com.evbetro.checkword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.style.border.ShadingAttribute;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.Ui;
import com.evbetro.util.BaiduConfig;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Service requests, whole-document check, word search and the error catalog. */
class BaiduBceApiTest {

    @BeforeAll
    static void host() {
        Ui.start();
    }

    @AfterEach
    void close() {
        Ui.closeAll();
    }

    private static Document open(String text) {
        return Ui.open(text).getDocuments().getActiveDocument();
    }

    /**
     * Builds count numbered sentences; for example, 3 gives 第0句。第1句。第2句。. Each sentence ends with
     * 。 and its number shows where it landed in a batch.
     */
    private static String sentences(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append("第").append(i).append("句。");
        }
        return text.toString();
    }

    @Test
    void splitsTextIntoRequestsOfAtMostFiftySentences() throws Exception {
        // The text is split after each end mark, which stays with its sentence. The space after 好！
        // becomes its own item and the unterminated 再见 is kept last, giving five items in one
        // request.
        JSONArray few = BaiduBceAPI.createParamJson("我来了。你呢？好！ 再见");
        assertEquals(1, few.size());
        assertEquals(Arrays.asList("我来了。", "你呢？", "好！", " ", "再见"),
                few.getJSONObject(0).getJSONArray("data").stream().map(item -> ((JSONObject) item).getString("content")).toList());
        // 120 sentences in batches of at most 50 give 50, 50 and 20, so the third request holds 20
        // items.
        JSONArray many = BaiduBceAPI.createParamJson(sentences(120));
        assertEquals(3, many.size());
        assertEquals(20, many.getJSONObject(2).getJSONArray("data").size());
        // Each request also carries a system field, checked here on the first one.
        assertEquals("Linux", many.getJSONObject(0).getString("system"));
    }

    @Test
    void groupsDocumentSentencesTenInOneAndMoreByFifty() throws Exception {
        // Each row is a sentence count followed by the expected batch sizes: 10 and 11 sentences
        // each fit one request, while 120 split into 50, 50 and 20. The row length minus one is
        // the expected number of requests.
        for (int[] sizes : new int[][] {{10, 10}, {11, 11}, {120, 50, 50, 20}}) {
            TextRange[] ranges = open(sentences(sizes[0])).getSentences().getAllRanges();
            JSONArray requests = new JSONArray();
            // Fills requests in place and returns the ranges in the order they were sent, which
            // must equal document order.
            List<TextRange> ordered = BaiduBceAPI.createParamJson(ranges, requests);
            assertEquals(sizes.length - 1, requests.size());
            for (int i = 1; i < sizes.length; i++) {
                assertEquals(sizes[i], requests.getJSONObject(i - 1).getJSONArray("data").size());
            }
            assertEquals(Arrays.asList(ranges), ordered);
            // The last item of the last request must be the last sentence, for example 第119句。 for
            // 120, so no sentence is lost at a batch edge.
            assertEquals("第" + (sizes[0] - 1) + "句。", requests.getJSONObject(requests.size() - 1).getJSONArray("data")
                    .getJSONObject(sizes[sizes.length - 1] - 1).getString("content"));
        }
    }

    @Test
    void checksAWholeDocumentThroughTheServiceBySentence() throws Exception {
        // A direct request comes first: 以经 must come back with the fix 已经 before the document
        // check is trusted.
        JSONObject request = BaiduBceAPI.createParamJson("以经。").getJSONObject(0);
        assertTrue(BaiduBceAPI.sendPost(BaiduConfig.TEXT_CORRECTION, request).contains("\"frag_fixed\":\"已经\""));

        Document document = open("没有错。我以经按装好了。对的。明天在次来。");
        // The result is keyed by sentence index. Sentences 0 and 2 have no errors and must be
        // absent, and sentence 1 holds its two errors in text order.
        Map<Integer, List<ErrorInfo>> errors = BaiduBceAPI.init(document.getContent().getText(), document);
        // The key set is compared as a list, so the map must iterate in ascending sentence order.
        assertEquals(List.of(1, 3), List.copyOf(errors.keySet()));
        assertEquals(List.of("以经", "按装"), errors.get(1).stream().map(info -> info.getRange().getText()).toList());
        assertEquals("在次", errors.get(3).get(0).getRange().getText());
        // Each error keeps the service's raw fragment, from which the fix is read.
        assertEquals("再次", errors.get(3).get(0).getBaiduObj().getString("frag_fixed"));
    }

    @Test
    void findsTheWrongWordsOfEachSentenceInsideTheSelectionAndShadesThem() {
        // Offsets: 前言。 spans 0 to 2, 甲句子有错字。 spans 3 to 9 with 错字 at 7, and 乙句子也有错字。 spans 10 to
        // 17 with 错字 at 15.
        Document document = open("前言。甲句子有错字。乙句子也有错字。");
        ShadingAttribute blue = new ShadingAttribute();
        blue.setBackground(Color.BLUE);
        // The first 错字 is shaded blue beforehand, and the test expects that shading to remain
        // after the search.
        document.getRange(7, 9).setShadingAttribute(blue);
        // The selection starts at 3, which leaves 前言 outside it.
        document.getRange(3, document.getLength()).select();
        HashMap<Integer, Word_Entry> words = new HashMap<>();
        words.put(0, new Word_Entry("错字", "错误", "甲句子有错字。", "", "3", "", "0", "0", "1"));
        words.put(1, new Word_Entry("错字", "成对标点符号缺失", "乙句子也有错字。", "", "2", "", "6", "0", "2"));
        // Entry 2 asks for 前言 in a sentence that does not contain it, and 前言 also lies outside the
        // selection, so it must be missing from the result and stay unshaded.
        words.put(2, new Word_Entry("前言", "序言", "乙句子也有错字。", "", "3", "", "0", "0", "2"));

        Map<Integer, TextRange> found = SearchAndSetRange.findword(words, document, true);
        assertEquals(7, found.get(0).getStartOffset());
        assertEquals(15, found.get(1).getStartOffset());
        assertEquals(List.of(0, 1), List.copyOf(found.keySet()));
        assertEquals(Color.BLUE, found.get(0).getShadingAttribute().getBackground());
        // The second 错字, unshaded before, gets the shade 254,176,176.
        assertEquals(new Color(254, 176, 176), found.get(1).getShadingAttribute().getBackground());
        assertNull(document.getRange(0, 2).getShadingAttribute().getBackground());
    }

    @Test
    void aSecondCheckKeepsTheBookmarksOfTheErrorsStoredByTheFirst() {
        // Two standalone checks each report one error from a hand-built reply: 以经 at 1 to 3 on the
        // first pass and 按装 at 3 to 5 on the second.
        Document document = open("我以经按装好了。");
        ErrorInfo[] errors = new ErrorInfo[2];
        String[] words = {"以经", "按装"};
        for (int i = 0; i < 2; i++) {
            CheckStandaloneSetting.getDocumentText();
            CheckStandaloneSetting.documentErrorInfo(JSONObject.parseObject("{\"data\":[{\"has_error\":true,\"details\":[{\"fragments\":[{\"error_type\":\"WORD_ERROR\",\"start_idx\":"
                    + (1 + 2 * i) + ",\"end_idx\":" + (3 + 2 * i) + ",\"frag_ori\":\"" + words[i] + "\",\"frag_fixed\":\"\"}]}]}]}"), CheckStandaloneSetting.DATA_ALL);
            CheckStandaloneSetting.storeList();
            // get(i) on the second pass needs the first error to still be in the list.
            errors[i] = CheckStandaloneSetting.documentChange().get(i);
        }
        // Locating both errors afterwards shows that the first one's bookmark survived the second
        // check; each must select its word.
        for (int i = 0; i < 2; i++) {
            assertTrue(CheckStandaloneSetting.locationErrorInfog(errors[i]));
            assertEquals(words[i], document.getSelectionRange().getText());
        }
    }

    @Test
    void errorCatalogNamesAndCountsTypes() {
        // The numbered catalog is indexed by type: setType with 2 counts in slot 2, and -1 is
        // counted in slot 9.
        List<BaiduErrorType> types = BaiduErrorType.init();
        BaiduErrorType.setType(types, 2);
        BaiduErrorType.setType(types, -1);
        assertEquals(1, types.get(2).getCount());
        assertEquals(1, types.get(9).getCount());
        // The name-based catalog counts WORD_ERROR in slot 3.
        List<BaiduErrorType> names = BaiduErrorType.initByNames();
        BaiduErrorType.setTypeByNames(names, "WORD_ERROR");
        assertEquals(1, names.get(3).getCount());
        // checkType accepts -1 but rejects 9, and checkTypeByNames rejects null.
        assertTrue(BaiduErrorType.checkType(-1));
        assertFalse(BaiduErrorType.checkType(9));
        assertTrue(BaiduErrorType.checkTypeByNames("SENSITIVE_CHECK"));
        assertFalse(BaiduErrorType.checkTypeByNames(null));
        // An unknown number such as 42 falls back to 其他错误.
        assertEquals("其他错误", BaiduErrorType.getName(42));
        assertEquals("引文错误", BaiduErrorType.getName(7));
        assertEquals("DIGITAL_ERROR", BaiduErrorType.getNames("数值审核"));
        // A display name missing from the catalog maps to null.
        assertNull(BaiduErrorType.getNames("常用词错误"));
        // Word_Entry turns its fifth argument into a type name: 8 gives 敏感词审核, and 9 gives an
        // empty name.
        assertEquals("敏感词审核", new Word_Entry("", "", "", "", "8", "", "", "", "").getTypeName());
        assertEquals("", new Word_Entry("", "", "", "", "9", "", "", "", "").getTypeName());
    }
}

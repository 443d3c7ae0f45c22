/*
 * Runs a proofreading feature inside the host office application. It collects the sentence ranges
 * of the active document, and from JSON checking results it marks each reported fragment with a
 * type-specific background shading and a numbered bookmark, recording it as an ErrorInfo. The
 * static fields carry state between calls: getDocumentText must run first to set textRanges and
 * document, then documentErrorInfo fills errorInfoList, and storeList moves that list into
 * documents_result under the active document. The adopt, ignore, locate and ignore-all actions
 * find an error through its bookmark, restore the saved shading and remove the bookmark and the
 * stored entry.
 */
package com.evbetro.checkword;

import application.Application;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.FindReplace;
import application.workbooks.workbook.documents.document.FindResult;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.documents.document.section.BaseText;
import application.workbooks.workbook.style.border.ShadingAttribute;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 *     校对插件功能实现
 * </p>
 *
 */

public class CheckStandaloneSetting {

    // 出现问题弹出对话框
    private static final String REVISED_DIALOG = "暂不支持修订状态下进行校对，请先处理所有修改，并关闭修订！";
    private static final String DOCUMENT_NULL_DIALOG = "文档内容为空！";
    private static final String DOCUMENT_WORKBOOK_NULL_DIALOG = "当前无可校对文档";
    private static final String TITLE = "校对";
    /**
     * Prefix of the bookmarks that mark errors; the number appended is errorInfoMap's size at
     * marking time, so the fourth error ever marked gets the prefix followed by 3.
     */
    private static final String CHECK_BOOKMARK_NAME_PRE = "yozoproofread";
    /**
     * Key of the JSON array of per-sentence results; DATA_ALL and DATA_ONE tell documentErrorInfo
     * whether it gets that whole array or the result of one sentence.
     */
    public static final String DATA = "data";
    public static final int DATA_ALL = 0;
    public static final int DATA_ONE = 1;

    /**
     * Keys read from each error fragment: its type, its start and end index within the sentence
     * text, the corrected text and the original text.
     */
    public static final String DATA_ERROR_TYPE = "error_type";
    public static final String DATA_START_IDX = "start_idx";
    public static final String DATA_END_IDX = "end_idx";
    public static final String DATA_FRAG_FIXED = "frag_fixed";
    public static final String DATA_FRAG_ORI = "frag_ori";
    /**
     * Errors of each document as moved here by storeList; the later actions read and rewrite the
     * entry of the currently active document.
     */
    public static Map<Document, List<ErrorInfo>> documents_result = new HashMap<>();
    private static boolean flag_Thread = false;
    /**
     * Every error marked so far, keyed by bookmark name; none of the methods here remove entries,
     * so its size keeps growing and gives each new bookmark a number not used before.
     */
    private static Map<String, ErrorInfo> errorInfoMap;
    /**
     * Errors of the check in progress; getDocumentText and storeList replace it with a new empty
     * list.
     */
    private static List<ErrorInfo> errorInfoList;
    private static List<Map<String, String>> mapList;
    private static Thread thread;
    private static ShowWaitPanelOfCheckWord showWaitPanelOfCheckWord;

    /**
     * Sentences and document captured by the last successful getDocumentText; index i in the
     * results refers to textRanges[i].
     */
    private static TextRange[] textRanges;
    private static Document document;
    private static int arraySize;


    /**
     * 功能: 获取文档所有句子
     *
     * @return 句子范围数组
     */
    public static TextRange[] getDocumentText() {
        // A new check starts with an empty list. The map keeps the errors of earlier checks, so
        // bookmark numbering goes on and never reuses the name of a stored error.
        if (errorInfoMap == null) {
            errorInfoMap = new HashMap<>();
        }
        errorInfoList = new ArrayList<>();
        Workbook activeWorkbook = getActiveWorkbook();
        Document activeDocument;
        if (activeWorkbook == null) {
            activeDocument = null;
        } else {
            activeDocument = getActiveDocument(activeWorkbook);
        }

        // Exactly one message is shown and null returned when there is no document, revision
        // tracking is on or revisions are pending, or the document is empty.
        if (activeWorkbook == null || activeDocument == null) {
            showMessageDialog(DOCUMENT_WORKBOOK_NULL_DIALOG);
        } else if (activeDocument.isTrackRevision() || activeDocument.getRevisions().getCount() > 0) {
            showMessageDialog(REVISED_DIALOG);
        } else if (activeDocument.getLength() == 0) {
            showMessageDialog(DOCUMENT_NULL_DIALOG);
        } else {
            TextRange[] allRanges = activeDocument.getSentences().getAllRanges();
            if (allRanges == null || allRanges.length == 0) {
                return null;
            }
            List<TextRange> list = new ArrayList<>();
            for (int i = 0; i < allRanges.length; i++) {
                TextRange allRange = allRanges[i];
                // Sentences outside a table are kept directly.
                if (allRange.getCell() == null) {
                    list.add(allRanges[i]);
                    continue;
                }
                // 表格内的句子：无法取得所在表格时跳过
                try {
                    allRange.getTables().getActiveTable().getRange();
                } catch (Exception e) {
                    continue;
                }
                // Before a table sentence is kept, the ranges at the end of the list that lie
                // wholly inside it are dropped, so the covering range replaces them.
                clearTables(list, allRange);
                list.add(allRanges[i]);
            }
            allRanges = list.toArray(new TextRange[0]);
            textRanges = allRanges;
            document = activeDocument;
            return allRanges;
        }
        return null;
    }

    /**
     * 功能: 返回整个文档校对错误内容
     *
     * @param jsonObject 请求结果对象
     * @return 错误对象数组
     */
    public static List<ErrorInfo> documentErrorInfo(JSONObject jsonObject, int type) {
        // Results must be applied to the document that was read, because the bookmark and shading
        // helpers all work on the active document.
        if (document != getActiveDocument()) {
            document.activate();
        }
        // With DATA_ALL the object holds the "data" array for every sentence; with DATA_ONE it
        // holds an "id" indexing textRanges plus that sentence's fragments. Any other type changes
        // nothing and returns the current list.
        if (type == DATA_ALL) {
            applyBackGround(jsonObject);
            return errorInfoList;
        } else if (type == DATA_ONE) {
            int id = jsonObject.getIntValue("id");
            setIdAndBackground(id, jsonObject, textRanges[id]);
            return errorInfoList;
        }
        return errorInfoList;

    }

    /**
     * Shading is restored before the bookmarks are removed, since clearBackground finds each range
     * by its bookmark. Returns false when the active document has no stored results.
     */
    public static boolean ignoreDocumentErrorInfo() {
        Document activeDocument = getActiveDocument();
        if (!documents_result.containsKey(activeDocument)) {
            return false;
        }
        documents_result.get(activeDocument).forEach(CheckStandaloneSetting::clearBackground);
        documents_result.get(activeDocument).forEach(CheckStandaloneSetting::clearOneBookMark);
        documents_result.remove(activeDocument);
        return true;
    }

    /**
     * 功能: 采纳修改，用修正内容替换错误内容
     *
     * @param info 错误对象
     */
    public static boolean adoptErrorInfo(ErrorInfo info) {
        // getBookmark already drops the error from the stored list when its bookmark is gone, so
        // false here means the error was discarded.
        BookMark bookMark = getBookmark(info);
        if (Objects.isNull(bookMark)) {
            return false;
        }
        // The original shading is put back first, then the bookmarked text is replaced with the
        // corrected fragment and the error is removed.
        clearBackground(info);
        bookMark.setValue(info.getBaiduObj().getString(DATA_FRAG_FIXED));
        clearOneErrorInfo(info);
        return true;

    }

    /**
     * 功能: 忽略单个错误
     *
     * @param info 错误对象
     */
    public static boolean closeError(ErrorInfo info) {
        // Same lookup and cleanup as adopting, but the text is left unchanged.
        if (Objects.isNull(getBookmark(info))) {
            return false;
        }
        clearBackground(info);
        clearOneErrorInfo(info);
        return true;
    }

    /**
     * 功能: 错误所在地点,响应点击按钮事件
     *
     * @param info 错误对象
     */
    public static boolean locationErrorInfog(ErrorInfo info) {
        BookMark bookmark = getBookmark(info);
        if (Objects.isNull(bookmark)) {
            return false;
        }
        // The caret is moved to the start of the bookmark and its range selected, so the error is
        // shown to the user.
        TextRange range = bookmark.getRange();
        getActiveDocument().setOffsetImpl(range.getStartOffset());
        range.select(false);
        return true;
    }

    /**
     * Description: 弹出等待校对框
     *
     * @return 等待框对象
     */
    public static ShowWaitPanelOfCheckWord startShowWaitPanel(int t) {
        // Opens a wait dialog titled TITLE on the main frame and keeps it in the static field.
        showWaitPanelOfCheckWord = new ShowWaitPanelOfCheckWord(application.Application.getMainFrame());
        showWaitPanelOfCheckWord.openDialog(TITLE, new Thread());
        return showWaitPanelOfCheckWord;
    }

    /**
     * Description: 按文档存储校对 errorInfoList
     */
    public static boolean storeList() {
        // A document checked again gets the new errors appended to its existing list; otherwise
        // the list object itself is stored. A fresh list is then created, so the stored list is
        // not filled by the next check.
        Document activeDocument = getActiveDocument();
        if (documents_result.containsKey(activeDocument)) {
            List<ErrorInfo> list = documents_result.get(activeDocument);
            list.addAll(errorInfoList);
        } else {
            documents_result.put(activeDocument, errorInfoList);
        }
        errorInfoList = new ArrayList<>();
        return true;
    }

    /**
     * Description: 根据校对结果为各句子中的错误设置底色
     */
    private static void applyBackGround(JSONObject jsonObject) {
        // Marking needs one result per sentence; when counts differ, e.g. 5 ranges but 4 results,
        // nothing is marked because indices would not match sentences.
        JSONArray output = (JSONArray) jsonObject.get(DATA);

        if (output.size() != textRanges.length) {
            return;
        }
        for (int i = 0; i < output.size(); i++) {
            JSONObject outObj = (JSONObject) output.get(i);
            // Each detail of a sentence flagged with has_error is marked within that sentence's
            // range.
            if (outObj.getBooleanValue("has_error")) {
                JSONArray details = outObj.getJSONArray("details");
                for (int j = 0; j < details.size(); j++) {
                    JSONObject jsonObject1 = details.getJSONObject(j);
                    setIdAndBackground(i, jsonObject1, textRanges[i]);
                }
            }
        }
    }

    private static void setIdAndBackground(int i, JSONObject jsonObject, TextRange textRange) {
        forEachFragment(jsonObject, fragment -> setMapList(fragment, textRange));
    }

    /**
     * 依次处理错误详情中的每个片段；语义错误处理其各搭配项
     */
    static void forEachFragment(JSONObject jsonObject, Consumer<JSONObject> action) {
        // An empty fragments array yields nothing. A SEMANTIC_ERROR fragment is handled as its
        // collocation items, each given the parent's type, action, description and explanation so
        // it has the fields of an ordinary fragment.
        JSONArray fragments = jsonObject.getJSONArray("fragments");
        if (fragments.size() == 0) {
            return;
        }
        for (int j = 0; j < fragments.size(); j++) {
            JSONObject jsonObject1 = fragments.getJSONObject(j);
            String error_type = jsonObject1.getString("error_type");
            if (("SEMANTIC_ERROR").equals(error_type)) {
                JSONArray collocation = jsonObject1.getJSONArray("collocation");
                for (int q = 0; q < collocation.size(); q++) {
                    JSONObject jsonObject2 = collocation.getJSONObject(q);
                    jsonObject2.put("error_type", jsonObject1.getString("error_type"));
                    jsonObject2.put("action", jsonObject1.getString("action"));
                    jsonObject2.put("error_type_desc", jsonObject1.getString("error_type_desc"));
                    jsonObject2.put("explain", jsonObject1.getString("explain"));
                    action.accept(jsonObject2);
                }
            } else {
                action.accept(jsonObject1);
            }
        }
    }

    /**
     * Builds the ErrorInfo for one fragment: finds its range, saves the current shading, adds a
     * bookmark, applies the type color and records the error in both the list and the map.
     */
    private static void setMapList(JSONObject jsonObject1, TextRange textRange) {
        String error_type = jsonObject1.getString(DATA_ERROR_TYPE);
        String frag_ori = jsonObject1.getString(DATA_FRAG_ORI);
        TextRange range = findRange(jsonObject1, textRange);
        System.out.println(range.getText());
        ErrorInfo errInfo = new ErrorInfo();
        errInfo.setRange(range);
        errInfo.setOldShadingAttribute(range.getShadingAttribute());
        // 与上一个错误书签重叠时沿用其原底色
        BookMark bookMark1 = getActiveDocument().getBookmarks()
                .get(CHECK_BOOKMARK_NAME_PRE + (errorInfoMap.size() - 1));
        // The bookmark checked is the one numbered size minus one, the most recently marked error.
        // Ranges 10–14 and 12–15 overlap because 14 > 12 and 10 < 15, so the shading just saved is
        // that error's color and its saved original shading is used instead.
        if (bookMark1 != null) {
            if (bookMark1.getEndPosition() > range.getStartOffset()
                    && bookMark1.getStartPosition() < range.getEndOffset()) {

                ErrorInfo errorInfo = errorInfoMap.get(bookMark1.getName());
                if (errorInfo != null) {
                    errInfo.setOldShadingAttribute(errorInfo.getOldShadingAttribute());
                }
            }
        }

        getActiveDocument().setOffset(range.getEndOffset());
        errInfo.setBaiduObj(jsonObject1);
        errInfo.setLength(frag_ori.length());
        errInfo.setSentenceRange(textRange);
        // The new bookmark takes the current map size as its number; putting the error into the
        // map afterwards raises the number for the next fragment by one.
        BookMark bookMark = getActiveDocument().getBookMarks()
                .add(range, CHECK_BOOKMARK_NAME_PRE + errorInfoMap.size());
        errInfo.setBookMark(bookMark);
        // Only the background is set; an error type unknown to getColor gives a null background.
        ShadingAttribute shading = new ShadingAttribute();
        shading.setBackground(getColor(error_type));
        errInfo.getRange().setShadingAttribute(shading);
        System.out.println(errInfo.getRange().getText());
        errorInfoList.add(errInfo);
        errorInfoMap.put(errInfo.getBookMark().getName(), errInfo);
        System.out.println(errorInfoList.size() + "-===========--" + errorInfoMap.size());
    }

    /**
     * 在句子中找到错误片段所在的范围
     */
    static TextRange findRange(JSONObject jsonObject1, TextRange textRange) {
        // Indices are parsed from their string form, so "3" and "3.0" both give 3. With the
        // sentence starting at offset 100 and start_idx 3, fragStart is 103.
        String start_idx1 = jsonObject1.getString(DATA_START_IDX);
        double start_idx = Double.parseDouble(start_idx1);
        String end_idx1 = jsonObject1.getString(DATA_END_IDX);
        Double.parseDouble(end_idx1);
        String frag_ori = jsonObject1.getString(DATA_FRAG_ORI);
        System.out.println(textRange.getText());
        TextRange range = null;
        long fragStart = (long) (textRange.getStartOffset() + start_idx);
        // The number of times frag_ori occurs in the sentence selects how the range is found.
        TextRange[] textRanges = findTextRangeBySentence(textRange, frag_ori);
        // 处理出错原因是由前端选的下标获取的内容和后端获取的frag_ori不匹配问题
        if (textRanges.length == 0) {
            // Without a match the range at fragStart with frag_ori's length is used. If the
            // document text from sentence start to fragStart differs from the first start_idx
            // characters of the sentence text and frag_ori is empty, that prefix is searched and a
            // range at its end offset is used instead.
            range = getActiveDocument().getBaseText()
                    .getRange(fragStart, fragStart + frag_ori.length());
            if (!Objects
                    .deepEquals(getActiveDocument().getBaseText().getRange(textRange.getStartOffset(), fragStart).getText(),
                            textRange.getText().substring(0, (int) Double.parseDouble(start_idx1)))) {
                if (frag_ori.equals("")) {
                    TextRange[] textRangeBySentence = findTextRangeBySentence(textRange,
                            textRange.getText().substring(0, (int) Double.parseDouble(start_idx1)));
                    if (textRangeBySentence.length != 0) {
                        long prefixEnd = textRangeBySentence[0].getEndOffset();
                        range = getActiveDocument().getBaseText().getRange(prefixEnd);
                    }
                }
            }
        }
        // A single match is used as it is.
        if (textRanges.length == 1) {
            range = textRanges[0];
        }
        // With several matches the fragStart range is the default, which is exact only while
        // document offsets and text indices agree. Otherwise, for text "aXbX" at offset 100 with
        // frag "X", the second match's text end is 2+1+1 = 4; if it ends at offset 105 the shift
        // is 1, and its start 104 minus 1 minus 100 equals start_idx 3, so it is chosen.
        if (textRanges.length > 1) {
            range = textRange.getAbstractText()
                    .getRange(fragStart, fragStart + frag_ori.length());
            try {
                long offsetSpan = textRange.getEndOffset() - textRange.getStartOffset();
                int length = textRange.getText().length();
                if (offsetSpan != length) {
                    // Pattern.quote makes frag_ori match literally. Any exception, such as fewer
                    // split parts than matches, is printed and leaves the fragStart range.
                    String[] split = textRange.getText().split(Pattern.quote(frag_ori));
                    int textEnd = 0;
                    for (int k = 0; k < textRanges.length; k++) {
                        textEnd += (split[k].length() + frag_ori.length());
                        long offsetEnd = textRanges[k].getEndOffset() - textRange.getStartOffset();
                        if (offsetEnd != textEnd) {
                            long shift = offsetEnd - textEnd;
                            if (textRanges[k].getStartOffset() - shift - textRange.getStartOffset() == start_idx) {
                                range = textRanges[k];
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return range;
    }

    /**
     * Returns the stored errors of the active document, or null when it has none.
     */
    public static List<ErrorInfo> documentChange() {
        Document activeDocument = getActiveDocument();
        if (documents_result.containsKey(activeDocument)) {
            return documents_result.get(activeDocument);
        }
        return null;
    }

    private static void clearOneBookMark(ErrorInfo info) {
        getActiveDocument().getBookmarks().remove(info.getBookMark().getName());
    }

    /**
     * Keeps every stored error except this one, compared by identity, then removes its bookmark.
     * The active document must have an entry in documents_result. errorInfoMap keeps the error so
     * its number is not reused.
     */
    private static void clearOneErrorInfo(ErrorInfo info) {
        Document activeDocument = getActiveDocument();
        List<ErrorInfo> collect = documents_result.get(activeDocument)
                .parallelStream()
                .filter(info1 -> info1 != info)
                .collect(Collectors.toList());
        documents_result.replace(activeDocument, collect);
        clearOneBookMark(info);
    }

    /**
     * A missing bookmark means the marked text was deleted, so the error is dropped and null
     * returned.
     */
    private static BookMark getBookmark(ErrorInfo info) {
        BookMarks bookmarks = getActiveDocument().getBookmarks();
        BookMark bookMark = bookmarks.get(info.getBookMark().getName());
        if (bookMark == null) {// 书签已被删除
            clearOneErrorInfo(info);
            return null;
        }
        return bookMark;
    }

    /**
     * Restores the shading saved before marking. If the saved foreground is null, a new attribute
     * copying only the saved background, possibly null, is applied; otherwise the saved attribute
     * is reapplied as it is. Nothing happens when the bookmark no longer exists.
     */
    private static void clearBackground(ErrorInfo err) {
        Document activeDocument = getActiveDocument();
        BookMarks bookmarks = activeDocument.getBookmarks();
        BookMark bookMark = bookmarks.get(err.getBookMark().getName());
        if (bookMark == null) {
            return;
        }
        activeDocument.setOffset(bookMark.getEndPosition());
        ShadingAttribute noneAttr = new ShadingAttribute();
        ShadingAttribute oldShadingAttribute = err.getOldShadingAttribute();
        Color foreground = oldShadingAttribute.getForeground();
        if (foreground == null) {
            if (oldShadingAttribute.getBackground() == null) {
                noneAttr.setBackground(null);
            } else {
                noneAttr.setBackground(oldShadingAttribute.getBackground());
            }
            if (oldShadingAttribute.getForeground() == null) {
                noneAttr.setForeground(null);
            } else {
                noneAttr.setForeground(oldShadingAttribute.getForeground());
            }
        } else {
            noneAttr = oldShadingAttribute;
        }
        bookMark.getRange().setShadingAttribute(noneAttr);
    }

    /**
     * 判断书签是否仍存在
     *
     * @param marks    所有书签
     * @param bookMark 查的 book
     * @return 存在时为 true
     */
    public static boolean checkBookMark(BookMark[] marks, BookMark bookMark) {
        // Existence is decided by bookmark name, not by object identity.
        for (BookMark bk : marks) {
            if (bk.getName().equals(bookMark.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recursively removes entries from the end of the list while the last one lies within
     * textRange; with [10,15] and [16,20] at the end and a table range [5,30], both go, and
     * removal stops at the first entry outside it.
     */
    private static void clearTables(List<TextRange> list, TextRange textRange) {
        int i = list.size() - 1;
        if (i < 0) {
            return;
        }
        TextRange textRange1 = list.get(i);
        if (textRange.getStartOffset() <= textRange1.getStartOffset() &&
                textRange.getEndOffset() >= textRange1.getEndOffset()) {
            list.remove(i);
            clearTables(list, textRange);
        }
    }

    /**
     * Maps an error type to its highlight color; an unknown type gives null, and a null type makes
     * the switch throw NullPointerException.
     */
    public static Color getColor(String errorType) {

        Color color = null;
        switch (errorType) {
            case "PUNCTUATION_ERROR":
                color = new Color(233, 143, 143); // 标点
                break;
            case "POLITICAL_ERROR":
                color = new Color(134, 203, 75);// 政治
                break;
            case "QUOTATION_CHECK":
                color = new Color(230, 169, 26); // 引用
                break;
            case "PROPER_ERROR":
                color = new Color(25, 187, 193); // 机构，硬错
                break;
            case "SENSITIVE_CHECK":
                color = new Color(249, 118, 30); // 敏感？
                break;
            case "DIGITAL_ERROR":
                color = new Color(80, 159, 104); // 数字
                break;
            case "WORD_ERROR":
                color = new Color(246, 120, 230); // 错别字
                break;
            case "SEMANTIC_ERROR":
                color = new Color(169, 114, 225); // 语义
                break;
            case "GRAMMAR_ERROR":
                color = new Color(100, 150, 226); // 语法
                break;
        }
        return color;
    }

    /**
     * 在句子范围内查找 frag_ori 出现的所有位置
     *
     * @param textRange 句子
     * @param frag_ori  要查找的内容
     * @return 找到的范围数组
     */
    private static TextRange[] findTextRangeBySentence(TextRange textRange, String frag_ori) {
        // A null or empty fragment gives no matches, and a fragment equal to the whole sentence
        // returns the sentence without searching.
        List<TextRange> list = new ArrayList<>();
        if (StringUtils.isEmpty(frag_ori)) {
            return list.toArray(new TextRange[0]);
        }
        if (textRange.getText().equals(frag_ori)) {
            list.add(textRange);
            return list.toArray(new TextRange[0]);
        }
        // Earlier format criteria are cleared before the search, then every match within the
        // sentence range is collected in order.
        FindReplace findReplace = textRange.getFindReplace();
        findReplace.clearFormat();
        findReplace.setText(frag_ori);
        findReplace.setFormat(true);
        findReplace.setFindDirect(0);
        FindResult findRes = findReplace.execute();
        if (findRes.hasNext()) {
            while (findRes.hasNext()) {
                list.add(findRes.next());
            }
        }
        return list.toArray(new TextRange[0]);
    }

    /**
     * 功能说明	获得当前文档全部文本
     *
     * @return String= 文档文本字符串
     */
    private static String getSelectionRange() {
        // Returns the whole text of the active document from offset 0 to its end, or null when
        // there is no workbook or document.
        Workbook workbook = getActiveWorkbook();
        if (Objects.isNull(workbook)) {
            return null;
        }
        Document doc = getActiveDocument();
        if (Objects.isNull(doc)) {
            return null;
        }
        BaseText baseText = doc.getBaseText();
        return baseText.getText(0L, baseText.getEndOffset());
    }

    /**
     * 获取所有文档
     * document数组
     */
    private static Document[] getAllDocument() {
        // Gathers the documents of all open workbooks into one array.
        List<Document> list = new ArrayList<>();
        Workbook[] allWorkbooks = getAllWorkbooks();
        for (int i = 0; i < allWorkbooks.length; i++) {
            Document[] documents = allWorkbooks[i].getDocuments().getAllDocuments();
            list.addAll(Arrays.asList(documents));
        }
        return list.toArray(new Document[0]);
    }


    /**
     * 功能	获得所有Workbook对象，返回Workbook[]
     *
     * @return Workbook[] 所有打开的workbook对象
     */
    private static Workbook[] getAllWorkbooks() {
        return Application.getWorkbooks()
                .getAllWorkbooks();
    }

    private static void showMessageDialog(String message) {
        Application.getDialogs().showMessageDialog(message);
    }

    /**
     * 功能	获取当前活动Workbook对象
     *
     * @return Workbook 返回工作簿对象
     */
    private static Workbook getActiveWorkbook() {
        return Application.getWorkbooks()
                .getActiveWorkbook();
    }

    /**
     * 功能	获得当前活动Document对象
     *
     * @return Document的文档对象
     */
    private static Document getActiveDocument() {
        return Application.getWorkbooks()
                .getActiveDocument();
    }

    /**
     * Gives the active document of the given workbook rather than the one looked up across all
     * workbooks.
     */
    private static Document getActiveDocument(Workbook workbook) {
        return workbook.getDocuments()
                .getActiveDocument();
    }
}

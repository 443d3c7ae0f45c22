/*
 * Marks proofreading results in a document and handles per-error actions. getDocumentText takes
 * the active document's sentences and stores that document and its sentence ranges in `document`
 * and `textRanges`. It then builds the request array and calls startDoThing. documentErrorInfo
 * relies on those two fields, so it must come after getDocumentText: under the lock it marks each
 * error fragment with a bookmark and a background colour, records an ErrorInfo per id, then calls
 * endDoThing. Adopt, ignore and locate find the error through the subclass's findErrorInfoById and
 * act through its bookmark. Removing an error drops the bookmark, the map entry and the fragment
 * in the stored page result.
 */
package com.evbetro.checkword;

import application.Application;
import application.event.ApplicationEvent;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.style.border.ShadingAttribute;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.common.setting.AbstractSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 校对设置的公共部分：文档句子、错误标记（书签与底色）、按 id 采纳/忽略/定位、词库对话框
 */
public abstract class AbstractCheckWordSetting extends AbstractSetting implements CheckWordSettingInterface {

    /**
     * Each bookmark is named with this prefix plus the error id, so an ErrorInfo and its bookmark
     * can always be matched by name.
     */
    private static final String BOOKMARK_NAME_PRE = "yozoproofread";
    private static final String TITLE = "校对";
    /** 面板浏览器标识 */
    protected static String flag;

    protected MyDialog myDialog = new MyDialogWeb();
    /** 本次校对的错误（id -> ErrorInfo） */
    protected Map<String, ErrorInfo> errorInfoMap = new HashMap<>();
    /** 每个文档交给页面的原始结果 */
    protected Map<Document, JSONArray> arrayMap = new HashMap<>();
    /** 正在校对的文档及其句子 */
    protected Document document;
    protected TextRange[] textRanges;
    /**
     * Held by documentErrorInfo for the whole marking step, so two results handed in from
     * different threads do not interleave their bookmarks and shading.
     */
    protected final ReentrantLock lock = new ReentrantLock();
    protected ShowWaitPanelOfCheckWord waitPanel;

    public AbstractCheckWordSetting() {
        new MyDocumentListener();
    }

    /**
     * A subclass may build its own request array from the sentences; returning null falls back to
     * one {"id","content"} entry per sentence.
     */
    protected abstract JSONArray resetArray(TextRange[] allRanges);

    protected abstract void startDoThing();

    protected abstract void endDoThing();

    /**
     * Returns the map that holds the id, or null; every caller below then returns null without
     * touching the document.
     */
    protected abstract Map<String, ErrorInfo> findErrorInfoById(String id);

    /**
     * Values are keyed by Document; getErrorInfos accepts either a map of ErrorInfo or a map whose
     * first value is such a map.
     */
    protected abstract Map getMap();

    protected abstract void documentListerOnWorkBookActive();

    protected abstract void documentListerOnBeforeCloseWorkBook();

    @Override
    protected void documentStatusChanged(ApplicationEvent applicationEvent) {
        if (applicationEvent.getType() == ApplicationEvent.WORKBOOK_ACTIVATED) {
            documentListerOnWorkBookActive();
        } else if (applicationEvent.getType() == ApplicationEvent.BEFORE_WORKBOOK_CLOSE) {
            // Before close, `document` is pointed at the closing workbook's document so the
            // subclass hook works on that one rather than on the last proofread document.
            document = getActiveDocument((Workbook) applicationEvent.getSource());
            documentListerOnBeforeCloseWorkBook();
        }
    }

    @Override
    public String getUserToken() {
        return userTokenForJson();
    }

    /**
     * 取得文档句子（与 CheckStandaloneSetting 相同的文档检查），返回请求数组；
     * resetArray 为 null 时返回句子 [{"id","content"}]
     */
    @Override
    public String getDocumentText() {
        TextRange[] allRanges = CheckStandaloneSetting.getDocumentText();
        // Null means the document check failed; the stored document and ranges stay as they were.
        if (allRanges == null) {
            return null;
        }
        document = getActiveDocument();
        textRanges = allRanges;
        JSONArray array = resetArray(allRanges);
        if (array == null) {
            array = new JSONArray();
            // The id is the index into textRanges, e.g. sentences "A" and "B" become
            // [{"id":0,"content":"A"},{"id":1,"content":"B"}].
            for (int i = 0; i < allRanges.length; i++) {
                JSONObject sentence = new JSONObject();
                sentence.put("id", i);
                sentence.put("content", allRanges[i].getText());
                array.add(sentence);
            }
        }
        startDoThing();
        return array.toJSONString();
    }

    @Override
    public String documentErrorInfo(JSONObject jsonObject) {
        lock.lock();
        try {
            // The result belongs to the document saved by getDocumentText; if the user has
            // switched documents it is activated again, so the active document is the one being
            // marked.
            if (document != getActiveDocument()) {
                document.activate();
            }
            applyBackGround(jsonObject);
            endDoThing();
        } finally {
            lock.unlock();
        }
        return "success";
    }

    /**
     * 按句子标记结果 {"data":[每句一项]}，页面的原始结果按文档保存
     */
    protected void applyBackGround(JSONObject jsonObject) {
        JSONArray output = jsonObject.getJSONArray("data");
        errorInfoMap = new HashMap<>();
        // The raw page result is kept per document so removeArrayById can later prune handled
        // fragments from it.
        arrayMap.put(document, output);
        // The index i is the sentence number. Bounding by both sizes ignores surplus entries: 3
        // data entries against 2 sentences mark only sentences 0 and 1.
        for (int i = 0; i < output.size() && i < textRanges.length; i++) {
            JSONObject outObj = output.getJSONObject(i);
            if (outObj.getBooleanValue("has_error")) {
                JSONArray details = outObj.getJSONArray("details");
                for (int j = 0; j < details.size(); j++) {
                    setIdAndBackground(i, details.getJSONObject(j), textRanges[i]);
                }
            }
        }
    }

    /**
     * 为句子中的每个错误片段设置书签与底色，ErrorInfo 以片段 id 为键（无 id 时为 句子序号-片段序号）
     */
    protected void setIdAndBackground(int i, JSONObject jsonObject, TextRange textRange) {
        List<JSONObject> fragments = new ArrayList<>();
        CheckStandaloneSetting.forEachFragment(jsonObject, fragments::add);
        for (int j = 0; j < fragments.size(); j++) {
            JSONObject fragment = fragments.get(j);
            // Fallback id is sentence index and fragment index, e.g. sentence 3, fragment 0 gives
            // "3-0". It is written into the fragment so the page JSON and removeArrayById see the
            // same id.
            if (fragment.getString("id") == null) {
                fragment.put("id", i + "-" + j);
            }
            String id = fragment.getString("id");
            TextRange range = CheckStandaloneSetting.findRange(fragment, textRange);
            ErrorInfo info = new ErrorInfo();
            info.setId(id);
            info.setRange(range);
            // The shading is saved before recolouring so clearBackground can restore it.
            info.setOldShadingAttribute(range.getShadingAttribute());
            // 与已有错误重叠时沿用其原底色
            errorInfoMap.values().stream()
                    .filter(other -> other.getRange().getStartOffset() < range.getEndOffset() && range.getStartOffset() < other.getRange().getEndOffset())
                    .findFirst().ifPresent(other -> info.setOldShadingAttribute(other.getOldShadingAttribute()));
            info.setBaiduObj(fragment);
            info.setLength(range.getEndOffset() - range.getStartOffset());
            info.setSentenceRange(textRange);
            // The bookmark follows the text as the document is edited, so later actions find the
            // fragment by name instead of by fixed offsets.
            info.setBookMark(document.getBookMarks().add(range, BOOKMARK_NAME_PRE + id));
            ShadingAttribute shading = new ShadingAttribute();
            shading.setBackground(CheckStandaloneSetting.getColor(fragment.getString("error_type")));
            range.setShadingAttribute(shading);
            // A repeated id replaces the earlier entry in the map.
            errorInfoMap.put(id, info);
        }
    }

    @Override
    public String adoptErrorInfo(String id) {
        Map<String, ErrorInfo> map = findErrorInfoById(id);
        if (map == null) {
            return null;
        }
        ErrorInfo info = map.get(id);
        // Shading is restored before the text is replaced, while the bookmark still spans the
        // original fragment.
        clearBackground(info);
        // The bookmark is looked up by name in the active document and its text is set to the
        // fragment's frag_fixed correction.
        getActiveDocument().getBookmarks().get(info.getBookMark().getName()).setValue(info.getBaiduObj().getString("frag_fixed"));
        removeError(map, id);
        return "success";
    }

    @Override
    public String closeError(String id) {
        Map<String, ErrorInfo> map = findErrorInfoById(id);
        if (map == null) {
            return null;
        }
        clearBackground(map.get(id));
        removeError(map, id);
        return "success";
    }

    @Override
    public String locationError(String id) {
        Map<String, ErrorInfo> map = findErrorInfoById(id);
        if (map == null) {
            return null;
        }
        TextRange range = getActiveDocument().getBookmarks().get(map.get(id).getBookMark().getName()).getRange();
        // The caret is moved to the fragment's start before the range is selected.
        getActiveDocument().setOffsetImpl(range.getStartOffset());
        range.select(false);
        return "success";
    }

    private void removeError(Map<String, ErrorInfo> map, String id) {
        // Callers pass an id already found in this map; the removed ErrorInfo supplies the
        // bookmark name to delete. The id is then pruned from the page result.
        getActiveDocument().getBookmarks().remove(map.remove(id).getBookMark().getName());
        removeArrayById(id);
    }

    /**
     * 用户修改文档后，过滤掉书签已失效或内容已改变的错误
     */
    @Override
    public String documentChange() {
        Map<String, ErrorInfo> errors = getErrorInfos(getActiveDocument());
        if (errors == null) {
            // Null when the active document has no recorded errors.
            return null;
        }
        // A null base bookmark means every error of the document is checked.
        bookMarkFilter(null, errors);
        return "success";
    }

    /**
     * 书签已删除或其文字不再是原错误片段的错误；baseBookMark 不为 null 时只看与其重叠的
     */
    protected List<ErrorInfo> bookMarkFilter(BookMark baseBookMark, Map<String, ErrorInfo> stringErrorInfoMap) {
        BookMarks bookmarks = getActiveDocument().getBookmarks();
        List<ErrorInfo> list = new ArrayList<>();
        stringErrorInfoMap.forEach((id, info) -> {
            BookMark bookMark = bookmarks.get(info.getBookMark().getName());
            // With a base bookmark, errors lying entirely before or after it are skipped. An error
            // whose bookmark is gone is never skipped.
            if (baseBookMark != null && bookMark != null && (bookMark.getEndPosition() < baseBookMark.getStartPosition()
                    || bookMark.getStartPosition() > baseBookMark.getEndPosition())) {
                return;
            }
            // An error is listed when its bookmark was deleted or its text no longer equals
            // frag_ori, e.g. frag_ori "的的" edited down to "的".
            if (bookMark == null || !Objects.equals(bookMark.getRange().getText(), info.getBaiduObj().getString("frag_ori"))) {
                list.add(info);
            }
        });
        return list;
    }

    /**
     * 文档的错误（id -> ErrorInfo），没有时为 null
     */
    Map<String, ErrorInfo> getErrorInfos(Document doc) {
        Object result = getMap().get(doc);
        // If the first value is not an ErrorInfo, the first value is taken as the error map: {doc:
        // {k: {id: info}}} yields {id: info}. An empty map is returned as is.
        if (result instanceof Map && !((Map<?, ?>) result).isEmpty()
                && !(((Map<?, ?>) result).values().iterator().next() instanceof ErrorInfo)) {
            result = ((Map<?, ?>) result).values().iterator().next();
        }
        return (Map<String, ErrorInfo>) result;
    }

    protected boolean isIdExistBookmark(ErrorInfo info, String id) {
        return info != null && getActiveDocument().getBookmarks().get(info.getBookMark().getName()) != null;
    }

    protected void removeArrayById(String id) {
        removeArrayById(id, getActiveDocument());
    }

    /**
     * 从页面结果中删除 id 对应的片段
     */
    protected void removeArrayById(String id, Document doc) {
        JSONArray array = arrayMap.get(doc);
        if (array == null) {
            return;
        }
        // Walks data[i].details[j].fragments, dropping fragments with this id and collocation
        // items with this id inside the remaining fragments.
        for (int i = 0; i < array.size(); i++) {
            JSONArray details = array.getJSONObject(i).getJSONArray("details");
            for (int j = 0; details != null && j < details.size(); j++) {
                JSONArray fragments = details.getJSONObject(j).getJSONArray("fragments");
                fragments.removeIf(fragment -> id.equals(((JSONObject) fragment).getString("id")));
                fragments.forEach(fragment -> {
                    JSONArray collocation = ((JSONObject) fragment).getJSONArray("collocation");
                    if (collocation != null) {
                        collocation.removeIf(item -> id.equals(((JSONObject) item).getString("id")));
                    }
                });
            }
        }
    }

    protected void clearBackground(ErrorInfo info) {
        clearBackground(info, getActiveDocument());
    }

    /**
     * 恢复错误所在范围的原底色
     */
    protected void clearBackground(ErrorInfo info, Document doc) {
        BookMark bookMark = doc.getBookmarks().get(info.getBookMark().getName());
        // Only a bookmark that still exists gets its saved shading back.
        if (bookMark != null) {
            bookMark.getRange().setShadingAttribute(info.getOldShadingAttribute());
        }
    }

    /**
     * 通知页面：1 刷新，2 重置页面
     */
    protected void myexecuteJavaScript(String flag, int type) {
        YBrowser.myexecuteJavaScript(flag, "refreshErrorInfo", type);
    }

    protected void startWaitPanel() {
        // A new wait panel is made on each call, owned by the main frame; closeWaitPanel does
        // nothing if none was ever opened.
        waitPanel = new ShowWaitPanelOfCheckWord(Application.getMainFrame());
        waitPanel.openDialog(TITLE, new Thread());
    }

    protected void closeWaitPanel(long time) {
        if (waitPanel != null) {
            waitPanel.dispose(time);
        }
    }

    @Override
    public String dialogAdd(JSONObject jsonObject) {
        return showDialog(MyDialog.TYPE_ADD, jsonObject);
    }

    @Override
    public String dialogEdit(JSONObject jsonObject) {
        return showDialog(MyDialog.TYPE_EDIT, jsonObject);
    }

    /**
     * 按类型（correct、confusion、sensitive）打开词库对话框，返回其 JSON；取消或无效输入时为 null
     */
    private String showDialog(int type, JSONObject jsonObject) {
        // A missing item becomes an empty object, so the dialog fields get null text.
        JSONObject item = jsonObject.getJSONObject("item") == null ? new JSONObject() : jsonObject.getJSONObject("item");
        // Cleared first so that a cancelled dialog returns null instead of an earlier dialog's
        // result.
        myDialog.setJsonObject(null);
        String kind = jsonObject.getString("type");
        if ("confusion".equals(kind)) {
            myDialog.showWrongWordMyDialog(type, item.getString("txt"), item.getString("corrtxt")).setVisible(true);
        } else if ("sensitive".equals(kind)) {
            myDialog.showSensitiveMyDialog(type, item.getString("txt")).setVisible(true);
        } else {
            // Any other kind, null included, opens the correct-word dialog.
            myDialog.showOrthographyMyDialog(type, item.getString("txt")).setVisible(true);
        }
        JSONObject result = myDialog.getJsonObject();
        return result == null ? null : result.toJSONString();
    }
}

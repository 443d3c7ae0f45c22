/*
 * Stores check results per document and implements the hooks the base check flow calls. resetArray
 * prepares request batches, and startDoThing and endDoThing bracket a run with the wait panel and
 * store its errorInfoMap under the active document. The ignore, adopt and lookup methods read that
 * stored map back. Each document maps to a one-entry map whose value is the id-to-ErrorInfo map;
 * readers take its first value and never use the integer key. Closing a workbook drops the
 * document from documents_result and arrayMap.
 */
package com.evbetro.checkword;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.common.impl.YBrowser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

/**
 * 检测设置，按文档保存检测结果
 **/
public class NewCheckWordSetting extends AbstractCheckWordSetting {

    /**
     * 文档和结果
     * 每个文档对应的检测结果Map（id -> ErrorInfo）
     */
    public Map<Document, Map<Integer, Map<String, ErrorInfo>>> documents_result = new HashMap<>();

    /**
     * An action equal to this marks a check-only finding; allAdopt skips such an entry unless it
     * carries a non-empty frag_fixed.
     */
    private static final String CHECK_ACTION = "检查";

    public NewCheckWordSetting() {

        // flag is the first argument of every script call this class makes.
        flag = "CheckWordPanel";
    }

    @Override
    protected JSONArray resetArray(TextRange[] allRanges) {
        // Any request object whose JSON text reaches 10000 characters is split in two, and the
        // others pass through unchanged. If createParamJson throws, the trace is printed and
        // whatever it had already added to arr is still processed.
        JSONArray arr = new JSONArray();
        JSONArray array = new JSONArray();
        try {
            BaiduBceAPI.createParamJson(allRanges, arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < arr.size(); i++) {
            JSONObject jsonObject = arr.getJSONObject(i);
            String param = JSONObject.toJSONString(jsonObject);
            // 参数过长时将数据拆成两次请求
            if (param.length() >= 10000) {
                JSONArray data = jsonObject.getJSONArray("data");

                JSONArray data1 = new JSONArray();
                JSONArray data2 = new JSONArray();

                // The first request keeps min(25, n) data items and the second keeps the rest: 60
                // items become 25 and 35, while 20 items become 20 and an empty list.
                int half = Math.min(25, data.size());
                data1.addAll(data.subList(0,half));
                data2.addAll(data.subList(half,data.size()));
                jsonObject.replace("data",data1);
                array.add(jsonObject);


                // The clone is taken after data was replaced, so the copy keeps the other fields
                // and only its data is swapped.
                JSONObject secondHalf = (JSONObject) jsonObject.clone();
                secondHalf.replace("data",data2);
                array.add(secondHalf);


            }else{
                array.add(jsonObject);
            }
        }

        return array;
    }

    @Override
    protected void endDoThing() {
        Map<Integer, Map<String, ErrorInfo>> map = new HashMap<>();
        // The key is the error count at store time; any earlier result for this document is
        // replaced, not merged.
        map.put(errorInfoMap.size(), errorInfoMap);
        documents_result.put(getActiveDocument(), map);
        YBrowser.myexecuteJavaScript(flag, "errorApplySuccess", "success");
        closeWaitPanel(200L);
    }

    @Override
    public String ignoreDocumentErrorInfo(String type) {
        Document activeDocument = getActiveDocument();
        if (Objects.isNull(activeDocument))
            return null;
        // Returns null when there is no active document, when the document is protected (after the
        // dialog), or when there is no stored result.
        if (activeDocument.isProtected()) {
            showMessageDialog("该文档处于保护状态！");
            return null;
        }
        activeDocument.getBookmarks();
        if(!documents_result.containsKey(activeDocument))return null;

        lock.lock();
        // Ids are gathered into a list first, so closeError runs only after the stored map has
        // been iterated.
        List<String> list = errorInfoId(activeDocument,getOnePredicate(type, (info) -> true));

        list.forEach(this::closeError);
        lock.unlock();

        return "success";

    }


    @Override
    public String allAdopt(String type) {

        Document activeDocument = getActiveDocument();
        if(!documents_result.containsKey(activeDocument))return null;
        // Entries whose action is CHECK_ACTION and whose frag_fixed is null or empty are left
        // alone; every other entry of the type is adopted.
        List<String> listAdopt = errorInfoId(activeDocument,getOnePredicate(type, (info) -> {
            String action = info.getBaiduObj().getString("action");
            String fragFixed = info.getBaiduObj().getString("frag_fixed");
            return !CHECK_ACTION.equals(action) || (fragFixed != null && !fragFixed.equals(""));
        }));
        listAdopt.forEach(this::adoptErrorInfo);

        myexecuteJavaScript(flag, 1);
        return "success";
    }


    @Override
    protected Map<String, ErrorInfo> findErrorInfoById(String id) {
        Document activeDocument = getActiveDocument();
        if (documents_result.containsKey(activeDocument)) {
            // Returns the document's whole map only when the id is present and isIdExistBookmark
            // confirms its bookmark. Otherwise the id is dropped from the array, the panel is
            // refreshed and null is returned.
            Map<String, ErrorInfo> stringErrorInfoMap = documents_result.get(activeDocument).values().iterator().next();

            ErrorInfo info = stringErrorInfoMap.get(id);
            if (info != null && isIdExistBookmark(info, id)){
                return stringErrorInfoMap;
            }else {

                removeArrayById(id);
                myexecuteJavaScript(flag, 1);
            }

        }

        return null;
    }


    @Override
    protected void startDoThing() {
        startWaitPanel();
    }

    @Override
    protected Map getMap() {
        // Exposes the live map, not a copy.
        return documents_result;
    }


    @Override
    protected void documentListerOnWorkBookActive() {

        myexecuteJavaScript(flag, 1);
    }

    @Override
    protected void documentListerOnBeforeCloseWorkBook() {
        // Type 2 notifies the panel before both per-document stores lose this document.
        myexecuteJavaScript(flag, 2);
        documents_result.remove(document);
        arrayMap.remove(document);
    }

    @Override
    public void clearAllErrorInfo() {
        // Runs on its own thread and returns at once; under the lock each stored entry loses its
        // background, bookmark and array item. An exception stops this partway and keeps the old
        // documents_result.
        new Thread(() -> {

            lock.lock();
            try {
                closeWaitPanel(1L);
                documents_result.forEach((document1, integerMapMap) -> {
                    integerMapMap.forEach((integer, stringErrorInfoMap) -> {
                        stringErrorInfoMap.forEach((s, info) -> {
                            clearBackground(info, document1);
                            document1.getBookmarks().remove(info.getBookMark().getName());
                            removeArrayById(s, document1);
                        });
                    });
                });
                documents_result = new HashMap<>();


            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                lock.unlock();
            }
        }).start();
    }

    @Override
    protected List<ErrorInfo> bookMarkFilter(BookMark baseBookMark, Map<String, ErrorInfo> stringErrorInfoMap) {
        List<ErrorInfo> list = super.bookMarkFilter(baseBookMark, stringErrorInfoMap);
        // Every entry the base filter returns for the bookmark is cleared and removed from the
        // given map and from the array; the method returns null, not that list.
        BookMarks bookmarks = getActiveDocument().getBookmarks();
        list.forEach((info) -> {
                    String id = info.getId();
                    clearBackground(info);
                    bookmarks.remove(info.getBookMark().getName());
                    stringErrorInfoMap.remove(id);
                    removeArrayById(id);
                }

        );
        myexecuteJavaScript(flag, 1);
        return null;
    }

    /**
     * BiPredicate<String, ErrorInfo> 类型过滤
     *
     * @param document
     * @param predicate
     * @return idList
     */
    private List<String> errorInfoId(Document document, BiPredicate<String, ErrorInfo> predicate) {

        // Assumes callers checked containsKey and that the document's outer map holds a value; an
        // empty one makes next() throw NoSuchElementException.
        Map<String, ErrorInfo> next = documents_result.get(document).values().iterator().next();
        List<String> list = new ArrayList<>();
        next.forEach((s, info) -> {
            if (predicate.test(s, info)) list.add(s);
        });
        return list;
    }

    /**
     * @param type 检测错误类型
     * @param predicate test条件
     * @return BiPredicate<String, ErrorInfo>
     */
    private BiPredicate<String, ErrorInfo> getOnePredicate(String type, Predicate<ErrorInfo> predicate) {

        // Null, empty or "all" in any case disables the type filter; any other type must equal
        // error_type exactly, so "ALL" matches everything.
        boolean isOneType = type != null && !type.equals("") && !type.toLowerCase(Locale.ROOT).equals("all");
        return (s, info) -> {
            String errType = info.getBaiduObj().getString("error_type");

            if (isOneType && !type.equals(errType)) return false;
            return predicate.test(info);
        };
    }


}

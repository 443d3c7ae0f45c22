/*
 * Keeps word-check results in memory for each open document. startDoThing empties the current
 * error map, gives the active document a fresh result array and opens the wait panel.
 * applyBackGround stores each sentence result at its id and highlights its errors. endDoThing then
 * merges the run's errors into that document's entry. Lookups, document close and
 * clearAllErrorInfo all read or drop that per-document store.
 */
package com.evbetro.checkword;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class StandaloneNewCheckWordSetting extends AbstractCheckWordSetting {
    /**
     * Each document maps to its errors keyed by error id.
     */
    private Map<Document, Map<String, ErrorInfo>> documents_result = new HashMap<>();

    @Override
    protected JSONArray resetArray(TextRange[] allRanges) {
        return null;
    }

    @Override
    protected void endDoThing() {
        // On a repeat run, new entries overwrite old ones with the same id. On a first run the map
        // object itself is stored, which is why the next line swaps in a new map instead of
        // clearing this one.
        if(documents_result.containsKey(document)){
            documents_result.get(document).putAll(errorInfoMap);
        }else
            documents_result.put(document,errorInfoMap);
        errorInfoMap=new HashMap<>();
    }


    @Override
    public String ignoreDocumentErrorInfo(String type) {
        return null;
    }

    @Override
    public String allAdopt(String type) {
        return null;
    }
    //直接在map里面查就可以了
    @Override
    protected Map<String, ErrorInfo> findErrorInfoById(String id) {
        // Returns the active document's whole error map when the id still has its bookmark.
        // Otherwise it drops the id from the result array, signals the page with flag 1 and
        // returns null. It also returns null when the document has no results.
        Document activeDocument=getActiveDocument();
        if(documents_result.containsKey(activeDocument)){
            Map<String, ErrorInfo> stringErrorInfoMap = documents_result.get(activeDocument);
            ErrorInfo errorInfo=stringErrorInfoMap.get(id);
            if(isIdExistBookmark(errorInfo,id))return stringErrorInfoMap;
            else {
                removeArrayById(id);
                myexecuteJavaScript(AbstractCheckWordSetting.flag, 1);
            }
        }
        return null;
    }

    @Override
    protected void startDoThing() {
        //清空错误信息
        errorInfoMap = new HashMap<>();
        //重置arrymap
     arrayMap.put(getActiveDocument(), new JSONArray());
     startWaitPanel();
    }

    @Override
    protected void applyBackGround(JSONObject jsonObject) {
        Integer id = jsonObject.getInteger("id");

        // JSONArray.add(index, element) allows an index only up to the current size, so ids must
        // arrive in order starting at 0.
        arrayMap.get(document).add(id,jsonObject);
        if(jsonObject.getBooleanValue("has_error")){
            JSONArray details = jsonObject.getJSONArray("details");
            for(int j = 0; j< details.size(); j++){
                JSONObject jsonObject1 = details.getJSONObject(j);
                // The same id indexes textRanges, so each detail is highlighted in the range for
                // its sentence.
                setIdAndBackground(id,jsonObject1,textRanges[id]);
            }
        }
    }

    @Override
    protected Map getMap() {
        return documents_result;
    }

    @Override
    protected void documentListerOnWorkBookActive() {
        myexecuteJavaScript(AbstractCheckWordSetting.flag,1);
    }

    @Override
    protected void documentListerOnBeforeCloseWorkBook() {
        //初始化页面开关
        myexecuteJavaScript(AbstractCheckWordSetting.flag,2);
        // Drops the closing document's errors and result array so they do not outlive it.
        documents_result.remove(document);
        arrayMap.remove(document);
    }

    @Override
    public void clearAllErrorInfo(){
        // Runs on a new thread and holds the lock for the whole clear, so it cannot interleave
        // with other work guarded by the same lock.
        new Thread(()->{
            lock.lock();
            try {
                //防止有正在清空的wait和进度条
                closeWaitPanel(1);
                //遍历documentsResult
                //移除背景取消书签。
                documents_result.forEach((document1,errorInfosById)->{
                    errorInfosById.forEach((id,errorInfo)->{
                        clearBackground(errorInfo,document1);
                        document1.getBookmarks().remove(errorInfo.getBookMark().getName());
                    });
                });
                // The store is replaced only after both loops finish, because removing entries
                // inside forEach would break the iteration.
                documents_result = new HashMap<>();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                lock.unlock();
            }

        }).start();

    }


}

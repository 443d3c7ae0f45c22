/*
 * Swing variant that fills results batch by batch. Each batch answer passes through
 * applyBackGround, which appends its sentences to the document's arrayMap list, tags fragments
 * with sequential id-N ids and calls setIdAndBackground with the matching text range. endDoThing
 * then merges the batch's errors into the document's stored map. Once arrayMap holds as many
 * entries as textRanges, it closes the wait panel and resets the id counter. startDoThing clears
 * the previous results, arrays and counter before a run, and panel refreshes go through
 * CheckStandalonePanel instead of scripts.
 */
package com.evbetro.checkword;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NewCheckWordSettingSwing extends NewCheckWordSetting {
    private static final String ID_PREFIX = "id-";
    /**
     * The counter is shared across the batches of one check and is reset at the start and after
     * the last batch, so ids are unique only within a run. getAndAdd returns the old value, so the
     * first id is id-0.
     */
    private final AtomicInteger atomicInteger = new AtomicInteger(0);

    public NewCheckWordSettingSwing() {
        myDialog = new MyDialogSwingToNetwork();

    }

    /**
     * Empty, so every script notification from the parent classes is dropped here.
     */
    @Override
    protected void myexecuteJavaScript(String flag, int type) {
    }

    @Override
    public String ignoreDocumentErrorInfo(String type) {
        String s = super.ignoreDocumentErrorInfo(type);
        CheckStandalonePanel.getJp_js().refreshPanelAndEComboBox();
        return s;
    }


    @Override
    protected void applyBackGround(JSONObject jsonObject) {
        JSONArray output = (JSONArray) jsonObject.get("data");
        // A fresh map per batch, so endDoThing merges only this batch's errors.
        errorInfoMap = new HashMap<>();

        int size = 0;

        // size is how many sentences earlier batches of this check already answered.
        // textRanges[size + i] aligns the current batch with the ranges that follow them.
        if (arrayMap.containsKey(document)) {
            size = arrayMap.get(document).size();
        }
        // Example: a first batch of 20 sentences reads size 0 and uses textRanges[0..19]; a second
        // batch of 15 reads 20 and uses textRanges[20..34]. The first batch's output list itself
        // becomes the stored list.
        if (arrayMap.containsKey(document)) {
            arrayMap.get(document).addAll(output);
        } else {
            arrayMap.put(document, output);

        }

        for (int i = 0; i < output.size(); i++) {

            JSONObject outObj = (JSONObject) output.get(i);
            if (outObj.getBooleanValue("has_error")) {

                JSONArray details = outObj.getJSONArray("details");
                for (int j = 0; j < details.size(); j++) {
                    JSONObject detail = details.getJSONObject(j);
                    addId(detail);

                    setIdAndBackground(i, detail, textRanges[size + i]);
                }


            }

        }


    }

    private void addId(JSONObject jsonObject) {
        JSONArray fragments = jsonObject.getJSONArray("fragments");
        for (int i = 0; i < fragments.size(); i++) {
            JSONObject fragment = fragments.getJSONObject(i);
            String errorType = fragment.getString("error_type");
            // SEMANTIC_ERROR fragments get ids on each collocation item instead of on the
            // fragment.
            if ("SEMANTIC_ERROR".equals(errorType)) {
                JSONArray collocation = fragment.getJSONArray("collocation");
                for (int j = 0; j < collocation.size(); j++) {
                    JSONObject collocationItem = collocation.getJSONObject(j);
                    collocationItem.put("id", getId());
                }
            } else {
                fragment.put("id", getId());
            }

        }

    }


    private String getId() {
        return ID_PREFIX + atomicInteger.getAndAdd(1);
    }

    @Override
    protected void endDoThing() {

        if (documents_result.containsKey(document)) {
            // Later batches merge into the map stored by the first batch, which sits under key 0.
            // Requires applyBackGround to have put this document in arrayMap.
            documents_result.get(document).values().iterator().next().putAll(errorInfoMap);
        } else {

            Map<Integer, Map<String, ErrorInfo>> integerMapMap = new HashMap<>();
            integerMapMap.put(0, errorInfoMap);
            documents_result.put(document, integerMapMap);

        }
        // The wait panel closes and id numbering restarts only once every sentence has its answer.
        if (arrayMap.get(document).size() == textRanges.length) {
            closeWaitPanel(10L);
            atomicInteger.set(0);
        }

    }


    /**
     * 重新校对时先清除本文档上次的结果
     */
    @Override
    protected void startDoThing() {
        if (documents_result.containsKey(document)) {
            // A copy of the ids is iterated so closing errors does not walk the live key set.
            new ArrayList<>(getErrorInfos(document).keySet()).forEach(this::closeError);
            documents_result.remove(document);
        }
        arrayMap.remove(document);
        atomicInteger.set(0);
        super.startDoThing();
    }

    @Override
    protected void documentListerOnWorkBookActive() {
        CheckStandalonePanel.getJp_js().refreshPanelAndEComboBox();
    }

    @Override
    protected void documentListerOnBeforeCloseWorkBook() {
        // Refreshes the standalone panel before dropping the document's data.
        documentListerOnWorkBookActive();
        documents_result.remove(document);
        arrayMap.remove(document);
    }

}

/*
 * Proofreads a whole document in one call and returns its errors grouped by sentence index.
 * createParamJson fills the request array and returns the sentence ranges in request order. Each
 * request is posted in turn, and the sentence results in the responses map onto those sentences
 * one after another. Sentences without errors get no key, and the LinkedHashMap keeps the indexes
 * ascending. Any exception is printed and the errors gathered so far are returned.
 */
package com.evbetro.checkword;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetro.util.BaiduConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 整篇文档校对：句子按 createParamJson 组成请求发送给服务，错误按句子序号归类
 */
public class AccurateBasic {

    public static Map<Integer, List<ErrorInfo>> accurateBasic(Document doc) {
        Map<Integer, List<ErrorInfo>> result = new LinkedHashMap<>();
        try {
            JSONArray requests = new JSONArray();
            List<TextRange> sentences = BaiduBceAPI.createParamJson(doc.getSentences().getAllRanges(), requests);
            int index = 0;
            for (int i = 0; i < requests.size(); i++) {
                String answer = BaiduBceAPI.sendPost(BaiduConfig.TEXT_CORRECTION, requests.getJSONObject(i));
                JSONArray data = JSONObject.parseObject(answer).getJSONArray("data");
                // index advances for every data entry, error-free ones included, so it stays
                // aligned with sentences across responses: if the first response has 2 entries,
                // the second response's entries are sentences 2, 3 and 4.
                for (int j = 0; j < data.size(); j++, index++) {
                    JSONObject outObj = data.getJSONObject(j);
                    if (!outObj.getBooleanValue("has_error")) {
                        continue;
                    }
                    TextRange sentence = sentences.get(index);
                    List<ErrorInfo> errors = result.computeIfAbsent(index, key -> new ArrayList<>());
                    JSONArray details = outObj.getJSONArray("details");
                    for (int k = 0; k < details.size(); k++) {
                        CheckStandaloneSetting.forEachFragment(details.getJSONObject(k), fragment -> {
                            // Offsets are made absolute: sentence start 100 plus start_idx 4 gives
                            // 104. A two-character frag_ori then covers the range 104 to 106.
                            long start = sentence.getStartOffset() + fragment.getLongValue("start_idx");
                            ErrorInfo info = new ErrorInfo();
                            info.setBaiduObj(fragment);
                            info.setSentenceRange(sentence);
                            info.setStart(start);
                            info.setLength(fragment.getString("frag_ori").length());
                            info.setRange(doc.getRange(start, start + info.getLength()));
                            errors.add(info);
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

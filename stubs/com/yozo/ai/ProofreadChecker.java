package com.yozo.ai;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yozo.ai.constant.ProofreadConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AI engine's check of one sentence (the maker's engine, not served): looks the
 * sentence up in the user's dictionaries and a small built-in table of wrong→right words, and answers
 * in the service's shape {"has_error", "details":[{"sentence", "fragments":[...]}]}.
 */
public class ProofreadChecker {
    private static final Map<String, String> WRONG_WORDS = new LinkedHashMap<>();

    static {
        WRONG_WORDS.put("按装", "安装");
        WRONG_WORDS.put("以经", "已经");
        WRONG_WORDS.put("在次", "再次");
        WRONG_WORDS.put("部份", "部分");
        WRONG_WORDS.put("既使", "即使");
        WRONG_WORDS.put("做为", "作为");
        WRONG_WORDS.put("再接再励", "再接再厉");
        WRONG_WORDS.put("迫不急待", "迫不及待");
        WRONG_WORDS.put("一股作气", "一鼓作气");
    }

    /** Checks with the local user dictionaries that {@link ProofreadConfig} loads. */
    public static JSONObject check(String sentence) throws IOException {
        ProofreadConfig config = new ProofreadConfig();
        return check(sentence, config.getRightWords(), config.getErrorWords(), config.getSensitiveWords());
    }

    /**
     * Right words are never marked, nor any wrong word inside one of them where it stands in the
     * sentence; user pairs come before the built-in table; fragments do not overlap.
     */
    public static JSONObject check(String sentence, Collection<String> rightWords, Map<String, String> errorWords,
                                   Collection<String> sensitiveWords) {
        List<JSONObject> fragments = new ArrayList<>();
        Map<String, String> pairs = new LinkedHashMap<>(errorWords);
        WRONG_WORDS.forEach(pairs::putIfAbsent);
        pairs.forEach((wrong, right) -> mark(sentence, wrong, right, "WORD_ERROR", "替换", "字词错误", rightWords, fragments));
        for (String word : sensitiveWords) {
            mark(sentence, word, "", "SENSITIVE_CHECK", "检查", "敏感词审核", rightWords, fragments);
        }
        fragments.sort(Comparator.comparingInt(fragment -> fragment.getIntValue("start_idx")));
        JSONObject result = new JSONObject();
        result.put("has_error", !fragments.isEmpty());
        JSONArray details = new JSONArray();
        if (!fragments.isEmpty()) {
            JSONObject detail = new JSONObject();
            detail.put("sentence", sentence);
            detail.put("fragments", new JSONArray(new ArrayList<>(fragments)));
            details.add(detail);
        }
        result.put("details", details);
        return result;
    }

    private static void mark(String sentence, String word, String fixed, String type, String action, String description,
                             Collection<String> rightWords, List<JSONObject> fragments) {
        if (word.isEmpty() || rightWords.contains(word)) {
            return;
        }
        for (int start = sentence.indexOf(word); start >= 0; start = sentence.indexOf(word, start + 1)) {
            int end = start + word.length();
            if (insideRightWord(sentence, start, end, rightWords) || overlaps(fragments, start, end)) {
                continue;
            }
            JSONObject fragment = new JSONObject();
            fragment.put("error_type", type);
            fragment.put("start_idx", start);
            fragment.put("end_idx", end);
            fragment.put("frag_ori", word);
            fragment.put("frag_fixed", fixed);
            fragment.put("action", action);
            fragment.put("error_type_desc", description);
            fragments.add(fragment);
        }
    }

    private static boolean insideRightWord(String sentence, int start, int end, Collection<String> rightWords) {
        for (String right : rightWords) {
            for (int at = sentence.indexOf(right); at >= 0 && at <= start; at = sentence.indexOf(right, at + 1)) {
                if (end <= at + right.length()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean overlaps(List<JSONObject> fragments, int start, int end) {
        return fragments.stream().anyMatch(f -> f.getIntValue("start_idx") < end && start < f.getIntValue("end_idx"));
    }
}

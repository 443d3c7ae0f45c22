package com.evbetro.checkword;

import application.Application;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.TextRange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class BaiduBceAPI {

    public static String system;
    static int numlimit = 3333;
    static String text;
    static String text2;
    static int count = 0;
    static HashMap<Integer, Word_Entry> result_map = new HashMap<>();
    static HashMap<Integer, Word_Entry> result_map0 = new HashMap<>();

    static JSONObject resultJson = new JSONObject();

    public static Map<Integer, List<ErrorInfo>> init(String word, Document doc) {
        word = word.replace("\u0002", " ").replace("\u000b", " ");
        return AccurateBasic.accurateBasic(doc);
    }

    private static void createhashmapresult(String text) {
        JSONObject result = null;
        System.out.println("result" + result);
        int error_num = result.getInteger("error_num");
        if (error_num == 0) {
            System.out.println("no error");
        } else {
            JSONArray output = (JSONArray) result.get("output");
            for (Object obj : output) {
                JSONObject outObj = (JSONObject) obj;
                try {
                    JSONArray details = (JSONArray) outObj.get("details");
                    for (Object object : details) {
                        JSONObject de = (JSONObject) object;
                        Object sentence = de.get("sentence");
                        Object sentence_id = de.get("sentence_id");
                        Object sentence_fixed = de.get("sentence_fixed");
                        JSONArray fm = (JSONArray) de.get("fragments");
                        for (Object object2 : fm) {
                            JSONObject de2 = (JSONObject) object2;
                            Object frag_ori = de2.get("frag_ori");
                            Object frag_fixed = de2.get("frag_fixed");
                            Object offset = de2.get("offset");
                            Object cont_offset = de2.get("cont_offset");
                            Object type = de2.get("type");
                            Object operation = de2.get("operation");
                            Word_Entry we = new Word_Entry(frag_ori.toString(), frag_fixed.toString(), sentence.toString(), sentence_fixed.toString(), type.toString(), operation.toString(), offset.toString(), cont_offset.toString(), sentence_id.toString());

                            result_map.put(count, we);
                            count++;
                        }
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    private static HashMap<Integer, Word_Entry> sortMapByKey(HashMap<Integer, Word_Entry> result_map2) {
        Set<Map.Entry<Integer, Word_Entry>> mapEntries = result_map2.entrySet();
        List<Map.Entry<Integer, Word_Entry>> aList = new LinkedList<Map.Entry<Integer, Word_Entry>>(mapEntries);

        // 排序
        Collections.sort(aList, new Comparator<Map.Entry<Integer, Word_Entry>>() { // 实现比较器接口
            @Override
            public int compare(Map.Entry<Integer, Word_Entry> ele1,
                               Map.Entry<Integer, Word_Entry> ele2) {
                int a = ele1.getKey();
                int b = ele2.getKey();
                if (a > b) { // 如果前边的元素的键比后边的键大
                    return 1; // 返回正值
                } else if (a == b) { // 若相等
                    return 0; // 返回 0
                } else if (a < b) { // 若前边的元素的键小
                    return -1; // 返回负值
                }
                return 0;
            }
        });

        HashMap<Integer, Word_Entry> aMap2 = new LinkedHashMap<Integer, Word_Entry>();
        for (Map.Entry<Integer, Word_Entry> entry : aList) {
            aMap2.put(entry.getKey(), entry.getValue());
        }
        return aMap2;
    }


    /**
     * 对输入的文档进行切割获取 送给百度文本错误接口的参数
     */
    public static JSONArray createParamJson(String word) throws Exception {

        JSONArray result = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONArray contentArr = BaiduBceAPI.createContentArr(word);//包含新的句子列表，按照一定的规则切割形成


        if (contentArr.size() > 50) {
            int num = contentArr.size() / 50;
            if (contentArr.size() % 50 != 0) {
                num = num + 1;
            }

            for (int i = 0; i < num; i++) {
                jsonObject = new JSONObject();
                jsonObject.put("action", "text_correction");
                jsonObject.put("user_id", "008866");
                jsonObject.put("web_version", "v1.0");
                jsonObject.put("source", "word");
                jsonObject.put("type", 1);
                if (Application.getOS() == 0) {
                    system = "windows";
                } else if (Application.getOS() == 1) {
                    system = "Linux";
                } else if (Application.getOS() == 2) {
                    system = "Mac";
                }
                jsonObject.put("system", system);
                List<Object> json;
                if (i == num - 1) {
                    json = contentArr.subList(i * 50, contentArr.size());
                } else {
                    json = contentArr.subList(i * 50, (i + 1) * 50);
                }

                jsonObject.put("data", json.toArray());

                result.add(jsonObject);
            }
        } else {
            jsonObject.put("action", "text_correction");
            jsonObject.put("user_id", "008866");
            jsonObject.put("web_version", "v1.0");
            jsonObject.put("source", "word");
            jsonObject.put("type", 1);
            if (Application.getOS() == 0) {
                system = "windows";
            } else if (Application.getOS() == 1) {
                system = "Linux";
            } else if (Application.getOS() == 2) {
                system = "Mac";
            }
            jsonObject.put("system", system);
            if (contentArr != null && contentArr.size() > 0) {
                jsonObject.put("data", contentArr);
                result.add(jsonObject);
            }
        }
        return result;
    }

    public static List<TextRange> createParamJson(TextRange[] senetences, JSONArray result) throws Exception {

        JSONObject jsonObject = new JSONObject();
        JSONArray contentArr = new JSONArray();
        List<TextRange> allSentences = new ArrayList<TextRange>();

        //接口要求参数 固定
        jsonObject.put("action", "text_correction");
        jsonObject.put("user_id", "008866");
        jsonObject.put("web_version", "v1.0");
        jsonObject.put("source", "word");
        jsonObject.put("type", 1);
        if (Application.getOS() == 0) {
            system = "windows";
        } else if (Application.getOS() == 1) {
            system = "Linux";
        } else if (Application.getOS() == 2) {
            system = "Mac";
        }
        jsonObject.put("system", system);

        if (senetences.length > 10) {
            int num = senetences.length / 50; //对要审核的内容进行拆分 ，每个拆分块在50个句子以内。
            int remainder = senetences.length % 50;

            if (remainder != 0) {
                num = num + 1;
            }

            for (int i = 0; i < num; i++) {
                JSONObject obj = (JSONObject) jsonObject.clone();
                contentArr = new JSONArray();
                int size = 50;
                if (i == num - 1 && remainder != 0) {
                    size = remainder;
                }
                for (int n = 0; n < size; n++) {
                    TextRange sentence = senetences[i * 50 + n];
                    JSONObject contentObj = new JSONObject();
                    contentObj.put("content", StringUtils.strip(sentence.getText(), "\n"));
                    contentArr.add(contentObj);

                    allSentences.add(sentence);
                }
                obj.put("data", contentArr);
                result.add(obj);
            }
        } else {
            for (TextRange sentence : senetences) {
                System.out.println("---uuuu---------" + sentence);
                JSONObject contentObj = new JSONObject();
                contentObj.put("content", StringUtils.strip(sentence.getText(), "\n")); //文档中切割的一个句子中包含“\n”,不需要加入到请求参数中。
                contentArr.add(contentObj);

                allSentences.add(sentence);
            }
            jsonObject.put("data", contentArr);

            result.add(jsonObject);
        }

        return allSentences;
    }

    /**
     * 对整个文档切割成句子列表
     */
    public static JSONArray createContentArr(String word) throws Exception {
        JSONArray jsonArr = new JSONArray();

        String[] sentences = splitSentences(word);

        for (String s : sentences) {// s = 文档中的一句话
            JSONObject contentJson = new JSONObject();

            s = StringUtils.strip(s, "\n");
            contentJson.put("content", s);
            jsonArr.add(contentJson);
        }

        return jsonArr;
    }


    /**
     * 向指定URL发送POST方法的请求
     *
     * @param url
     *            发送请求的URL
     * @return 所代表远程资源的响应结果
     */
    public static String sendPost(String url, JSONObject param) throws IOException {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";

        URL httpurl = new URL(url);
        HttpURLConnection httpConn = (HttpURLConnection) httpurl.openConnection();
        // 设置通用的请求属性
        httpConn.setRequestProperty("Charset", "GBK");
        httpConn.setRequestProperty("accept", "*/*");
        httpConn.setRequestProperty("connection", "Keep-Alive");

        // 发送POST请求必须设置如下两行
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);


        // 获取URLConnection对象对应的输出流

        try {
            out = new PrintWriter(httpConn.getOutputStream());
            // 发送请求参数


            out.print(param);
            out.flush();


            in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            } else {
                httpConn.disconnect();
            }
        }
        return result;
    }


    /**
     * 对文本进行切割。按照既定的规则切割成多个句子。
     */
    private static String[] splitSentences(String text) {

        // 标点符号
        Pattern p = Pattern.compile("[。？！\\s]");
        Matcher m = p.matcher(text);
        String[] sentences = p.split(text);


        if (sentences.length > 0) {
            for (int count = 0; count < sentences.length; count++) {
                if (m.find()) {
                    sentences[count] = sentences[count] + m.group();
                }
            }
        }


        return sentences;
    }

}

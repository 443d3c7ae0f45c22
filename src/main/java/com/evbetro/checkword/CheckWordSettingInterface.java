package com.evbetro.checkword;

import com.alibaba.fastjson.JSONObject;

/**
 * 校对设置接口，供 CheckwordUtil 调用
 */
public interface CheckWordSettingInterface {

    /** 用户 token 的 JSON */
    String getUserToken();

    /** 文档句子组成的请求数组（JSON） */
    String getDocumentText();

    /** 处理校对结果 {"data":[...]} */
    String documentErrorInfo(JSONObject jsonObject);

    /** 忽略某类（null、空或 all 为全部）错误 */
    String ignoreDocumentErrorInfo(String type);

    /** 采纳 id 对应的错误 */
    String adoptErrorInfo(String id);

    /** 忽略 id 对应的错误 */
    String closeError(String id);

    /** 定位 id 对应的错误 */
    String locationError(String id);

    /** 文档内容改变后过滤失效的错误 */
    String documentChange();

    /** 打开添加词库对话框 */
    String dialogAdd(JSONObject jsonObject);

    /** 打开编辑词库对话框 */
    String dialogEdit(JSONObject jsonObject);

    /** 采纳某类全部错误 */
    String allAdopt(String type);

    /** 清除所有文档的错误标记 */
    void clearAllErrorInfo();
}

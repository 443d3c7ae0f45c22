/*
 * Exposes spell-check operations to JavaScript in the embedded browser. Each @JsAccessible method
 * forwards to one NewCheckWordSetting instance created in the constructor and returns its string
 * result unchanged. Object arguments are first converted to JSONObject through YBrowser. The same
 * instance is captured by a ProxyHandler subclass whose logout hook clears its error state, so the
 * JS calls and the logout path act on shared state.
 */
package com.evbetro.checkword;

import application.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teamdev.jxbrowser.js.JsAccessible;
import com.evbetro.common.impl.ProxyHandler;
import com.evbetro.common.impl.ProxyInterface;
import com.evbetro.common.impl.YBrowser;

import java.io.Serializable;

/**
 * 拼写工具类
 */
public class CheckwordUtil implements ProxyInterface, Serializable {

    private final CheckWordSettingInterface checkWord;

    public CheckwordUtil() {
        checkWord = new NewCheckWordSetting();
        // The anonymous handler is not kept in a field. Its logoutHandle override first clears all
        // recorded errors, then looks up the panel registered under CheckWordAction.panelID and
        // removes it from the task panel manager.
        new ProxyHandler() {

            @Override
            protected void logoutHandle() {
                checkWord.clearAllErrorInfo();
                Object taskPanel = Application.getTaskPanelManager().getTaskPanel(CheckWordAction.panelID);
                Application.getTaskPanelManager().removeTaskPanel(taskPanel);
            }
        };
    }

    /**
     * 获取用户token
     *
     * @return 用户token信息
     */
    @JsAccessible
    public String getYozoToken() {
        return checkWord.getUserToken();
    }

    @JsAccessible
    public String getDocumentText() {
        return checkWord.getDocumentText();
    }

    @JsAccessible
    public String documentErrorInfo(Object obj) {
        JSONObject json = new JSONObject();
        // Only the "errors" array is kept from the JS argument and is rewrapped under "data". If
        // the key is missing, fastjson's getJSONArray returns null and "data" is put as null.
        JSONObject jsonObject = YBrowser.getJSONObject(obj);
        JSONArray data = jsonObject.getJSONArray("errors");
        json.put("data", data);
        return checkWord.documentErrorInfo(json);
    }

    @JsAccessible
    public String ignoreDocumentErrorInfo(String type) {
        return checkWord.ignoreDocumentErrorInfo(type);
    }

    /**
     * 忽略所有错误信息
     *
     * @return 文本
     */
    @JsAccessible
    public String ignoreDocumentErrorInfo() {
        // Passes a null type, unlike the one-argument overload, which forwards the type from JS
        // unchanged.
        return checkWord.ignoreDocumentErrorInfo(null);
    }


    /**
     * js调用的方法，用于采纳某条错误信息的处理方法
     *
     * @param id id标识
     * @return 是通过id标识找到采纳的错误信息
     */
    @JsAccessible
    public String adoptErrorInfo(String id) {
        return checkWord.adoptErrorInfo(id);
    }

    /**
     * 被js调用,用于处理关闭错误的方法
     *
     * @param id id标识
     * @return 需要关闭的错误信息
     */
    @JsAccessible
    public String closeError(String id) {
        return checkWord.closeError(id);
    }

    /**
     * js调用的方法，用于定位某条错误信息的处理方法
     *
     * @param id id标识
     * @return 通过id标识定位的错误信息
     */
    @JsAccessible
    public String locationErrorInfog(String id) {
        // Scripts reach JsAccessible methods by their Java name, so they call locationErrorInfog,
        // even though this delegates to locationError.
        return checkWord.locationError(id);
    }


    /**
     * 文档内容发生改变时由js调用
     */
    @JsAccessible
    public String documentChange() {
        return checkWord.documentChange();
    }

    /**
     * 点击所有错词的"+"图标触发的方法（js调用）
     *
     * @param obj 实体类
     */
    @JsAccessible
    public String dialogAdd(Object obj) {
        // dialogAdd and dialogEdit differ only in the setting method they reach; both pass the
        // converted object on untouched.
        JSONObject jsonObject = YBrowser.getJSONObject(obj);
        return checkWord.dialogAdd(jsonObject);
    }

    /**
     * 点击所有错词的"编辑"图标触发的方法（js调用）
     *
     * @param obj 实体类
     */
    @JsAccessible
    public String dialogEdit(Object obj) {
        JSONObject jsonObject = YBrowser.getJSONObject(obj);
        return checkWord.dialogEdit(jsonObject);
    }

    /**
     * 用于js调用方法获取全部采纳
     *
     * @param type 是用于区别是哪个校对
     * @return 文本
     */
    @JsAccessible
    public String allAdopt(String type) {
        return checkWord.allAdopt(type);
    }

    public CheckWordSettingInterface getCheckWord() {
        return checkWord;
    }
}

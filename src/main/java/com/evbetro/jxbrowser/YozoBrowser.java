package com.evbetro.jxbrowser;

import java.awt.Component;

/**
 * 定义浏览器接口功能
 */
public interface YozoBrowser {

	/**
	 * 获取浏览器UI
	 * @return
	 */
	Component getComponent();

	/**
	 * 加载URL
	 * @param url
	 */
	void loadUrl(String url);

	String getUrl();

	/**
	 * 释放资源
	 * @param checkBeforeUnload 是否在释放前检查beforeUnload事件
	 */
	void dispose(boolean checkBeforeUnload);

	/**
	 * 打印浏览器插件信息
	 */
	public void printPlugin();

	/**
	 * 注册JS脚本服务对象，以便在网页中供JS脚本调用
	 * @param jsObjName
	 * @param scriptObject
	 */
	void registerYozoScript(String jsObjName, YozoScriptObject scriptObject);

	/**
	 * 在浏览器发生文件对话框事件时，回调拦截处理
	 */
	public void overrideDialog();
	/**
	 * 在浏览器发生文件下载对话框事件时，回调拦截处理
	 */
	public void overrideDownload();
	/**
	 * 在浏览器发生文件选择上传对话框事件时，回调拦截处理
	 */
	public void overrideUpload();
	
	/**
	 * Index of this browser; JcefBrowser_new always returns 0 because index is never set.
	 */
	int getIndex();
	
}

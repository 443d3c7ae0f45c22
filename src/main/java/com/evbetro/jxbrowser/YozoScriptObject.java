/*
 * Script object for page JavaScript calls: invoke logs the parameters and returns the same fixed
 * string whatever it receives, without reading the stored browser.
 */
package com.evbetro.jxbrowser;

/**
 * 供网页JS脚本调用的服务对象
 *
 */
public class YozoScriptObject implements JSScriptObject{
	
	private YozoBrowser browser;
	
	public YozoScriptObject() {
	}
	
	public YozoScriptObject(YozoBrowser browser) {
		this.browser = browser;
	}
	
	public void setBrowser(YozoBrowser browser) {
		this.browser = browser;
	}
	
	@Override
	public Object invoke(String params) {
		System.out.println("YozoScriptObject.invoke(): " + params);
		return "YozoBrowser JS script test";
	}
}

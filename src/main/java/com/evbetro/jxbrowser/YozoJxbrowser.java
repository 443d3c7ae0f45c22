/*
 * Holds browser state for one of two back ends, chosen once when the class loads: a JxBrowser
 * Engine with seven browsers made from it, or a CefApp. loadLocalUserCookie copies the logged-in
 * user's stored tokens into a browser cookie store, setLocalCookieToAllBrowser runs it for each of
 * the seven browsers, and ClearAllCookie removes cookies. JcefBrowserUtils.isLoongnix() selects
 * the JCEF paths throughout. Two static flags carry results between calls: isCookieAllSaved and
 * canPutCookiesToJxBrowser.
 */
package com.evbetro.jxbrowser;

import application.Application;
import application.util.UserInfo;
import application.util.Utilities;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.evbetro.common.impl.YBrowser;
import com.evbetro.util.BaiduConfig;

import emo.system.browser.BrowserCookie;
import emo.system.browser.YozoBrowserFactory2;

import org.cef.CefApp;

public class YozoJxbrowser {

    public static Engine engine;
	public static CefApp cefApp;
    public static Browser browser1;
    public static Browser browser2;
    public static Browser browser3;
    public static Browser browser4;
    public static Browser browser5;
    public static Browser browser6;
    public static Browser browser7;
    
    public static boolean isCookieAllSaved = false;
    /**
     * Starts true; the JCEF path sets it false after a failed cookie write, and later calls then
     * only check for existing cookies instead of writing again.
     */
    private static boolean canPutCookiesToJxBrowser = true;
	
    static{
    	// An Engine returned here gets seven browsers; any other value, including null, is cast to
    	// CefApp, so null leaves cefApp and browser1 to browser7 all null.
    	Object engineOrApp = YozoBrowserFactory2.getWB();
    	if(engineOrApp instanceof Engine){
            engine = (Engine)engineOrApp;
            browser1 = engine.newBrowser();
            browser2 = engine.newBrowser();
            browser3 = engine.newBrowser();
            browser4 = engine.newBrowser();
            browser5 = engine.newBrowser();
            browser6 = engine.newBrowser();
            browser7 = engine.newBrowser();
        }else{
        	cefApp = (CefApp)engineOrApp;
        }
    }
    
    /**
     * Makes the JCEF path call CefApp.getInstance() only on its first pass.
     */
    private static boolean JCEFIsInited = false;
    
	public static boolean loadLocalUserCookie(Browser browser,String target,boolean isTestAddress){
		String url="";
		String domain1="";
		String domain2="";
		// The parameter is overwritten, so every call uses the URL and domains in the else branch;
		// target is not read.
		isTestAddress=false;
		if(isTestAddress){
			url="https://newvip.testsite.example";
			domain1=".testsite.example";
			domain2="auth.testsite.example";
		}else{
			url="https://vip.prodsite.example";
			domain1=".prodsite.example";
			domain2="auth.prodsite.example";
		}
		if(JcefBrowserUtils.isLoongnix()){
			if(!JCEFIsInited && JcefBrowserUtils.isLoongnix()) {
				CefApp.getInstance();
				JCEFIsInited = true;
			}
			// An existing cookie result from emo.system.browser.JcefBrowser ends the call with
			// true before anything is written.
			if(emo.system.browser.JcefBrowser.getCookie()!=null) {
				System.out.println("emo.system.browser.JcefBrowser.getCookie()已有Cookie");
				return true;
			}
			if(!canPutCookiesToJxBrowser){
				if(JcefBrowser.getCookie().size()==0){
					System.out.println("浏览器内不存在token");
					return false;
				}
				return true;
			}else{
				// Without a logged-in user, a login is started and false is returned; nothing is
				// written on this call.
				if(!Application.getUtilities().isUserLogin()){
					System.out.println("Jxbrowser:用户尚未登录2");
					Application.login();
					return false;
				}
				BrowserCookie.getLoaclCookie();
				String[] cookies = BrowserCookie.getCookies();
				// Requires BrowserCookie.getCookies() to return at least three entries, used as
				// access token, refresh token and session id.
				System.out.println("BrowserCookie.getCookies()的cookies值："+
						"\n"+"===0===   " + cookies[0] +
						"\n"+"===1===   " + cookies[1] +
						"\n"+"===2===   " + cookies[2] + ""
						);
				boolean result1 = JcefBrowser.setCookie(
						url, "access_token", cookies[0], domain1, "\\");

				boolean result2 = JcefBrowser.setCookie(
						url, "refresh_token", cookies[1], domain1, "\\");
				boolean result3 = JcefBrowser.setCookie(
						url, "JSESSIONID", cookies[2], domain1, "\\");

				// All three writes must succeed; otherwise the failure is logged and
				// canPutCookiesToJxBrowser is cleared.
				if (result1 && result2&&result3) {
					System.out.println("Cookie设置成功bbb");
					return true;
				}

				Utilities.writeLog("Cookie設置失敗...");
				canPutCookiesToJxBrowser = false;//Cookie设置失败，就认为浏览器内没法提供cookie了
				return false;
			}
		}else{
		// JxBrowser path: the cookie list's text form is searched for the substring token, so any
		// cookie whose printed form contains it counts as present.
		if(browser.engine().cookieStore().cookies().toString().contains("token")){
			return true;
		}
		// The check above already found no token, so this branch ends with false.
		if(!canPutCookiesToJxBrowser){
			if(!browser.engine().cookieStore().cookies().toString().contains("token")){
				System.out.println("浏览器内不存在token");
				return false;
			}
			return true;
		}else{
			if(!Application.getUtilities().isUserLogin()){
				System.out.println("Jxbrowser:用户尚未登录1");
				Application.login();
				return false;
			}
			browser.engine().cookieStore(); 
			String[] cookies = BrowserCookie.getCookies();
			System.out.println("BrowserCookie.getCookies()的cookies值："+
					"\n"+"===0===   " + cookies[0] +
					"\n"+"===1===   " + cookies[1] +
					"\n"+"===2===   " + cookies[2] + ""
					);
			// Only YBrowser.loadUserCookie decides the outcome here; result2 and result3 are fixed
			// at true.
			boolean result1 = YBrowser.loadUserCookie(url, domain1);

			boolean result2 = true;
			boolean result3 = true;
			if (result1 && result2&&result3) {
				System.out.println("Cookie设置成功aaa");
				return true;
			}
              
			Utilities.writeLog("Cookie設置失敗..."+result1+result2+result3);
			return false;
		}
		}
	}
	
	/**
	 * Returns the first entry of the user's stored cookies, or null when there are none;
	 * getRefreshToken reads the second.
	 */
	public static String getAccessToken(){
		String[] userinfo = UserInfo.getCookies();
		if(userinfo == null)
			return null;
		return userinfo[0];
	}
	
	public static String getRefreshToken(){
		String[] userinfo = UserInfo.getCookies();
		if(userinfo == null)
			return null;
		return userinfo[1];
	}

	public static Engine getEngine() {
		return engine;
	}

	public static Browser browser1() {
		return browser1;
	}

	public static Browser browser2() {
		return browser2;
	}

	public static Browser browser3() {
		return browser3;
	}

	public static Browser browser4() {
		return browser4;
	}

	public static Browser browser5() {
		return browser5;
	}

	public static Browser browser6() {
		return browser6;
	}

	public static Browser browser7() {
		return browser7;
	}

	/**
	 * The seven browsers all come from one Engine and each call goes through browser.engine(), so
	 * every deleteAll reaches the same cookie store; browser2 also reloads BaiduConfig.TYPESET
	 * afterwards.
	 */
	public static void ClearAllCookie() {
		if (JcefBrowserUtils.isLoongnix()) {
			JcefBrowser.clearCookie();
		}else{
			if(browser1() != null)
			browser1().engine().cookieStore().deleteAll();
			if(browser2() != null){
			browser2().engine().cookieStore().deleteAll();
			browser2().navigation().loadUrl(BaiduConfig.TYPESET);
			}
			if(browser3() != null)
			browser3().engine().cookieStore().deleteAll();
			if(browser4() != null)
			browser4().engine().cookieStore().deleteAll();
			if(browser5() != null)
			browser5().engine().cookieStore().deleteAll();
			if(browser6() != null)
			browser6().engine().cookieStore().deleteAll();
			if(browser7() != null)
			browser7().engine().cookieStore().deleteAll();
		}
	}

	/**
	 * Runs only off the JCEF path; all seven loads run even after a failure, and isCookieAllSaved
	 * becomes true only if every one returned true. On the JCEF path the previous flag value is
	 * returned unchanged.
	 */
	public static boolean setLocalCookieToAllBrowser(){
		if(!JcefBrowserUtils.isLoongnix()) {
		boolean result1 = loadLocalUserCookie(browser1, BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN,true);
		boolean result2 = loadLocalUserCookie(browser2, BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN,true);
		boolean result3 = loadLocalUserCookie(browser3, BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN,true);
		boolean result4 = loadLocalUserCookie(browser4, BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN,true);
		boolean result5 = loadLocalUserCookie(browser5, BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN,true);
		boolean result6 = loadLocalUserCookie(browser6, BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN,true);
		boolean result7 = loadLocalUserCookie(browser7, BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN,true);
		System.out.println(result1+""+result2+""+result3+""+result4+""+result5+""+result6+""+result7);
		isCookieAllSaved = result1&&result2&&result3&&result4&&result5&&result6&&result7;
		}
		return isCookieAllSaved;
	}
	
}

/*
 * Message-router handler that lets page scripts call a JSScriptObject. Queries whose text starts
 * with "test" have that prefix stripped and are run on a new thread, and the result's string form
 * is sent back through the query callback. Any other query is failed at once.
 */
package com.evbetro.jxbrowser;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;

public class JcefScriptHandler extends CefMessageRouterHandlerAdapter {

	/**
	 * Receives the stripped request text; its return value becomes the success response.
	 */
	private JSScriptObject script;
	
	public JcefScriptHandler(JSScriptObject script) {
		this.script = script;
	}
	
	@Override
	public void onQueryCanceled(CefBrowser browser, CefFrame frame, long query_id) {
		super.onQueryCanceled(browser, frame, query_id);
	}

	@Override
	public long getNativeRef(String identifer) {
		return super.getNativeRef(identifer);
	}

	@Override
	public void setNativeRef(String identifer, long nativeRef) {
		super.setNativeRef(identifer, nativeRef);
	}

	@Override
	public boolean onQuery(CefBrowser browser, CefFrame frame, long query_id, String request, boolean persistent,
			final CefQueryCallback callback) {
		System.out.println(browser.getURL());
		System.out.println("回调");
		
		/**
		 * request：网页中传来的字符串："test"+参数
		 * 以 "test" 开头的请求才交给脚本对象处理
		 */
		String invokeName = "test";
		//确认命令
		if(request.startsWith(invokeName)){
			//截取有用字符串
			final String params=request.substring(invokeName.length());
			// Worked example: request "test42" gives params "42". The script runs off the handler
			// thread, and true is returned at once, leaving the query open until the thread
			// answers it.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Object resultString;
					try {
						resultString=script.invoke(params);
					} catch (Exception e) {
						// The page's query is answered with a failure rather than left pending.
						e.printStackTrace();
						callback.failure(-1, String.valueOf(e));
						return;
					}
					System.out.println(resultString+"=========");
					// A null result is answered as a success with no text, not as a failure.
					if(resultString==null){
						callback.success(null);
					}else{
						callback.success(resultString.toString());
					}
					System.out.println("回调成功");
				}
			}).start();
			
			
			return true;
		}else{
			// Non-matching requests are failed with code -1, and false is returned below.
			callback.failure(-1, "err_message");
		}

		return false;
	}

}

/*
 * Embeds a Chromium browser through JCEF in a Swing panel and offers static helpers for the shared
 * engine and its cookies. initialize adds lib/jcef under the working directory to the native
 * library path and does Linux start-up work. It then creates the single process-wide CefApp in the
 * static cefApp field, and each constructor reuses that to build its own CefClient, message router
 * and CefBrowser. Download and upload prompts can be replaced with Swing file choosers, script
 * objects are bridged through extra message routers, and the cookie helpers all work on one global
 * cookie manager.
 */
package com.evbetro.jxbrowser;

import com.evbetro.common.impl.ReflectUtil;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.CefSettings;
import org.cef.OS;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefMessageRouter;
import org.cef.browser.CefRequestContext;
import org.cef.callback.CefBeforeDownloadCallback;
import org.cef.callback.CefCookieVisitor;
import org.cef.callback.CefDownloadItem;
import org.cef.callback.CefDownloadItemCallback;
import org.cef.callback.CefFileDialogCallback;
import org.cef.callback.CefWebPluginInfoVisitor;
import org.cef.handler.CefDialogHandler;
import org.cef.handler.CefDownloadHandler;
import org.cef.misc.BoolRef;
import org.cef.network.CefCookie;
import org.cef.network.CefCookieManager;
import org.cef.network.CefWebPluginInfo;
import org.cef.network.CefWebPluginManager;

public class JcefBrowser extends JPanel implements YozoBrowser{
	
	private static final long serialVersionUID = -5570653778104813836L;
	/**
	 * One CefApp shared by all instances; initialize returns early while it is non-null.
	 */
	private static CefApp cefApp ;
	private CefClient client;
	/**
	 * Set when the class loads and reassigned to the global manager by each constructor; the
	 * static cookie helpers use it.
	 */
	private static CefCookieManager cookieManager =CefCookieManager.getGlobalManager();
	// 是否使用离屏渲染(OSR)
    private static boolean useOSR = false;
    // 透明背景需要使用OSR
    private static boolean isTransparent = false;
    /**
     * Guards getCookie so that concurrent callers visit and flush the cookie store one at a time.
     */
    private static ReentrantLock reentrantLock = new ReentrantLock();
    /* 当启用 off-screen rendering 时，您可以传递一个 CefRequestContext 对象，
     * 该对象可以独立于浏览器控制自己的会话 */
    private static CefRequestContext requestContext;
    
	private CefBrowser browser;
	private Component browserUI;
	private Frame frame;
	private JTabbedPane jTabbedPane;
	private static int maxIndex = 0;
	private int index;
	
	 /**
	  * Rebuilds java.library.path from the class loader's current user paths, moving libraryPath
	  * to the end and dropping any earlier copy. For example, on Linux the paths {"/a", "/x"} with
	  * libraryPath "/x" give "/a:/x"; on Windows ";" separates them instead. It reaches
	  * ClassLoader's private fields by reflection, and any failure is printed and swallowed.
	  */
	 private static void addLibraryDir(String libraryPath) {
	        try {
	            Field field = ClassLoader.class.getDeclaredField("usr_paths");
	            field.setAccessible(true);
	            String[] paths = (String[]) field.get(null);
	            StringBuilder sb = new StringBuilder();
	            for (int i = 0; i < paths.length; ++i) {
	                if (!libraryPath.equals(paths[i])) {
	                    if (!OS.isWindows())
	                        sb.append(paths[i]).append(':');
	                    else
	                        sb.append(paths[i]).append(';');
	                }
	            }
	            sb.append(libraryPath);
	            System.setProperty("java.library.path", sb.toString());
	            // Clearing sys_paths makes the class loader re-read its search paths from the
	            // updated property at the next native library load, so lib/jcef can be found.
	            field = ClassLoader.class.getDeclaredField("sys_paths");
	            field.setAccessible(true);
	            field.set(null, null);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }

	    }
	 
	 /**
	  * Creates the shared CefApp at most once; if cefApp is already set, it prints the state and
	  * returns. The library path is set, and on Linux start-up runs, before CefApp.getInstance is
	  * called. Any exception is printed, and cefApp stays null.
	  */
	 public static void initialize() {
		// 加载动态链接库
	        try {
	        	// The working directory is the base; for example, "C:\app" becomes
	        	// "C:/app/lib/jcef" once backslashes are turned into slashes.
	        	String jcefPath = new File("").getAbsolutePath();
	        	System.out.println(jcefPath);
	        	if(cefApp!=null) {
	        		System.out.println("cefApp不为空");
	        		System.out.println("cefapp state: "+CefApp.getState());
	        		return ;
	        	}
	        	
	            if (jcefPath.endsWith("/")){
	                jcefPath = jcefPath.substring(0,jcefPath.length()-1);
	            }
	            jcefPath = jcefPath.replaceAll("\\\\","/");
	            
	            // 拼接动态链接库路径
	            jcefPath += "/lib/jcef";
	            System.out.println("动态库加载路径:" + jcefPath);
	            System.out.println("cefapp state: "+CefApp.getState());
	            addLibraryDir(jcefPath);

	            if (OS.isLinux()) {

	    			// ReflectUtil looks up startup by name and a parameter count of 1, and it is
	    			// called with an empty argument array; if it is absent,
	    			// initXlibForMultithreading is tried instead.
	    			Method startup = ReflectUtil.getDeclaredMethods(CefApp.class, "startup", 1);

	    			if (startup != null) {

	    				startup.invoke(null, (Object) new String[0]);

	    			} else {

	    				Method initXlibForMultithreading = ReflectUtil.getDeclaredMethods(CefApp.class,
	    						"initXlibForMultithreading", 0);

	    				if (Objects.nonNull(initXlibForMultithreading)) {

	    					initXlibForMultithreading.invoke(new Object[] {});

	    				}
	    			}
	    		}
	            if(cefApp != null) {
	            	cefApp = null;
	            }
	            // Register a new AppHandler instance
	            AppHandler appHandler = new AppHandler(null);
	            CefApp.addAppHandler(appHandler);
	            
	            CefSettings settings = new CefSettings();
	            System.out.println("cefapp state1: "+CefApp.getState());
	            // Windowed rendering, matching the false useOSR later passed to createBrowser.
	            settings.windowless_rendering_enabled = false;
	            cefApp = CefApp.getInstance(settings);
	        	
	        	System.out.println("cefapp state2: "+CefApp.getState());
	        	

	        } catch (Exception e) {
	        	System.out.println("初始化JCEF异常");
	            e.printStackTrace();
	        }
	    }


	/**
	 * When the engine state is NONE, it calls initialize, then throws and catches its own
	 * exception only to print a trace, so construction carries on. getInstance then returns the
	 * shared CefApp, and a fresh client gets a default message router before the browser is
	 * created.
	 */
	public JcefBrowser(JTabbedPane  jTabbedPane,String startURL) throws Exception{
		if(CefApp.getState() == CefApp.CefAppState.NONE ) {
			try {
				initialize();
				throw new Exception("未初始化浏览器引擎。");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		System.out.println("===========");
		System.out.println(CefApp.getState()+"状态");
		
		cefApp =CefApp.getInstance();

    	System.out.println(CefApp.getState()+"状态");
		client = cefApp.createClient();
		// 页面进程需要客户端已有消息路由，否则创建浏览器后页面进程崩溃
		client.addMessageRouter(CefMessageRouter.create());
		 cookieManager =CefCookieManager.getGlobalManager();
	      
	      // Windowed and opaque rendering, since useOSR and isTransparent are both false.
	      browser = client.createBrowser(startURL, useOSR,isTransparent, requestContext);
	     
	      browserUI = browser.getUIComponent();
	}

	 /**
	  * Takes the same steps as the two-argument constructor, except that debug mode passes
	  * CefApp.getInstance settings that ask for DevTools remote debugging on port 9222.
	  */
	 public JcefBrowser(JTabbedPane  jTabbedPane,String startURL,boolean isDebug) throws Exception{
		if(CefApp.getState() == CefApp.CefAppState.NONE) {
			try {
				initialize();
				throw new Exception("未初始化浏览器引擎。");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		System.out.println("===========");
		System.out.println(CefApp.getState()+"状态");

		if (isDebug) {

			CefSettings cefSettings = new CefSettings();

			cefSettings.remote_debugging_port = 9222;

			cefSettings.windowless_rendering_enabled = false;

			cefApp = CefApp.getInstance(cefSettings);

		} else {

			cefApp = CefApp.getInstance();

		}

		System.out.println(CefApp.getState()+"状态");

		client = cefApp.createClient();
		// 页面进程需要客户端已有消息路由，否则创建浏览器后页面进程崩溃
		client.addMessageRouter(CefMessageRouter.create());

		 cookieManager =CefCookieManager.getGlobalManager();
	      
	      browser = client.createBrowser(startURL, useOSR,isTransparent, requestContext);
	     
	      browserUI = browser.getUIComponent();
	}
	
	@Override
	public Component getComponent() {
		return browserUI;
	}

	@Override
	public void loadUrl(String url) {
		browser.loadURL(url);
	}

	@Override
	public String getUrl() {
		return browser.getURL();
	}
	@Override
	public void dispose(boolean checkBeforeUnload) {
		// The browser is force-closed before its client is disposed.
		browser.close(true);
		client.dispose();
	}
	  
	
	/**
	 * Bridges page scripts to yozoScriptObject through a router whose query function is named
	 * objectName. A JcefScriptHandler is added first in handler order, and the router is then
	 * added to this browser's client. Success or failure is only printed.
	 */
	@Override
	public void registerYozoScript(String objectName, YozoScriptObject yozoScriptObject) {
		yozoScriptObject.setBrowser(this);
		
		CefMessageRouter.CefMessageRouterConfig config = new CefMessageRouter.CefMessageRouterConfig(objectName,null);
		CefMessageRouter router = CefMessageRouter.create(config);	
		JcefScriptHandler handler = new JcefScriptHandler(yozoScriptObject);
		boolean result = router.addHandler(handler, true);
		if (result) {
			System.out.println("YozoScriptObject "+objectName+" 注册成功");
		}else {
			System.out.println("YozoScriptObject "+objectName+" 注册失败");
		}
		client.addMessageRouter(router);
	}
	/**
	 * Disposes the shared CefApp, which affects every instance, not only this one.
	 */
	public static void disposeAllBrowser() {
		CefApp.getInstance().dispose();
		System.out.println("jcef.disposeAllBrowser()");
	}
	@Override
	public void overrideDownload() {
		
		CefDownloadHandler downloadHandler = new CefDownloadHandler() {
            // Replaces CEF's save prompt with a Swing chooser preset to the suggested name. On
            // approve, Continue gets the chosen path with CEF's own dialog turned off; on cancel
            // the callback is never called, so CEF does not start the download.
            public void onBeforeDownload(CefBrowser browser, CefDownloadItem downloadItem, String suggestedName, CefBeforeDownloadCallback callback) {
               
            	String downloadURL = downloadItem.getURL();
                System.out.println("下载链接："+downloadURL);
				JFileChooser chooser = new JFileChooser();
				chooser.setDialogTitle("重载下载对话框");
				chooser.setDialogType(JFileChooser.SAVE_DIALOG);

				chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				chooser.setSelectedFile(new File(suggestedName));
				int saveFile = chooser.showDialog(null, null);
				
				if (saveFile == JFileChooser.APPROVE_OPTION) {
					String filePath = chooser.getSelectedFile().getPath();
					System.out.println("保存路径: "+filePath);
		            callback.Continue(filePath,false);
				}
           
            }
  
            public void onDownloadUpdated(CefBrowser browser, CefDownloadItem downloadItem, CefDownloadItemCallback callback) {
                if (!downloadItem.isInProgress()&&!downloadItem.isCanceled()&& !downloadItem.isComplete()){
                	callback.cancel();
                }
            }
        };
        this.client.addDownloadHandler(downloadHandler);
	}


	@Override
	public void overrideUpload() {
		
		CefDialogHandler uploadHandler = new CefDialogHandler() {
			@Override
			public boolean onFileDialog(CefBrowser browser, FileDialogMode mode, String title, String defaultFilePath,
					Vector<String> acceptFilters, int selectedAcceptFilter, CefFileDialogCallback callback) {
				// Only open and open-multiple requests are handled, and the chooser returns a
				// single path even in multiple mode. Returning true tells CEF the dialog was
				// handled, while other modes return false so CEF shows its default dialog.
				if (mode == FileDialogMode.FILE_DIALOG_OPEN || mode == FileDialogMode.FILE_DIALOG_OPEN_MULTIPLE) {
					JFileChooser chooser = new JFileChooser();
					chooser.setDialogTitle("重载上传对话框");
					chooser.setDialogType(JFileChooser.OPEN_DIALOG);
					chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
					int uploadFile = chooser.showDialog(null, null);// 弹出文件选择对话框
					
					if (uploadFile == JFileChooser.APPROVE_OPTION) {
						Vector<String> filePath = new Vector<>();
						filePath.add(chooser.getSelectedFile().getPath());
						System.out.println("上传路径："+filePath);
						callback.Continue(selectedAcceptFilter, filePath);
					} else {
						callback.Cancel();
					}
					return true;
				}

				return false;
			}
		};
		this.client.addDialogHandler(uploadHandler);
	        
	}

	@Override
	public void overrideDialog() {
		overrideDownload();
		overrideUpload();
	}
	
	/**
	 * 清除所有cookie
	 */
	public static void clearCookie() {
		cookieManager.deleteCookies(null, null);
	}
	/**
	 * 删除url对应的cookie
	 */
	public static void deleteCookie(String url,String cookieName) {
		cookieManager.deleteCookies(url, cookieName);
	}

    @Override
    public void printPlugin() {
    	// Each visited plugin is printed, and returning true keeps the visit going.
    	CefWebPluginManager manager  = CefWebPluginManager.getGlobalManager();
        class PluginVisitor implements CefWebPluginInfoVisitor {
            public boolean visit(CefWebPluginInfo info, int count, int total) {
                String name = info.getName();
                String description = info.getDescription();
                String version = info.getVersion();
                String path = info.getPath();
                System.out.println("name = " + name + ", description = " + description
                        + ", version = " + version + ", path = " + path);
                return true;
            }
        }
        PluginVisitor visitor = new PluginVisitor();
		if (manager == null) throw new NullPointerException("Plugin manager is null");

        
		manager.visitPlugins(visitor);
    }
	/**
	 * 设置 cookie，有效期一天
	 */
    public static boolean setCookie(String url, String key, String value, String domain,String path){
		// Expiry is now plus 24*60*60*1000 = 86,400,000 ms. The cookie is not secure but is
		// HTTP-only, and its creation and last-access times are both now.
		Date d1 = new Date();
		Date expires = new Date(d1.getTime() + 24 * 60 * 60 * 1000);
		CefCookie cookie = new CefCookie(key, value, domain, path, false, true,d1, d1, true, expires);
		return cookieManager.setCookie(url, cookie);
	}
	/**
	 * 获取url对应的 Cookie，url 为 null 时获取所有 Cookie
	 */
    public static List<CefCookie> getCookie(String url){
    	
		// If tryLock times out after one second, the method still runs; the isHeldByCurrentThread
		// check keeps it from unlocking a lock it does not hold. Interruption while waiting
		// returns an empty list.
		try {
			reentrantLock.tryLock(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return new ArrayList<CefCookie>();
		}
		
		final boolean[] hasCookie = {false};  
		final List<CefCookie> cookieList = new ArrayList<CefCookie>(); 
		class CookieVisitor implements CefCookieVisitor {

        	public boolean visit(CefCookie cookie, int count, int total, BoolRef b) {
        		System.out.println("cookie name: " + cookie.name + ", value: " + cookie.value + ", path: " + cookie.path +", domain: "+cookie.domain);
        		hasCookie[0] = true;
           	    cookieList.add(cookie);
           	    return true;
           	} 
        }
        CookieVisitor visitor = new CookieVisitor();
		System.out.println("Cookie列表：");
		if(cookieManager==null) {
			hasCookie[0] = false;
		}else {
			hasCookie[0] = true;
		}
		if (Objects.isNull(url)) {
			cookieManager.visitAllCookies(visitor);
		} 
		else cookieManager.visitUrlCookies(url, false, visitor);
		// 访问之后再刷新：刷新完成时访问已结束，列表已填好
		CountDownLatch countDownLatch = new CountDownLatch(1);
		// The flush completion callback waits 200 ms before releasing the latch. await has no
		// timeout, so the caller blocks until CEF runs the callback.
		cookieManager.flushStore(()->{
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			countDownLatch.countDown();
		});
		try {
			countDownLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (reentrantLock.isHeldByCurrentThread()) {
			reentrantLock.unlock();
		}
        return cookieList;
	}
	/**
	 * 获取所有 Cookie
	 */
    public static List<CefCookie> getCookie(){
		return getCookie(null);
	}

	@Override
	public int getIndex() {
		return index;
	}

	public CefBrowser getBrowser() {
		return browser;
	}
}

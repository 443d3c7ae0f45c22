/*
 * A Swing panel class that embeds one JCEF browser and offers page loading, disposal, download and
 * upload interception, and cookie helpers. The static initialize() points the JVM's native library
 * path at lib/jcef under the working directory, runs the Linux startup hook and creates the
 * process-wide CefApp. Each constructor then fetches that CefApp, creates its own client with a
 * message router, and opens a windowed browser on the start URL. The CefApp, cookie manager and
 * request context are static and shared by every instance. The static cookie methods work only
 * after at least one instance has been constructed, because the constructor is what sets
 * cookieManager.
 */
package com.evbetro.jxbrowser;

import com.evbetro.common.impl.ReflectUtil;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Objects;
import java.util.Vector;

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

/**
 * jcef浏览器
 *
 */
public class JcefBrowser_new extends JPanel {
	
/**  jcef 上层容器   ***/

	 private static final long serialVersionUID = -5570653778104813836L;

	    /**
	     * Shared by all instances; set once by initialize() and read back by the constructor
	     * through CefApp.getInstance().
	     */
	    private static CefApp cefApp; 
	    private  CefClient client;
	    /**
	     * Static but assigned in the constructor, so it is null until the first instance exists;
	     * clearCookie and setCookie dereference it.
	     */
	    private static CefCookieManager cookieManager;

		/**
		 * Passed to createBrowser as the off-screen flag; false keeps windowed rendering, matching
		 * windowless_rendering_enabled = false in initialize().
		 */
		private static boolean useOSR = false;
		
	    private static boolean isTransparent = false;
	    /**
	     * Not assigned anywhere in this class, so createBrowser receives null for it.
	     */
	    private static CefRequestContext requestContext;

	    
	    private static int maxIndex = 0;
	    private  CefBrowser browser;
	    private Component browserUI;

		private Frame frame;

		private JTabbedPane jTabbedPane;

		private int index;
	    
	    /**
	     * Rewrites java.library.path so the native JCEF libraries under libraryPath can be found
	     * by later loadLibrary calls. A reflection failure is printed and leaves the path
	     * unchanged.
	     */
	    private static void addLibraryDir(String libraryPath) {
	        // Add the specified folder libraryPath to the java.library.path
	        try {
	            // Reads the ClassLoader's cached user library paths by reflection; if the field is
	            // absent or access is refused, the exception lands in the catch below and nothing
	            // changes.
	            Field field = ClassLoader.class.getDeclaredField("usr_paths");
	            field.setAccessible(true);
	            String[] paths = (String[]) field.get(null);

	            StringBuilder sb = new StringBuilder();
	            // Copies every cached entry except libraryPath, then appends libraryPath last, so
	            // it appears exactly once. Example on Linux with cached entries /usr/lib and
	            // /opt/x and libraryPath /app/lib/jcef: the result is
	            // /usr/lib:/opt/x:/app/lib/jcef.
	            for (int i = 0; i < paths.length; i++) {
	                if (!libraryPath.equals(paths[i])) {
	                    // The separator is ';' only on Windows and ':' everywhere else.
	                    if(!OS.isWindows()){
	                        sb.append(paths[i]).append(':');
	                    }else{
	                        sb.append(paths[i]).append(';');
	                    }
	                }
	            }

	            sb.append(libraryPath);

	            // The property is replaced wholesale with the rebuilt string, not appended to.
	            System.setProperty("java.library.path", sb.toString());

	            // 清空 sys_paths，使 java.library.path 的修改重新生效
	            Field fieldSysPath = ClassLoader.class.getDeclaredField("sys_paths");
	            fieldSysPath.setAccessible(true);
	            fieldSysPath.set(null, null);

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    
	    /* 这是浏览器的初始化函数；在构造器中，需要先初始化，然后再使用getInstance() */
	@SuppressWarnings("unchecked")
	public static void initialize(){
	    try{
	    	// The empty-path File resolves against the process working directory, so the library
	    	// location depends on where the JVM was launched.
	    	String path = new File("").getAbsolutePath();
			System.out.println(path);
    		// A second call returns here after printing, so the library path, Linux hook and
    		// settings are applied only on the first successful run.
    		if(cefApp != null ) {
    			System.out.println("cefApp不为空");
    			System.out.println("cefapp state: "+ CefApp.getState());
    			return;
    		}
			// Normalizes the directory before appending /lib/jcef: a trailing slash is dropped and
			// backslashes become forward slashes, so C:\app turns into C:/app/lib/jcef.
			if (path.endsWith("/")){
				path = path.substring(0,path.length()-1);
			}
			path = path.replaceAll("\\\\","/");
			path = path+"/lib/jcef";
	    	System.out.println("动态库加载路径:"+path);
	    	System.out.println("cefapp state: "+ CefApp.getState());
			
			// The path is installed before CefApp.getInstance(settings) is called further down.
			addLibraryDir(path);
    		// On Linux, a one-argument startup method found by ReflectUtil is invoked with an
    		// empty argument array; otherwise initXlibForMultithreading is tried, and if neither
    		// exists nothing is called.
    		if(OS.isLinux()){
		    	Method declaredMethod = ReflectUtil.getDeclaredMethods(CefApp.class, "startup",1);
		    	if(declaredMethod!=null) {
		    		declaredMethod.invoke(null, (Object) new String[0]);
		    	}else {
		    		Method initMethod =ReflectUtil.getDeclaredMethods(CefApp.class, "initXlibForMultithreading",0);
		    		if (Objects.nonNull(initMethod)) {
		    			initMethod.invoke(new Object[0]);
		    		}
		    	}
            }

			if(cefApp !=null){
                cefApp=null;
            }
			CefSettings settings  = new CefSettings();
			System.out.println("cefapp state1: "+ CefApp.getState());
			// Windowless rendering is turned off so the settings agree with the useOSR flag passed
			// when browsers are created.
			settings.windowless_rendering_enabled = false;
			// This first getInstance call with settings creates the singleton; later calls without
			// arguments, as in the constructor, return it.
			cefApp = CefApp.getInstance(settings);
			System.out.println("cefapp state2: "+ CefApp.getState());
		} catch (Exception e) {
			// Any failure is printed and swallowed, leaving cefApp null so a later call to
			// initialize() tries again.
			System.out.println("初始化JCEF异常");
			e.printStackTrace();
		}
      }

    /**
     * jTabbedPane is not stored.
     */
    public JcefBrowser_new(JTabbedPane jTabbedPane, String startURL) throws Exception {
    	System.out.println("===========");
    	System.out.println(CefApp.getState()+"状态");
    	// Expects initialize() to have succeeded already; the no-argument getInstance returns the
    	// shared app, and the result also overwrites the static cefApp.
    	cefApp = CefApp.getInstance();
    	System.out.println(CefApp.getState()+"状态");
       	// Each instance gets its own client, so handlers added by the override methods affect only
       	// this instance's browser.
       	client = cefApp.createClient();
       	// 页面进程需要客户端已有消息路由，否则创建浏览器后页面进程崩溃
       	client.addMessageRouter(CefMessageRouter.create());
       	// Every construction reassigns the shared static cookie manager to the global one.
       	cookieManager = CefCookieManager.getGlobalManager();

        // The browser uses the shared flags and context; getUIComponent gives the AWT component
        // that getComponent() returns for placement in a container.
        browser = client.createBrowser(startURL, useOSR, isTransparent, requestContext);
        browserUI = browser.getUIComponent();
 	}
	  public Component getComponent() {
	        return browserUI;
	    }

	    public void loadUrl(String url) {
	        // 加载 url
	        browser.loadURL(url);
	    }

	    public String getUrl() {
	        // 地址
	        return browser.getURL();
	    }

	    /**
	     * Closes this browser with force set to true, then disposes the client that owns it; the
	     * shared CefApp stays alive for other instances.
	     */
	    public void dispose(boolean checkBeforeUnload) {
	        // 释放资源
	        browser.close(true);
	        client.dispose();
	    }

	    /**
	     * Disposes the process-wide CefApp; afterwards initialize() would not create a new one,
	     * because the static cefApp is still set.
	     */
	    public static void disposeAllBrowser(){
	        CefApp.getInstance().dispose();
	        System.out.println("jcef.disposeAllBrowser()");
	    }

	    public void overrideDownload() {
	        // The download handler replaces the default save prompt with a Swing file chooser.
	        CefDownloadHandler downloadHandler = new CefDownloadHandler() {
	            @Override
	            public void onBeforeDownload(CefBrowser browser, CefDownloadItem downloadItem,
	                                         String suggestedName, CefBeforeDownloadCallback callback) {
	                String downloadURL = downloadItem.getURL();
	                System.out.println("下载链接："+downloadURL);

	                JFileChooser saveDialog = new JFileChooser();
	                saveDialog.setDialogTitle("重载下载对话框");

	                saveDialog.setDialogType(JFileChooser.SAVE_DIALOG);

	                saveDialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

	                // Pre-fills the chooser with the name CEF suggested, relative to the chooser's
	                // current directory.
	                saveDialog.setSelectedFile(new File(suggestedName));

	                // Shown modally with no parent; a null button text leaves the default label
	                // for the save dialog type.
	                int saveFile = saveDialog.showDialog(null, null);

	                // Only an approved choice continues the download, with false so CEF shows no
	                // dialog of its own; if the chooser is dismissed, the callback is left
	                // uncalled.
	                if (saveFile == JFileChooser.APPROVE_OPTION) {

	                    String filePath = saveDialog.getSelectedFile().getPath();
	                    System.out.println("保存路径: "+filePath);
	                    callback.Continue(filePath, false);
	                }
	            }

	            @Override
	            public void onDownloadUpdated(CefBrowser browser, CefDownloadItem downloadItem,
	                                          CefDownloadItemCallback callback) {
	                // Cancels an item reported as neither running, canceled nor complete, such as
	                // one that was interrupted.
	                if (!downloadItem.isInProgress() && !downloadItem.isCanceled() && !downloadItem.isComplete()) {
	                    callback.cancel();
	                }
	            }
	        };
	        client.addDownloadHandler(downloadHandler);
	    }

	    public void overrideUpload() {
	        CefDialogHandler uploadHandler = new CefDialogHandler() {

	            @Override
	            public boolean onFileDialog(CefBrowser browser, FileDialogMode mode,
	                                        String title, String defaultFilePath, Vector<String> acceptFilters,
	                                        int selectedAcceptFilter, CefFileDialogCallback callback) {
	                // 只处理两个模式：一个选中单个文件，一个选择多个文件。
	                if (mode == FileDialogMode.FILE_DIALOG_OPEN ||
	                        mode == FileDialogMode.FILE_DIALOG_OPEN_MULTIPLE) {
	                    // Multi-selection is not enabled on this chooser, so at most one path is
	                    // returned, even in the multiple-file mode.
	                    JFileChooser uploadDialog = new JFileChooser();
	                    uploadDialog.setDialogTitle("重载上传对话框");

	                    uploadDialog.setDialogType(JFileChooser.OPEN_DIALOG);

	                    uploadDialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

	                    int uploadFile = uploadDialog.showDialog(null, null);
	                    if (uploadFile == JFileChooser.APPROVE_OPTION) {
	                       Vector<String> filePath = new Vector<>();
	                       filePath.add(uploadDialog.getSelectedFile().getPath());
	                       System.out.println("上传路径："+filePath);

	                        // The page's selected filter index is handed back unchanged with the
	                        // single chosen path.
	                        callback.Continue(selectedAcceptFilter,filePath);
	                    } else {
	                        callback.Cancel();
	                    }

	                    // Returning true claims the dialog even when the user cancels, so no
	                    // default dialog appears; a cancel is answered on the callback.
	                    return true;
	                }
	                // Other modes, such as save or folder selection, are left to CEF's default
	                // handling.
	                return false;
	            }
	        };
	        client.addDialogHandler(uploadHandler);
	    }

	    public void overrideDialog() {
            overrideDownload();
            overrideUpload();
	    }

	    // 清除 cookie
	    public static void clearCookie() {
	        // Works on the static manager, so a NullPointerException follows if no instance has
	        // been constructed yet.
	        cookieManager.deleteCookies(null,null);
	    }

	    // 打印所有插件
	    public void printPlugin() {
	        CefWebPluginManager cefWebPluginManager = CefWebPluginManager.getGlobalManager();
	        class pluginInfoVisitor implements CefWebPluginInfoVisitor {
	            /**
	             * Prints each plugin's fields and returns true so the manager keeps visiting the
	             * rest.
	             */
	            public boolean visit(CefWebPluginInfo plugin, int count, int total) {
	                String name = plugin.getName();
	                String description = plugin.getDescription();
	                String version = plugin.getVersion();
	                String path = plugin.getPath();
	                System.out.println("name = " + name + ", description = " + description + ", version = " + version + ", path = " + path);
	                return true;
	            }
	        }

	        pluginInfoVisitor visitor = new pluginInfoVisitor();
	        // The visitor is built before this check, but nothing is visited when the global
	        // plugin manager is missing.
	        if (cefWebPluginManager == null) {
	            throw new NullPointerException("Plugin manager is null");
	        }
	        cefWebPluginManager.visitPlugins(visitor);
	    }

	    // 设置 cookie 
	    public static boolean setCookie(String url, String name, String value, String domain, String path) {
	        // Creation and last-access times are both set to now, and the expiry is 1000*60*60*24
	        // = 86,400,000 ms (24 hours) later, a product that fits in an int.
	        Date date = new Date();
	        // 一天后过期
	        Date expirationDate = new Date(date.getTime() + 1000 * 60 * 60 * 24);
	        // Flags in order: not secure, HTTP-only, and with an expiry date.
	        CefCookie cookie = new CefCookie(name, value, domain, path, false, true, date, date, true, expirationDate);
	        // Returns the manager's result directly; cookieManager must already have been set by a
	        // constructor.
	        return cookieManager.setCookie(url, cookie);
	    }

	    // 获取 cookie
	    public static boolean getCookie() {
	        final boolean[] res = {false};
	        class cookieVisitor implements CefCookieVisitor {
	            @Override
	            public boolean visit(CefCookie cef_cookie, int count, int total, BoolRef delete) {
	                System.out.println("cookie name: " + cef_cookie.name + ", value: " + cef_cookie.value
	                        + ", path: " + cef_cookie.path + ", domain: " + cef_cookie.domain);
	                res[0] = true;
	                return true;
	            }
	        }

	        cookieVisitor visitor = new cookieVisitor();
	        System.out.println("Cookie列表：");
	        if(cookieManager ==null){
	            res[0] = false;
	        }else{
	            res[0] = true;
	        }
	        // The return value only reflects whether cookieManager has been set by a constructor.
	        return res[0];
	    }

	    // 获取索引
	    public int getIndex() {
	        return index;
	    }

	    // 获得浏览器
	    public CefBrowser getBrowser() {
	        return browser;
	    }



}

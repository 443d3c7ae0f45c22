/*
 * Demo entry point that opens two independent windows, each holding one JcefBrowser on startURL,
 * with one button to open another window and one to navigate. On Linux it runs CefApp's startup
 * hook through reflection before JcefBrowser.initialize(). Every window shares the one CefApp.
 */
package com.evbetro.jxbrowser;

import com.evbetro.common.impl.ReflectUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.cef.CefApp;
import org.cef.OS;

/**
 * 整合了多个jcef浏览器，每个浏览器都有一个单独界面，点击底部按钮添加新浏览器
 *
 */
public class MultipleJcefBrowsersTest {
    private static final long serialVersionUID = -5570653778104813836L;

    public static String startURL = "www.bing.com";

    public static void main(String[] args) throws InvocationTargetException, IllegalAccessException {
    	 // Same lookup order as in JcefBrowser_new.initialize(): a one-argument startup method
    	 // first, then initXlibForMultithreading.
    	 if (OS.isLinux()) {
        	 Method declaredMethod = ReflectUtil.getDeclaredMethods(CefApp.class, "startup",1);
        	 if(declaredMethod!=null) {
        		 declaredMethod.invoke(null, (Object) new String[0]);
        	 }else {
        		 Method startup =ReflectUtil.getDeclaredMethods(CefApp.class, "initXlibForMultithreading",0);
        		 if (Objects.nonNull(startup)) {
        			 startup.invoke(new Object[0]);
        		 }
        	 }
         }

        JcefBrowser.initialize();
        // Each call only queues its window on the Swing event thread, so both windows are built
        // after initialize() has run.
        createBrowserFrame();
        createBrowserFrame();
    }

    private static void createBrowserFrame() {
        SwingUtilities.invokeLater(() -> {
            JTabbedPane jTabbedPane = new JTabbedPane();
            try {
                JcefBrowser newBrowser = new JcefBrowser(jTabbedPane, startURL);
                Component newBrowserUI = newBrowser.getComponent();

                JFrame frame = new JFrame("Jcef");
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        // Closing any window disposes the shared CefApp; because the frame also
                        // uses EXIT_ON_CLOSE, the JVM then exits, taking every other window with
                        // it.
                        CefApp.getInstance().dispose();
                        frame.dispose();
                    }
                });
                
                JButton addNewBrowser = new JButton("add new browser");
                // Opens a further window with a fresh JcefBrowser sharing the same CefApp.
                addNewBrowser.addActionListener((e) -> {
                    createBrowserFrame();
                });
                frame.add(addNewBrowser, BorderLayout.SOUTH);
                
                JButton loadUrl = new JButton("load url");
                loadUrl.addActionListener((e) -> {
                	newBrowser.loadUrl("www.baidu.com");
                });
                frame.add(loadUrl, BorderLayout.EAST);

                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(newBrowserUI, BorderLayout.CENTER);
                frame.setSize(800, 600);
                frame.setVisible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}

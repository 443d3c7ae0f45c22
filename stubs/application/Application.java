package application;

import application.event.ApplicationEvent;
import application.event.ApplicationListener;
import application.util.UserInfo;
import application.util.Utilities;
import application.workbooks.Workbooks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;

/**
 * Stand-in for the office suite's application facade: workbooks, dialogs, task panels, recent
 * files, events and the signed-in user of the plain host that {@link ApplicationFactory} opens.
 */
public class Application {
    private static final List<ApplicationListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Workbooks WORKBOOKS = new Workbooks();
    private static final Dialogs DIALOGS = new Dialogs();
    private static final TaskPanelManager TASK_PANELS = new TaskPanelManager();
    private static final RecentFiles RECENT_FILES = new RecentFiles();
    private static final Utilities UTILITIES = new Utilities();
    static JFrame mainFrame;

    public static Workbooks getWorkbooks() {
        return WORKBOOKS;
    }

    public static Dialogs getDialogs() {
        return DIALOGS;
    }

    public static TaskPanelManager getTaskPanelManager() {
        return TASK_PANELS;
    }

    public static RecentFiles getRecentFiles() {
        return RECENT_FILES;
    }

    public static Utilities getUtilities() {
        return UTILITIES;
    }

    /** The host's main window, or null before it is opened. */
    public static JFrame getMainFrame() {
        return mainFrame;
    }

    /** System path 6 is the host's temporary folder; every other id is the working folder. */
    public static String getSystemPath(int id) {
        return System.getProperty(id == 6 ? "java.io.tmpdir" : "user.dir");
    }

    /** 0 Windows, 1 Linux, 2 Mac. */
    public static int getOS() {
        String name = System.getProperty("os.name").toLowerCase();
        return name.startsWith("windows") ? 0 : name.startsWith("mac") ? 2 : 1;
    }

    /** Signs the user in at once: the stand-in has no account service, so the tokens are generated. */
    public static void login() {
        UserInfo.signIn();
    }

    /** Signs the user out and tells every listener (event 3878). */
    public static void logout() {
        UserInfo.signOut();
        fireEvent(new ApplicationEvent(UTILITIES, ApplicationEvent.LOGOUT));
    }

    public static void addApplicationListener(ApplicationListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeApplicationListener(ApplicationListener listener) {
        LISTENERS.remove(listener);
    }

    public static void fireEvent(ApplicationEvent event) {
        for (ApplicationListener listener : LISTENERS) {
            try {
                listener.statusChanged(event);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}

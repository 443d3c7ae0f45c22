package com.evbetro;

import application.Application;
import application.workbooks.Workbook;

import com.evbetro.main.OfficeMain;
import com.evbetro.util.BaiduConfig;
import com.yozo.ai.server.AiServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;

/** Test helpers: the host started as OfficeMain starts it, and a hand for modal dialogs. */
public final class Ui {
    /**
     * Guarded by the class lock that start holds, so the host starts at most once per JVM.
     */
    private static boolean started;

    /**
     * Starts the host and the plug-in once for this test JVM, and the service stand-in when nothing
     * answers at office.server. Without a display the tests are skipped.
     */
    public static synchronized void start() {
        // Skips the calling test rather than failing it.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
        if (!started) {
            // The local service starts only when nothing answers 200 at SERVER. Its port comes
            // from that address, and an address without an explicit port gives -1.
            if (!BaiduConfig.judgeNet()) {
                try {
                    AiServer.main(new String[] {String.valueOf(new URL(BaiduConfig.SERVER).getPort()), "target/feedback"});
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            OfficeMain.main(new String[0]);
            started = true;
        }
    }

    /** Opens a new workbook holding the text and makes it active. */
    public static Workbook open(String text) {
        return Application.getWorkbooks().newWorkbook("t.txt", text);
    }

    public static void closeAll() {
        for (Workbook workbook : Application.getWorkbooks().getAllWorkbooks()) {
            Application.getWorkbooks().closeWorkbook(workbook);
        }
    }

    /** Waits until the event queue has run what was put on it so far. */
    public static void flush() throws Exception {
        // Queues an empty task and waits for it; this must not be called on the event thread,
        // where invokeAndWait throws.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Hands the next modal dialog that opens to the answer, on the event thread, from another thread. */
    public static Thread answer(Consumer<JDialog> answer) {
        // Windows already showing are recorded before the action runs, so that only a newly opened
        // dialog is picked.
        List<Window> showing = new ArrayList<>();
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                showing.add(window);
            }
        }
        Thread thread = new Thread(() -> {
            try {
                JDialog dialog = null;
                // Polls every 50 ms for up to 10 seconds; if no dialog appears, answer receives
                // null.
                for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                    for (Window window : Window.getWindows()) {
                        // If several new modal dialogs are showing, the last one in
                        // Window.getWindows order is taken.
                        if (window instanceof JDialog && ((JDialog) window).isModal() && window.isShowing() && !showing.contains(window)) {
                            dialog = (JDialog) window;
                        }
                    }
                }
                JDialog found = dialog;
                // The answer runs on the event thread, because Swing components must be touched
                // there.
                SwingUtilities.invokeAndWait(() -> answer.accept(found));
            } catch (Exception e) {
                // This is thrown on the helper thread, so it does not fail the test directly.
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        return thread;
    }

    /** Runs the action, which opens a modal dialog, while the answer handles that dialog. */
    public static <T> T withDialog(Callable<T> action, Consumer<JDialog> answer) throws Exception {
        // The answerer must start before the action, because a modal dialog blocks the action
        // until the dialog closes.
        Thread answerer = answer(answer);
        T result = action.call();
        // Waits up to 10 seconds more; an answerer still running is not stopped.
        answerer.join(10000);
        return result;
    }

    /** Runs the action and returns the text of the message dialog it shows (closed with OK). */
    public static String messageOf(Callable<?> action) throws Exception {
        AtomicReference<String> message = new AtomicReference<>();
        withDialog(action, dialog -> {
            // Takes the first option pane in the dialog and turns its message into text.
            message.set(String.valueOf(find(dialog, JOptionPane.class, pane -> true).get(0).getMessage()));
            click(dialog, "OK");
        });
        return message.get();
    }

    /**
     * Depth first, with a parent before its children.
     */
    public static <T extends Component> List<T> find(Container container, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type, test));
            }
        }
        return found;
    }

    /** Clicks the button with this text (OK may read 确定 in a Chinese locale). */
    public static void click(Container container, String text) {
        // Only the first matching button is clicked; if none matches, get(0) throws
        // IndexOutOfBoundsException.
        find(container, AbstractButton.class, button -> text.equals(button.getText())
                || ("OK".equals(text) && "确定".equals(button.getText()))).get(0).doClick();
    }
}

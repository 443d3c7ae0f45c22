package application;

import application.event.ApplicationEvent;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Stand-in for the office suite's start: opens a plain host main window with a menu bar (文件:
 * 新建/打开/关闭 of .txt files as workbooks; 账户: 登录/退出登录), a box to switch workbooks, the
 * active document's text in the middle and the task-panel area on the right.
 */
public class ApplicationFactory {
    private static final IApplication APPLICATION = Application::addApplicationListener;

    public static IApplication getApplication(Object owner) {
        return APPLICATION;
    }

    public static IApplication createInstance(AppParameters parameters) {
        try {
            SwingUtilities.invokeAndWait(ApplicationFactory::openMainWindow);
        } catch (Exception e) {
            throw new IllegalStateException("host window", e);
        }
        return APPLICATION;
    }

    private static void openMainWindow() {
        JFrame frame = new JFrame("办公套件");
        JTextPane text = new JTextPane();
        DefaultComboBoxModel<Workbook> books = new DefaultComboBoxModel<>();
        JComboBox<Workbook> switcher = new JComboBox<>(books);
        boolean[] updating = {false};
        switcher.addActionListener(e -> {
            Workbook chosen = (Workbook) books.getSelectedItem();
            if (!updating[0] && chosen != null && chosen != Application.getWorkbooks().getActiveWorkbook()) {
                Application.getWorkbooks().activate(chosen);
            }
        });
        Application.addApplicationListener(event -> SwingUtilities.invokeLater(() -> {
            if (event.getType() != ApplicationEvent.WORKBOOK_ACTIVATED && event.getType() != ApplicationEvent.BEFORE_WORKBOOK_CLOSE) {
                return;
            }
            updating[0] = true;
            books.removeAllElements();
            for (Workbook workbook : Application.getWorkbooks().getAllWorkbooks()) {
                books.addElement(workbook);
            }
            Document active = Application.getWorkbooks().getActiveDocument();
            books.setSelectedItem(Application.getWorkbooks().getActiveWorkbook());
            updating[0] = false;
            for (Workbook workbook : Application.getWorkbooks().getAllWorkbooks()) {
                workbook.getDocuments().getActiveDocument().setView(null);
            }
            if (active == null) {
                text.setStyledDocument(new javax.swing.text.DefaultStyledDocument());
            } else {
                text.setStyledDocument(active.getStyledDocument());
                active.setView(text);
            }
        }));

        JMenu file = new JMenu("文件");
        JMenuItem create = new JMenuItem("新建");
        create.addActionListener(e -> Application.getWorkbooks().newWorkbook("文档" + (books.getSize() + 1) + ".txt", ""));
        JMenuItem open = new JMenuItem("打开...");
        open.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter("文本文件", "txt"));
            if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                File chosen = chooser.getSelectedFile();
                Application.getWorkbooks().openWorkbook(chosen.getAbsolutePath());
            }
        });
        JMenuItem close = new JMenuItem("关闭");
        close.addActionListener(e -> {
            Workbook active = Application.getWorkbooks().getActiveWorkbook();
            if (active != null) {
                Application.getWorkbooks().closeWorkbook(active);
            }
        });
        file.add(create);
        file.add(open);
        file.add(close);
        JMenu account = new JMenu("账户");
        JMenuItem login = new JMenuItem("登录");
        login.addActionListener(e -> Application.login());
        JMenuItem logout = new JMenuItem("退出登录");
        logout.addActionListener(e -> Application.logout());
        account.add(login);
        account.add(logout);
        JMenuBar bar = new JMenuBar();
        bar.add(file);
        bar.add(account);

        Application.getTaskPanelManager().getArea().setPreferredSize(new Dimension(380, 600));
        frame.setJMenuBar(bar);
        frame.add(switcher, BorderLayout.NORTH);
        frame.add(new JScrollPane(text), BorderLayout.CENTER);
        frame.add(Application.getTaskPanelManager().getArea(), BorderLayout.EAST);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(1100, 720);
        frame.setLocationRelativeTo(null);
        Application.mainFrame = frame;
        frame.setVisible(true);
    }
}

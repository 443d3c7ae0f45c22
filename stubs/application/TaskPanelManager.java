package application;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JPanel;

/** Stand-in for the office suite's task panels: panels kept by id, one shown at a time in the main window's right-hand area. */
public class TaskPanelManager {
    private final Map<Integer, Component> panels = new ConcurrentHashMap<>();
    private final JPanel area = new JPanel(new BorderLayout());

    public JPanel getArea() {
        return area;
    }

    public void addTaskPanel(int id, Component panel) {
        panels.put(id, panel);
    }

    public Component getTaskPanel(int id) {
        return panels.get(id);
    }

    public void setTaskPanelVisible(int id, boolean visible) {
        Component panel = panels.get(id);
        if (panel == null) {
            throw new IllegalArgumentException("no task panel " + id);
        }
        if (visible) {
            area.removeAll();
            area.add(panel, BorderLayout.CENTER);
        } else {
            area.remove(panel);
        }
        area.revalidate();
        area.repaint();
    }

    public void removeTaskPanel(Object panel) {
        panels.values().remove(panel);
        if (panel instanceof Component) {
            area.remove((Component) panel);
            area.revalidate();
            area.repaint();
        }
    }
}

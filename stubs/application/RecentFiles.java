package application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the office suite's recent-file list; items count from 1, the newest first. */
public class RecentFiles {
    private final List<RecentFile> items = new CopyOnWriteArrayList<>();

    public int getCount() {
        return items.size();
    }

    public RecentFile getItem(int index) {
        return items.get(index - 1);
    }

    public void add(String path) {
        items.removeIf(item -> item.getPath().equals(path));
        items.add(0, new RecentFile(path));
    }

    public class RecentFile {
        private final String path;

        RecentFile(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void delete() {
            items.remove(this);
        }
    }
}

package application.event;

/** Stand-in for the office suite's workbook listener. */
public interface WorkbookListener {
    void bookChanged(WorkbookEvent event);
}

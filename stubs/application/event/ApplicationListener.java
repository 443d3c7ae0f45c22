package application.event;

/** Stand-in for the office suite's application event listener. */
public interface ApplicationListener {
    void statusChanged(ApplicationEvent event);
}

package application;

import application.event.ApplicationListener;

/** Stand-in for the office suite's application handle given to a plug-in. */
public interface IApplication {
    void addApplicationListener(ApplicationListener listener);
}

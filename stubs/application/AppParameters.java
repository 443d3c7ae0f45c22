package application;

/** Stand-in for the office suite's start parameters: one shared instance handed to the factory. */
public class AppParameters {
    private static final AppParameters INSTANCE = new AppParameters();

    public static AppParameters getInstance() {
        return INSTANCE;
    }
}

package application.util;

/** Stand-in for the office suite's utilities: sign-in state and the log. */
public class Utilities {
    public boolean isUserLogin() {
        return UserInfo.getCookies() != null;
    }

    public static void writeLog(String message) {
        System.out.println("[log] " + message);
    }
}

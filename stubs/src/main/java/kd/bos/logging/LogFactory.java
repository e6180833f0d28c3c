// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.logging;

/**
 * Loggers that write one line a message to standard error.
 */
public class LogFactory {

    public static Log getLog(Class<?> owner) {
        return new Log() {
            @Override
            public void info(String message) {
                System.err.println("[INFO] " + owner.getSimpleName() + ": " + message);
            }

            @Override
            public void error(String message) {
                System.err.println("[ERROR] " + owner.getSimpleName() + ": " + message);
            }

            @Override
            public void error(String message, Throwable error) {
                error(message + " " + error);
            }
        };
    }
}

// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.logging;

/**
 * A logger.
 */
public interface Log {

    void info(String message);

    void error(String message);

    void error(String message, Throwable error);
}

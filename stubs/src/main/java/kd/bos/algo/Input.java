// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.algo;

/**
 * A source of DataSet rows.
 */
public interface Input {
}

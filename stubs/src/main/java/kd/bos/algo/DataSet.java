// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.algo;

/**
 * Rows in memory that can be copied and filtered.
 */
public interface DataSet extends AutoCloseable {

    DataSet copy();

    /**
     * The rows passing expr: comparisons "field op value" (=, <>, !=, <, <=, >, >=, in(..), not in(..))
     * joined by and/or, and binding tighter; field names ignore case; text in double quotes.
     */
    DataSet filter(String expr);

    boolean isEmpty();

    @Override
    void close();
}

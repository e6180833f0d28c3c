// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.field.events;

/**
 * Told after a person picked rows for a base-data field.
 */
public interface AfterF7SelectListener {
    void afterF7Select(AfterF7SelectEvent evt);
}

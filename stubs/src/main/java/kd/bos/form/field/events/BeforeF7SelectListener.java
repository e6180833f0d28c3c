// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.field.events;

/**
 * Told before the picking list of a base-data field opens.
 */
public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent evt);
}

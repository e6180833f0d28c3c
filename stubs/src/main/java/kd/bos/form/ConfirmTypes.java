// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form;

/**
 * The kind of a confirm box.
 */
public enum ConfirmTypes {
    Default, Save
}

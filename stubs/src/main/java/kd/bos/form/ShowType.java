// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form;

/**
 * Where a form is shown.
 */
public enum ShowType {
    Modal, MainNewTabPage
}

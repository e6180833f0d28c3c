// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form;

/**
 * The form settings of an entity: the form that lists it for picking.
 */
public class FormConfig {
    private final String f7ListFormId;

    public FormConfig(String f7ListFormId) {
        this.f7ListFormId = f7ListFormId;
    }

    public String getF7ListFormId() {
        return f7ListFormId;
    }
}

// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * A text field.
 */
public class TextProp extends DynamicProperty {
    private boolean mustInput;

    public TextProp() {
        super(null, String.class);
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}

// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.List;

/**
 * A search: the text typed and the fields to search in.
 */
public class SearchEnterEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final String text;
    private final List<String> fieldNames;

    public SearchEnterEvent(Object source, String text, List<String> fieldNames) {
        super(source);
        this.text = text;
        this.fieldNames = fieldNames;
    }

    public String getText() {
        return text;
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }
}

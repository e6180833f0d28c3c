// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.events;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The records of a list about to be exported.
 */
public class AfterQueryOfExportEvent {
    private final DynamicObject[] queryValues;

    public AfterQueryOfExportEvent(DynamicObject[] queryValues) {
        this.queryValues = queryValues;
    }

    public DynamicObject[] getQueryValues() {
        return queryValues;
    }
}

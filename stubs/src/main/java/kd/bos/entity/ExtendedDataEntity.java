// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A record under an operation.
 */
public class ExtendedDataEntity {
    private final DynamicObject dataEntity;

    public ExtendedDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}

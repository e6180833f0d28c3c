// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form;

import kd.bos.entity.EntityMetadataCache;

/**
 * Form settings of the registered entities.
 */
public class FormMetadataCache {
    /**
     * The list settings of an entity, or null when the entity is not known.
     */
    public static FormConfig getListFormConfig(String entity) {
        return EntityMetadataCache.getDataEntityType(entity) == null ? null : new FormConfig(ShowFormHelper.LIST_F7);
    }
}

// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.dataentity.metadata;

/**
 * A property of an entity type.
 */
public interface IDataEntityProperty {
    String getName();
}

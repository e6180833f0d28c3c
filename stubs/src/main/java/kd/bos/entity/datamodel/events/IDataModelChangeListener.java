// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.datamodel.events;

/**
 * Told when a value of the model changed.
 */
public interface IDataModelChangeListener {
    void propertyChanged(PropertyChangedArgs e);
}

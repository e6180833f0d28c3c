// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.plugin;

/**
 * An operation plug-in: it adds validators that run before the operation.
 */
public abstract class AbstractOperationServicePlugIn {

    public void onAddValidators(AddValidatorsEventArgs e) {
    }
}

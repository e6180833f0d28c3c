// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * An entity (a form, a bill or base data): its fields, its table and, for a form, its controls and plug-ins.
 */
public class MainEntityType extends DynamicObjectType {
    private String alias;
    private final Map<String, String> controls = new LinkedHashMap<>();
    private final List<String> plugins = new ArrayList<>();
    private final List<String> listPlugins = new ArrayList<>();
    private final Map<String, List<String>> operationPlugins = new LinkedHashMap<>();

    public MainEntityType(String name) {
        super(name);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Control key to control kind (and its argument, as "BillList:bd_country"), beside the controls of the fields.
     */
    public Map<String, String> getControls() {
        return controls;
    }

    /**
     * Class names of the form plug-ins.
     */
    public List<String> getPlugins() {
        return plugins;
    }

    /**
     * Class names of the plug-ins of the entity's list.
     */
    public List<String> getListPlugins() {
        return listPlugins;
    }

    /**
     * Operation key to the class names of its operation plug-ins.
     */
    public Map<String, List<String>> getOperationPlugins() {
        return operationPlugins;
    }
}

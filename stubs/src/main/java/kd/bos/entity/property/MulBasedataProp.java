// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.property;

/**
 * A multi-select base-data field: a collection whose rows hold the picked object under "fbasedataid".
 */
public class MulBasedataProp extends EntryProp {
    public static final String BASEDATA_KEY = "fbasedataid";

    private String baseEntityId;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }
}

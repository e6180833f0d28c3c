/*
 * Holds a default text, a resource id and a system type, and turns them into a localized string
 * through ResManager whenever loadKDString is called.
 */
package kd.taxc.ttc.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 多语枚举帮助类
 */
public class MultiLangEnumBridge {
    private String description;
    private String resourceID;
    private String systemType;

    /**
     * Leaves all three fields null, and only description can be set afterwards, since resourceID
     * and systemType have no setters.
     */
    public MultiLangEnumBridge() {
    }

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResourceID() {
        return resourceID;
    }

    public String getSystemType() {
        return systemType;
    }

    /**
     * Looks the text up on each call, so the result follows the current language.
     */
    public String loadKDString() {
        return ResManager.loadKDString(getDescription(),getResourceID(), getSystemType(), new Object[0]);
    }
}

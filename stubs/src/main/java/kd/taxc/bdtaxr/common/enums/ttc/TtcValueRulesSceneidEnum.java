// Stand-in of another module's enum (the value-rule scenes), which can't be had here.
package kd.taxc.bdtaxr.common.enums.ttc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;

/**
 * The scenes of a value rule, by the number of the scene record. DEFAULT restricts nothing; MATERIALGROUP limits
 * the source objects to material groups and is the only scene under which the material taxonomy is editable.
 * Neither restricts target objects or target values.
 */
public enum TtcValueRulesSceneidEnum {
    DEFAULT("default", Collections.<String>emptyList(), false),
    MATERIALGROUP("materialgroup", Collections.singletonList("bd_materialgroup"), true);

    private static final String MATERIALTAXONOMY = "materialtaxonomy";

    private final String sceneNumber;
    private final List<String> basicDataTypeFilterList;
    private final boolean materialTaxonomyEnable;

    TtcValueRulesSceneidEnum(String sceneNumber, List<String> basicDataTypeFilterList, boolean materialTaxonomyEnable) {
        this.sceneNumber = sceneNumber;
        this.basicDataTypeFilterList = basicDataTypeFilterList;
        this.materialTaxonomyEnable = materialTaxonomyEnable;
    }

    /**
     * The scene of this number, ignoring case; an unknown number gives DEFAULT.
     */
    public static TtcValueRulesSceneidEnum getEnumBySceneNumber(String sceneNumber) {
        for (TtcValueRulesSceneidEnum scene : values()) {
            if (scene.sceneNumber.equalsIgnoreCase(sceneNumber)) {
                return scene;
            }
        }
        return DEFAULT;
    }

    public String getSceneNumber() {
        return sceneNumber;
    }

    /**
     * The bos_entityobject ids (entity numbers) the source object may be; empty for no restriction.
     */
    public List<String> getBasicDataTypeFilterList() {
        return new ArrayList<>(basicDataTypeFilterList);
    }

    /**
     * The bos_entityobject ids the target object may be; empty for no restriction.
     */
    public List<String> getTargetObjectIdTypeFilterList() {
        return new ArrayList<>();
    }

    /**
     * The filter on target values; null for no restriction.
     */
    public QFilter dealTargetValueFilter(IFormView view) {
        return null;
    }

    public void dealEnable(IFormView view) {
        view.setEnable(materialTaxonomyEnable, MATERIALTAXONOMY);
    }
}

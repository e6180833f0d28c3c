/*
 * Tests the value-rule lookup and the form's scene check. Each test starts from an emptied store
 * holding a taxation system of country CN and a default scene of app ttc. rule saves a rule for a
 * scene from rows given in fours, and lookUp asks for org 1 within that system and scene. Results
 * are keyed by source value, then target type, then target object id (or text for text targets),
 * then the list of values.
 */
package kd.taxc.ttc.business.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.enums.ttc.TtcValueRulesSceneidEnum;
import kd.taxc.ttc.TestHost;

public class ValueRulesBusinessTest {
    private DynamicObject sys;
    private DynamicObject scene;

    @BeforeEach
    public void setUp() {
        TestHost.reset();
        sys = TestHost.save("bd_taxationsys", "countryid", TestHost.save("bd_country", "number", "CN"));
        scene = TestHost.save("bdtaxr_scene", "number", "default", "applicationid", TestHost.save("bos_app", "number", "ttc"));
    }

    /** Saves a rule of the scene mapping rows of {sourcevalue, basicdata, targetvalue, targetname}. */
    private void rule(DynamicObject scene, String sourceType, String targetType, String... rows) {
        // The target object is a saved entity object with id test_tone, which is the key that
        // basedata targets are filed under.
        DynamicObject rule = TestHost.record("ttc_valuerules", "taxationsysid", sys, "sourcetype", sourceType, "targettype", targetType,
                "targetobjectid", TestHost.save("bos_entityobject", "id", "test_tone"));
        TestHost.row(rule, "sceneid", "fbasedataid", scene);
        // Rows are flattened as sourcevalue, basicdata, targetvalue and targetname, so a length
        // that is not a multiple of four throws.
        for (int i = 0; i < rows.length; i += 4) {
            TestHost.row(rule, "valuerules_entry", "sourcevalue", rows[i], "basicdata", rows[i + 1], "targetvalue", rows[i + 2],
                    "targetname", rows[i + 3]);
        }
        SaveServiceHelper.save(new DynamicObject[]{rule});
    }

    private Map<String, Map<String, Map<String, List<String>>>> lookUp(String... sourceValues) {
        return ValueRulesBusiness.queryTargetValuesBySourceValue(1L, (Long) sys.getPkValue(), (Long) scene.getPkValue(),
                Arrays.asList(sourceValues));
    }

    @Test
    public void looksUpTheTargetValuesOfSourceValues() {
        // The rows map 11 to 21, 12 to 22 and 11 to 23. Looking up 11 gives both of its targets in
        // row order; 12 is not asked for and 99 has no row, so neither appears.
        rule(scene, "basedata", "basedata", "11", "", "21", "", "12", "", "22", "", "11", "", "23", "");
        assertEquals("{11={basedata={test_tone=[21, 23]}}}", lookUp("11", "99").toString());
    }

    @Test
    public void eachTypePairMapsItsOwnColumnsAndOnlyTheAskedScene() {
        // A basedata source is read from sourcevalue and a text source from basicdata; a basedata
        // target is read from targetvalue and a text target from targetname. The other scene's
        // rule maps 11 to Dark, which must not show up.
        rule(scene, "basedata", "text", "11", "", "", "Light");
        rule(scene, "text", "basedata", "", "Red", "31", "");
        rule(scene, "text", "text", "", "Red", "", "Pale");
        DynamicObject other = TestHost.save("bdtaxr_scene", "number", "materialgroup");
        rule(other, "basedata", "text", "11", "", "", "Dark");
        Map<String, Map<String, Map<String, List<String>>>> found = lookUp("11", "Red");
        assertEquals("{text={text=[Light]}}", found.get("11").toString());
        // The TreeMap fixes the key order, so the text comparison does not depend on the map's
        // iteration order.
        assertEquals("{basedata={test_tone=[31]}, text={text=[Pale]}}", new TreeMap<>(found.get("Red")).toString());
        assertTrue(ValueRulesBusiness.queryTargetValuesBySourceValue(1L, (Long) sys.getPkValue(), null,
                Collections.singletonList("11")).isEmpty());
    }

    @Test
    public void theDefaultSceneGivesWayToAnotherScene() {
        DynamicObject group = TestHost.save("bdtaxr_scene", "number", "materialgroup", "applicationid", scene.get("applicationid"));
        FormShowParameter p = new FormShowParameter();
        p.setFormId("ttc_valuerules");
        p.setAppId("ttc");
        FormView view = FormView.open(p, Collections.singletonMap("taxationsysid", sys.getPkValue()));
        // Picking only the default scene yields DEFAULT, while picking it together with
        // materialgroup yields only MATERIALGROUP.
        view.afterF7Select("sceneid", scene.getPkValue());
        assertEquals(Collections.singletonList(TtcValueRulesSceneidEnum.DEFAULT), ValueRulesBusiness.getTtcValueRulesSceneidEnum(view.getModel()));
        view.afterF7Select("sceneid", scene.getPkValue(), group.getPkValue());
        assertEquals(Collections.singletonList(TtcValueRulesSceneidEnum.MATERIALGROUP),
                ValueRulesBusiness.getTtcValueRulesSceneidEnum(view.getModel()));
    }
}

/*
 * Runs the save operation of ttc_valuerules through OperationServiceHelper and checks the list of
 * messages it returns, where the tests expect an empty list when a rule passes. setUp stores one
 * taxation system and two scenes before each test. The rule helper builds an unsaved record of
 * that system with one scene row and one valuerules_entry row per source/target pair.
 */
package kd.taxc.ttc.opplugin.tax.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.ttc.TestHost;

public class ValueRuleSaveOpTest {
    private static final String SHARED_MSG = "管控策略为全局共享或私有时，同一场景及税收制度下已存在编码为:R1 的数据,请先删除已有数据。";
    private static final String DUPLICATE_MSG = "已存在相同的映射关系，请修改源值或目标值。";
    private DynamicObject sys;
    private DynamicObject scene;
    private DynamicObject otherScene;

    @BeforeEach
    public void setUp() {
        TestHost.reset();
        sys = TestHost.save("bd_taxationsys", "number", "S1");
        scene = TestHost.save("bdtaxr_scene", "number", "default");
        otherScene = TestHost.save("bdtaxr_scene", "number", "materialgroup");
    }

    /** A rule of the taxation system with these scenes, mapping sourcevalue/targetvalue pairs. */
    private DynamicObject rule(String number, String strategy, DynamicObject scene, String... pairs) {
        DynamicObject rule = TestHost.record("ttc_valuerules", "number", number, "ctrlstrategy", strategy, "taxationsysid", sys);
        TestHost.row(rule, "sceneid", "fbasedataid", scene);
        // Pairs are read two at a time, so an odd count of values throws
        // ArrayIndexOutOfBoundsException on the last one.
        for (int i = 0; i < pairs.length; i += 2) {
            TestHost.row(rule, "valuerules_entry", "sourcevalue", pairs[i], "targetvalue", pairs[i + 1]);
        }
        return rule;
    }

    private static List<String> save(DynamicObject rule) {
        return OperationServiceHelper.executeOperate("save", "ttc_valuerules", new DynamicObject[]{rule});
    }

    @Test
    public void aSecondSharedRuleOfTheSameSystemAndSceneIsNotSaved() {
        assertEquals(Collections.emptyList(), save(rule("R1", "5", scene, "11", "21")));
        DynamicObject second = rule("R2", "7", otherScene, "11", "21");
        // R2 starts in otherScene and then gets a second row for scene. That gives it the same
        // system and scene as R1 under a different strategy, and the save is still refused.
        TestHost.row(second, "sceneid", "fbasedataid", scene);
        assertEquals(Collections.singletonList(SHARED_MSG), save(second));
        // After the refusal, only R1 is stored.
        assertEquals(1, SaveServiceHelper.stored("ttc_valuerules").size());
    }

    @Test
    public void onlySharedAndPrivateRulesAreCheckedAndIdenticalRowsStopThem() {
        save(rule("R1", "5", scene));
        // R2 shares R1's scene and repeats the pair 11→21, yet under strategy 1 it saves. R3 under
        // strategy 5 maps one source to two targets and saves.
        assertEquals(Collections.emptyList(), save(rule("R2", "1", scene, "11", "21", "11", "21")));
        assertEquals(Collections.emptyList(), save(rule("R3", "5", otherScene, "11", "21", "11", "22")));
        // Under strategy 7, the same pair twice gets the duplicate message.
        assertEquals(Collections.singletonList(DUPLICATE_MSG), save(rule("R3", "7", otherScene, "12", "21", "12", "21")));
    }
}

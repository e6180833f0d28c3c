/*
 * Drives the ttc_valuerules form, opened under an app with a taxationsysid parameter, whose
 * valuerules_entry rows pair a source value with a target value. setUp seeds one country and
 * system, scenes for the ttc and tcvat apps, three entity types, and colors and tones to pick.
 * colorsToTones fills the header in the order the pickers need: scene, source type and entity,
 * then target type and entity. Tests check header defaults, what each picker offers, tips when a
 * needed field is empty, duplicate values, confirms on header changes, import checks and per-row
 * field states.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.BatchFillEntry;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.ttc.TestHost;

public class ValueRulesEditTest {
    private static final String ENTRY = "valuerules_entry";
    /**
     * Records saved in setUp and kept for the assertions; red and blue get picked into rows, and
     * light and dark are the tones.
     */
    private DynamicObject country;
    private DynamicObject sys;
    private DynamicObject ttcDefault;
    private DynamicObject ttcGroup;
    private DynamicObject red;
    private DynamicObject blue;
    private DynamicObject light;
    private DynamicObject dark;

    @BeforeEach
    public void setUp() {
        TestHost.reset();
        country = TestHost.save("bd_country", "number", "CN");
        sys = TestHost.save("bd_taxationsys", "countryid", country);
        DynamicObject ttc = TestHost.save("bos_app", "number", "ttc");
        ttcDefault = TestHost.save("bdtaxr_scene", "number", "default", "applicationid", ttc);
        ttcGroup = TestHost.save("bdtaxr_scene", "number", "materialgroup", "applicationid", ttc);
        // A default scene under tcvat, which the ttc scene picker must leave out.
        TestHost.save("bdtaxr_scene", "number", "default", "applicationid", TestHost.save("bos_app", "number", "tcvat"));
        for (String entity : new String[]{"test_color", "test_tone", "bd_materialgroup"}) {
            // Registers the three entities as entity objects, which is what basicdatatype offers.
            TestHost.save("bos_entityobject", "id", entity, "number", entity, "name", entity);
        }
        red = TestHost.save("test_color", "number", "R", "name", "Red");
        blue = TestHost.save("test_color", "number", "B", "name", "Blue");
        TestHost.save("test_color", "number", "G", "name", "Green");
        light = TestHost.save("test_tone", "number", "L", "name", "Light");
        dark = TestHost.save("test_tone", "number", "D", "name", "Dark");
    }

    private FormView open(String app) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId("ttc_valuerules");
        p.setAppId(app);
        // Opens under the given app with the taxation system as a custom parameter, from which the
        // header takes its country.
        return FormView.open(p, Collections.singletonMap("taxationsysid", sys.getPkValue()));
    }

    /** A rule under ttc with the default scene, mapping colors (base data) to tones (base data). */
    private FormView colorsToTones() {
        FormView view = open("ttc");
        view.afterF7Select("sceneid", ttcDefault.getPkValue());
        view.setValue("sourcetype", "basedata");
        view.afterF7Select("basicdatatype", "test_color");
        view.setValue("targettype", "basedata");
        view.afterF7Select("targetobjectid", "test_tone");
        return view;
    }

    /** A person adds an entry row (the host makes it, then the operation's events run) and clicks its cell. */
    private static void addRow(FormView view) {
        int row = view.getModel().createNewEntryRow(ENTRY);
        view.doOperation(new FormOperate("newentry"));
        focus(view, row, "basicdata");
    }

    private static void focus(FormView view, int row, String field) {
        ((EntryGrid) view.getControl(ENTRY)).setFocus(row, field);
    }

    /** The ids of the records a shown picking list offers. */
    private static List<Object> offered(ListShowParameter list) {
        return Arrays.stream(BusinessDataServiceHelper.load(list.getBillFormId(), "id",
                list.getListFilterParameter().all().toArray(new QFilter[0]))).map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    private static Object cell(FormView view, String key, int row) {
        return view.getModel().getValue(key, row);
    }

    private static long count(FormView view, String kind) {
        // Counts shown messages of one kind by their bracketed prefix, such as confirm or tip.
        return view.getShown().stream().filter(l -> l.startsWith("[" + kind + "]")).count();
    }

    @Test
    public void aPersonMapsPickedColorsIntoTheEntry() {
        FormView view = colorsToTones();
        assertEquals(country, view.getModel().getValue("country"));
        addRow(view);
        view.click("basicdatanumber");
        ListShowParameter list = (ListShowParameter) view.getLastShownForm();
        // Picking two colors from the first row fills that row and adds one more; each row holds
        // the id as text, the number and the name.
        view.closedCallBack(list, FormView.rowsOf("test_color", red.getPkValue(), blue.getPkValue()));
        assertEquals(2, view.getModel().getEntryRowCount(ENTRY));
        assertEquals(Arrays.asList(String.valueOf(red.getPkValue()), "R", "Red"),
                Arrays.asList(cell(view, "sourcevalue", 0), cell(view, "basicdatanumber", 0), cell(view, "basicdata", 0)));
        assertEquals(Arrays.asList(String.valueOf(blue.getPkValue()), "B", "Blue"),
                Arrays.asList(cell(view, "sourcevalue", 1), cell(view, "basicdatanumber", 1), cell(view, "basicdata", 1)));
        view.click("basicdatanumber");
        // The first list still offers all three colors, while the list opened now offers only
        // Green, the one not yet in a row.
        assertEquals(3, offered(list).size());
        assertEquals(1, offered((ListShowParameter) view.getLastShownForm()).size());
    }

    @Test
    public void theHeaderFollowsTheTaxationSystemAndUnderTcvatTheTypesAreLocked() {
        FormView ttc = open("ttc");
        assertNull(ttc.getModel().getValue("sourcetype"));
        DynamicObject other = TestHost.save("bd_country", "number", "DE");
        ttc.setValue("taxationsysid", TestHost.save("bd_taxationsys", "countryid", other).getPkValue());
        // Changing the system re-reads the country from the new system.
        assertEquals(other, ttc.getModel().getValue("country"));
        FormView vat = open("tcvat");
        // Under tcvat both types start as basedata and cannot be changed.
        assertEquals(Arrays.asList("basedata", "basedata"), Arrays.asList(vat.getModel().getValue("sourcetype"), vat.getModel().getValue("targettype")));
        assertFalse(vat.getControl("sourcetype").isEnable());
        assertFalse(vat.getControl("targettype").isEnable());
    }

    @Test
    public void thePickersAreFilteredByTheAppAndTheScenes() {
        FormView view = open("ttc");
        // Only the two ttc scenes are offered, in stored order.
        assertEquals(Arrays.asList(ttcDefault.getPkValue(), ttcGroup.getPkValue()), offered(view.beforeF7Select("sceneid")));
        view.afterF7Select("sceneid", ttcDefault.getPkValue());
        assertEquals("ttc", ((DynamicObject) view.getModel().getValue("application.fbasedataid")).getString("number"));
        // With only the default scene, materialtaxonomy stays disabled and all three entity types
        // are offered; adding the materialgroup scene enables it and narrows the types to
        // bd_materialgroup.
        assertFalse(view.getControl("materialtaxonomy").isEnable());
        assertEquals(3, offered(view.beforeF7Select("basicdatatype")).size());
        view.afterF7Select("sceneid", ttcDefault.getPkValue(), ttcGroup.getPkValue());
        assertTrue(view.getControl("materialtaxonomy").isEnable());
        assertEquals(Collections.singletonList("bd_materialgroup"), offered(view.beforeF7Select("basicdatatype")));
        // Of three elements, only the one in the rule's country with no end date is offered; an
        // end date at the epoch has passed, and the other country's element is shut out.
        DynamicObject element = TestHost.save("bdtaxr_taxelement", "country", country, "startdate", new Date(0));
        TestHost.save("bdtaxr_taxelement", "country", country, "startdate", new Date(0), "enddate", new Date(0));
        TestHost.save("bdtaxr_taxelement", "country", TestHost.save("bd_country"), "startdate", new Date(0));
        assertEquals(Collections.singletonList(element.getPkValue()), offered(view.beforeF7Select("taxelement")));
    }

    @Test
    public void thePickersStopWithATipWithoutSceneObjectOrCountry() {
        FormView view = open("ttc");
        addRow(view);
        view.click("basicdatanumber");
        view.afterF7Select("sceneid", ttcDefault.getPkValue());
        view.click("targetnumber");
        view.setValue("country", null);
        assertNull(view.beforeF7Select("taxelement"));
        // The three stops, in order: no scene for the source value, no target object for the
        // target value, no country for the tax element; none of them opens a list.
        assertEquals(Arrays.asList("[tip] 请先选择适用场景。", "[tip] 请先选择目标对象！", "[tip] 请先选择基本信息的国家或地区。"),
                view.getShown().stream().filter(l -> l.startsWith("[tip]")).collect(Collectors.toList()));
        assertEquals(0, view.getShownForms().size());
    }

    @Test
    public void aValueUsedInAnotherRowStopsThePick() {
        FormView view = colorsToTones();
        addRow(view);
        addRow(view);
        focus(view, 0, "targetname");
        view.click("targetnumber");
        view.closedCallBack(view.getLastShownForm(), FormView.rowsOf("test_tone", light.getPkValue()));
        focus(view, 1, "targetname");
        // Row 0 already holds Light, so row 1's list offers only Dark.
        view.click("targetnumber");
        ListShowParameter list = (ListShowParameter) view.getLastShownForm();
        assertEquals(1, offered(list).size());
        // Picking Dark and Light for row 1 puts Dark there and refuses Light with a tip, adding no
        // row.
        view.closedCallBack(list, FormView.rowsOf("test_tone", dark.getPkValue(), light.getPkValue()));
        assertEquals(Arrays.asList("Light", "Dark"), Arrays.asList(cell(view, "targetname", 0), cell(view, "targetname", 1)));
        assertEquals(2, view.getModel().getEntryRowCount(ENTRY));
        assertTrue(view.getShown().contains("[tip] 存在相同的基础资料值：Light"));
    }

    @Test
    public void changingWhatTheRowsDependOnAsksToClearThemAndCancelRestoresWithoutAskingAgain() {
        FormView view = colorsToTones();
        DynamicObject taxonomy = TestHost.save("bd_materialtaxonomy", "number", "T1");
        view.afterF7Select("materialtaxonomy", taxonomy.getPkValue());
        addRow(view);
        view.setValue("sourcetype", "text");
        // Changing the source type clears basicdatatype at once, before the confirm is answered.
        assertNull(view.getModel().getValue("basicdatatype"));
        // Cancel restores both the source type and its entity type.
        view.answerConfirm(MessageBoxResult.Cancel);
        assertEquals("basedata", view.getModel().getValue("sourcetype"));
        assertEquals("test_color", view.getModel().getDataEntity().getString("basicdatatype"));
        view.afterF7Select("materialtaxonomy", TestHost.save("bd_materialtaxonomy", "number", "T2").getPkValue());
        view.answerConfirm(MessageBoxResult.Cancel);
        assertEquals(taxonomy, view.getModel().getValue("materialtaxonomy.fbasedataid"));
        // Two cancelled changes made two confirms, so the restore itself asks nothing, and the row
        // survives.
        assertEquals(2, count(view, "confirm"));
        assertEquals(1, view.getModel().getEntryRowCount(ENTRY));
        view.afterF7Select("targetobjectid", "test_color");
        // Yes on the target object change removes all rows and keeps the new target.
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(3, count(view, "confirm"));
        assertEquals(0, view.getModel().getEntryRowCount(ENTRY));
        assertEquals("test_color", view.getModel().getDataEntity().getString("targetobjectid"));
    }

    @Test
    public void importRowsAreCheckedAgainstStoredBaseDataAndTaxElements() {
        TestHost.save("bdtaxr_taxelement", "number", "T1", "name", "Tax one", "country", country);
        // Each import row names a color by name and number and a tax element by number; the
        // variants below replace one of these to trip one check.
        String head = "{country: {number: 'CN'}, taxelementtype: 'bdtaxr_taxelement', basicdatatype: {name: 'test_color', number: 'test_color'}, "
                + "valuerules_entry: [{basicdata: 'Red', basicdatanumber: 'R', taxelement: {number: ";
        JSONObject good = JSON.parseObject(head + "'T1', name: 'Tax one'}}]}");
        FormView view = open("ttc");
        assertFalse(view.importData(good).isCancel());
        // A good import writes Red's id into the imported JSON row's sourcevalue.
        assertEquals(String.valueOf(red.getPkValue()), good.getJSONArray(ENTRY).getJSONObject(0).getString("sourcevalue"));
        BeforeImportDataEventArgs e = view.importData(JSON.parseObject(head + "'T9', name: 'Tax nine'}}]}"));
        // Each refusal cancels the import with a message naming the value not found: a tax element
        // absent from the country, a color, or the basicdatatype.
        assertEquals("在所属的国家或地区查不到税务要素值:Tax nine", e.getCancelMessage());
        e = view.importData(JSON.parseObject(head.replace("'Red'", "'Pink'") + "'T1', name: 'Tax one'}}]}"));
        assertEquals("查不到基础资料值：Pink", e.getCancelMessage());
        e = view.importData(JSON.parseObject(head.replace("name: 'test_color'", "name: 'nothing'") + "'T1'}}]}"));
        assertEquals("不存在的基础资料类型：nothing", e.getCancelMessage());
    }

    @Test
    public void newRowsFollowTheTypesAndBatchFillNeedsAFilledCell() {
        FormView view = colorsToTones();
        // The source stays basedata while the target becomes text.
        view.setValue("targettype", "text");
        addRow(view);
        // A basedata source locks basicdata and requires basicdatanumber; a text target leaves
        // targetname editable and targetnumber optional.
        assertFalse(view.getControl("basicdata").isEnable(0));
        assertTrue(((FieldEdit) view.getControl("basicdatanumber")).isMustInput());
        assertTrue(view.getControl("targetname").isEnable(0));
        assertFalse(((FieldEdit) view.getControl("targetnumber")).isMustInput());
        focus(view, 0, "taxelement");
        // Batch fill from an empty taxelement cell is refused with a tip; once row 0 has a value
        // it succeeds.
        assertFalse(view.doOperation(new BatchFillEntry("batchfill")));
        assertTrue(view.getShown().contains("[tip] 请选择有值的单元格用于填充！"));
        view.setValue("taxelement", TestHost.save("bdtaxr_taxelement", "number", "T1").getPkValue(), 0);
        assertTrue(view.doOperation(new BatchFillEntry("batchfill")));
    }
}

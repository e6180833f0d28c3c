/*
 * Drives the ttc_tax_rules form the way a person would, through the host's FormView. A test sets
 * header fields, picks from F7 lists, adds condition rows (entryentity) and result rows
 * (entryentity1), answers confirms and saves. It then checks what each picker offers, by loading
 * the stored records that the shown list's filters match, and the tips, confirms and stored rules
 * that follow. setUp seeds a store with fixed ids that every test relies on. The open,
 * conditionRow, value and last helpers are package-visible so the dialog tests can use them too.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.Save;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.ttc.TestHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class TaxRulesEditPluginTest {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000); the seeded dates are placed this far from the
     * current time.
     */
    private static final long DAY = 86400000L;

    @BeforeEach
    public void setUp() {
        TestHost.reset();
        Date past = new Date(System.currentTimeMillis() - 30 * DAY);
        // earlier is one minute ago, so category 22 below has just expired and 23 expired a day
        // before that. The first test expects only 21 and 22 offered for system 10, with 24 shut
        // out by its system 11.
        long earlier = System.currentTimeMillis() - 60000L;
        TestHost.save("bd_taxationsys", "id", 10L);
        TestHost.save("bd_taxationsys", "id", 11L);
        TestHost.save("bd_taxcategory", "id", 21L, "enable", "1", "taxationsysid", 10L, "activedate", past);
        TestHost.save("bd_taxcategory", "id", 22L, "enable", "1", "taxationsysid", 10L, "activedate", past, "expdate", new Date(earlier));
        TestHost.save("bd_taxcategory", "id", 23L, "enable", "1", "taxationsysid", 10L, "activedate", past, "expdate", new Date(earlier - DAY));
        TestHost.save("bd_taxcategory", "id", 24L, "enable", "1", "taxationsysid", 11L, "activedate", past);
        // Rule type 31 belongs to system 10 and 32 to system 11, which is why picking system 10
        // offers only 31.
        TestHost.save("ttc_tax_rules_type", "id", 31L, "taxsystem", 10L);
        TestHost.save("ttc_tax_rules_type", "id", 32L, "taxsystem", 11L);
        // Codes 41 and 42 sit under tax type 21 with no end date and are the two offered for it;
        // 43 ended a day ago and 44 belongs to type 22.
        code(41L, "C1", 21L, null);
        code(42L, "C2", 21L, null);
        code(43L, "C3", 21L, new Date(System.currentTimeMillis() - DAY));
        code(44L, "C4", 22L, null);
        // Products 51 and 52 are enabled and 53 is not, and the product list in the first test
        // offers just 51 and 52.
        TestHost.save("bastax_taxproduct", "id", 51L, "number", "P1", "name", "Rice", "enable", "1", "startdate", past);
        TestHost.save("bastax_taxproduct", "id", 52L, "number", "P2", "name", "Wheat", "enable", "1", "startdate", past);
        TestHost.save("bastax_taxproduct", "id", 53L, "number", "P3", "name", "Oat", "enable", "0", "startdate", past);
        TestHost.save("bastax_party_type", "id", 61L, "number", "PT");
        TestHost.save("bastax_party_type", "id", 62L, "number", "PU");
        TestHost.save("bastax_taxareagroup", "id", 81L);
    }

    /**
     * Saves a tax code under system 10 that started a day ago; a null enddate leaves it open.
     */
    private static void code(long id, String number, long taxtype, Date enddate) {
        TestHost.save("bastax_taxcode", "id", id, "number", number, "name", number, "enable", "1", "taxationsys", 10L,
                "taxtype", taxtype, "startdate", new Date(System.currentTimeMillis() - DAY), "enddate", enddate);
    }

    @Test
    public void ruleIsFilledFromItsFilteredPickersAndSaved() {
        FormView view = open("ttc_tax_rules");
        view.setValue("taxsystem", 10L);
        assertEquals(Arrays.asList(21L, 22L), offered(view.beforeF7Select("taxtype")));
        view.afterF7Select("taxtype", 21L);
        assertEquals(Arrays.asList(31L), offered(view.beforeF7Select("type")));
        view.afterF7Select("type", 31L);
        view.getModel().createNewEntryRow("entryentity1");
        assertEquals(Arrays.asList(41L, 42L), offered(view.beforeF7Select("taxcodenumber")));
        view.afterF7Select("taxcodenumber", 41L);
        view.getModel().createNewEntryRow("entryentity1");
        // Picks 41 again together with 42 in the second row; 41 is already in the first row, so a
        // tip names C1 and only C2 lands, giving the column C1, C2.
        view.afterF7Select("taxcodenumber", 41L, 42L);
        assertEquals("[tip] 已存在规则结果：C1", last(view));
        assertEquals("[C1, C2]", column(view, "entryentity1", "taxcodenumber.number"));

        conditionRow(view, "bastax_taxproduct", null, "in");
        view.click("valuename");
        ListShowParameter list = (ListShowParameter) view.getLastShownForm();
        assertTrue(list.isMultiSelect());
        assertEquals(Arrays.asList(51L, 52L), offered(list));
        view.closedCallBack(list, FormView.rowsOf("bastax_taxproduct", 51L, 52L));
        // The in condition made the picker multi-select, and the picked rows are joined with
        // commas per column: ids, names, then numbers.
        assertEquals("51,52|Rice,Wheat|P1,P2", value(view, 0));
        assertTrue(view.doOperation(new Save()));
        assertEquals(1, SaveServiceHelper.stored("ttc_tax_rules").size());
    }

    @Test
    public void pickersStopWithATipWhileWhatTheyNeedIsEmpty() {
        FormView view = open("ttc_tax_rules");
        view.getModel().createNewEntryRow("entryentity1");
        // Each stop shows one tip and opens no list, in the asserted order. taxtype and type need
        // the taxation system, and taxcodenumber needs the system and the tax type. A value click
        // needs a class and a condition, then a subclass, and a process type with processtype 9
        // gets its own tip.
        assertNull(view.beforeF7Select("taxtype"));
        assertNull(view.beforeF7Select("type"));
        view.setValue("taxsystem", 10L);
        assertNull(view.beforeF7Select("taxcodenumber"));
        conditionRow(view, "bastax_party_type", null, null);
        view.click("valuename");
        view.setValue("condition", "=");
        view.click("valuename");
        TestHost.save("bastax_process_type", "id", 65L, "number", "X", "processtype", "9");
        conditionRow(view, "bastax_process_type", 65L, "=");
        view.click("valuename");
        assertEquals("[[tip] 请先选择基本信息的税收制度。, [tip] 请先选择基本信息的税收制度。, [tip] 请先选择基本信息的税收制度和税种。,"
                + " [tip] 请先选择税要素分类及条件字段, [tip] 请先选择【税要素小类】, [tip] 该税要素小类没有维护对应的值类型，请维护。]",
                view.getShown().toString());
    }

    @Test
    public void valueClickOpensThePickerTheRowsClassCallsFor() {
        TestHost.save("bastax_process_type", "id", 63L, "number", "PC", "processtype", "0",
                "datasourcevar", TestHost.record("bos_entityobject", "id", "my_list"));
        TestHost.save("bastax_process_type", "id", 64L, "number", "PS", "processtype", "1");
        TestHost.save("ttc_quality_type", "id", 66L, "number", "QT", "name", "Qualified");
        FormView view = open("ttc_tax_rules");
        // The row class picks the list. A party type filters bastax_party by the type's number and
        // enablement, a quality type lists bd_taxaptitudes, a processtype 0 row uses its
        // datasourcevar entity and processtype 1 filters bastax_process; in and not in give
        // multi-select.
        assertEquals("bos_listf7 bastax_party false [group.number = 'PT', enable = '1']", picked(view, "bastax_party_type", 61L, "="));
        assertEquals("bos_listf7 bd_taxaptitudes true [enable = '1']", picked(view, "ttc_quality_type", 66L, "in"));
        assertEquals("bos_listf7 my_list false []", picked(view, "bastax_process_type", 63L, "<>"));
        assertEquals("bos_listf7 bastax_process true [group.number = 'PS', enable = '1']", picked(view, "bastax_process_type", 64L, "not in"));
    }

    private static String picked(FormView view, String cls, Long type, String condition) {
        conditionRow(view, cls, type, condition);
        view.click("valuename");
        ListShowParameter list = (ListShowParameter) view.getLastShownForm();
        List<QFilter> filters = list.getListFilterParameter().all();
        // Leaves out the list's last filter; Math.max keeps subList from getting a negative end
        // when no filter is set.
        return list.getFormId() + " " + list.getBillFormId() + " " + list.isMultiSelect() + " "
                + filters.subList(0, Math.max(0, filters.size() - 1));
    }

    @Test
    public void changesClearWhatDependsOnThem() {
        FormView view = open("ttc_tax_rules");
        conditionRow(view, "bastax_party_type", 61L, "=");
        fill(view);
        // Changing the condition clears valueid and valuename but keeps valuenumber 7, as the
        // string ||7 shows.
        view.setValue("condition", "in");
        assertEquals("PT in ||7", row(view) + value(view, 0));
        fill(view);
        // Changing the row's type also clears its condition, and changing its class below clears
        // both type and condition.
        view.setValue("entrytype", 62L);
        assertEquals("PU null ||7", row(view) + value(view, 0));
        view.setValue("condition", "=");
        view.setValue("entryclass", "ttc_quality_type");
        assertEquals("null null ||7", row(view) + value(view, 0));
        view.getModel().createNewEntryRow("entryentity1");
        // Picking a tax area group empties both entries, conditions and results alike.
        view.setValue("taxareagroup", 81L);
        assertEquals(0, view.getModel().getEntryRowCount("entryentity") + view.getModel().getEntryRowCount("entryentity1"));
    }

    private static void fill(FormView view) {
        view.setValue("valueid", "7");
        view.setValue("valuename", "Seven");
        view.setValue("valuenumber", "7");
    }

    private static String row(FormView view) {
        DynamicObject type = (DynamicObject) view.getModel().getValue("entrytype");
        return (type == null ? null : type.getString("number")) + " " + view.getModel().getValue("condition") + " ";
    }

    @Test
    public void okOnAChangeConfirmClearsWhatDependsOnTheChange() {
        FormView view = open("ttc_tax_rules");
        view.setValue("taxsystem", 10L);
        // With nothing filled that depends on it, changing the system asks nothing and shows no
        // message.
        view.setValue("taxsystem", 11L);
        assertEquals(0, view.getShown().size());
        FormView filled = filled();
        filled.setValue("taxtype", 22L);
        // Yes on the tax type change removes the result rows. Yes on the rule type change keeps
        // the condition row but clears its class. Yes on the system change clears tax type and
        // rule type and removes the condition rows.
        filled.answerConfirm(MessageBoxResult.Yes);
        assertEquals(0, filled.getModel().getEntryRowCount("entryentity1"));
        filled.setValue("type", 32L);
        filled.answerConfirm(MessageBoxResult.Yes);
        assertEquals("[null]", column(filled, "entryentity", "entryclass"));
        filled.setValue("taxsystem", 11L);
        filled.answerConfirm(MessageBoxResult.Yes);
        assertEquals("11 null null 0", header(filled) + filled.getModel().getEntryRowCount("entryentity"));
        assertEquals(3, confirms(filled));
    }

    @Test
    public void cancelOnAChangeConfirmPutsTheOldValueBackWithoutAskingAgain() {
        FormView view = filled();
        view.setValue("taxsystem", 11L);
        // Cancel puts each old value back and leaves the rows as they were; three changes give
        // exactly three confirms, so restoring a value raises no second confirm.
        view.answerConfirm(MessageBoxResult.Cancel);
        view.setValue("taxtype", 22L);
        view.answerConfirm(MessageBoxResult.Cancel);
        view.setValue("type", 32L);
        view.answerConfirm(MessageBoxResult.Cancel);
        assertEquals("10 21 31 1", header(view) + view.getModel().getEntryRowCount("entryentity1"));
        assertEquals("[bastax_taxproduct]", column(view, "entryentity", "entryclass"));
        assertEquals(3, confirms(view));
    }

    /**
     * A rule with system 10, tax type 21, rule type 31, one product condition row and one result
     * row holding code 41, so each header change has something to clear.
     */
    private static FormView filled() {
        FormView view = open("ttc_tax_rules");
        view.setValue("taxsystem", 10L);
        view.setValue("taxtype", 21L);
        view.setValue("type", 31L);
        conditionRow(view, "bastax_taxproduct", null, "=");
        view.getModel().createNewEntryRow("entryentity1");
        view.setValue("taxcodenumber", 41L);
        return view;
    }

    private static String header(FormView view) {
        DynamicObject data = view.getModel().getDataEntity();
        // getString on these references gives their ids, for example 10 21 31, or null after a
        // clear.
        return data.getString("taxsystem") + " " + data.getString("taxtype") + " " + data.getString("type") + " ";
    }

    private static long confirms(FormView view) {
        return view.getShown().stream().filter(s -> s.startsWith("[confirm]")).count();
    }

    @Test
    public void saveIsRefusedPerMissingClassTypeOrResult() {
        FormView view = open("ttc_tax_rules");
        view.getModel().createNewEntryRow("entryentity");
        // Row 1 is blank and row 2 has a class but no type.
        conditionRow(view, "bastax_party_type", null, "=");
        // Each refused save lists the row faults first, then the result fault: with no result rows
        // it asks for at least one, and with an empty result row it asks for the tax code number.
        assertFalse(view.doOperation(new Save()));
        view.getModel().createNewEntryRow("entryentity1");
        assertFalse(view.doOperation(new Save()));
        assertEquals("[[tip] 行1：税要素大类不能为空。, [tip] 行1：请先选择税要素小类, [tip] 行2：请先选择税要素小类,"
                + " [tip] 请录入至少一条规则结果。, [tip] 行1：税要素大类不能为空。, [tip] 行1：请先选择税要素小类,"
                + " [tip] 行2：请先选择税要素小类, [tip] 请按要求填写“税码编码”。]", view.getShown().toString());
        assertTrue(SaveServiceHelper.stored("ttc_tax_rules").isEmpty());
    }

    // ---- shared with the tests of the picker and the dialog

    static FormView open(String formId) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(formId);
        return FormView.open(p);
    }

    /**
     * A person adds a condition row, fills it and puts the focus on its value cell.
     */
    static void conditionRow(FormView view, String cls, Long type, String condition) {
        int row = view.getModel().createNewEntryRow("entryentity");
        view.setValue("entryclass", cls);
        view.setValue("entrytype", type);
        view.setValue("condition", condition);
        ((EntryGrid) view.getControl("entryentity")).setFocus(row, "valuename");
    }

    static String value(FormView view, int row) {
        DynamicObject r = view.getModel().getEntryEntity("entryentity").get(row);
        // Joins the row's value id, name and number with pipes; cleared fields show as empty
        // strings, as in ||7.
        return r.getString("valueid") + "|" + r.getString("valuename") + "|" + r.getString("valuenumber");
    }

    static String last(FormView view) {
        // Most recent message; throws IndexOutOfBoundsException when nothing has been shown.
        return view.getShown().get(view.getShown().size() - 1);
    }

    private static String column(FormView view, String entry, String key) {
        List<Object> values = new ArrayList<>();
        // Collects one field per row in entry order; keys such as taxcodenumber.number read
        // through a reference.
        view.getModel().getEntryEntity(entry).forEach(r -> values.add(r.get(key)));
        return values.toString();
    }

    /**
     * The ids of the stored records that a shown list offers.
     */
    private static List<Object> offered(ListShowParameter list) {
        List<Object> ids = new ArrayList<>();
        // Queries the list's entity with all its filters, so the ids come back in load order,
        // which the assertions compare as ordered lists.
        for (DynamicObject r : BusinessDataServiceHelper.load(list.getBillFormId(), "id", list.getListFilterParameter().all().toArray(new QFilter[0]))) {
            ids.add(r.getPkValue());
        }
        return ids;
    }
}

/*
 * Drives the area picker form in the test host. It has tabs for countries, administrative
 * divisions and tax area groups, each with a tree that filters a list. It also has a search box
 * and returns a single or multiple selection to the opening form. setUp saves two countries, a
 * division tree under China with one disabled leaf, two groups and an address type. Some tests
 * open the picker from a rule row's value field to check what is written back.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.Donothing;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.TreeView;
import kd.bos.list.BillList;
import kd.bos.list.F7SelectedList;
import kd.taxc.ttc.TestHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class TaxAreaTreePluginTest {
    private static final String ADMIN = "treeview_admindivision";

    @BeforeEach
    public void setUp() {
        TestHost.reset();
        TestHost.save("bd_country", "id", 1L, "number", "CN", "name", "China", "enable", "1");
        TestHost.save("bd_country", "id", 2L, "number", "FR", "name", "France", "enable", "1");
        division(91L, "GD", "Guangdong", null, "GD", "1");
        division(92L, "SZ", "Shenzhen", 91L, "GD.SZ", "1");
        division(93L, "NS", "Nanshan", 92L, "GD.SZ.NS", "1");
        // Shekou is disabled, so the tree hides it and only a root click with children included
        // lists it.
        division(94L, "SK", "Shekou", 92L, "GD.SZ.SK", "0");
        division(95L, "BJ", "Beijing", null, "BJ", "1");
        TestHost.save("bastax_taxareagroup", "id", 81L, "number", "N", "name", "North", "enable", "1");
        TestHost.save("bastax_taxareagroup", "id", 82L, "number", "S", "name", "South", "enable", "1");
        TestHost.save("bastax_addresstype", "id", 61L, "number", "AT");
    }

    /**
     * Saves a division of country 1 whose level is the count of dot-separated parts of longnumber,
     * so GD.SZ.NS gives 3.
     */
    private static void division(long id, String number, String name, Long parent, String longnumber, String enable) {
        TestHost.save("bd_admindivision", "id", id, "number", number, "name", name, "country", 1L, "parent", parent,
                "longnumber", longnumber, "level", longnumber.split("\\.").length, "enable", enable);
    }

    @Test
    public void ruleRowTakesTheDivisionChosenInTheAddressPicker() {
        FormView rule = TaxRulesEditPluginTest.open("ttc_tax_rules");
        // A condition row on address type 61 with operator =, so that clicking its value field
        // opens the picker as the first child view.
        TaxRulesEditPluginTest.conditionRow(rule, "bastax_addresstype", 61L, "=");
        rule.click("valuename");
        FormView picker = rule.getChildViews().get(0);
        picker.selectTab("tabap", "tabpage_admindivision");
        String root = root(picker, ADMIN);
        picker.expandTreeNode(ADMIN, root);
        picker.expandTreeNode(ADMIN, "1");
        picker.expandTreeNode(ADMIN, "91");
        picker.expandTreeNode(ADMIN, "92");
        // Nodes list in load order rather than tree order: the root, the countries, the
        // first-level divisions, then deeper ones.
        assertEquals("[行政区划, China, France, Guangdong, Beijing, Shenzhen, Nanshan]", texts(picker, ADMIN));
        picker.clickTreeNode(ADMIN, "91");
        // Without children included, a node click lists only that division.
        assertEquals("[Guangdong]", names(picker, "billlistap1"));
        picker.setValue("containsadmindivichildren", true);
        // With children included, the list covers Guangdong's whole enabled subtree.
        assertEquals("[Guangdong, Shenzhen, Nanshan]", names(picker, "billlistap1"));
        picker.clickListRow("billlistap1", 1);
        picker.doOperation(new Donothing("returndata"));
        assertTrue(picker.isClosed());
        // The rule row's value shows id|name|number, and the level field records which tab the row
        // came from.
        assertEquals("92|Shenzhen|SZ admindivision", TaxRulesEditPluginTest.value(rule, 0)
                + " " + rule.getModel().getValue("administrativelevel", 0));
    }

    @Test
    public void countryAndTaxAreaTabsLoadTheirTrees() {
        FormView picker = picker(true);
        picker.expandTreeNode("treeview_country", root(picker, "treeview_country"));
        picker.selectTab("tabap", "tabpage_taxarea");
        picker.expandTreeNode("treeview_taxarea", root(picker, "treeview_taxarea"));
        assertEquals("[国家地区, China, France] [税收辖区, North, South]",
                texts(picker, "treeview_country") + " " + texts(picker, "treeview_taxarea"));
    }

    @Test
    public void nodeClicksFilterTheirLists() {
        FormView picker = picker(true);
        picker.selectTab("tabap", "tabpage_admindivision");
        String root = root(picker, ADMIN);
        picker.expandTreeNode(ADMIN, root);
        picker.setValue("containsadmindivichildren", true);
        picker.clickTreeNode(ADMIN, "1");
        // Country 1 lists its enabled divisions, while the root click lists all of them, Shekou
        // included. Turning children off then empties the list.
        assertEquals("[Guangdong, Shenzhen, Nanshan, Beijing]", names(picker, "billlistap1"));
        picker.clickTreeNode(ADMIN, root);
        assertEquals("[Guangdong, Shenzhen, Nanshan, Shekou, Beijing]", names(picker, "billlistap1"));
        picker.setValue("containsadmindivichildren", false);
        assertEquals("[]", names(picker, "billlistap1"));
        picker.selectTab("tabap", "tabpage_taxarea");
        picker.expandTreeNode("treeview_taxarea", root(picker, "treeview_taxarea"));
        picker.clickTreeNode("treeview_taxarea", "82");
        // Clicking a group node filters the third list to that group.
        assertEquals("[South]", names(picker, "billlistap2"));
    }

    @Test
    public void searchFiltersTheActiveList() {
        FormView picker = picker(true);
        picker.search("searchap", "an", "name", "number");
        assertEquals("[France]", names(picker, "billlistap"));
        picker.search("searchap", "Chi", "name", "number");
        picker.selectTab("tabap", "tabpage_admindivision");
        picker.search("searchap", "She", "name", "number");
        // Search applies to the active tab's list, so the country list keeps "Chi" after the tab
        // switch.
        assertEquals("[China] [Shenzhen]", names(picker, "billlistap") + " " + names(picker, "billlistap1"));
    }

    @Test
    public void multiSelectionCollectsRowsAndRemovingItemsDeselectsThem() {
        FormView picker = picker(true);
        picker.clickListRow("billlistap", 0);
        picker.clickListRow("billlistap", 1);
        // In multi mode, each clicked row joins the selected-items list.
        assertEquals("[China, France]", items(picker));
        // Removing item 1, China's id, also deselects its row in the list.
        picker.removeSelectedItem("f7selectedlistap", "1");
        assertEquals("[France]", selected(picker, "billlistap"));
        picker.removeAllSelectedItems("f7selectedlistap");
        assertEquals("[]", selected(picker, "billlistap"));
        // Selecting all rows and clearing the selection are mirrored in the items list.
        picker.selectAllListRows("billlistap");
        assertEquals("[China, France]", items(picker));
        picker.clearListSelection("billlistap");
        assertEquals("[]", items(picker));
    }

    @Test
    public void multiSelectionReturnsThePickedRowsToTheOpener() {
        FormView opener = TaxRulesEditPluginTest.open("ttc_tax_rules");
        FormShowParameter p = new FormShowParameter();
        p.setFormId("ttc_tax_rules_area");
        p.setCustomParam("multi", true);
        opener.showForm(p);
        FormView picker = opener.getChildViews().get(0);
        picker.clickListRow("billlistap", 0);
        picker.clickListRow("billlistap", 1);
        picker.removeSelectedItem("f7selectedlistap", "1");
        picker.doOperation(new Donothing("returndata"));
        assertTrue(picker.isClosed());
        // Only France remains after China is removed, so the opener's cache holds country 2.
        assertEquals("{\"country\":\"2\"}", opener.getPageCache().get("multiple_choice_result"));
    }

    @Test
    public void singleSelectionKeepsOneRowAcrossTabsAndReturnsItsLevel() {
        FormView rule = TaxRulesEditPluginTest.open("ttc_tax_rules");
        TaxRulesEditPluginTest.conditionRow(rule, "bastax_addresstype", 61L, "<>");
        rule.click("valuename");
        FormView picker = rule.getChildViews().get(0);
        picker.doOperation(new Donothing("returndata"));
        // Returning with nothing selected shows a "no row selected" tip instead of closing.
        assertEquals("[tip] 没有选中行。", TaxRulesEditPluginTest.last(picker));
        picker.clickListRow("billlistap", 0);
        picker.selectTab("tabap", "tabpage_taxarea");
        picker.clickListRow("billlistap2", 1);
        // A pick on the tax area tab clears the country pick, so only one row is held across tabs.
        assertEquals("[]", selected(picker, "billlistap"));
        assertFalse(picker.isClosed());
        picker.doOperation(new Donothing("returndata"));
        assertEquals("82|South|S taxarea", TaxRulesEditPluginTest.value(rule, 0)
                + " " + rule.getModel().getValue("administrativelevel", 0));
    }

    /**
     * Opens the picker on its own, with multiple selection on or off.
     */
    private static FormView picker(boolean multi) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId("ttc_tax_rules_area");
        p.setCustomParam("multi", multi);
        return FormView.open(p);
    }

    /**
     * Id of the first node, which is the tree's root.
     */
    private static String root(FormView picker, String tree) {
        return ((TreeView) picker.getControl(tree)).getNodes().get(0).getId();
    }

    private static String texts(FormView picker, String tree) {
        List<String> texts = new ArrayList<>();
        ((TreeView) picker.getControl(tree)).getNodes().forEach(n -> texts.add(n.getText()));
        return texts.toString();
    }

    private static String names(FormView picker, String list) {
        List<String> names = new ArrayList<>();
        for (DynamicObject r : ((BillList) picker.getControl(list)).getRecords()) {
            names.add(r.getString("name"));
        }
        return names.toString();
    }

    private static String selected(FormView picker, String list) {
        List<String> names = new ArrayList<>();
        ((BillList) picker.getControl(list)).getSelectedRows().forEach(r -> names.add(r.getName()));
        return names.toString();
    }

    private static String items(FormView picker) {
        List<String> names = new ArrayList<>();
        ((F7SelectedList) picker.getControl("f7selectedlistap")).getItems().forEach(i -> names.add(i.getText()));
        return names.toString();
    }
}

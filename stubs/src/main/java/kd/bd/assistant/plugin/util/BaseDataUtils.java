// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bd.assistant.plugin.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Tree data of the stored, enabled (enable = "1") countries (bd_country) and administrative divisions
 * (bd_admindivision: base data fields country and parent). Each node is a map with id, name,
 * parentid ("0" = top; a country's top divisions hang under the country's id) and isleaf ("true"/"false").
 */
public class BaseDataUtils {

    public static List<Map<String, String>> getCountryTreeDataWithEnabled() {
        List<Map<String, String>> nodes = new ArrayList<>();
        for (DynamicObject country : enabled("bd_country")) {
            nodes.add(node(country, "0", topDivisions(country.getString("id"))));
        }
        return nodes;
    }

    /** The top divisions (no parent) of a country. */
    public static List<Map<String, String>> getAdminDivisionTreeDataByCountryidWithEnabled(String countryId) {
        List<Map<String, String>> nodes = new ArrayList<>();
        for (DynamicObject division : topDivisions(countryId)) {
            nodes.add(node(division, countryId, children(division.getString("id"))));
        }
        return nodes;
    }

    /** The divisions whose parent is parentId. */
    public static List<Map<String, String>> getAdminDivisionTreeDataWithEnabled(String parentId) {
        List<Map<String, String>> nodes = new ArrayList<>();
        for (DynamicObject division : children(parentId)) {
            nodes.add(node(division, parentId, children(division.getString("id"))));
        }
        return nodes;
    }

    private static DynamicObject[] topDivisions(String countryId) {
        return enabled("bd_admindivision", new QFilter("country", "=", countryId), QFilter.isNull("parent"));
    }

    private static DynamicObject[] children(String parentId) {
        return enabled("bd_admindivision", new QFilter("parent", "=", parentId));
    }

    private static DynamicObject[] enabled(String entity, QFilter... filters) {
        QFilter enable = new QFilter("enable", "=", "1");
        for (QFilter filter : filters) {
            enable.and(filter);
        }
        return BusinessDataServiceHelper.load(entity, "id,name", enable.toArray());
    }

    private static Map<String, String> node(DynamicObject data, String parentId, DynamicObject[] children) {
        Map<String, String> node = new HashMap<>();
        node.put("id", data.getString("id"));
        node.put("name", data.getString("name"));
        node.put("parentid", parentId);
        node.put("isleaf", String.valueOf(children.length == 0));
        return node;
    }
}

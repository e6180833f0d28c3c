// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;

/**
 * The entity types: registered by the host's caller, or read from the classpath resource metadata/NUMBER.json.
 * A definition: {"number", "alias", "fields": {key: kind}, "controls": {key: kind}, "plugins": [class],
 * "listPlugins": [class], "operations": {key: [class]}}. A field's kind is "text", "long", "date", "decimal",
 * "integer", "boolean", "combo:value=text,...", "basedata:entity" (or "basedata:@field", the entity named by
 * that field of the same row), "mulbasedata:entity", or an object of fields: an entry.
 */
public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();
    private static final Map<String, Long> TABLES = new HashMap<>();

    public static synchronized MainEntityType getDataEntityType(String number) {
        MainEntityType type = TYPES.get(number);
        if (type == null) {
            InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream("metadata/" + number + ".json");
            if (in == null) {
                return null;
            }
            try (InputStream res = in) {
                type = register(new String(readAll(res), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return type;
    }

    /**
     * Registers an entity type from its definition (see above) and returns it.
     */
    public static synchronized MainEntityType register(String json) {
        JSONObject def = JSON.parseObject(json, Feature.OrderedField);
        MainEntityType type = new MainEntityType(def.getString("number"));
        type.setAlias(def.getString("alias"));
        addFields(type, def.getJSONObject("fields"));
        JSONObject controls = def.getJSONObject("controls");
        if (controls != null) {
            controls.forEach((k, v) -> type.getControls().put(k, String.valueOf(v)));
        }
        addAll(def.getJSONArray("plugins"), type.getPlugins());
        addAll(def.getJSONArray("listPlugins"), type.getListPlugins());
        JSONObject operations = def.getJSONObject("operations");
        if (operations != null) {
            operations.forEach((k, v) -> addAll((JSONArray) v, type.getOperationPlugins().computeIfAbsent(k, x -> new java.util.ArrayList<>())));
        }
        TYPES.put(type.getName(), type);
        return type;
    }

    /**
     * A stable table id for an entity or one of its entries.
     */
    public static synchronized TableDefine loadTableDefine(String entity, String tableKey) {
        Long id = TABLES.computeIfAbsent(entity + "." + tableKey, k -> (long) (TABLES.size() + 1));
        return new TableDefine(id);
    }

    private static void addFields(DynamicObjectType type, JSONObject fields) {
        if (fields == null) {
            return;
        }
        type.addProperty(new DynamicProperty("id", Long.class));
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            DynamicProperty p = newProperty(field.getKey(), field.getValue());
            p.setName(field.getKey());
            type.addProperty(p);
        }
    }

    private static DynamicProperty newProperty(String key, Object kind) {
        if (kind instanceof JSONObject) {
            EntryProp entry = new EntryProp();
            DynamicObjectType rowType = new DynamicObjectType(key);
            addFields(rowType, (JSONObject) kind);
            entry.setDynamicCollectionItemPropertyType(rowType);
            return entry;
        }
        String text = String.valueOf(kind);
        String arg = text.contains(":") ? text.substring(text.indexOf(':') + 1) : null;
        switch (text.contains(":") ? text.substring(0, text.indexOf(':')) : text) {
            case "text":
                return new TextProp();
            case "long":
                return new LongProp();
            case "date":
                return new DateProp();
            case "decimal":
                return new DynamicProperty(key, java.math.BigDecimal.class);
            case "integer":
                return new DynamicProperty(key, Integer.class);
            case "boolean":
                return new DynamicProperty(key, Boolean.class);
            case "combo":
                ComboProp combo = new ComboProp();
                for (String item : arg.split(",")) {
                    // "value=text", or the value alone (a value may be "=" itself)
                    int eq = item.indexOf('=', 1);
                    combo.getItems().put(eq < 0 ? item : item.substring(0, eq), item.substring(eq + 1));
                }
                return combo;
            case "basedata":
                BasedataProp basedata = new BasedataProp();
                basedata.setBaseEntityId(arg);
                return basedata;
            case "mulbasedata":
                MulBasedataProp mul = new MulBasedataProp();
                mul.setBaseEntityId(arg);
                DynamicObjectType rowType = new DynamicObjectType(key);
                rowType.addProperty(new DynamicProperty("id", Long.class));
                BasedataProp picked = new BasedataProp();
                picked.setName(MulBasedataProp.BASEDATA_KEY);
                picked.setBaseEntityId(arg);
                rowType.addProperty(picked);
                mul.setDynamicCollectionItemPropertyType(rowType);
                return mul;
            default:
                throw new IllegalArgumentException("unknown field kind " + text + " of " + key);
        }
    }

    private static void addAll(JSONArray from, java.util.List<String> to) {
        if (from != null) {
            from.forEach(v -> to.add(String.valueOf(v)));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

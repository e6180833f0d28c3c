/*
 * Builds in-memory data sets through the Algo engine from value objects. One method makes a single
 * row from a caller-described list of field names, data types and values. The other makes one row
 * per four-element entry using a fixed four-column layout. Both wrap the rows in a CollectionInput
 * with a RowMeta, so names and types must stay in the same column order.
 */
package kd.taxc.ttc.business.taxcode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Input;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.utils.StringUtils;
import kd.taxc.ttc.common.vo.transactiontax.FieldsAndDataTypeVo;
import kd.taxc.ttc.common.vo.transactiontax.FourPVo;

public class TaxRuleAlgoBusiness {
    /**
     * 四要素数据集的字段
     */
    private static final String[] fields = new String[]{"entryClass", "entryType", "valueId", "administrativeLevel"};

    /**
     * 这里用于不固定的四要素算法
     * @param list
     * @return
     */
    public static DataSet service(List<FieldsAndDataTypeVo> list) {
        // Position i in the three arrays describes one column: its type, its name and its value.
        DataType[] datatype = new DataType[list.size()];
        String[] field = new String[list.size()];
        Object[] values = new Object[list.size()];
        // Indexes run from 0 to size-1. Example: entries ("a", StringType, "x") and ("b",
        // LongType, 5L) give one row ["x", 5L] with columns a and b.
        Stream.iterate(0, i -> i + 1)
                .limit(list.size())
                .forEach(v -> {
                    datatype[v] = list.get(v).getDatatypes();
                    field[v] = list.get(v).getFields();
                    values[v] = list.get(v).getValue();
                });

        // The data set from this method always has exactly one row.
        Collection<Object[]> coll = new ArrayList<>(1);
        coll.add(values);
        RowMeta rowMeta = RowMetaFactory.createRowMeta(field, datatype);
        CollectionInput inputs = new CollectionInput(rowMeta, coll);
        return Algo.create("businessScenarioFilter").createDataSet(new Input[]{inputs});
    }

    /**
     * 将四要素集合组合为数据集
     *
     * @param fourP
     */
    public static DataSet handlerFourPVo(List<FourPVo> fourP) {
        // The types follow the order of the fields: entryClass and administrativeLevel are
        // strings, and entryType and valueId are longs.
        DataType[] DATATYPES = new DataType[]{DataType.StringType, DataType.LongType, DataType.LongType, DataType.StringType};
        Collection<Object[]> coll = new ArrayList<>(fourP.size());
        for (FourPVo f : fourP) {
            Object[] value = new Object[fields.length];
            // 特定商品按税收商品处理
            value[0] = StringUtils.equalsIgnoreCase(f.getEntryClass(),"bastax_specific_product") ? "bastax_taxproduct" : f.getEntryClass();
            // 固定字段
            value[1] = f.getEntryType();
            value[2] = f.getValueId();
            value[3] = f.getAdministrativelevel();
            coll.add(value);
        }
        RowMeta rowMeta = RowMetaFactory.createRowMeta(fields, DATATYPES);
        CollectionInput inputs = new CollectionInput(rowMeta, coll);
        // The Algo name is the runtime class name of the list passed in, for example "ArrayList".
        // An empty list yields the four columns with no rows.
        return Algo.create(fourP.getClass().getSimpleName()).createDataSet(new Input[]{inputs});
    }


}

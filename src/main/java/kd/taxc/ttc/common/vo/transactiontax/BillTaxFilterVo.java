/*
 * One row of an advanced filter condition for a bill-tax configuration: brackets, field,
 * condition, values, a logic link and the field type. Field and condition are kept both as ids and
 * as numbers used to find the field, and the Cn fields hold display text that toCnString joins
 * into one log line. fieldCn and conditonCn are transient, so Java serialization drops them while
 * valueCn is kept.
 */
package kd.taxc.ttc.common.vo.transactiontax;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;

/**
 *其它沿革配置的高级过滤信息
 *
 */
public class BillTaxFilterVo implements Serializable {

    /**
     * （是否是括号，带有括号）,值就是括号
     */
    private String leftBracket;

    /**
     * 条件字段
     */
    private Long field;
    /**
     * 用于日志打印
     */
    private transient String fieldCn;
    /**
     *用于查找字段使用
     */
    private String fieldNumber;


    /**
     * 条件
     */
    private Long conditon;


    /**
     * Transient like fieldCn, so after deserialization it must be set again before toCnString is
     * called.
     */
    private transient String conditonCn;
    /**
     *用于查找字段使用
     */
    private String conditonNumber;

    /**
     * 值
     */
    private List<String> value;


    /**
     * 用于打印
     */
    private String valueCn;
    /**
     * 是否是括号，带有括号,值就是括号
     */
    private String rightBracket;

    /**
     * 逻辑运算符，and、or
     */
    private String logic;

    /**
     * 字段类型
     */
    private String fieldType;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public BillTaxFilterVo(){

    }

    /**
     * Sets neither the number fields nor the Cn texts, so those must be set before lookup or
     * toCnString.
     */
    public BillTaxFilterVo(String leftBracket, Long field, Long conditon, List<String> value, String rightBracket, String logic,String fieldType) {
        this.leftBracket = leftBracket;
        this.field = field;
        this.conditon = conditon;
        this.value = value;
        this.rightBracket = rightBracket;
        this.logic = logic;
        this.fieldType = fieldType;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getLeftBracket() {
        return leftBracket;
    }

    public void setLeftBracket(String leftBracket) {
        this.leftBracket = leftBracket;
    }

    public Long getConditon() {
        return conditon;
    }

    public void setConditon(Long conditon) {
        this.conditon = conditon;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    public String getRightBracket() {
        return rightBracket;
    }

    public void setRightBracket(String rightBracket) {
        this.rightBracket = rightBracket;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    public String getConditonCn() {
        return conditonCn;
    }

    public void setConditonCn(String conditonCn) {
        this.conditonCn = conditonCn;
    }

    public String getValueCn() {
        return valueCn;
    }

    public void setValueCn(String valueCn) {
        this.valueCn = valueCn;
    }

    public Long getField() {
        return field;
    }

    public void setField(Long field) {
        this.field = field;
    }

    public String getFieldCn() {
        return fieldCn;
    }

    public void setFieldCn(String fieldCn) {
        this.fieldCn = fieldCn;
    }

    public String getFieldNumber() {
        return fieldNumber;
    }

    public void setFieldNumber(String fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    public String getConditonNumber() {
        return conditonNumber;
    }

    public void setConditonNumber(String conditonNumber) {
        this.conditonNumber = conditonNumber;
    }

    /**
     * 用于打印日志
     */
    public String toCnString(){

        // A logic of "0" prints the localized "and" text; any other value prints "or".
        String logicCn = logic.equals("0") ? ResManager.loadKDString("并且","BillTaxFilterVo_0","taxc-ttc"):ResManager.loadKDString("或者","BillTaxFilterVo_1","taxc-ttc");
        String left = leftBracket==null ? "":leftBracket;
        String right = rightBracket == null?"":rightBracket;
        // With "(", "amount", "equals", "10", ")" and logic "0" the line reads "(amount equals 10)
        // and" in localized words; a missing bracket prints as nothing.
        return left + fieldCn +" "+ conditonCn+" "+ valueCn + right+" "+logicCn;
    }
}

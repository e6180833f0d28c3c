/*
 * Carries the context for calculating tax on one bill: organization, country, date, bill and entry
 * keys, the bill data, the source-bill data, and the tax system with either a single tax type or a
 * list of them. It also holds per-bill logging state: a TaxCalLoggerUtils created per instance, a
 * counter for entry numbers, and the caller's list of per-material-line log objects. The two
 * constructors differ only in whether they take a tax type list or a single tax type, and each
 * leaves the other field null. getTaxLogMaterialLineDto returns the latest line log object and
 * creates the first one on demand.
 */
package kd.taxc.ttc.common.vo.transactiontax;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.ttc.common.util.transactiontax.TaxCalLoggerUtils;
import kd.taxc.ttc.common.util.transactiontax.TaxLogUtils;

public class BillTaxVo {
    private long orgId;
    private long country;
    private Date date;
    /**
     *当前单据标识
     */
    private String currentBillKey;
    /**
     *单据标识
     */
    private String billKey;
    private long billId;
    /**
     * 配置中 单据分录AndF7
     */
    private String taxBillEntryKey;
    /**
     * 配置中 源单分录
     */
    private String entrySourceKey;

    /**
     * 配置中 进项发票分录
     */
    private String billEntryKey;
    /**
     * The bill data being calculated; it can be replaced through setDos.
     */
    private DynamicObject dos;

    /**
     * 单据meta元标识
     */
    private String entityNumber;


    /**
     * Source-bill data as row collections under string keys.
     */
    private Map<String, DynamicObjectCollection> sourceData;

    /**
     * The bill entry currently being handled; it stays null until setTaxBillEntry is called.
     */
    private  DynamicObject taxBillEntry;

    /**
     * Created anew in each constructor, so every instance logs on its own logger.
     */
    private TaxCalLoggerUtils logger;

    /**billConfigKey
     * @see #taxBillEntryKey，配置中 单据分字段
     */
    private String taxcodeProperty;

    /**
     * 单据分录号，用于日志显示
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);

    /**
     *  每行物料日志信息记录bean
     */
    private List<TaxLogMaterialLineDto>  materialLineDtos;

    /**
     * 税制
     */
    private Long taxationsys;

    /**
     * 税种
     */
    private Long taxType;
    /**
     * 税种集合
     */
    private List<Long> taxTypeList;

    /**
     *
     * @param orgId 组织
     * @param country 国家
     * @param date 日期
     * @param billKey 单据键
     * @param billId 单据ID
     * @param taxBillEntryKey 单据分录键
     * @param entrySourceKey 源单分录键
     * @param billEntryKey 进项分录键
     * @param dos 单据数据
     * @param sourceData 源单数据
     * @param taxcodeProperty billConfigKey
     * @param currentBillKey 当前单据键
     * @param materialLineDtos 日志对象
     * @param taxationsys 税制
     * @param taxTypeList 税种
     */
    public BillTaxVo(long orgId, long country, Date date, String billKey, long billId,String taxBillEntryKey, String entrySourceKey, String billEntryKey,
                     DynamicObject dos, Map<String, DynamicObjectCollection> sourceData,String taxcodeProperty,String currentBillKey,
                     List<TaxLogMaterialLineDto> materialLineDtos,Long taxationsys,List<Long> taxTypeList) {
        super();
        this.orgId = orgId;
        this.country = country;
        this.date = date;
        this.billKey = billKey;
        this.billId = billId;
        this.taxBillEntryKey = taxBillEntryKey;
        this.entrySourceKey = entrySourceKey;
        this.billEntryKey = billEntryKey;
        this.dos = dos;
        // entityNumber and currentBillKey both take currentBillKey and have no setters, so the two
        // always hold the same key.
        this.entityNumber = currentBillKey;
        this.sourceData = sourceData;
        this.taxcodeProperty = taxcodeProperty;
        this.currentBillKey = currentBillKey;
        this.materialLineDtos = materialLineDtos;
        this.taxationsys = taxationsys;
        this.taxTypeList = taxTypeList;
        this.logger = new TaxCalLoggerUtils();
    }

    public BillTaxVo(long orgId, long country, Date date, String billKey, long billId,String taxBillEntryKey, String entrySourceKey, String billEntryKey,
                     DynamicObject dos, Map<String, DynamicObjectCollection> sourceData,String taxcodeProperty,String currentBillKey,
                     List<TaxLogMaterialLineDto> materialLineDtos,Long taxationsys,Long taxType) {
        super();
        this.orgId = orgId;
        this.country = country;
        this.date = date;
        this.billKey = billKey;
        this.billId = billId;
        this.taxBillEntryKey = taxBillEntryKey;
        this.entrySourceKey = entrySourceKey;
        this.billEntryKey = billEntryKey;
        this.dos = dos;
        this.entityNumber = currentBillKey;
        this.sourceData = sourceData;
        this.taxcodeProperty = taxcodeProperty;
        this.currentBillKey = currentBillKey;
        this.materialLineDtos = materialLineDtos;
        this.taxationsys = taxationsys;
        // This constructor sets taxType and leaves taxTypeList null until setTaxTypeList is
        // called.
        this.taxType = taxType;
        this.logger = new TaxCalLoggerUtils();
    }

    public Long getTaxType() {
        return taxType;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }


    public String getBillKey() {
        return billKey;
    }

    public String getTaxBillEntryKey() {
        return taxBillEntryKey;
    }
    public DynamicObject getDos() {
        return dos;
    }
    public void setDos(DynamicObject dos) {
        this.dos = dos;
    }
    public String getEntityNumber() {
        return entityNumber;
    }
    public Map<String, DynamicObjectCollection> getSourceData() {
        return sourceData;
    }

    public DynamicObject getTaxBillEntry() {
        return taxBillEntry;
    }

    public void setTaxBillEntry(DynamicObject taxBillEntry) {
        this.taxBillEntry = taxBillEntry;
    }

    public TaxCalLoggerUtils getLogger(){return this.logger;}

    public String getEntrySourceKey() {
        return entrySourceKey;
    }

    public String getBillEntryKey() {
        return billEntryKey;
    }

    public String getTaxcodeProperty() {
        return taxcodeProperty;
    }

    public AtomicInteger getAtomicInteger() {
        return atomicInteger;
    }

    public String getCurrentBillKey(){
        return this.currentBillKey;
    }


    public Long getTaxationsys() {
        return taxationsys;
    }

    /**
     * 获取最后一行的日志对象，没有则新建一个
     */
    public TaxLogMaterialLineDto getTaxLogMaterialLineDto() {

        // materialLineDtos is the caller's list and must not be null; the dto added here also
        // shows up in that list.
        int total = materialLineDtos.size();
        if (total > 0) {
            // Only an empty list creates a dto, so every call returns the most recently added one.
            return materialLineDtos.get(total - 1);
        }

        // The "uselog" parameter is read when the dto is created, and that choice then holds for
        // the whole line.
        TaxLogMaterialLineDto dto = new TaxLogMaterialLineDto(TaxLogUtils.isCloseWriteLog("uselog"));
        materialLineDtos.add(dto);


        return dto;
    }

    public List<Long> getTaxTypeList() {
        return taxTypeList;
    }

    public void setTaxTypeList(List<Long> taxTypeList) {
        this.taxTypeList = taxTypeList;
    }

    @Override
    public String toString() {
        // Leaves out the bill data, source data, logger, line logs and tax fields.
        return "BillTaxVo [orgId=" + orgId + ", country=" + country + ", date=" + date + ", billKey=" + billKey
                + ", billId=" + billId + ", taxBillEntryKey=" + taxBillEntryKey +",entrySourceKey="+entrySourceKey+",billEntryKey="+billEntryKey+ ", entityNumber=" + entityNumber+",taxcodeProperty="+taxcodeProperty+ "]";
    }


}

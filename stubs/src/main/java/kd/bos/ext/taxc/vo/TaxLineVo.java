// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.ext.taxc.vo;

import java.math.BigDecimal;

/**
 * One tax line found for a bill line: tax type, tax code, tax rate and their details.
 */
public class TaxLineVo {
    private Long taxType;
    private Long taxCode;
    private Long taxRate;
    private String offsetLogo;
    private int order;
    private int defaultTaxCode;
    private BigDecimal taxRatePercent;

    public Long getTaxType() {
        return taxType;
    }

    public void setTaxType(Long taxType) {
        this.taxType = taxType;
    }

    public Long getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(Long taxCode) {
        this.taxCode = taxCode;
    }

    public Long getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(Long taxRate) {
        this.taxRate = taxRate;
    }

    public String getOffsetLogo() {
        return offsetLogo;
    }

    public void setOffsetLogo(String offsetLogo) {
        this.offsetLogo = offsetLogo;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getDefaultTaxCode() {
        return defaultTaxCode;
    }

    public void setDefaultTaxCode(int defaultTaxCode) {
        this.defaultTaxCode = defaultTaxCode;
    }

    public BigDecimal getTaxRatePercent() {
        return taxRatePercent;
    }

    public void setTaxRatePercent(BigDecimal taxRatePercent) {
        this.taxRatePercent = taxRatePercent;
    }

    @Override
    public String toString() {
        return "TaxLineVo{taxType=" + taxType + ", taxCode=" + taxCode + ", taxRate=" + taxRate
                + ", offsetLogo=" + offsetLogo + ", order=" + order + ", defaultTaxCode=" + defaultTaxCode
                + ", taxRatePercent=" + taxRatePercent + "}";
    }
}

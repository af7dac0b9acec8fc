/*
 * Holds one invoice content's id, text and pending amount, all as strings with getters and
 * setters.
 */
package com.yc.iparky.bean;

/**
 * An invoice content the user may ask for, with the amount not yet invoiced.
 */
public class InvoiceBean {

    private String invoiceContentId;
    private String invoiceContent;
    /**
     * A string, not a number, so any sum needs parsing first, and a blank or non-numeric value
     * would fail that parsing.
     */
    private String pendingAmount;

    public String getInvoiceContentId() {
        return invoiceContentId;
    }

    public void setInvoiceContentId(String invoiceContentId) {
        this.invoiceContentId = invoiceContentId;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getPendingAmount() {
        return pendingAmount;
    }

    public void setPendingAmount(String pendingAmount) {
        this.pendingAmount = pendingAmount;
    }
}

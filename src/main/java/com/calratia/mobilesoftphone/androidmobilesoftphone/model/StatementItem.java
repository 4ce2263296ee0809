/*
 * Mutable statement record with money as BigDecimal and dates as Date.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import java.math.BigDecimal;
import java.util.Date;

public final class StatementItem {
    public int Account;
    public int InvoiceNumber;
    public Date StartDate;
    public Date EndDate;
    public Date LastPaymentDate;
    public BigDecimal LastPaymentAmount;
    public BigDecimal AmountDue;
    public Date AmountDueDate;
    public BigDecimal BalanceLeft;
    public BigDecimal Usage;
    /**
     * Boxed Byte elements, so each entry of the array may be null.
     */
    public Byte[] BillAsImage;
    public String CsNumber;
    public String Company;
    public BigDecimal AmountPaid;
    /**
     * Boxed, so it is null until a value is set.
     */
    public Boolean PaidOff;


    /**
     * The only field with an initializer; it starts as false.
     */
    public boolean UI_Expanded = false;
}

/*
 * Holds one account statement for the statements list: billing data in public fields, plus a UI
 * flag for the row's expanded state.
 */
package com.calratia.mobilesoftphone.quickcall.ui.statements;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Statement list item for statement screen
 */
public final class StatementItem {
    
    public int Account;

    public int InvoiceNumber;

    public BigDecimal AmountPaid;

    public BigDecimal Usage;

    public String CsNumber;

    public String Company;

    public Date AmountDueDate;

    public Date EndDate;

    public BigDecimal LastPaymentAmount;

    public Date LastPaymentDate;

    public Date StartDate;

    public BigDecimal AmountDue;

    public BigDecimal BalanceLeft;

    public Boolean PaidOff;

    public Byte[] BillAsImage;

    /**
     * A view flag, not billing data: it starts false, so rows first show collapsed, and it changes
     * when the row is tapped.
     */
    public boolean UI_Expanded = false;



}

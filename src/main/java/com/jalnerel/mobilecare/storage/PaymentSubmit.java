/*
 * ORMLite entity for one submitted payment value. It maps an id, a value and a time to the columns
 * "a", "c" and "b" of the paymentSubmmit table.
 */
package com.jalnerel.mobilecare.storage;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "paymentSubmmit")
public class PaymentSubmit {
    // column names are those of the existing table
    @DatabaseField(canBeNull = false, columnName = "a")
    public String submitId;
    @DatabaseField(columnName = "c")
    public String submitValue;
    @DatabaseField(columnName = "b")
    public long submitTime = System.currentTimeMillis();

    public String getSubmitId() {
        return submitId;
    }

    public void setSubmitId(String submitId) {
        this.submitId = submitId;
    }

    public void setSubmitValue(String submitValue) {
        this.submitValue = submitValue;
    }
}

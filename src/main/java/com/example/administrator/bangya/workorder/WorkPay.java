package com.example.administrator.bangya.workorder;

import com.example.api.APIddress;

/**
 * The payment page of a goods table (rowId, columnId, tableid); leaving it sets ispay from the
 * page's state.
 */
public class WorkPay extends PlayMentwork {
    public static boolean ispay;

    @Override
    protected String payUrl() {
        return APIddress.GONGDAN + APIddress.WORKPAY + "rowId=" + getIntent().getStringExtra("rowId")
                + "&tableId=" + getIntent().getStringExtra("tableid") + "&columnId=" + getIntent().getStringExtra("columnId");
    }

    @Override
    protected void done(boolean paid) {
        ispay = paid;
        setResult(RESULT_OK);
    }
}

package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * A pay field's value: the amount, the payment page and its state ("1" = paid).
 */
public class WorkPlay {
    public String money;
    public String pay_url;
    public String state;
}

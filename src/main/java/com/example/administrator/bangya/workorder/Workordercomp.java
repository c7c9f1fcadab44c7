package com.example.administrator.bangya.workorder;

/**
 * EventBus event: the company chosen for the contact on the contact tab.
 */
public class Workordercomp {
    public String companyname;
    public String companyid;
}

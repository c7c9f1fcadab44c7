package com.example.administrator.bangya.workorder;

/**
 * EventBus event: a company was chosen for the contact; the contact tab shows companyname and
 * sends companyid with its next save.
 */
public class Workordercomp {
    public String companyname;
    public String companyid;

    public Workordercomp(String companyname, String companyid) {
        this.companyname = companyname;
        this.companyid = companyid;
    }
}

package com.example.administrator.bangya.company;

/**
 * The company chosen for the ticket being viewed; WorkOrderInfo_company clears it when it closes.
 */
public class CompanyName {
    public static String companyid;
    public static String companyname;
}

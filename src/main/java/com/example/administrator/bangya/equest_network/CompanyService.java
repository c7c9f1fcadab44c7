package com.example.administrator.bangya.equest_network;

import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;

/** Company-wide data the login and the company screens share. */
public class CompanyService {
    /** The function switch JSON, {"ticketTask":..,"doorTask":..,"remoteAssistance":..}. */
    public static String function;
    public static Object mySOuyouINfo;
    public static ProvinceAndCity provinceAndCity;
}

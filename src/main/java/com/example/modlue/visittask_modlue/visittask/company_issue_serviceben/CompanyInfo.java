package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

/**
 * One entry of the server's company list (apiGetCompanyList), as the company chooser caches it.
 */
public class CompanyInfo {
    public String companyId;
    public String companyName;
}

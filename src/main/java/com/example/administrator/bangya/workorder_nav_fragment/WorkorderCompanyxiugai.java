package com.example.administrator.bangya.workorder_nav_fragment;

/**
 * EventBus event: the contact was saved with a company, so the company tab reloads.
 */
public class WorkorderCompanyxiugai {
}

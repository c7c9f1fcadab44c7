package com.example.administrator.bangya.workorder_nav_fragment;

/**
 * EventBus event: the ticket's customer id (WorkOrderInfo_company.cId) became known, so the
 * contact and company tabs load.
 */
public class WorkorderCid {
}

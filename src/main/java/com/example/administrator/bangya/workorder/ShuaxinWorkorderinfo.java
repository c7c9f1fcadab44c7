package com.example.administrator.bangya.workorder;

/**
 * EventBus event: the ticket values in WorkorderInfo_fragment.map changed (GoodsInfo posts it on
 * resume), so the detail form is rebuilt.
 */
public class ShuaxinWorkorderinfo {
}

package com.example.administrator.bangya.workorder;

/**
 * The asset-table page of an asset field (查看), from the same extras as SpareFormActivity.
 */
public class SpareSheetActivity extends SpareFormActivity {
}

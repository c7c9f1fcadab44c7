package com.example.administrator.bangya.workorder;

/**
 * Posted by the filter screen when its conditions are reset: the current tab reloads unfiltered.
 */
public class WorkChongzhi {
}

package com.example.administrator.bangya.workorder_nav_fragment;

/**
 * EventBus event: change the ticket with the filter picked on the scan/filter screen; filtertitle
 * is the text shown while the change runs.
 */
public class Workordererweimatijaio {
    public String filter;
    public String filtertitle;

    public Workordererweimatijaio(String filter, String filtertitle) {
        this.filter = filter;
        this.filtertitle = filtertitle;
    }
}

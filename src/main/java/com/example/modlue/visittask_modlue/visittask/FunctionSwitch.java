package com.example.modlue.visittask_modlue.visittask;

/** The company's function switches: "0" shows the function, anything else hides it. */
public class FunctionSwitch {
    public String ticketTask;
    public String doorTask;
    public String remoteAssistance;
}

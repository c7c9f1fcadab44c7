package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * An uploaded attachment: its object name and the local file it came from.
 */
public class Workorder_Fileinfo implements Serializable {
    public String name;
    public String path;
}

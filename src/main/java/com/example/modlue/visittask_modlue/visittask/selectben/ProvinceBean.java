package com.example.modlue.visittask_modlue.visittask.selectben;

/**
 * One province on the first wheel of the province/city picker.
 */
public class ProvinceBean {
    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    public String getPickerViewText() {
        return name;
    }

    /** The wheel shows this text. */
    @Override
    public String toString() {
        return name;
    }
}

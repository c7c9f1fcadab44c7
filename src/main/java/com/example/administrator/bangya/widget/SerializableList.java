package com.example.administrator.bangya.widget;

import java.io.Serializable;
import java.util.List;

/**
 * The chosen cascade path, top level first, carried in an Intent.
 */
public class SerializableList implements Serializable {
    private List<CsacadeReturn> map;

    public List<CsacadeReturn> getMap() {
        return map;
    }

    public void setMap(List<CsacadeReturn> map) {
        this.map = map;
    }
}

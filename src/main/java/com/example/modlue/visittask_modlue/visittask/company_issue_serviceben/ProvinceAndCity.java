package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The provinces and their cities, from the agent's account info. */
public class ProvinceAndCity implements Serializable {
    private List<ProvinceInfo> provinces = new ArrayList<>();

    public List<ProvinceInfo> getProvinces() {
        return provinces;
    }
}

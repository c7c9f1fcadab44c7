/*
 * Holds one province's id and name together with its cities. It is Serializable, like
 * ProvinceAndCity, which keeps a list of these, so the whole province tree can be serialized
 * together.
 */
package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One province with its cities. */
public class ProvinceInfo implements Serializable {
    private String pId;
    private String pName;
    /**
     * Starts as an empty list, so a province with no cities yields an empty list rather than null.
     */
    private List<CityInfo> citys = new ArrayList<>();

    public String getpId() {
        return pId;
    }

    public String getpName() {
        return pName;
    }

    public List<CityInfo> getCitys() {
        return citys;
    }

    /** One city of a province. */
    public static class CityInfo implements Serializable {
        public String cId;
        public String cName;
    }
}

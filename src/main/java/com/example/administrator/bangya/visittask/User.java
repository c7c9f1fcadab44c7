package com.example.administrator.bangya.visittask;

import com.example.administrator.bangya.utils.Utils;

/**
 * One row of a searchable list (option, company): its label and id. Rows sort by the initial of
 * their label (A-Z, then '#' for the rest), then by label.
 */
public class User implements Comparable<User> {
    private final String name;
    public String companid;
    private final String firstLetter;

    /** The last four texts are details other lists carry; these lists leave them unused. */
    public User(String name, String companid, String type, String extra1, String extra2, String extra3) {
        this.name = name == null ? "" : name;
        this.companid = companid;
        String head = this.name.isEmpty() ? "#" : Utils.getPinYinHeadChar(this.name.substring(0, 1));
        firstLetter = head.matches("[A-Z]") ? head : "#";
    }

    public String getName() {
        return name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    @Override
    public int compareTo(User other) {
        if (!firstLetter.equals(other.firstLetter)) {
            if (firstLetter.equals("#")) return 1;
            if (other.firstLetter.equals("#")) return -1;
            return firstLetter.compareTo(other.firstLetter);
        }
        return name.compareTo(other.name);
    }
}

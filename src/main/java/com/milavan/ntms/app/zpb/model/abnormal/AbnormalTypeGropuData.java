/*
 * A group of exception sub-types under a name, code and level. Equality and hashCode use only the
 * code, and toString returns the bare name. listPos is public and mutable, for code that maps a
 * group to a row index.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import java.util.LinkedList;
import java.util.List;

/**
 * A second-level exception type with its third-level sub-types; a sticky header and an index
 * section of the type list (toString is the section label). Equal by code.
 */
public class AbnormalTypeGropuData {
    private String name;
    private String code;
    private String level;
    /**
     * Starts as an empty list, so callers can add to it without a null check unless
     * setSubTypeList(null) is called.
     */
    private List<AbnormalTypeData> subTypeList = new LinkedList<>();
    // first row of this group in the flattened list
    public int listPos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<AbnormalTypeData> getSubTypeList() {
        return subTypeList;
    }

    public void setSubTypeList(List<AbnormalTypeData> subTypeList) {
        // Keeps the given list itself, not a copy, so later changes by the caller show up here.
        this.subTypeList = subTypeList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        String other = ((AbnormalTypeGropuData) o).code;
        // Name, level and sub-types are ignored; two groups with the same code are equal.
        return code == null ? other == null : code.equals(other);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString() {
        // Returns the name alone, which may be null.
        return name;
    }
}

/*
 * Parcelable exception type with a name, code, level and parent code. Equality and hashCode use
 * only the code, so collections treat two types with the same code as one, whatever their names
 * say. The Parcel constructor and writeToParcel share one field order, and CREATOR rebuilds
 * instances from a Parcel.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One exception type; level "SECOND" types group the "THIRD" ones whose parentCode is their code.
 * Equal by code, so a type received twice is listed once.
 */
public class AbnormalTypeData implements Parcelable {

    /**
     * Parcelable requires this static CREATOR field to read instances back.
     */
    public static final Creator<AbnormalTypeData> CREATOR = new Creator<AbnormalTypeData>() {
        @Override
        public AbnormalTypeData createFromParcel(Parcel source) {
            return new AbnormalTypeData(source);
        }

        @Override
        public AbnormalTypeData[] newArray(int size) {
            return new AbnormalTypeData[size];
        }
    };

    private String name;
    private String code;
    private String level;
    private String parentCode;

    public AbnormalTypeData() {
    }

    /**
     * Reads in the same order writeToParcel writes (name, code, level, parentCode); changing one
     * order without the other shifts the fields.
     */
    protected AbnormalTypeData(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.level = in.readString();
        this.parentCode = in.readString();
    }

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

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a plain one, even with the
        // same code.
        if (o == null || getClass() != o.getClass()) return false;
        String other = ((AbnormalTypeData) o).code;
        // Two types with null codes are equal, so a set keeps only one of them.
        return code == null ? other == null : code.equals(other);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, which keeps hash-based sets and maps consistent.
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString() {
        return "AbnormalTypeData{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", level='" + level + '\'' +
                ", parentCode='" + parentCode + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.level);
        dest.writeString(this.parentCode);
    }
}

/*
 * Immutable range with start and end positions and a descending flag, compared by value over all
 * three fields.
 */
package com.velviria.mcblelibrary;

/**
 * MCFFF4Model
 */
public final class MCFFF4Model {
    /** 开始位置 */
    public final int startIndex;
    /** 结束位置 */
    public final int endIndex;
    /**
     * Direction flag: two models with the same bounds but different direction are not equal.
     */
    public final boolean descending;

    public MCFFF4Model(int startIndex, int endIndex, boolean descending) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.descending = descending;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MCFFF4Model)) {
            return false;
        }
        MCFFF4Model other = (MCFFF4Model) obj;
        if (startIndex != other.startIndex) {
            return false;
        }
        if (endIndex != other.endIndex) {
            return false;
        }
        return descending == other.descending;
    }

    @Override
    public int hashCode() {
        int hash = Integer.hashCode(startIndex);
        hash = (hash * 31) + Integer.hashCode(endIndex);
        // Folds the fields with a multiplier of 31 and counts the flag as 1 or 0. For example, (1,
        // 2, true) gives (1*31+2)*31+1 = 1024.
        return  (hash * 31) + (descending ? 1 : 0);
    }

    @Override
    public String toString() {
        return "MCFFF4Model(startIndex=" + startIndex + ", endIndex=" + endIndex + ", descending=" + descending + ")";
    }
}

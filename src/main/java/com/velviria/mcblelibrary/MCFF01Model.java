/*
 * Immutable pair of a day count and a second count, equal by value over both fields.
 */
package com.velviria.mcblelibrary;

/**
 * MCFF01Model
 */
public final class MCFF01Model {
    public final int day;
    public final int second;

    public MCFF01Model(int day, int second) {
        this.day = day;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MCFF01Model)) {
            return false;
        }
        MCFF01Model other = (MCFF01Model) obj;
        if (day != other.day) {
            return false;
        }
        return second == other.second;
    }

    @Override
    public int hashCode() {
        // Computes 31 * day + second. For example, (1, 2) gives 33, the same as (0, 33); equals
        // still tells the two apart.
        return (Integer.hashCode(day) * 31 + Integer.hashCode(second));
    }

    @Override
    public String toString() {
        return "MCFF01Model(day=" + day + ", second=" + second + ")";
    }
}

package com.sankuai.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats a price in yuan for display: at most two decimals, without trailing zeros (12.50 gives "12.5", 3.00 "3").
 */
public class PriceFormatter {
    public static String format(float price) {
        BigDecimal value = new BigDecimal(Float.toString(price)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }
}

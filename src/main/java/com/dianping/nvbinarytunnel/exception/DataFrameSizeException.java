package com.dianping.nvbinarytunnel.exception;

/**
 * invalid data frame size exception
 */
public class DataFrameSizeException extends Exception {
    /**
     * Checked exception, so callers must catch it or declare it.
     */
    public DataFrameSizeException(String detailMessage) {
        super(detailMessage);
    }
}

package com.sankuai.meituan.retrofit2.exception;

/**
 * Thrown when an error occurs during serialization or deserialization.
 */
public final class ConversionException extends RuntimeException {
  /**
   * Unchecked, so conversion failures need not be declared; the original cause is kept.
   */
  public ConversionException(String message, Throwable cause) {
    super(message, cause);
  }
}

package com.meituan.retrofit2.androidadapter;

/**
 * Holds the outcome of one load, either a value or a Throwable. The two static factories build the
 * two nested forms, and for each form the getter for the missing side returns null.
 */
abstract class LoaderResult<T> {
  /** Creates a result containing {@code value}. */
  public static <T> LoaderResult<T> success(T value) {
    return new SuccessResult<>(value);
  }

  /** Creates a result containing {@code error}. */
  public static <T> LoaderResult<T> failure(Throwable error) {
    return new ErrorResult<>(error);
  }

  LoaderResult() { }

  /** Returns true if this result holds a value rather than an error. */
  public abstract boolean isSuccess();

  public abstract boolean isFailure();

  /**
   * The value may itself be null on success, so use isSuccess to tell the cases apart, not a null
   * check.
   */
  public abstract T getValue();

  public abstract Throwable getError();

  /**
   * Failure form: getValue always returns null.
   */
  private static class ErrorResult<T> extends LoaderResult<T> {
    private final Throwable error;

    public ErrorResult(Throwable error) {
      this.error = error;
    }

    public Throwable getError() {
      return error;
    }

    @Override public boolean isSuccess() {
      return false;
    }

    @Override public boolean isFailure() {
      return true;
    }

    @Override public T getValue() {
      return null;
    }
  }

  /**
   * Success form: getError always returns null.
   */
  private static class SuccessResult<T> extends LoaderResult<T> {
    private final T value;

    public SuccessResult(T value) {
      this.value = value;
    }

    public T getValue() {
      return value;
    }

    @Override public boolean isSuccess() {
      return true;
    }

    @Override public boolean isFailure() {
      return false;
    }

    @Override public Throwable getError() {
      return null;
    }
  }
}

package com.meituan.msi.api;

/** Stand-in for the MSI framework's error description: error number and level. */
public interface IError {
    int getErrno();

    int getErrorLevel();
}

package com.meituan.msi.api;

/** Stand-in for the MSI framework's marker of a class that holds MSI APIs. */
public interface IMsiApi {
}

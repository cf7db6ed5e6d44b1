package com.meituan.msi.api;

/** Stand-in for the MSI framework's marker of a class that holds custom (app-defined) MSI APIs. */
public interface IMsiCustomApi extends IMsiApi {
}

package com.meituan.android.mrn.network;

/**
 * A listener of the MRN request module's results; the native API monitor reports which listeners bundles use.
 */
public interface MRNRequestListener {
}

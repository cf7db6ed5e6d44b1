package com.meituan.msi;

/** Stand-in for the MSI framework's per-business config: which map page chooses a location. */
public class DynamicConfig {
    public boolean useMrnAddressPicker;
}

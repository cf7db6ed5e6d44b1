// Stand-in for the MSI framework's request of the host's update check (outside code).
package com.meituan.msi.addapter.update;

public class UpdateHostAppParam {
    public boolean isManual;
}

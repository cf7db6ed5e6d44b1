// Stand-in for the KNB/Titans web container (a host that is not rebuilt): what the app tells the offline-package manager: the business whose packages it keeps.
package com.dianping.titans.offline;

public interface OfflineHost {
    String getBusiness();
}

// Stand-in for the KNB/Titans web container's request beans (a host that is not rebuilt): the parameters of a bridge
// API call that the app's bridge takes without reading them.
package com.dianping.titansmodel.apimodel;

public class h {
}

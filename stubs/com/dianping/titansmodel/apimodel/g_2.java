// Stand-in for the KNB/Titans web container's request beans (a host that is not rebuilt): the parameters of a share
// call (a = channel, b = image, c = url, f = title, g = description, n = mini-program id).
package com.dianping.titansmodel.apimodel;

public class g_2 {
    public int a;
    public String b;
    public String c;
    public String f;
    public String g;
    public String n;
}

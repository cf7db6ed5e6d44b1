// Stand-in for the MSI framework's native component contract (host, not rebuilt): a view the MSI host makes for a
// page; the portal hands it its props when it is made and each time they change.
package com.meituan.msi.component;

import org.json.JSONObject;

public interface IMsiComponent {
    void update(JSONObject props);
}

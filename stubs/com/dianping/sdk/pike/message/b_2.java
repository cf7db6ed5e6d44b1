// Stand-in for the Pike SDK's receive listener (outside code): gets the messages pushed to a client.
package com.dianping.sdk.pike.message;

import java.util.List;

public interface b_2 {
    void a(List<d_2> messages);
}

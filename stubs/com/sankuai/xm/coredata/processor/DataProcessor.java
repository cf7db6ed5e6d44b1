// Stand-in for the IM SDK's data processor (outside code): the keep-alive AppConfig names its Handler type.
package com.sankuai.xm.coredata.processor;

public class DataProcessor {
    public interface Handler {
    }
}

/*
 * Applies registered text processors in registration order, each taking the previous one's output.
 */
package com.sankuai.xm.imui.common.processors;

import java.util.ArrayList;
import java.util.List;

public class ProcessorChain {

    private List<TextProcessor> processors = new ArrayList<>();

    public void addProcessor(TextProcessor processor) {
        if (processor != null) {
            processors.add(processor);
        }
    }

    public CharSequence process(CharSequence input) {
        CharSequence res = input;
        // Null input yields an empty string without running any processor.
        if (res == null) {
            res = "";
        } else {
            for (TextProcessor processor : processors) {
                res = processor.process(res);
            }
        }
        return res;
    }
}

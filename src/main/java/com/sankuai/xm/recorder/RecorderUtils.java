/*
 * Final class with only a private constructor, so other code cannot instantiate or extend it.
 */
package com.sankuai.xm.recorder;

public final class  RecorderUtils {

    private RecorderUtils(){
    }
}

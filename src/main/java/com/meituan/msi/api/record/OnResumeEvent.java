/*
 * Payload for a resume event; it holds no fields at all.
 */
package com.meituan.msi.api.record;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OnResumeEvent {

}

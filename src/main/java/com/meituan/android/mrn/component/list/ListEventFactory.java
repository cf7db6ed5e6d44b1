/*
 * Declares one method that maps a list position to a ListEvent.
 */
package com.meituan.android.mrn.component.list;

import com.meituan.android.mrn.component.list.event.ListEvent;

public interface ListEventFactory {
  public ListEvent createEvent(int position);
}

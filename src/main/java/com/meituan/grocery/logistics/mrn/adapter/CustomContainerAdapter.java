/*
 * Contract for custom containers: report a container type and initialize from a Bundle and
 * Activity.
 */
package com.meituan.grocery.logistics.mrn.adapter;

import android.app.Activity;
import android.os.Bundle;

public interface CustomContainerAdapter {
    String CUSTOM_CONTAINER_KEY = "custom-mrn-container";

    int getContainerType();

    void initContainer(Bundle bundle, Activity activity);
}

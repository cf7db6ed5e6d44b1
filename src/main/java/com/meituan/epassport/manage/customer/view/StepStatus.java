package com.meituan.epassport.manage.customer.view;

/**
 * Display state of a single step. COMPLETED is a separate state from SELECTED.
 */
public enum StepStatus {
    // 选中
    SELECTED,
    // 未选中
    UNSELECTED,
    // 已完成
    COMPLETED
}

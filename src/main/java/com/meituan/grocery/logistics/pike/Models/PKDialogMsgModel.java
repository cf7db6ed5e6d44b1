/*
 * Serializable text for one default-dialog message; applyMessage hides each empty part except the
 * confirm button.
 */
package com.meituan.grocery.logistics.pike.Models;

import java.io.Serializable;

public class PKDialogMsgModel implements Serializable {
    public String title; // 弹框消息标题
    public String subTitle;
    public String content; // 弹框文案内容
    public String cancel_text; // 取消按钮文案
    public String confirm_text; // 确认按钮文案
}

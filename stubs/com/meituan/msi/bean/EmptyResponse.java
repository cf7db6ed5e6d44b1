// Stand-in for the MSI framework's answer without data (outside code).
package com.meituan.msi.bean;

public class EmptyResponse {
}

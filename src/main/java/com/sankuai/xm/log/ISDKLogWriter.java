/*
 * Adds no methods; a LogWriter subtype told apart only by its type.
 */
package com.sankuai.xm.log;

public interface ISDKLogWriter extends LogWriter  {
}

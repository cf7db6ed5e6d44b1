/*
 * Lets a caller veto or allow leaving picture-in-picture for a given reason.
 */
package com.meituan.msi.pip;

public interface PipExitGuard {
    boolean canExit(PipExitReason pipExitReason);
}

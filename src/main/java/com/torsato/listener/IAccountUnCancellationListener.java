/*
 * Callback for undoing account cancellation: success restores the account, failure gives a
 * message.
 */
package com.torsato.listener;

public interface IAccountUnCancellationListener {
    /** 成功撤销帐号，恢复正常 */
    void onSuccess();
    /** 失败 */
    void onFailed(String msg);
}

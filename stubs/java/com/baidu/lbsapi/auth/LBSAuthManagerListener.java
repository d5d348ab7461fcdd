// Stand-in for the Baidu LBS auth SDK's LBSAuthManagerListener: the result of the key check
// (status 0 = key accepted).
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
    void onAuthResult(int status, String msg);
}

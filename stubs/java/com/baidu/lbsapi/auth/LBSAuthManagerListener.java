// Stand-in for the Baidu LBS auth SDK's LBSAuthManagerListener: the result of the key check
// (status 0 = key accepted; the navigation stand-in always reports it refused).
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
    void onAuthResult(int status, String msg);
}

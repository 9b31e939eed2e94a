/* Stand-in for the GISM SDK's oaid callback interface. */
package com.gism.sdk.callback;

public interface onOaidGetCallback {
    void onOaidGet(String oaid);
}

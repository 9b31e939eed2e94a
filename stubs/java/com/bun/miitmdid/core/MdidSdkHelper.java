/* Stand-in for the MSA (China Mobile Security Alliance) device-id SDK's MdidSdkHelper: checks that a certificate parses as X.509, then answers InitSdk with 1008616 (no certificate accepted) or 1008612 (this device not supported); it never calls the listener. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdk";
    public static final int SDK_VERSION_CODE = 20230202;

    // Set once a certificate was accepted; stays set for the rest of the process.
    private static boolean certAccepted;

    public static boolean InitCert(Context context, String pem) {
        boolean ok;
        try {
            CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        if (ok) {
            certAccepted = true;
        }
        Log.i(TAG, "InitCert -> " + ok + " pem=" + pem);
        return ok;
    }

    public static void setGlobalTimeout(long timeout) {
        Log.i(TAG, "setGlobalTimeout " + timeout);
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean getOAID, boolean getVAID, boolean getAAID,
                              IIdentifierListener listener) {
        int code = certAccepted ? 1008612 : 1008616;
        Log.i(TAG, "InitSdk log=" + isLogOn + " oaid=" + getOAID + " vaid=" + getVAID + " aaid=" + getAAID
                + " -> " + code);
        return code;
    }
}

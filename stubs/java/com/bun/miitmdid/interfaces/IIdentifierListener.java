/* Stand-in for the MSA device-id SDK's listener interface. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}

/*
 * Numeric page types that index pageClasses. The array holds three classes, so only indices 0 to 2
 * resolve to a fragment.
 */
package com.dravira.earlyaccess.fragment;

import com.dravira.earlyaccess.module.qrcode.QRCodeFragment;
import com.dravira.earlyaccess.module.qrcode.ScanQRCodeFragment;

public interface FragmentPageTypes {

    int pageScanQrCode = 0;
    int pageQrCode = 1;
    int pageWeb = 2;
    int pageReserved = 3;

    Class[] pageClasses = {
            ScanQRCodeFragment.class,
            QRCodeFragment.class,
            WebFragment.class
    };
}

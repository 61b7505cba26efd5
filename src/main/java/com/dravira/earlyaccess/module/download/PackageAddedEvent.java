/*
 * Data-less event that AppInstallReceiver posts after a package is installed.
 */
package com.dravira.earlyaccess.module.download;

public class PackageAddedEvent {

    public PackageAddedEvent() {
    }

}

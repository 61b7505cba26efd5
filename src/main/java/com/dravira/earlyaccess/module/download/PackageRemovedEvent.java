/*
 * Data-less event that AppInstallReceiver posts after a package is removed.
 */
package com.dravira.earlyaccess.module.download;

public class PackageRemovedEvent {

    public PackageRemovedEvent() {
    }

}

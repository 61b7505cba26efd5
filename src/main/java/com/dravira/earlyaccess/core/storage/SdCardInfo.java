/*
 * Mutable holder of a path, three size strings and the extendsSd flag, with no logic beyond
 * toString, which prints all five fields.
 */
package com.dravira.earlyaccess.core.storage;

public class SdCardInfo {
    public String path;
    public Boolean extendsSd;
    public String totalSize;
    public String usedSize;
    public String availableSize;

    @Override
    public String toString(){
        return "SdCardInfo [path=" + path + ", totalSize=" + totalSize + ", usedSize=" + usedSize + ", availableSize=" + availableSize + ", isExtendsSD=" + extendsSd + "]";
    };
}

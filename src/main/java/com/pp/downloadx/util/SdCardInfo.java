/*
 * Holds one storage volume's path, its sizes as strings and whether it is an extended card;
 * toString prints all of these fields.
 */
package com.pp.downloadx.util;

public class SdCardInfo {

	public String path;
	public String totalSize;
	public String usedSize;
	public String availableSize;
	public Boolean extendsSD;

	@Override
	public String toString() {
		return "SdCardInfo [path=" + path + ", totalSize=" + totalSize + ", usedSize=" + usedSize + ", availableSize=" + availableSize + ", isExtendsSD=" + extendsSD + "]";
	}

}

/*
 * Maps a page type index to its fragment class in pageClasses; any index outside the array, such
 * as pageReserved (3), gives null.
 */
package com.dravira.earlyaccess.fragment;

public class FragmentPageFactory implements FragmentPageTypes {

    public static Class getPageClass(int fragmentType) {
        if (fragmentType >= 0 && fragmentType < pageClasses.length) {
            return pageClasses[fragmentType];
        }
        return null;
    }
}

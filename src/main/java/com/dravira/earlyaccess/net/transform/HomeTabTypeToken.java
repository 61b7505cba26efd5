/*
 * Named TypeToken subclass whose fixed superclass type lets Gson read the full generic ListData of
 * HomeTabContentBean type, and which records the transformer that created it.
 */
package com.dravira.earlyaccess.net.transform;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.fragment.bean.HomeTabContentBean;
import com.dravira.earlyaccess.fragment.bean.ListData;

class HomeTabTypeToken extends TypeToken<ListData<HomeTabContentBean<?>>> {

    final HomeTabStyleTransformer owner;
    HomeTabTypeToken(HomeTabStyleTransformer owner) {
        super();
        this.owner = owner;
    }
}

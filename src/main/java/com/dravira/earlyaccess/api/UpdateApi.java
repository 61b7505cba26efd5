package com.dravira.earlyaccess.api;

import app.mtop.annotation.method.a_2;

import io.reactivex.z;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * desc   : update check api
 */
public interface UpdateApi {

    /**
     * Obtain through MtopClient.getService, which caches one proxy per interface name.
     */
    @c.j.b.b.a.f_2
    @a_2("mtop.wandoujia.cp.server.checkUpdate")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> checkUpdate(@c.j.b.b.c.a_2 HashMap<String, String> map);
}

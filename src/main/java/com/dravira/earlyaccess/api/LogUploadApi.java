package com.dravira.earlyaccess.api;

import app.mtop.annotation.method.a_2;

import io.reactivex.z;

import java.util.HashMap;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * desc   : com.dravira.earlyaccess.mtop.api
 */
public interface LogUploadApi {

    /**
     * @param body request params
     * @return response
     */
    @c.j.b.b.a.f_2
    @a_2("mtop.wandoujia.cp.server.log.upload")
    @c.j.b.b.b.b_2("1.0")
    @c.j.b.b.a.d_2(MethodEnum.POST)
    z<MtopResponse> uploadLog(@c.j.b.b.c.a_2 HashMap<String, String> body);

    /**
     * @param body request params
     * @return response
     */
    @c.j.b.b.a.f_2
    @a_2("mtop.wandoujia.cp.server.log.uploadAb")
    @c.j.b.b.b.b_2("1.0")
    @c.j.b.b.a.d_2(MethodEnum.POST)
    z<MtopResponse> uploadAbLog(@c.j.b.b.c.a_2 HashMap<String, String> body);


    /**
     * @param body request params
     * @return response
     */
    @c.j.b.b.a.f_2
    @a_2("mtop.wandoujia.cp.server.log.uploadTech")
    @c.j.b.b.b.b_2("1.0")
    @c.j.b.b.a.d_2(MethodEnum.POST)
    z<MtopResponse> uploadTechLog(@c.j.b.b.c.a_2 HashMap<String, String> body);


}

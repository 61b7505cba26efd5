package com.dravira.earlyaccess.api;

import c.j.b.b.a.o;
import app.mtop.annotation.method.a_2;

import io.reactivex.z;

import java.util.HashMap;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * desc   : Account Api Interface
 */
public interface AccountApi {
    /**
     * modifyPassword and changePassword below call different server APIs (password.modify and
     * profile.changePassword) and are not interchangeable.
     */
    @a_2("mtop.wandoujia.cp.server.account.password.modify")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> modifyPassword(@c.j.b.b.c.a_2 HashMap<String, String> body);


    /**
     * The SMS and mobile login calls, like most here, carry neither "NEED-ST:TRUE" nor an explicit
     * POST method.
     */
    @a_2("mtop.wandoujia.cp.server.account.cas.sendSmsCodeForLogin")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> sendLoginSmsCode(@c.j.b.b.c.a_2 HashMap<String, String> body);

    @a_2("mtop.wandoujia.cp.server.account.cas.loginWithMobileAuth")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> loginWithMobileAuth(@c.j.b.b.c.a_2 HashMap<String, String> body);

    @a_2("mtop.wandoujia.cp.server.account.cas.loginWithSmsCode")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> loginWithSmsCode(@c.j.b.b.c.a_2 HashMap<String, String> body);

    @a_2("mtop.wandoujia.cp.server.account.cas.login")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> loginByCas(@c.j.b.b.c.a_2 HashMap<String, String> body);



    /**
     * getProfile and saveProfile are the only calls in this interface carrying "NEED-ST:TRUE" and
     * an explicit POST.
     */
    @c.j.b.b.a.d_2(MethodEnum.POST)
    @a_2("mtop.wandoujia.cp.server.account.profile.get")
    @c.j.b.b.b.b_2("1.0")
    @o("NEED-ST:TRUE")
    z<MtopResponse> getProfile(@c.j.b.b.c.a_2 HashMap<String, String> body);

    @c.j.b.b.a.d_2(MethodEnum.POST)
    @a_2("mtop.wandoujia.cp.server.account.profile.save")
    @c.j.b.b.b.b_2("1.0")
    @o("NEED-ST:TRUE")
    z<MtopResponse> saveProfile(@c.j.b.b.c.a_2 HashMap<String, String> body);

    @a_2("mtop.wandoujia.cp.server.account.profile.changePassword")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> changePassword(@c.j.b.b.c.a_2 HashMap<String, String> body);

    /**
     * Targets "profile.editv2", not a plain "edit" API.
     */
    @a_2("mtop.wandoujia.cp.server.account.profile.editv2")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> editProfile(@c.j.b.b.c.a_2 HashMap<String, String> body);

    @a_2("mtop.wandoujia.cp.server.account.ac.setUsername")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> setUsername(@c.j.b.b.c.a_2 HashMap<String, String> body);

    @a_2("mtop.wandoujia.cp.server.account.profile.complete")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> completeProfile(@c.j.b.b.c.a_2 HashMap<String, String> body);


    @a_2("mtop.wandoujia.cp.server.account.verification.confirm")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> confirmVerification(@c.j.b.b.c.a_2 HashMap<String, String> body);

    @a_2("mtop.wandoujia.cp.server.account.verification.send")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> sendVerification(@c.j.b.b.c.a_2 HashMap<String, String> body);
}

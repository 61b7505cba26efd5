/*
 * Holds one Mtop instance and hands it to every MtopCall it creates, one new call per
 * ServiceMethod; create is the only way to construct it.
 */
package app.mtop.impl;

import app.mtop.call.Call;
import app.mtop.service.ServiceMethod;

import mtopsdk.mtop.intf.Mtop;

public class MtopCallFactory implements Call.CallFactory {

    private Mtop mtop;

    private MtopCallFactory(Mtop mtop) {
        this.mtop = mtop;
    }

    public static MtopCallFactory create(Mtop mtop) {
        return new MtopCallFactory(mtop);
    }

    @Override
    public Call newCall(ServiceMethod serviceMethod) {
        return new MtopCall(mtop, serviceMethod);
    }

}

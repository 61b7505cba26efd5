// Stand-in for the MTOP SDK's base request data object: API_NAME, VERSION, NEED_ECODE and NEED_SESSION name the
// request, every other field is sent as data (mtopsdk.mtop.util.b_2).
package mtopsdk.mtop.domain;

public class a_2 implements IMTOPDataObject {
    public String API_NAME;
    public String VERSION;
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;
}

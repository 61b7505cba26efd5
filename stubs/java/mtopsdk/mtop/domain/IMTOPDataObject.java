// Stand-in for the MTOP SDK's marker of request data objects (RequestDo parameters).
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}

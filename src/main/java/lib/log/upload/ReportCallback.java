package lib.log.upload;

public interface ReportCallback {

    void onSuccess();

    void onFailure(Exception e);
}

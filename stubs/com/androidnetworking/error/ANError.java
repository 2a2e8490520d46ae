/*
 * Stand-in for the Fast Android Networking library: the error a request reports.
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    private String errorBody;
    private String errorDetail;

    public ANError() {
    }

    public ANError(Throwable cause) {
        super(cause);
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    /**
     * Requests fail here only before an answer arrives, where the library reports code 0.
     */
    public int getErrorCode() {
        return 0;
    }
}

/*
 * Receives a response string on success, or a code and message on failure.
 */
package bpm;

public interface ResultCallback {

    void onSuccess(String rsp);

    void onFailure(String code, String msg);
}

/*
 * Receives either a list of results or an error code and message.
 */
package app.device;

import java.util.ArrayList;

public interface InterpretCallback<T> {
    void onSuccess(ArrayList<T> results);

    void onFailure(String errorCode, String errorMessage);
}

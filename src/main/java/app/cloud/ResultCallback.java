/*
 * Receives a RecordList together with the id of the request it answers.
 */
package app.cloud;

import com.ellelor.aijiakang.temporary.RecordList;

public interface ResultCallback {
    void onResult(int requestID, RecordList recordList);
}

/*
 * Generic notifications carrying a success result or a failure value of any type.
 */
package bpm;

public interface ResultNotifier {

    <T> void notifySuccess(T result);

    <T> void notifyFailure(T error);
}

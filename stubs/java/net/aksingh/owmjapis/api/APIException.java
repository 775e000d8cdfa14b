// Stand-in for OWM JAPIs (net.aksingh:owm-japis), whose served client cannot be pointed at this machine: only the members the app calls.
package net.aksingh.owmjapis.api;

/** The weather service refused or could not answer a request. */
public class APIException extends Exception {
    private final int code;

    public APIException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

// Stands in for the Instamojo payment library (not served): billing, never charges anything.
package instamojo.library;

public interface InstapayListener {
    void onSuccess(String response);
    void onFailure(int code, String reason);
}

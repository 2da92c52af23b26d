/*
 * Three outcomes a call can report: success, failure or no result.
 */
package unnamed;

public enum ResultCode {
    OK,
    ERROR,
    NO_RESULT
}

// Part of the local IM server (stand-in for the IM service behind cs/app/* and the long connection).
package stubs.imserver;

/**
 * A refused call: its code goes into the reply's "code" (400 bad parameters, 401 bad token,
 * 403 not allowed, 404 not found).
 */
class ApiError extends RuntimeException {
    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}

// Part of the local request gateway (stand-in for the MTOP server): the SMS codes it "sends" for login, password
// reset and mobile binding. Each code is printed to stdout as the SMS would arrive, so a run can type it; tests
// read it with lastCode. A code holds for 5 minutes and is used up by a successful check.
package stubs.gateway;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Sms {
    private static final long VALID_MILLIS = 5 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Long> EXPIRES = new ConcurrentHashMap<>();

    private Sms() {
    }

    /** The code last sent to mobile and not used yet, or null. */
    public static String lastCode(String mobile) {
        Long expires = EXPIRES.get(mobile);
        return expires != null && expires > System.currentTimeMillis() ? CODES.get(mobile) : null;
    }

    static void send(String mobile) throws GatewayError {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new GatewayError("FAIL_BIZ_MOBILE_INVALID", "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        CODES.put(mobile, code);
        EXPIRES.put(mobile, System.currentTimeMillis() + VALID_MILLIS);
        System.out.println("[SMS to " + mobile + "] 验证码 " + code + "，5分钟内有效");
    }

    static void check(String mobile, String code) throws GatewayError {
        if (code == null || !code.equals(lastCode(mobile))) {
            throw new GatewayError("FAIL_BIZ_SMS_CODE_ERROR", "验证码错误或已失效");
        }
        CODES.remove(mobile);
        EXPIRES.remove(mobile);
    }
}

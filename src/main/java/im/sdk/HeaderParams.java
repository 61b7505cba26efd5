/*
 * Shared mutable static string map that ImSdk hands to the storage manager as headers.
 */
package im.sdk;

import java.util.HashMap;
import java.util.Map;

class HeaderParams {

    static Map<String, String> values = new HashMap<>();

    private HeaderParams() {

    }
}

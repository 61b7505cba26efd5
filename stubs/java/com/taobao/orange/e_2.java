// Stand-in for the Orange remote-config SDK (Taobao, no public registry): the config listener
// interface, kept under the obfuscated name the app uses.
package com.taobao.orange;

import java.util.Map;

public interface e_2 {
    /** A namespace's config was loaded or changed; args describe the update. */
    void onConfigUpdate(String namespace, Map<String, String> args);
}

// Stand-in for the OSS object-storage client the app embeds under cn.gardero.oss.sdk (obfuscated
// names kept; no registry serves it): where the client gets its credentials, asked once per upload.
package cn.gardero.oss.sdk.common.h;

public abstract class e_2 {
    public abstract f_2 a();
}

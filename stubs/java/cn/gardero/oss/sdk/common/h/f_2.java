// Stand-in for the OSS object-storage client the app embeds under cn.gardero.oss.sdk (obfuscated
// names kept; no registry serves it): temporary upload credentials (STS).
package cn.gardero.oss.sdk.common.h;

public class f_2 {
    public final String accessKeyId;
    public final String accessKeySecret;
    public final String securityToken;
    public final String expiration;

    public f_2(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }
}

/*
 * Immutable set of four address strings for a launch: ip, proxyIp, proxyDomain and applyIp, the
 * same keys onExit puts in its 80001 info map. Instances are made only through LaunchInfoBuilder,
 * whose setters chain and whose build copies the current values; a field never set stays null.
 */
package com.renlaro.sdk;

public class LaunchInfo {
    private String ip;
    private String proxyIp;
    private String proxyDomain;
    private String applyIp;

    public String getIp() {
        return ip;
    }

    public String getProxyIp() {
        return proxyIp;
    }

    public String getApplyIp() {
        return applyIp;
    }

    public String getProxyDomain() {
        return proxyDomain;
    }

    private LaunchInfo(LaunchInfoBuilder builder) {
        ip = builder.ip;
        proxyIp = builder.proxyIp;
        proxyDomain = builder.proxyDomain;
        applyIp = builder.applyIp;
    }

    /**
     * Can be reused: each build takes a snapshot, so later setter calls do not change earlier
     * instances.
     */
    public static final class LaunchInfoBuilder {
        private String ip;
        private String proxyIp;
        private String proxyDomain;
        private String applyIp;

        public LaunchInfoBuilder() {
        }

        public LaunchInfoBuilder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public LaunchInfoBuilder setProxyIp(String proxyIp) {
            this.proxyIp = proxyIp;
            return this;
        }

        public LaunchInfoBuilder setApplyIp(String applyIp) {
            this.applyIp = applyIp;
            return this;
        }

        public LaunchInfoBuilder setProxyDomain(String proxyDomain) {
            this.proxyDomain = proxyDomain;
            return this;
        }

        public LaunchInfo build() {
            return new LaunchInfo(this);
        }
    }
}

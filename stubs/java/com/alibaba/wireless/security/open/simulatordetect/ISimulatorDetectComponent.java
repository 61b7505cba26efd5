// Stand-in for the SecurityGuard SDK's simulator check.
package com.alibaba.wireless.security.open.simulatordetect;

public interface ISimulatorDetectComponent {
    boolean isSimulator();
}

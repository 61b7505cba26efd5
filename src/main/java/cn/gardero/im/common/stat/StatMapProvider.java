package cn.gardero.im.common.stat;

import java.util.Map;

/**
 * 打点 Map 的生成器，该 Map 中包含需要打点的参数及对应的值
 */
public interface StatMapProvider {
    /**
     * Returns the parameters to record and their values for one stat.
     */
    Map<String, String> buildStatMap();
}

// Stand-in for net.lucode.hackware.magicindicator.FragmentContainerHelper (MagicIndicator library, not served by a
// registry): drives indicators for a container that switches fragments without a ViewPager.
package net.lucode.hackware.magicindicator;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {
    private final List<MagicIndicator> indicators = new ArrayList<>();

    public void attachMagicIndicator(MagicIndicator indicator) {
        indicators.add(indicator);
    }

    /** Moves every attached indicator to the page at once, as a settled ViewPager would report it. */
    public void handlePageSelected(int selectedIndex) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageSelected(selectedIndex);
            indicator.onPageScrolled(selectedIndex, 0f, 0);
        }
    }
}

package cn.gardero.im.core.interval;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Comparator;

public class IntervalTest {

    @Test
    public void intersectionOfRangesThatDoNotMeetIsEmpty() {
        Interval<Integer> interval = new Interval<>(Arrays.asList(1, 3, 5), Comparator.<Integer>naturalOrder());

        interval.intersect(new Interval<>(Arrays.asList(7, 9), Comparator.<Integer>naturalOrder()));

        assertTrue(interval.isEmpty());
        assertFalse(interval.contains(3));
    }
}

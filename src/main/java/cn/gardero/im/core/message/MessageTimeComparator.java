/*
 * Orders messages by time ascending, with null first and traceId as the tie-break. TIME_ORDER is
 * the single shared instance.
 */
package cn.gardero.im.core.message;

import cn.gardero.im.core.entity.MessageInfo;
import common.util.NullSafeStrings;

import java.util.Comparator;

public class MessageTimeComparator implements Comparator<MessageInfo> {

    public static final MessageTimeComparator TIME_ORDER = new MessageTimeComparator();

    private MessageTimeComparator() {

    }

    @Override
    public int compare(MessageInfo lhs, MessageInfo rhs) {
        if (lhs == rhs) {
            return 0;
        }
        if (lhs == null) {
            return -1;
        }
        if (rhs == null) {
            return 1;
        }
        // A zero sortedTime falls back to sendTime. For example, lhs with sortedTime 0 and
        // sendTime 100 against rhs with sortedTime 90 compares 100 to 90, so lhs sorts after.
        long lhsTime = lhs.getSortedTime() != 0 ? lhs.getSortedTime() : lhs.getSendTime();
        long rhsTime = rhs.getSortedTime() != 0 ? rhs.getSortedTime() : rhs.getSendTime();
        if (lhsTime != rhsTime) {
            return lhsTime > rhsTime ? 1 : -1;
        }
        // The arguments are swapped, which reverses NullSafeStrings order for messages with equal
        // times.
        return NullSafeStrings.compare(rhs.getTraceId(), lhs.getTraceId());
    }
}

/*
 * Holds an optional list of inviting plans; content may be null, so callers must check it.
 */
package com.dravira.earlyaccess.chat.kit.conversation.floatmsg.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.dravira.earlyaccess.fragment.bean.InvitingPlan;

import java.util.List;

@Keep
public class GameBetaInvitingPlans {
    @Nullable
    public List<InvitingPlan> content;
}

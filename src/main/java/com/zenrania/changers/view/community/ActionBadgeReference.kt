/*
 * A read-only property reference bound to one CommunityBaseFragment; get reads that fragment's
 * actionNotificationsBadge TextView on every call.
 */
package com.zenrania.changers.view.community

import kotlin.jvm.internal.PropertyReference0Impl

internal class ActionBadgeReference(receiver: CommunityBaseFragment) :
        PropertyReference0Impl(receiver, CommunityBaseFragment::class.java, "actionNotificationsBadge", "getActionNotificationsBadge()Landroid/widget/TextView;", 0) {
    override fun get() = (receiver as CommunityBaseFragment).actionNotificationsBadge
}

/*
 * A mutable property reference bound to one CommunityBaseFragment's profile: get reads the current
 * value, and set writes it back.
 */
package com.zenrania.changers.view.community

import com.zenrania.changers.domain.model.profile.Profile
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class ProfileReference(receiver: CommunityBaseFragment) :
        MutablePropertyReference0Impl(receiver, CommunityBaseFragment::class.java, "profile", "getProfile()Lcom/zenrania/changers/domain/model/profile/Profile;", 0) {
    override fun get() = (receiver as CommunityBaseFragment).profile

    /**
     * The cast is to a non-null Profile, so null or any other type throws before the fragment is
     * touched.
     */
    override fun set(value: Any?) {
        (receiver as CommunityBaseFragment).profile = value as Profile
    }
}

/*
 * Exposes EditEmailActivity's currentProfile as a bound, mutable property reference named
 * "profile": get reads currentProfile from the receiver activity, and set casts the value to
 * Profile and writes it back.
 */
package com.zenrania.changers.view.profile

import com.zenrania.changers.domain.model.profile.Profile
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class EditEmailProfileProperty(activity: EditEmailActivity) : MutablePropertyReference0Impl(activity, EditEmailActivity::class.java, "profile", "getProfile()Lcom/zenrania/changers/domain/model/profile/Profile;", 0) {
    public override fun get(): Any? {
        return (this.receiver as EditEmailActivity).currentProfile
    }

    public override fun set(value: Any?) {
        (this.receiver as EditEmailActivity).currentProfile = value as Profile
    }
}

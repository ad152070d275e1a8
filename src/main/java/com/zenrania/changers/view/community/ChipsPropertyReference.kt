/*
 * Lets one NewPostFragment's chips list be read and written through Kotlin's mutable property
 * reference interface, cast back from the stored receiver.
 */
package com.zenrania.changers.view.community

import com.google.android.material.chip.Chip
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class ChipsPropertyReference(receiver: NewPostFragment) : MutablePropertyReference0Impl(
    receiver,
    NewPostFragment::class.java,
    "chips",
    "getChips()Ljava/util/List;",
    0
) {
    override fun get(): Any? {
        return (receiver as NewPostFragment).chips
    }

    /**
     * Only the List type is checked at runtime here; element types are not.
     */
    override fun set(value: Any?) {
        (receiver as NewPostFragment).chips = value as List<Chip>
    }
}

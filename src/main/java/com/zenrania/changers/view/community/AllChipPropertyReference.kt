/*
 * Lets one NewPostFragment's allChip field be read and written through Kotlin's mutable property
 * reference interface, cast back from the stored receiver.
 */
package com.zenrania.changers.view.community

import com.google.android.material.chip.Chip
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class AllChipPropertyReference(receiver: NewPostFragment) : MutablePropertyReference0Impl(
    receiver,
    NewPostFragment::class.java,
    "allChip",
    "getAllChip()Lcom/google/android/material/chip/Chip;",
    0
) {
    override fun get(): Any? {
        return (receiver as NewPostFragment).allChip
    }

    /**
     * A null or non-Chip value makes this cast throw.
     */
    override fun set(value: Any?) {
        (receiver as NewPostFragment).allChip = value as Chip
    }
}

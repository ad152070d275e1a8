/*
 * A mutable property reference bound to one MoreScreenFragment instance that reads and writes its
 * IntegrationViewHolder property through get and set.
 */
package com.zenrania.changers.view.settings

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class RuntasticHolderProperty(moreScreenFragment: MoreScreenFragment) :
    MutablePropertyReference0Impl(
        moreScreenFragment,
        MoreScreenFragment::class.java,
        MoreScreenFragment::runtasticHolder.name,
        "getRuntasticHolder()Lcom/zenrania/changers/view/settings/IntegrationViewHolder;",
        0
    ) {

    /**
     * The receiver is the fragment passed to the constructor, so the cast holds.
     */
    override operator fun get(): Any? =
        (receiver as MoreScreenFragment).runtasticHolder

    /**
     * A null value or one that is not an IntegrationViewHolder fails the cast and throws.
     */
    override operator fun set(value: Any?) {
        (receiver as MoreScreenFragment).runtasticHolder = value as IntegrationViewHolder
    }
}

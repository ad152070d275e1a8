/*
 * Describes one custom activity with its optional category, timeframe, reward and CO2 weights,
 * plus flags derived from the editorial text and QR code. Equality and hashing use only the id, so
 * specs sharing an id count as one entry in sets and maps even when their other fields differ.
 */
package com.zenrania.changers.domain.model.activity

import com.zenrania.changers.domain.model.shared.Weight
import com.zenrania.changers.identity.Identifiable

data class CustomActivitySpec(
    override val id: Long,

    val name: String,
    val categoryId: Long?,
    val customActivityCategory: CustomActivityCategory?,
    val default: Boolean,
    val restricted: Boolean?,

    val enabled: Boolean,
    val featured: Boolean,
    val duration: Int,
    val maxQuantity: Int,
    val timeframe: CustomActivityTimeframe?,
    val recoins: Double,
    val editorial: String?,
    val co2Avoided: Weight?,
    val co2Emissions: Weight?,
    val order: Int?,

    val usesQrCode: Boolean?,
    val qrCode: String?,
    val editable: Boolean?,
    val tags: List<String>?,
    val completed: Boolean,

    val allowDuration: Boolean?,
) : Identifiable {

    /**
     * Built from the id, for example id 12 gives "CustomActivitySpec12".
     */
    val uniqueEntityName: String get() = "CustomActivitySpec$id"

    val hasEditorial: Boolean get() = !editorial.isNullOrBlank()

    /**
     * True only when usesQrCode is exactly true and qrCode has non-blank text; a null usesQrCode
     * counts as false.
     */
    val hasQrCode: Boolean get() = usesQrCode == true && !qrCode.isNullOrBlank()

    // Same spec, but disabled.
    fun blank() = copy(enabled = false)

    // Specs are identified by their id only.
    override fun equals(other: Any?): Boolean {
        val spec = other as? CustomActivitySpec
        return spec != null && id == spec.id
    }

    /**
     * Depends only on id, which keeps it consistent with equals; for example id 3 gives 237.
     */
    override fun hashCode(): Int = (id * 79L).toInt()

    override fun toString(): String {
        // trimMargin strips each line's leading whitespace through the '|' marker; the output also
        // includes the derived uniqueEntityName and hasQrCode.
        return """CustomActivitySpec(
            |id=$id, name='$name', 
            |categoryId=$categoryId, 
            |CustomActivityCategory=$customActivityCategory, 
            |default=$default, 
            |restricted=$restricted, 
            |enabled=$enabled, 
            |featured=$featured, 
            |duration=$duration, 
            |maxQuantity=$maxQuantity, 
            |timeframe=$timeframe, 
            |recoins=$recoins, 
            |co2Avoided=$co2Avoided, 
            |co2Emissions=$co2Emissions, 
            |order=$order, 
            |usesQrCode=$usesQrCode, 
            |qrCode=$qrCode, 
            |editable=$editable, 
            |tags=$tags, 
            |completed=$completed, 
            |uniqueEntityName='$uniqueEntityName', 
            |hasQrCode=$hasQrCode
            |)""".trimMargin()
    }
}

/*
 * Models an organisation entity with its settings and nested areas as nullable data classes, none
 * of which implement Serializable.
 */
package com.zenrania.changers.domain.model.kudos

data class OrganisationEntity(
    val id: Long? = null,
    val organisationId: Long? = null,
    val name: String? = null,
    val settings: OrganisationEntitySettings? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val organisationAreas: List<OrganisationArea>? = null,
) {
    /**
     * Unlike the other properties here, kudosEnabled defaults to false rather than null, though
     * null can still be passed in explicitly.
     */
    data class OrganisationEntitySettings(
        val kudosEnabled: Boolean? = false,
    )

    /**
     * The settings property is typed Any?, so an area accepts a settings value of any shape or
     * none.
     */
    data class OrganisationArea(
        val id: Long? = null,
        val organisationId: Long? = null,
        val name: String? = null,
        val organisationEntityId: Long? = null,
        val settings: Any? = null,
        val createdAt: String? = null,
        val updatedAt: String? = null,
    )
}

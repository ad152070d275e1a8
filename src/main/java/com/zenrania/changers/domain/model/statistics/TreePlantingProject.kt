/*
 * Holds one tree-planting project's details, all nullable with null defaults, plus nested
 * TreePlantingProjectStats figures kept apart for the organisation and for the user.
 */
package com.zenrania.changers.domain.model.statistics

data class TreePlantingProject(
    val id: Long? = null,
    val type: String? = null,
    val name: String? = null,
    val website: String? = null,
    val description: String? = null,
    val treePlantingPartnerId: Long? = null,
    val costType: Int? = null,
    val costPerUnit: Double? = null,
    val goal: Double? = null,
    val organisation: TreePlantingProjectStats? = null,
    val user: TreePlantingProjectStats? = null,
) {
    /**
     * Prints the description only as its length, so a 120-character text shows as str(120) and a
     * null one as str(0); trimMargin strips each line up to its bar.
     */
    override fun toString() =
        """TreePlantingProject(
                  |id=$id, 
                  |type=$type,  
                  |name=$name, 
                  |website=$website, 
                  |description=str(${description?.length ?: 0}), 
                  |treePlantingPartnerId=$treePlantingPartnerId, 
                  |costType=$costType, 
                  |costPerUnit=$costPerUnit, 
                  |goal=$goal, 
                  |organisation=$organisation, 
                  |user=$user)
                  """.trimMargin()
}

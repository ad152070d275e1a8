/*
 * Declares a contract for reading and writing typed settings: Boolean flags, Long limits, Int
 * codes, one Float ratio, String labels, Set<Long> id collections and one nullable Boolean, plus
 * the no-argument calls flush, clear, resetAll and reload. All state lives in whatever class
 * implements it, so persistence timing and any required call order are set there, not here.
 * Readers and writers mostly use different numeric suffixes, so a setter cannot be matched to a
 * getter by its number.
 */
package com.zenrania.changers.data.preferences

/**
 * Persistent app settings.
 */
interface SettingsStore {
    /**
     * Boolean writers run from setOption62 to setOption120, while Boolean readers run from
     * isOption1 to isOption61, so no writer shares a number with any reader.
     */
    fun setOption62(value: Boolean)

    /**
     * Long readers run from getLimit1 to getLimit8 and Long writers from setLimit9 to setLimit16,
     * eight of each, again with no shared numbers.
     */
    fun getLimit1(): Long

    fun isOption1(): Boolean

    fun isOption2(): Boolean

    fun setOption63(value: Boolean)

    fun setOption64(value: Boolean)

    fun isOption3(): Boolean

    /**
     * Int readers run from getCode1 to getCode14 and Int writers from setCode15 to setCode28,
     * fourteen of each, with no shared numbers.
     */
    fun getCode1(): Int

    fun getCode2(): Int

    fun setOption65(value: Boolean)

    fun setOption66(value: Boolean)

    fun isOption4(): Boolean

    fun setOption67(value: Boolean)

    fun setOption68(value: Boolean)

    fun setOption69(value: Boolean)

    fun setCode15(value: Int)

    /**
     * The ratio and the tri-state value are the only accessors whose getter and setter share a
     * name, so they are the only pairs that can be matched by name alone.
     */
    fun getRatio(): Float

    /**
     * The return type is Boolean?, so callers must handle null as a third outcome besides true and
     * false, and setTriState accepts null as an input too.
     */
    fun getTriState(): Boolean?

    fun isOption5(): Boolean

    fun setLimit9(value: Long)

    fun isOption6(): Boolean

    fun setLimit10(value: Long)

    fun setOption70(value: Boolean)

    fun isOption7(): Boolean

    fun setOption71(value: Boolean)

    fun isOption8(): Boolean

    fun isOption9(): Boolean

    fun setOption72(value: Boolean)

    fun isOption10(): Boolean

    /**
     * String readers run from getLabel1 to getLabel18 and String writers from setLabel19 to
     * setLabel36, eighteen of each.
     */
    fun getLabel1(): String

    fun setLimit11(value: Long)

    fun isOption11(): Boolean

    fun getLimit2(): Long

    fun isOption12(): Boolean

    fun isOption13(): Boolean

    fun getCode3(): Int

    fun setOption73(value: Boolean)

    fun isOption14(): Boolean

    fun isOption15(): Boolean

    fun getLabel2(): String

    fun isOption16(): Boolean

    fun setCode16(value: Int)

    fun isOption17(): Boolean

    fun isOption18(): Boolean

    fun getLabel3(): String

    fun getLabel4(): String

    fun isOption19(): Boolean

    fun isOption20(): Boolean

    /**
     * Set<Long> readers run from getIds1 to getIds6 and writers from setIds7 to setIds12; the
     * returned Kotlin Set is a read-only interface, so callers cannot add or remove ids through it
     * without a cast.
     */
    fun getIds1(): Set<Long>

    fun setOption74(value: Boolean)

    fun setLabel19(value: String)

    fun setCode17(value: Int)

    fun getCode4(): Int

    fun setLabel20(value: String)

    fun getLabel5(): String

    fun isOption21(): Boolean

    fun isOption22(): Boolean

    fun getIds2(): Set<Long>

    fun setLabel21(value: String)

    fun setOption75(value: Boolean)

    fun setLabel22(value: String)

    fun setOption76(value: Boolean)

    fun getLimit3(): Long

    /**
     * setId takes a single Long and has no getter of the same name in this interface.
     */
    fun setId(id: Long)

    fun isOption23(): Boolean

    fun isOption24(): Boolean

    fun setOption77(value: Boolean)

    fun isOption25(): Boolean

    fun isOption26(): Boolean

    fun setOption78(value: Boolean)

    fun setOption79(value: Boolean)

    fun setLimit12(value: Long)

    fun isOption27(): Boolean

    fun setOption80(value: Boolean)

    fun getCode5(): Int

    fun setOption81(value: Boolean)

    fun isOption28(): Boolean

    fun getLabel6(): String

    fun setCode18(value: Int)

    fun setLabel23(value: String)

    fun isOption29(): Boolean

    fun setIds7(ids: Set<Long>)

    fun getLabel7(): String

    fun setIds8(ids: Set<Long>)

    fun isOption30(): Boolean

    fun getLimit4(): Long

    fun setLabel24(value: String)

    fun getCode6(): Int

    fun getCode7(): Int

    fun setTriState(value: Boolean?)

    fun setOption82(value: Boolean)

    fun setOption83(value: Boolean)

    fun setOption84(value: Boolean)

    /**
     * flush takes no arguments and returns Unit, so a caller cannot learn from the signature
     * whether anything was written; any failure can surface only as an exception.
     */
    fun flush()

    fun setOption85(value: Boolean)

    fun setIds9(ids: Set<Long>)

    fun setOption86(value: Boolean)

    fun getLabel8(): String

    fun isOption31(): Boolean

    fun setOption87(value: Boolean)

    fun setOption88(value: Boolean)

    fun getLabel9(): String

    fun isOption32(): Boolean

    fun setLabel25(value: String)

    fun isOption33(): Boolean

    fun setOption89(value: Boolean)

    fun isOption34(): Boolean

    fun isOption35(): Boolean

    fun isOption36(): Boolean

    fun isOption37(): Boolean

    fun setOption90(value: Boolean)

    fun setOption91(value: Boolean)

    fun getLimit5(): Long

    fun getIds3(): Set<Long>

    fun isOption38(): Boolean

    fun setLabel26(value: String)

    fun isOption39(): Boolean

    fun setLimit13(value: Long)

    fun setOption92(value: Boolean)

    /**
     * clear sits apart from resetAll, so an implementation may give the two different effects;
     * check the implementing class before using one in place of the other.
     */
    fun clear()

    fun isOption40(): Boolean

    fun setCode19(value: Int)

    fun setCode20(value: Int)

    fun setCode21(value: Int)

    fun isOption41(): Boolean

    fun getIds4(): Set<Long>

    fun getCode8(): Int

    fun setOption93(value: Boolean)

    fun getLabel10(): String

    fun setOption94(value: Boolean)

    fun setOption95(value: Boolean)

    fun isOption42(): Boolean

    fun setOption96(value: Boolean)

    fun setOption97(value: Boolean)

    fun setCode22(value: Int)

    fun setOption98(value: Boolean)

    fun setLabel27(value: String)

    fun setOption99(value: Boolean)

    fun setLimit14(value: Long)

    fun getLabel11(): String

    fun setLabel28(value: String)

    fun setOption100(value: Boolean)

    fun getLimit6(): Long

    fun getLabel12(): String

    fun setOption101(value: Boolean)

    fun isOption43(): Boolean

    fun setOption102(value: Boolean)

    fun getIds5(): Set<Long>

    fun setOption103(value: Boolean)

    fun setOption104(value: Boolean)

    /**
     * resetAll, like clear, returns nothing, so callers that need to know the resulting values
     * must read them back through the getters afterwards.
     */
    fun resetAll()

    fun setOption105(value: Boolean)

    fun setOption106(value: Boolean)

    fun setOption107(value: Boolean)

    fun setOption108(value: Boolean)

    fun setLabel29(value: String)

    fun isOption44(): Boolean

    fun isOption45(): Boolean

    fun isOption46(): Boolean

    fun isOption47(): Boolean

    fun isOption48(): Boolean

    fun isOption49(): Boolean

    fun setOption109(value: Boolean)

    fun setOption110(value: Boolean)

    fun setLimit15(value: Long)

    fun setLabel30(value: String)

    fun getCode9(): Int

    fun setOption111(value: Boolean)

    fun getCode10(): Int

    fun getLabel13(): String

    fun isOption50(): Boolean

    fun setRatio(value: Float)

    fun setLabel31(value: String)

    fun setCode23(value: Int)

    fun isOption51(): Boolean

    fun isOption52(): Boolean

    fun setCode24(value: Int)

    fun setOption112(value: Boolean)

    fun setOption113(value: Boolean)

    fun isOption53(): Boolean

    fun getCode11(): Int

    fun isOption54(): Boolean

    fun setLabel32(value: String)

    fun isOption55(): Boolean

    fun getCode12(): Int

    fun setOption114(value: Boolean)

    fun setIds10(ids: Set<Long>)

    fun getLimit7(): Long

    fun setOption115(value: Boolean)

    fun isOption56(): Boolean

    fun getIds6(): Set<Long>

    fun setOption116(value: Boolean)

    fun setOption117(value: Boolean)

    fun setLabel33(value: String)

    fun setIds11(ids: Set<Long>)

    fun getLabel14(): String

    fun setLabel34(value: String)

    fun setCode25(value: Int)

    fun isOption57(): Boolean

    fun getLabel15(): String

    fun setLabel35(value: String)

    fun setLimit16(value: Long)

    fun setCode26(value: Int)

    fun setOption118(value: Boolean)

    fun setCode27(value: Int)

    fun setLabel36(value: String)

    fun getLabel16(): String

    fun getLabel17(): String

    fun getLimit8(): Long

    fun setOption119(value: Boolean)

    /**
     * reload returns Unit, so a failure while reloading can reach the caller only as a thrown
     * exception.
     */
    fun reload()

    fun isOption58(): Boolean

    fun setIds12(ids: Set<Long>)

    fun isOption59(): Boolean

    fun setCode28(value: Int)

    fun isOption60(): Boolean

    fun setOption120(value: Boolean)

    fun getCode13(): Int

    fun getCode14(): Int

    fun isOption61(): Boolean

    /**
     * Every getter except getTriState declares a non-null return type, so an implementation must
     * return some value, such as a default, even when nothing has been stored for that key.
     */
    fun getLabel18(): String
}

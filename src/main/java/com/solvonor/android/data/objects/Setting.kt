/*
 * Describes a setting as an Action with an integer value and a flag for menu visibility. The
 * constructors set the inherited id, name and icon.
 */
package com.solvonor.android.data.objects

class Setting : Action {

    companion object {
        /**
         * These are named constant values for value. Callers compare against them.
         */
        val UNKNOWN = -101
        val NOT_REQUIRED = -100
    }


    var value: Int = 0

    var visibleInMenus: Boolean = false

    constructor(id: Int, value: Int) {
        this.id = id
        this.value = value
    }

    constructor(id: Int, name: String, value: Int) {
        this.id = id
        this.name = name
        this.value = value
    }

    /**
     * With three arguments, Kotlin picks the constructor above rather than this one with defaults.
     */
    constructor(id: Int, name: String, value: Int, assetsIco: String? = null, visibleInMenus: Boolean = false) {
        this.id = id
        this.name = name
        this.value = value
        this.assetsIco = assetsIco
        this.visibleInMenus = visibleInMenus
    }

    override fun toString(): String {
        // For example, id 5 with value 1 prints "5:1".
        return "$id:$value"
    }
}

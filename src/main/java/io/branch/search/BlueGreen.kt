package io.branch.search

/**
 * The two slots a bundle's raw database can be written to, so a new version can be built beside
 * the one in use. A slot names the database file of a bundle ("bnc_raw_blue_<bundle>").
 */
enum class BlueGreen {
    BLUE,
    GREEN;

    private val prefix: String get() = "bnc_raw_${name.lowercase()}_"

    fun toRawName(bundleName: String): String = prefix + bundleName

    /**
     * A database file of a bundle, in one of the slots.
     */
    data class DatabaseEntry(val fileName: String, val packageName: String, val slot: BlueGreen)

    companion object {
        /**
         * The bundles of the given database file names; names of no slot are skipped.
         */
        @JvmStatic
        fun parseDatabaseNames(fileNames: Set<String>?): List<DatabaseEntry> =
            fileNames.orEmpty().mapNotNull { fileName ->
                values().firstOrNull { fileName.startsWith(it.prefix) }?.let { slot ->
                    DatabaseEntry(fileName, fileName.removePrefix(slot.prefix), slot)
                }
            }
    }
}

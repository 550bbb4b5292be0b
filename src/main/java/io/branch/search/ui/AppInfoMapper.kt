package io.branch.search.ui

/**
 * Maps a [BranchEntity] to the package and user of the app it belongs to.
 */
object AppInfoMapper {
    /**
     * Used as an expression with no else branch, so every BranchEntity subtype must be mapped
     * here.
     */
    fun toAppInfo(entity: BranchEntity): AppInfo = when (entity) {
        is BranchEntity.AppEntity -> AppInfo(
            entity.app.packageName,
            entity.app.user
        )
        is BranchEntity.LinkEntity -> AppInfo(
            entity.link.packageName,
            entity.link.userHandle!!
        )
    }
}

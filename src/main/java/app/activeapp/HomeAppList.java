package app.activeapp;

/**
 * 首页应用列表类
 * 继承自 AppListBase，用于管理首页推荐应用列表
 */
public class HomeAppList extends AppListBase {

    // 私有构造函数，防止外部直接实例化
    private HomeAppList() {
        
    }

    /**
     * 创建 HomeAppList 实例的静态方法
     * @return HomeAppList 实例
     */
    public static HomeAppList create() {
        return new HomeAppList();
    }

    /**
     * 获取当前应用列表类型（首页类型）
     * @return 首页类型常量
     */
    @Override
    protected int getType() {
        // Type 0 is the home key in AppRecommendManager's list map.
        return 0;
    }
}

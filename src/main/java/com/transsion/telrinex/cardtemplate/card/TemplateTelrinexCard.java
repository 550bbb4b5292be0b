/*
 * Wraps one card for display and routes rendering, updates and styling to the old-card path or the
 * template path. For a Pack, apply looks up the template definition in TemplateRegistry, has a
 * RenderEngine from RenderEngineManager render it, binds the view and keeps the EngineModel.
 * updateData, updateLyt and updatePack then push changes into that cached view instead of
 * rendering again. onDisplayConfigChanged and onCardStyleResUpdated restyle an old card's cached
 * view, or refresh or re-render the template view. The refresh flags and the last try time are
 * only stored here for callers.
 */
package com.transsion.telrinex.cardtemplate.card;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.telrinex.cardtemplate.bean.base.CardPopMenu;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.customwidget.RoundCornerLinearLayout;
import com.transsion.telrinex.cardtemplate.customwidget.RoundCornerRelativeLayout;
import com.transsion.telrinex.cardtemplate.engine.RenderEngine;
import com.transsion.telrinex.cardtemplate.engine.RenderEngineManager;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.telrinex.cardtemplate.state.SpecialState;
import com.transsion.telrinex.cardtemplate.stylist.CardStyleResHelper;
import com.transsion.telrinex.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.telrinex.cardtemplate.stylist.TelrinexCardStyleHelper;
import com.transsion.telrinex.cardtemplate.transport.pack.Pack;
import com.transsion.telrinex.koluncard.TelrinexCard;

import java.util.List;

import unnamed.TemplateRegistry;

/**
 * Wraps either an old TelrinexCard (actualPack is null) or a template Pack (telrinexCard is null), never
 * both. isTemplateCard and the update paths depend on this split.
 */
public class TemplateTelrinexCard {
    private static final String TAG = "TemplateTelrinexCard";

    // 卡片id
    private long cardId;
    /**
     * Fixed at construction from whichever object is wrapped.
     */
    private final boolean isSmartCard;
    // Pack 中的数据
    private final Pack actualPack;
    // 以下为老 Card 的字段
    private final TelrinexCard telrinexCard;
    //是否需要刷新
    private boolean needRefresh = false;
    //是否正在刷新
    private boolean isRefreshing = false;
    //上次尝试刷新的时间
    private long tryRefreshTime;

    /**
     * Set by createNewCardView on each render attempt that does not throw, and cleared by
     * updateSelectableTemplateId; the update methods return null while it is null.
     */
    public RenderEngine.EngineModel mEngineModel;

    // 以下为老 Card 的构造 Card
    public static TemplateTelrinexCard create(TelrinexCard telrinexCard) {
        return new TemplateTelrinexCard(telrinexCard);
    }


    /**
     * telrinexCard is dereferenced at once, so it must not be null.
     */
    public TemplateTelrinexCard(TelrinexCard telrinexCard) {
        this.telrinexCard = telrinexCard;
        cardId = telrinexCard.cardId;
        actualPack = null;
        isSmartCard = telrinexCard.isSmartCard();

        Log.d(TAG, "Create Old TemplateTelrinexCard{" +
                "telrinexCard=" + telrinexCard +
                ", cardId=" + cardId +
                ", isSmartCard=" + isSmartCard +
                '}');
    }

    public static TemplateTelrinexCard create(Pack pack) {
        return new TemplateTelrinexCard(pack);
    }

    /**
     * Private; callers reach it through create(Pack), and the contentId may be swapped before the
     * first render.
     */
    private TemplateTelrinexCard(Pack pack) {
        actualPack = pack;
        cardId = pack.getCardId();
        telrinexCard = null;
        isSmartCard = pack.isSmartCard();
        updateSelectableTemplateId();
        Log.d(TAG, "Create TemplateTelrinexCard{" +
                "cardId=" + cardId +
                ", isSmartCard=" + isSmartCard +
                '}');
    }

    /**
     * 渲染出一个view, 把数据绑定在上面
     */
    @Nullable
    private View renderInner(Context context, boolean showTitle, boolean needReset) {
        // Old cards have no Pack and render through applyTelrinexCard instead.
        if (actualPack == null) {
            Log.w(TAG, "renderInner: pack is null");
            return null;
        }

        String templatePropertiesJson = null;
        int packId = actualPack.getPackId();
        int contentId = actualPack.getContentId();

        // Must use the same packId + contentId sum as TelrinexCardParser, or the lookup misses.
        int key = packId + contentId;
        // A sum of -1 skips the lookup and ends in the null-definition return below.
        if (key != -1) {
            templatePropertiesJson = TemplateRegistry.templateResIds.get(key);
        }

        if (templatePropertiesJson == null) {
            Log.w(TAG, "renderInner: template definition is wrong");
            return null;
        }

        // Changes the title layout held by the Pack and assumes both the layout and its title
        // layout are non-null.
        if (!showTitle) {
            //noinspection ConstantConditions
            actualPack.getLayout().getCardTitleLyt().setFunctionIconInvisible(true);
        }

        return createNewCardView(context, templatePropertiesJson);

    }

    /**
     * Renders the view in the default state: the special state is saved, set to none for apply,
     * and then restored, so later updates still see the card's real state.
     */
    private View resetViewCache(Context context) {
        View view = null;
        if (actualPack != null) {
            Log.i(TAG, "resetViewCache : " + cardId);
            // 切换前，先保存特殊状态
            SpecialState specialState = actualPack.getSpecialState();
            // 重置特殊状态，渲染出默认状态的View
            actualPack.setSpecialState(SpecialState.SPECIAL_STATE_NONE);
            view = apply(context);
            // 恢复原特殊状态
            actualPack.setSpecialState(specialState);
        }
        return view;
    }

    /**
     * 创建新ViewCache
     */
    private View createNewCardView(Context context, @NonNull String templatePropertiesJson) {
        Log.i(TAG, "createNewCardView: lytName = " + templatePropertiesJson);
        // The engine is chosen by packId alone; an unsupported packId yields no view.
        RenderEngine renderEngine = RenderEngineManager.createRenderEngine(actualPack.getPackId());
        if (renderEngine == null) {
            Log.w(TAG, "renderInner: engine is null");
            return null;
        }
        RenderEngine.EngineModel engineModel;
        try {
            // On an exception mEngineModel keeps its previous value; a null result is stored
            // before the check below, which clears the model.
            engineModel = renderEngine.render(context, templatePropertiesJson, actualPack);
            mEngineModel = engineModel;
        } catch (Exception e) {
            Log.e(TAG, "createNewCardView engine.render ERROR : " + e);
            return null;
        }
        if (engineModel == null) {
            Log.w(TAG, "renderInner: engineModel is null");
            return null;
        }
        View engineViewCache = engineModel.getEngineViewCache();

        if (engineViewCache != null) {

            // Only these two rounded containers get the Pack and model bound; other root views
            // skip binding.
            if (engineViewCache instanceof RoundCornerLinearLayout) {
                ((RoundCornerLinearLayout) engineViewCache).bind(actualPack, mEngineModel);
            } else if (engineViewCache instanceof RoundCornerRelativeLayout) {
                ((RoundCornerRelativeLayout) engineViewCache).bindCard(actualPack, mEngineModel);
            }
            // 设置布局方向
            engineViewCache.setLayoutDirection(context.getResources().getConfiguration().getLayoutDirection());

            // 设置样式
            CardStyleResHelper.styleTemplateCard(cardId, engineViewCache);

            // 设置显示配置变化数据
            engineModel.getEngineViewModel()
                    .onDisplayConfigUpdate(engineViewCache);

        }
        return engineViewCache;

    }

    public long getCardId() {
        return cardId;
    }

    /**
     * The cached view is updated only while attached to a window; otherwise null is returned,
     * though the layout direction has already been set.
     */
    public View updatePack(Context context) {
        Log.i(TAG, "updatePack: " + actualPack);
        if (mEngineModel != null && mEngineModel.getEngineViewCache() != null && mEngineModel.getEngineViewModel() != null) {
            View viewCache = mEngineModel.getEngineViewCache();
            Log.d(TAG, "updatePack: isAttached = " + viewCache.isAttachedToWindow() + ", hasWindowFocus = " + viewCache.hasWindowFocus());
            // 设置布局方向
            viewCache.setLayoutDirection(context.getResources().getConfiguration().getLayoutDirection());
            if (viewCache.isAttachedToWindow()) {
                // 只有加到Window的View，才能执行PackUpdate
                if (actualPack != null) {
                    Log.w(TAG, "updatePack====" + " go");
                    mEngineModel.getEngineViewModel()
                            .onPackUpdate(actualPack, viewCache);
                }
                // Returns the view when attached even if there is no Pack and nothing was updated.
                return viewCache;
            } else {
                Log.w(TAG, "updatePack====" + " fail, not attached to window");
                return null;
            }
        } else {
            Log.w(TAG, "updatePack====" + " fail");
        }

        return null;
    }

    /**
     * 渲染出View
     *
     * @param context         上下文
     * @param showFunctionIcon 设置此View的TitleLayout是否显示 功能Icon
     */
    @Nullable
    public View apply(Context context, boolean showFunctionIcon) {
        // needReset is passed as false.
        return renderInner(context, showFunctionIcon, false);
    }

    @Nullable
    public View apply(Context context) {
        return apply(context, true);
    }

    /**
     * 刷新Data 使用base中渲染出的viewCache更新传入的Data数据， 如果传入数据为Null，沿用原数据
     *
     * @param data 需要更新的数据
     */
    @Nullable
    public View updateData(TemplateData data) {
        // Null data keeps the current data; the cached view is returned whenever a model exists,
        // even if no view model applied the update, and null is returned before any render or for
        // an old card.
        if (actualPack != null) {
            if (data != null) {
                actualPack.setData(data);
            }
            if (mEngineModel != null) {
                View viewCache = mEngineModel.getEngineViewCache();
                if (viewCache != null) {
                    if (mEngineModel.getEngineViewModel() != null) {
                        mEngineModel.getEngineViewModel()
                                .onDataUpdate(actualPack.getData(), viewCache,
                                        actualPack.getSpecialState(), actualPack.getViewHeight());
                    }
                }
                return viewCache;
            }
        }

        return null;
    }

    /**
     * 刷新Lyt 使用base中渲染出的viewCache更新传入的Data数据，
     * 如果传入数据为Null，沿用原数据
     *
     * @param lyt 需要更新的布局数据，
     */
    @Nullable
    public View updateLyt(TemplateLyt lyt) {
        // Same flow as updateData, for the layout.
        if (actualPack != null) {
            if (lyt != null) {
                actualPack.setLayout(lyt);
            }
            if (mEngineModel != null) {
                View viewCache = mEngineModel.getEngineViewCache();
                if (viewCache != null) {
                    if (mEngineModel.getEngineViewModel() != null) {
                        mEngineModel.getEngineViewModel()
                                .onLayoutUpdate(actualPack.getLayout(), viewCache,
                                        actualPack.getSpecialState(), actualPack.getViewHeight());
                    }
                }
                return viewCache;
            }
        }

        return null;
    }

    /**
     * Old cards always report none, and setSpecialState leaves them unchanged.
     */
    public SpecialState getSpecialState() {
        return actualPack != null ?
                actualPack.getSpecialState() :
                SpecialState.SPECIAL_STATE_NONE;
    }

    public void setSpecialState(SpecialState specialState) {
        if (actualPack != null) {
            actualPack.setSpecialState(specialState);
        }
    }

    @Nullable
    public List<TelrinexCard.CardPopupMenu> getCardPopMenuList() {
        return telrinexCard != null ?
                telrinexCard.getPopupMenuList() :
                null;
    }

    @Nullable
    public List<CardPopMenu> getTemplateCardPopMenuList() {
        List<CardPopMenu> cardPopMenus = null;
        if (actualPack != null) {
            TemplateData templateData = actualPack.getData();
            if (templateData != null) {
                cardPopMenus = templateData.getCardPopMenus();
            }
        }
        return cardPopMenus;
    }

    /**
     * Only old cards render here; template cards get null.
     */
    public View applyTelrinexCard(Context context, ViewGroup parent, int logicColumns, boolean isDarkMode) {
        View view = null;

        if (telrinexCard != null) {
            view = telrinexCard.apply(context, parent, logicColumns, isDarkMode);
            if (view == null) {
                Log.e(TAG, "applyTelrinexCard: apply view is null");
            } else {
                // 设置双语方向
                view.setLayoutDirection(context.getResources().getConfiguration().getLayoutDirection());

                styleAndAdaptTelrinexCardView(context, view);
            }
        }

        return view;
    }

    public TelrinexCard getTelrinexCard() {
        return telrinexCard;
    }

    /**
     * @return 是否为智能卡片
     */
    public boolean isSmartCard() {
        return isSmartCard;
    }

    // 以下为老 Card 的判断
    public boolean isTemplateCard() {
        return telrinexCard == null;
    }

    /**
     * Returns false when an old card's cached view was restyled. An old card without a cached view
     * falls through to updateTemplateCardStyle, which does nothing for it and returns false.
     */
    public boolean onDisplayConfigChanged(Context context) {
        if (telrinexCard != null && updateTelrinexCardStyle(context)) {
            Log.d(TAG, "onDisplayConfigChanged: telrinexCard : " + cardId);
            return false;
        }
        Log.d(TAG, "onDisplayConfigChanged: templateCard : " + cardId);
        return updateTemplateCardStyle(context, false);
    }

    /**
     * Background first, then the pre-config view state, then display-config styling.
     */
    private void styleAndAdaptTelrinexCardView(Context context, View view) {
        // 设置背景
        CardStyleResHelper.styleTelrinexCardBackground(context, telrinexCard, view);
        // 设置显示配置前的View状态
        DisplayAdaptConfigHelper.adaptDisplayConfig(context, view, false);
        // 设置显示配置变化数据
        TelrinexCardStyleHelper.styleTelrinexCard(context, telrinexCard, view);
    }

    private boolean updateTelrinexCardStyle(Context context) {
        View view = telrinexCard.getViewCache();
        if (view != null) {
            styleAndAdaptTelrinexCardView(context, view);
            return true;
        }
        return false;
    }

    /**
     * 刷新模板动态卡样式
     */
    private boolean updateTemplateCardStyle(Context context, boolean bgUpdate) {
        View updateView = null;
        // A 2x2 to-do card is fully re-rendered with the function icon hidden on a background
        // update; this branch returns false.
        if (bgUpdate && CardStyleResHelper.is2x2TodoCard(cardId)) {
            Log.i(TAG, "updateTemplateCardStyle: 2x2TodoCard");
            updateView = renderInner(context, false, true);
            CardStyleResHelper.styleTemplateCard(cardId, updateView);
        } else {
            // 有缓存的View则局部刷新，否则重新渲染View
            RenderEngine.EngineModel engineModel = mEngineModel;
            View engineCache = engineModel != null ? engineModel.getEngineViewCache() : null;
            // A rendered view with a view model is refreshed in place and reports true; otherwise
            // a new view is rendered into mEngineModel and false is returned.
            if (engineCache != null && engineModel.getEngineViewModel() != null && actualPack != null) {
                if (bgUpdate) {
                    engineModel.getEngineViewModel()
                            .onDisplayConfigUpdate(engineCache);
                    CardStyleResHelper.styleTemplateCard(cardId, engineCache);
                } else {
                    engineModel.getEngineViewModel()
                            .onDisplayConfigUpdate(engineCache);
                }
                return true;
            } else {
                if (actualPack != null) {
                    updateView = resetViewCache(context);
                    CardStyleResHelper.styleTemplateCard(cardId, updateView);
                }
            }
        }
        return false;
    }

    // 使用最新默认id 替换老旧id
    private void updateSelectableTemplateId() {
        // Swaps the selectable-text contentId for its 2x2 form when the style version is above 0,
        // which changes the packId + contentId registry key; the model is dropped so the next
        // apply renders from the new template.
        if (CardStyleResHelper.getStyleVersion() > 0 && actualPack.getContentId() == CardTemplateId.CONTENT_ID_SELECTABLE_TEXT) {
            actualPack.setContentId(CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2);
            mEngineModel = null;
        }
    }

    /**
     * Same as onDisplayConfigChanged but with bgUpdate true, so template views are also restyled
     * by CardStyleResHelper.
     */
    public boolean onCardStyleResUpdated(Context context) {
        if (telrinexCard != null && updateTelrinexCardStyle(context)) {
            Log.d(TAG, "onCardStyleResUpdated: telrinexCard : " + cardId);
            return false;
        }
        Log.d(TAG, "onCardStyleResUpdated: templateCard : " + cardId);
        return updateTemplateCardStyle(context, true);
    }

    /**
     * 用新Pack的数据和布局更新当前Pack
     */
    public void reCreate(Pack pack) {
        // Needs a template card, since actualPack is dereferenced. Only data and layout are
        // copied, null ones keep the current values, and cardId is reread from the current Pack,
        // not from the argument.
        Log.i(TAG, "reCreate: " + cardId);
        updateSelectableTemplateId();
        TemplateData templateData = pack.getData();
        if (templateData != null) {
            actualPack.setData(templateData);
        }
        TemplateLyt templateLyt = pack.getLayout();
        if (templateLyt != null) {
            actualPack.setLayout(templateLyt);
        }
        cardId = actualPack.getCardId();
    }

    /**
     * The refresh flags and tryRefreshTime are plain state; nothing in this class reads or changes
     * them besides these accessors.
     */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    public long getTryRefreshTime() {
        return tryRefreshTime;
    }

    public void setTryRefreshTime(long tryRefreshTime) {
        this.tryRefreshTime = tryRefreshTime;
    }
}

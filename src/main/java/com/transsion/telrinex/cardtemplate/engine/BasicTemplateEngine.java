package com.transsion.telrinex.cardtemplate.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.base.CardResSource;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.telrinex.cardtemplate.bean.content.icongrid.CardContentTypeIconGrid;
import com.transsion.telrinex.cardtemplate.bean.content.image.CardContentTypeImage;
import com.transsion.telrinex.cardtemplate.bean.content.imagegrid.CardContentTypeImageGrid;
import com.transsion.telrinex.cardtemplate.bean.content.imagegrid.ImageGrid;
import com.transsion.telrinex.cardtemplate.bean.content.mix.CardContentTypeMix;
import com.transsion.telrinex.cardtemplate.bean.content.textgrid.CardContentTypeTextGrid;
import com.transsion.telrinex.cardtemplate.bean.pack.BasicTemplateData;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.engine.template.viewmodel.CommonViewModel;
import com.transsion.telrinex.cardtemplate.engine.view.basictext.BasicTextViewGroup;
import com.transsion.telrinex.cardtemplate.engine.view.icongrid.IconGridViewGroup;
import com.transsion.telrinex.cardtemplate.engine.view.imagegrid.ImageGridViewGroupFour;
import com.transsion.telrinex.cardtemplate.engine.view.imagegrid.ImageGridViewGroupOne;
import com.transsion.telrinex.cardtemplate.engine.view.imagegrid.ImageGridViewGroupThree;
import com.transsion.telrinex.cardtemplate.engine.view.imagegrid.ImageGridViewGroupTwo;
import com.transsion.telrinex.cardtemplate.engine.view.imagetext.ImageTextViewGroup;
import com.transsion.telrinex.cardtemplate.engine.view.mixtype.MixTypeViewGroup;
import com.transsion.telrinex.cardtemplate.engine.view.textgrid.TextGridViewGroup;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.BasicTextContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.icongrid.CardIconGridLyt;
import com.transsion.telrinex.cardtemplate.layout.content.image.BasicImageContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.imagegrid.CardImageGridLyt;
import com.transsion.telrinex.cardtemplate.layout.content.imagegrid.ImageGridLyt;
import com.transsion.telrinex.cardtemplate.layout.content.mix.BasicMixContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.textgrid.CardTextGridLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.BasicTemplateLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.telrinex.cardtemplate.state.SpecialState;
import com.transsion.telrinex.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.telrinex.cardtemplate.transport.pack.Pack;

import java.util.List;

/**
 * Renders the basic family (pack 1000): the common card parts around one content, bound by the view
 * group of its content id (text 10000, image text 20000, mix 30000, image grid 40000, icon grid
 * 50000, text grid 60000). A data update binds only the content, a layout update only the layout.
 */
public class BasicTemplateEngine extends RenderEngine {

    private static final String TAG = "BasicTemplateEngine";

    private static final int[] IMAGE_GRID_ITEM_IDS = {R.id.sdk_koluncard_image_grid_one,
            R.id.sdk_koluncard_image_grid_two, R.id.sdk_koluncard_image_grid_three,
            R.id.sdk_koluncard_image_grid_four};

    @Override
    public EngineModel render(Context context, String layoutName, Pack pack) {
        setDefaultPixelDimensions(context);
        View content = inflateTemplate(this, context, layoutName, pack);
        return content == null ? null : new EngineModel<>(new BasicViewModel(this, pack.getContentId()), content);
    }

    /**
     * Inflates the named template layout from the package that holds the pack's resources, or
     * from this app when the pack names none. Null when that package is missing or cannot be opened.
     */
    static View inflateTemplate(RenderEngine engine, Context context, String layoutName, Pack pack) {
        CardResSource source = pack.getTemplateSourceInApk();
        String packageName = source == null ? null : source.getPackageName();
        try {
            Context packageContext = TextUtils.isEmpty(packageName) ? context
                    : context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE);
            return LayoutInflater.from(packageContext)
                    .inflate(engine.getCardLayoutId(packageContext, layoutName), null, false);
        } catch (PackageManager.NameNotFoundException | SecurityException e) {
            Log.d(TAG, packageName + " not find " + e);
            return null;
        }
    }

    public void onBindBasicTemplateViews(View rootView, Pack pack) {
        BasicTemplateData<?> data = (BasicTemplateData<?>) pack.getData();
        BasicTemplateLyt<?> lyt = (BasicTemplateLyt<?>) pack.getLayout();
        onBindCommon(rootView, data, lyt, pack.getSpecialState(), pack.getViewHeight());
        bindContent(rootView, pack.getContentId(), data == null ? null : data.getCardContent(),
                lyt == null ? null : lyt.getCardContentLyt());
    }

    public void onBindBasicTemplateViews(View rootView, int contentId, BasicTemplateData<?> data,
                                         SpecialState specialState, int viewHeight) {
        onBindCommon(rootView, data, specialState, viewHeight);
        if (data != null) {
            bindContent(rootView, contentId, data.getCardContent(), null);
        }
    }

    public void onBindBasicTemplateViews(View rootView, int contentId, BasicTemplateLyt<?> lyt,
                                         SpecialState specialState, int viewHeight) {
        onBindCommon(rootView, lyt, specialState, viewHeight);
        if (lyt != null) {
            bindContent(rootView, contentId, null, lyt.getCardContentLyt());
        }
    }

    /**
     * Either part may be null: then only the other one is bound.
     */
    private void bindContent(View rootView, int contentId, Object content, Object contentLyt) {
        View area = rootView.findViewById(R.id.sdk_koluncard_content_area);
        if (area == null || (content == null && contentLyt == null)) {
            return;
        }
        switch (contentId) {
            case CardTemplateId.CONTENT_ID_TEXT: {
                BasicTextViewGroup group = new BasicTextViewGroup(area);
                BasicTextContent c = (BasicTextContent) content;
                BasicTextContentLyt l = (BasicTextContentLyt) contentLyt;
                if (c != null && l != null) {
                    group.onBindViews(c, l);
                } else if (c != null) {
                    group.onBindViews(c, -1);
                } else {
                    group.onBindViews(l);
                }
                break;
            }
            case CardTemplateId.CONTENT_ID_IMAGE_TEXT: {
                ImageTextViewGroup group = new ImageTextViewGroup(area);
                CardContentTypeImage c = (CardContentTypeImage) content;
                BasicImageContentLyt l = (BasicImageContentLyt) contentLyt;
                if (c != null && l != null) {
                    group.onBindViews(c, l);
                } else if (c != null) {
                    group.onBindViews(c);
                } else {
                    group.onBindViews(l);
                }
                break;
            }
            case CardTemplateId.CONTENT_ID_MIX: {
                MixTypeViewGroup group = new MixTypeViewGroup(area);
                CardContentTypeMix c = (CardContentTypeMix) content;
                BasicMixContentLyt l = (BasicMixContentLyt) contentLyt;
                if (c != null && l != null) {
                    group.onBindViews(c, l);
                } else if (c != null) {
                    group.onBindViews(c);
                } else {
                    group.onBindViews(l);
                }
                break;
            }
            case CardTemplateId.CONTENT_ID_IMAGE_GRID: {
                CardContentTypeImageGrid c = (CardContentTypeImageGrid) content;
                CardImageGridLyt l = (CardImageGridLyt) contentLyt;
                bindImageGrids(area, c == null ? null : c.getImageGrids(), l == null ? null : l.getImageGridLyts());
                break;
            }
            case CardTemplateId.CONTENT_ID_ICON_GRID: {
                IconGridViewGroup group = new IconGridViewGroup(area);
                CardContentTypeIconGrid c = (CardContentTypeIconGrid) content;
                CardIconGridLyt l = (CardIconGridLyt) contentLyt;
                if (c != null && l != null) {
                    group.onBindViews(c, l);
                } else if (c != null) {
                    group.onBindViews(c);
                } else {
                    group.onBindViewsLayouts(l);
                }
                break;
            }
            case CardTemplateId.CONTENT_ID_TEXT_GRID: {
                TextGridViewGroup group = new TextGridViewGroup(area);
                CardContentTypeTextGrid c = (CardContentTypeTextGrid) content;
                CardTextGridLyt l = (CardTextGridLyt) contentLyt;
                if (c != null && l != null) {
                    group.onBindViews(c, l);
                } else if (c != null) {
                    group.onBindViews(c);
                } else {
                    group.onBindViews(l);
                }
                break;
            }
            default:
                Log.d(TAG, "bindContent, no contentId matched -> " + contentId);
        }
    }

    /**
     * One to four cells, counted from the layouts, or from the grids when only they are bound. The
     * cells past that count are hidden.
     */
    static void bindImageGrids(View area, List<ImageGrid> grids, List<ImageGridLyt> lyts) {
        int count = lyts != null ? lyts.size() : (grids != null ? grids.size() : 0);
        if (count < 1 || count > IMAGE_GRID_ITEM_IDS.length) {
            return;
        }
        for (int i = 0; i < IMAGE_GRID_ITEM_IDS.length; i++) {
            View item = area.findViewById(IMAGE_GRID_ITEM_IDS[i]);
            if (item != null) {
                item.setVisibility(i < count ? View.VISIBLE : View.GONE);
            }
        }
        switch (count) {
            case 1:
                new ImageGridViewGroupOne(area).onBindViews(grids, lyts);
                break;
            case 2:
                new ImageGridViewGroupTwo(area).onBindViews(grids, lyts);
                break;
            case 3:
                new ImageGridViewGroupThree(area).onBindViews(grids, lyts);
                break;
            default:
                new ImageGridViewGroupFour(area).onBindViews(grids, lyts);
                break;
        }
    }

    @Override
    public void onDisplayConfigUpdate(View view, int contentId) {
        super.onDisplayConfigUpdate(view, contentId);
        DisplayAdaptConfigHelper.adaptDisplayConfig(view.getContext(), view, true);
        View area = view.findViewById(R.id.sdk_koluncard_content_area);
        if (contentId == CardTemplateId.CONTENT_ID_ICON_GRID && area != null) {
            new IconGridViewGroup(area).adaptDisplayFeature();
        }
    }

    /**
     * Hands every update of a basic template view back to the engine, with its content id.
     */
    static class BasicViewModel extends CommonViewModel {
        private final BasicTemplateEngine engine;
        private final int contentId;

        BasicViewModel(BasicTemplateEngine engine, int contentId) {
            this.engine = engine;
            this.contentId = contentId;
        }

        @Override
        public void onDataUpdate(TemplateData data, View view, SpecialState specialState, int viewHeight) {
            engine.onBindBasicTemplateViews(view, contentId, (BasicTemplateData<?>) data, specialState, viewHeight);
        }

        @Override
        public void onLayoutUpdate(TemplateLyt layout, View view, SpecialState specialState, int viewHeight) {
            engine.onBindBasicTemplateViews(view, contentId, (BasicTemplateLyt<?>) layout, specialState, viewHeight);
        }

        @Override
        public void onPackUpdate(Pack pack, View view) {
            engine.onBindBasicTemplateViews(view, pack);
        }

        @Override
        public void onDisplayConfigUpdate(View view) {
            engine.onDisplayConfigUpdate(view, contentId);
        }
    }
}

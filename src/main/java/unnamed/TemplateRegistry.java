/*
 * Static lookup tables keyed by integer template codes. They select the fastjson TypeReference
 * used to deserialize a pack, its data and its layout, and they give the resource name of its
 * template. All maps are filled in the static initializer, which the JVM runs once before the
 * class is first used. The data and layout maps share the same twelve keys, the resource-name map
 * adds 81003, and the pack map uses its own four codes. Looking up an unlisted code returns null
 * from HashMap.get.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.transsion.telrinex.cardtemplate.bean.base.CardTriggerConfigurationId;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.telrinex.cardtemplate.bean.content.icongrid.CardContentTypeIconGrid;
import com.transsion.telrinex.cardtemplate.bean.content.image.CardContentTypeImage;
import com.transsion.telrinex.cardtemplate.bean.content.imagegrid.CardContentTypeImageGrid;
import com.transsion.telrinex.cardtemplate.bean.content.mix.CardContentTypeMix;
import com.transsion.telrinex.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.telrinex.cardtemplate.bean.content.textgrid.CardContentTypeTextGrid;
import com.transsion.telrinex.cardtemplate.bean.pack.BasicTemplateData;
import com.transsion.telrinex.cardtemplate.bean.pack.ImageIconGridTemplateData;
import com.transsion.telrinex.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.bean.pack.TextImageGridTemplateData;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.BasicTextContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.icongrid.CardIconGridLyt;
import com.transsion.telrinex.cardtemplate.layout.content.image.BasicImageContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.imagegrid.CardImageGridLyt;
import com.transsion.telrinex.cardtemplate.layout.content.mix.BasicMixContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.selectabletext.SelectableTextLyt;
import com.transsion.telrinex.cardtemplate.layout.content.textgrid.CardTextGridLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.BasicTemplateLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.ImageIconGridTemplateLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.ListTemplateLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.TextImageGridTemplateLyt;
import com.transsion.telrinex.cardtemplate.transport.pack.BasicTemplatePack;
import com.transsion.telrinex.cardtemplate.transport.pack.ImageIconGridTemplatePack;
import com.transsion.telrinex.cardtemplate.transport.pack.ListTemplatePack;
import com.transsion.telrinex.cardtemplate.transport.pack.Pack;
import com.transsion.telrinex.cardtemplate.transport.pack.TextImageGridTemplatePack;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置包括：
 * 1. DataType
 * 2. LayoutType
 * 3. TemplateResId
 */
public class TemplateRegistry implements CardTriggerConfigurationId {
    /**
     * 选择不同的 TypeReference，决定 反序列化成的 Java对象
     */
    public static final Map<Integer, TypeReference<? extends Pack>> packTypes;

    /**
     * Each anonymous TypeReference subclass captures its full generic type, for example
     * BasicTemplateData<BasicTextContent> for 11000. This lets fastjson build the nested content
     * objects with their declared class.
     */
    public static final Map<Integer, TypeReference<? extends TemplateData>> dataTypes;

    /**
     * Keyed by the same codes as dataTypes, so one code selects matching data and layout types.
     * For example, 21003 gives ListTemplateData<CardContentTypeImage> and
     * ListTemplateLyt<BasicImageContentLyt>.
     */
    public static final Map<Integer, TypeReference<? extends TemplateLyt>> layoutTypes;

    // 反查 取用模板树的资源引用
    public static final Map<Integer, String> templateResIds;

    static {
        // Pack codes are 1000, 1001, 1003 and 1004. Codes 1001 and 1004 also appear directly as
        // data, layout and resource keys, while 1000 and 1003 do not.
        packTypes = new HashMap<>();
        packTypes.put(1000, new TypeReference<BasicTemplatePack>() {
        });
        packTypes.put(1001, new TypeReference<ImageIconGridTemplatePack>() {
        });
        packTypes.put(1004, new TypeReference<TextImageGridTemplatePack>() {
        });
        packTypes.put(1003, new TypeReference<ListTemplatePack>() {
        });

        dataTypes = new HashMap<>();
        dataTypes.put(11000, new TypeReference<BasicTemplateData<BasicTextContent>>() {
        });
        dataTypes.put(41000, new TypeReference<BasicTemplateData<CardContentTypeImageGrid>>() {
        });
        dataTypes.put(51000, new TypeReference<BasicTemplateData<CardContentTypeIconGrid>>() {
        });
        dataTypes.put(61000, new TypeReference<BasicTemplateData<CardContentTypeTextGrid>>() {
        });
        dataTypes.put(21000, new TypeReference<BasicTemplateData<CardContentTypeImage>>() {
        });
        dataTypes.put(31000, new TypeReference<BasicTemplateData<CardContentTypeMix>>() {
        });
        dataTypes.put(11003, new TypeReference<ListTemplateData<BasicTextContent>>() {
        });
        dataTypes.put(21003, new TypeReference<ListTemplateData<CardContentTypeImage>>() {
        });
        dataTypes.put(31003, new TypeReference<ListTemplateData<CardContentTypeMix>>() {
        });
        dataTypes.put(71003, new TypeReference<ListTemplateData<SelectableTextContent>>() {
        });
        // These two codes map to non-generic data classes, unlike the entries above, which wrap a
        // content type in a basic or list template.
        dataTypes.put(1001, new TypeReference<ImageIconGridTemplateData>() {
        });
        dataTypes.put(1004, new TypeReference<TextImageGridTemplateData>() {
        });

        // HashMap keeps no insertion order, so the order of these puts has no meaning.
        layoutTypes = new HashMap<>();
        layoutTypes.put(11000, new TypeReference<BasicTemplateLyt<BasicTextContentLyt>>() {
        });
        layoutTypes.put(41000, new TypeReference<BasicTemplateLyt<CardImageGridLyt>>() {
        });
        layoutTypes.put(51000, new TypeReference<BasicTemplateLyt<CardIconGridLyt>>() {
        });
        layoutTypes.put(61000, new TypeReference<BasicTemplateLyt<CardTextGridLyt>>() {
        });
        layoutTypes.put(21000, new TypeReference<BasicTemplateLyt<BasicImageContentLyt>>() {
        });
        layoutTypes.put(31000, new TypeReference<BasicTemplateLyt<BasicMixContentLyt>>() {
        });
        layoutTypes.put(11003, new TypeReference<ListTemplateLyt<BasicTextContentLyt>>() {
        });
        layoutTypes.put(21003, new TypeReference<ListTemplateLyt<BasicImageContentLyt>>() {
        });
        layoutTypes.put(31003, new TypeReference<ListTemplateLyt<BasicMixContentLyt>>() {
        });
        layoutTypes.put(71003, new TypeReference<ListTemplateLyt<SelectableTextLyt>>() {
        });
        layoutTypes.put(1004, new TypeReference<TextImageGridTemplateLyt>() {
        });
        layoutTypes.put(1001, new TypeReference<ImageIconGridTemplateLyt>() {
        });

        // Values are resource names held as strings, not resolved resource ids.
        templateResIds = new HashMap<>();
        templateResIds.put(11000, "sdk_koluncard_basic_text_template");
        templateResIds.put(41000, "sdk_koluncard_image_grid_template");
        templateResIds.put(51000, "sdk_koluncard_icon_grid_template");
        templateResIds.put(61000, "sdk_koluncard_text_grid_template");
        templateResIds.put(21000, "sdk_koluncard_image_text_template");
        templateResIds.put(31000, "sdk_koluncard_mix_type_template");
        templateResIds.put(11003, "sdk_koluncard_text_list_template");
        templateResIds.put(31003, "sdk_koluncard_mix_list_template");
        templateResIds.put(21003, "sdk_koluncard_image_text_list_template");
        templateResIds.put(71003, "sdk_koluncard_selectable_text_list_template");
        // This key exists only in this map, so a lookup for 81003 finds a resource name but no
        // data or layout type.
        templateResIds.put(81003, "sdk_koluncard_selectable_text_list_template_2x2");
        templateResIds.put(1004, "sdk_koluncard_group_text_image_template");
        templateResIds.put(1001, "sdk_koluncard_group_image_icon_template");

        Map<Integer, TypeReference<? extends Object>> objPackTypes = new HashMap<>();
        objPackTypes.put(1, new TypeReference<Object>() {
        });
        objPackTypes.put(2, new TypeReference<Object>() {
        });
        objPackTypes.put(3, new TypeReference<Object>() {
        });
        objPackTypes.put(4, new TypeReference<Object>() {
        });

    }
}

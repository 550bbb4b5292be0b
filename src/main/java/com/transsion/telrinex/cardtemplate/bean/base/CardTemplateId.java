/*
 * Central table of numeric ids and int constants for the card template model, plus reflection
 * helpers that stamp ids onto packs and contents. setPackId reads the runtime PackId annotation of
 * a Pack subclass and the ContentId annotation of a content or content layout, and writes each id
 * found both onto that object and onto the pack. isPackIdValid and isContentIdValid accept only
 * fixed subsets of these ids.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

import com.transsion.telrinex.cardtemplate.layout.base.CardContentLyt;
import com.transsion.telrinex.cardtemplate.transport.pack.Pack;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardTemplateId {

    /**
     * 卡片的类型id
     */
    public static final int CONTENT_ID_TEXT = 10000;
    /**
     * Content ids step by 10000 from CONTENT_ID_TEXT; isContentIdValid accepts only the first six,
     * so the two selectable-text ids are rejected there.
     */
    public static final int CONTENT_ID_IMAGE_TEXT = 20000;
    public static final int CONTENT_ID_MIX = 30000;
    public static final int CONTENT_ID_IMAGE_GRID = 40000;
    public static final int CONTENT_ID_ICON_GRID = 50000;
    public static final int CONTENT_ID_TEXT_GRID = 60000;
    public static final int CONTENT_ID_SELECTABLE_TEXT = 70000;
    public static final int CONTENT_ID_SELECTABLE_TEXT_2X2 = 80000;

    /**
     * 卡片组件的类型id
     */
    public static final int PACK_ID_BASIC_TEXT = 1000;
    /**
     * isPackIdValid accepts exactly the four pack ids defined here.
     */
    public static final int PACK_ID_IMAGE_ICON_GRID = 1001;
    public static final int PACK_ID_LIST = 1003;
    public static final int PACK_ID_IMAGE_TEXT_IMAGE_GRID = 1004;


    /**
     * 卡片模板的类型id
     */
    public static final int TEMPLATE_ID_TEXT_LIST = 11003;
    /**
     * Each template id is its content id plus PACK_ID_LIST, e.g. CONTENT_ID_IMAGE_TEXT 20000 +
     * 1003 = 21003.
     */
    public static final int TEMPLATE_ID_IMAGE_TEXT_LIST = 21003;
    public static final int TEMPLATE_ID_MIX_LIST = 31003;
    public static final int TEMPLATE_ID_SELECTABLE_TEXT_LIST = 71003;
    public static final int TEMPLATE_ID_SELECTABLE_TEXT_LIST_2X2 = 81003;

    /**
     * 资源类型
     * RES_TYPE_NO_TYPE： 不指定（默认）
     * RES_TYPE_APP：app资源
     * RES_TYPE_WEB：web资源
     * RES_TYPE_CONTENT_PROVIDER：contentProvider
     * RES_TYPE_CUSTOM：自定义资源
     */
    public static final int RES_TYPE_NO_TYPE = 0;
    /**
     * RES_TYPE_NO_TYPE is 0, so an int type field never set reads as no type.
     */
    public static final int RES_TYPE_APP = 1;
    public static final int RES_TYPE_WEB = 2;
    public static final int RES_TYPE_CONTENT_PROVIDER = 3;
    public static final int RES_TYPE_CUSTOM = 4;

    /**
     * 卡片背景类型
     * CARD_BG_COLOR：颜色绘制背景
     * CARD_BG_GRADIENT_COLOR：渐变色绘制背景
     * CARD_BG_BITMAP：图片绘制背景
     */
    public static final int CARD_BG_COLOR = 1;
    /**
     * Background types start at 1, so 0 matches none of them.
     */
    public static final int CARD_BG_GRADIENT_COLOR = 2;
    public static final int CARD_BG_BITMAP = 3;

    /**
     * 颜色值的类型
     * COLOR_HEX：16进制的颜色字符串，例如"#000000"，"#FFFFFF"
     * COLOR_INT：Color类对应的颜色值
     */
    public static final int COLOR_HEX = 0;
    /**
     * COLOR_HEX is 0, so an unset value type reads as a hex string.
     */
    public static final int COLOR_INT = 1;

    /**
     * 操作类型
     * ACTION_TYPE_REDIRECT：跳转
     * ACTION_TYPE_MANIPULATION：原子操作
     */
    public static final int ACTION_TYPE_REDIRECT = 0;
    /**
     * ACTION_TYPE_REDIRECT is 0, so any CardAction whose type is never set counts as a redirect.
     */
    public static final int ACTION_TYPE_MANIPULATION = 1;

    /**
     * 操作按键的类型
     * OPERATION_TYPE_CLICK：点击事件
     * OPERATION_TYPE_ON：开启
     * OPERATION_TYPE_OFF：关闭
     */
    public static final int OPERATION_TYPE_CLICK = 0;
    public static final int OPERATION_TYPE_ON = 1;
    public static final int OPERATION_TYPE_OFF = 2;

    /**
     * 对齐方式
     * ALIGNMENT_INHERIT：继承pack的对齐方式
     * ALIGNMENT_GRAVITY：继承content的对齐方式
     * ALIGNMENT_TEXT_START：文本方向
     * ALIGNMENT_TEXT_END：文本反方向
     * ALIGNMENT_CENTER：居中
     * ALIGNMENT_VIEW_START：视图起始方向
     * ALIGNMENT_VIEW_END：视图结束方向
     */
    public static final int ALIGNMENT_INHERIT = 1;
    /**
     * Alignment values start at 1, so 0 matches none of them.
     */
    public static final int ALIGNMENT_GRAVITY = 2;
    public static final int ALIGNMENT_TEXT_START = 3;
    public static final int ALIGNMENT_TEXT_END = 4;
    public static final int ALIGNMENT_CENTER = 5;
    public static final int ALIGNMENT_VIEW_START = 6;
    public static final int ALIGNMENT_VIEW_END = 7;

    /**
     * SOURCE retention keeps Alignment out of the class file. The marker annotations that follow
     * declare no retention, so they default to CLASS and cannot be read by reflection either.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Alignment {
    }

    public @interface ActionType {
    }

    public @interface ColorValueType {
    }

    public @interface CardBgType {
    }

    public @interface ResType {
    }


    public @interface OperationType {
    }

    /**
     * RUNTIME retention is needed because setPackId finds ContentId through getDeclaredAnnotations
     * at run time; an unset value means CONTENT_ID_TEXT.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ContentId {
        int value() default CONTENT_ID_TEXT;
    }

    /**
     * Must stay runtime-visible, and every Pack passed to setPackId must carry it, because the
     * lookup result is used without a null check.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PackId {
        int value() default PACK_ID_BASIC_TEXT;
    }

    /**
     * The pack id is written first in every call; content and contentLyt are each optional, and
     * with both null the method returns after that. When both are given, each gets its own
     * ContentId and the pack ends with contentLyt's id, since that is written last.
     */
    public static void setPackId(Pack pack, CardContent content, CardContentLyt contentLyt) {
        pack.setPackId(pack.getClass().getAnnotation(PackId.class).value());
        if (content == null && contentLyt == null) {
            return;
        }
        if (content != null) {
            // Only annotations declared on the concrete class are searched; without a ContentId
            // there, neither the content id nor the pack's content id changes.
            Annotation[] annotations = content.getClass().getDeclaredAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                if (annotations[i] instanceof ContentId) {
                    int id = ((ContentId) annotations[i]).value();
                    content.setId(id);
                    pack.setContentId(id);
                    // Stops at the first match; a class can carry ContentId only once.
                    break;
                }
            }
        }
        if (contentLyt != null) {
            Annotation[] annotations = contentLyt.getClass().getDeclaredAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                if (annotations[i] instanceof ContentId) {
                    int id = ((ContentId) annotations[i]).value();
                    contentLyt.setId(id);
                    pack.setContentId(id);
                    break;
                }
            }
        }
    }

    /**
     * Example: PACK_ID_LIST (1003) returns true, while 1002 or a template id such as 11003 returns
     * false.
     */
    public static boolean isPackIdValid(int packId) {
        switch (packId) {
            case PACK_ID_BASIC_TEXT:
            case PACK_ID_IMAGE_TEXT_IMAGE_GRID:
            case PACK_ID_IMAGE_ICON_GRID:
            case PACK_ID_LIST:
                return true;
            default:
                return false;

        }
    }

    /**
     * Example: CONTENT_ID_TEXT_GRID (60000) is valid but CONTENT_ID_SELECTABLE_TEXT (70000) is
     * not.
     */
    public static boolean isContentIdValid(int contentId) {
        return contentId == CONTENT_ID_TEXT ||
                contentId == CONTENT_ID_IMAGE_TEXT ||
                contentId == CONTENT_ID_MIX ||
                contentId == CONTENT_ID_IMAGE_GRID ||
                contentId == CONTENT_ID_ICON_GRID ||
                contentId == CONTENT_ID_TEXT_GRID;
    }
}

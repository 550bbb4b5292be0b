/*
 * Takes the same arguments as CardEventArgs plus a boolean, and likewise exposes no fields or
 * methods.
 */
package unnamed;

/**
 * 带有标志位的卡片事件参数
 */
public class CardEventArgsWithFlag {
    public CardEventArgsWithFlag(long cardId, String cardRenderType, int itemIndex, boolean resetImgFlag) {
    }
}

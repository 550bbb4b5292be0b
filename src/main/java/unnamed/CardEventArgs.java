/*
 * Type built from a card id, a render type string and an item index, exposing no fields or
 * methods.
 */
package unnamed;

/**
 * 卡片事件参数
 */
public class CardEventArgs {
    public CardEventArgs(long cardId, String cardRenderType, int itemIndex) {
    }
}

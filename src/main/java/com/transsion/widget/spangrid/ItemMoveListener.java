package com.transsion.widget.spangrid;

/** Moves an item while it is dragged; true when the move was made. */
public interface ItemMoveListener {

    boolean onItemMove(int fromPosition, int toPosition);
}

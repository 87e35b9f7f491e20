package com.syletra.plunk.board;

/**
 * The base level for all board elements
 * to provide the minimum of functionality
 */
public abstract class BoardItem {

    /**
     * Position in board units; physics divides these by 30 and drawing multiplies them by the
     * caller's scale factor.
     */
    protected int posX;
    protected int posY;

    public BoardItem(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * Returns the x-coordinate for this board item
     * @return The x-coordinate for this board item
     */
    public final int getPosX() {
        return this.posX;
    }

    /**
     * Returns the y-coordinate for this board item
     * @return The y-coordinate for this board item
     */
    public final int getPosY() {
        return this.posY;
    }
}

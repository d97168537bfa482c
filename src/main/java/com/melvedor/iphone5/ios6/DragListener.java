/*
 * Lets a listener hear when a drag starts and when it ends.
 */
package com.melvedor.iphone5.ios6;

interface DragListener {
    void onDragStart(DragSource source, Object info, int dragAction);

    void onDragEnd();
}

package com.melvedor.iphone5.ios6;

interface ItemCallback2 {
    void onItemEvent(DragSource item0, Object holo, int foldercount);

    void onLoadFinished();
}

// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): an item that tells its row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /**
     * The view type of this item's row; BaseMultiItemQuickAdapter maps it to a layout.
     */
    int getItemType();
}

package com.renveno.bookmark.tabbar;

/**
 * 这个是底部导航的切换接口类,它决定了底部导航和 ViewPage 能做的事
 */
public interface NavigationController {

    //设置选中的 Item
    void setSelect(int selectNum);

    //设置消息数量
    void setMessageNumber(int index, int num);

    //设置是否有消息
    void setHasMessage(int index , boolean hasMessage);

    //获取选中Item
    int getSelected();

    //设置监听
    void addTabItemSelectedListener(OnTabItemSelectedListener listener);

    //底部 Item 数量
    int getItemCount();

    /**
     * Returns the title of the bottom item at the given index.
     */
    String getItemTitle(int index);
}

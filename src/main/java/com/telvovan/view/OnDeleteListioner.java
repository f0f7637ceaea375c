package com.telvovan.view;

/**
 * Callbacks of the swipe-to-delete cart list (DelSlideListView) and of the delete button in its rows.
 */
public interface OnDeleteListioner {

	// 该行是否允许侧滑删除
	public boolean isCandelete(int position);

	// 点击了删除按钮，position 为该行的位置
	public void onDelete(int position);

	// 已显示的删除按钮被点击收回
	public void onBack();
}

/*
 * Single-method callback that DelSlideListView invokes after every tap it handles.
 */
package com.telvovan.view;

/**
 * Told by DelSlideListView when the user taps the list (finger down and up without moving).
 */
public interface ListViewonSingleTapUpListenner {

	public void onSingleTapUp();
}

/*
 * Tracks each gesture from its down event in dispatchTouchEvent and decides once per gesture
 * whether it is a tap, a vertical scroll or a sideways slide. At most one row's delete button is
 * shown, held in mDeleteView. The delete listener decides which rows may slide and hears onBack
 * when a tap hides the button. deleteItem lets the owner reset this state after removing a row.
 */
package com.telvovan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.telvovan.R;

/**
 * Cart list with swipe to delete. A sideways swipe on a row that the listener allows shows that
 * row's delete button (R.id.delete_action, GONE in the row layout). A tap hides a shown button
 * again and is reported to the tap listener. Gestures that turn out vertical go to ListView
 * unchanged, so the list still scrolls.
 */
public class DelSlideListView extends ListView {

	private OnDeleteListioner mOnDeleteListioner;
	private ListViewonSingleTapUpListenner mSingleTapUpListenner;

	private int mTouchSlop;          // 判断是否滑动的最小距离
	private float mDownX;
	private float mDownY;
	private int mDownPosition;       // 按下时所在的行
	private boolean mMoved;          // 本次手势已移动超过 mTouchSlop
	private boolean mSliding;        // 本次手势是侧滑，由本类处理
	private View mDeleteView;        // 当前显示的删除按钮

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The platform's distance a finger may drift before a touch counts as movement.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner mSingleTapUpListenner) {
		this.mSingleTapUpListenner = mSingleTapUpListenner;
	}

	/**
	 * 删除后收回删除按钮，重置滑动状态
	 */
	public void deleteItem() {
		// Call after removing a row, so that no button of the removed row stays tracked.
		hideDelete();
		mSliding = false;
		mMoved = false;
	}

	/**
	 * Every event of a gesture passes here whichever view ends up handling it, so swipes are found
	 * even when a row's child took the finger down, and taps even when a row consumed them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// This is INVALID_POSITION when the finger lands between or below rows; canDelete then
			// refuses to slide.
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mMoved = false;
			mSliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mSliding) {
				// While sliding, moves are swallowed, so ListView neither scrolls nor sees them.
				return true;
			}
			if (!mMoved) {
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				if (dx > mTouchSlop || dy > mTouchSlop) {
					// The direction is decided once, when the finger first leaves the slop.
					mMoved = true;
					// Example with a slop of 8: dx 20 and dy 5 start a slide, while dx 5 and dy 20
					// mark the gesture as moved and leave it to ListView for good.
					if (dx > dy && canDelete(mDownPosition)) {
						startSlide(ev);
						return true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mSliding) {
				mSliding = false;
				return true;
			}
			if (!mMoved) {
				// The row handles the tap first (a click on the delete button reaches onDelete),
				// then the shown button is taken back.
				boolean handled = super.dispatchTouchEvent(ev);
				onTap();
				return handled;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mSliding) {
				mSliding = false;
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean canDelete(int position) {
		return mOnDeleteListioner != null && position != INVALID_POSITION
				&& mOnDeleteListioner.isCandelete(position);
	}

	// 侧滑开始：取消行和列表已收到的按下，显示该行的删除按钮
	private void startSlide(MotionEvent ev) {
		mSliding = true;
		if (getParent() != null) {
			// Keeps an enclosing scroller from taking over the rest of the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		// The cancel clears pressed state and any pending click in ListView and in the touched
		// row.
		super.dispatchTouchEvent(cancel);
		cancel.recycle();

		// Children are indexed by visible slot, so the adapter position is shifted by the first
		// visible one; a row no longer on screen yields null.
		View row = getChildAt(mDownPosition - getFirstVisiblePosition());
		View delete = row == null ? null : row.findViewById(R.id.delete_action);
		// Another row's shown button is hidden first, so at most one stays visible.
		if (delete != mDeleteView) {
			hideDelete();
		}
		if (delete != null) {
			delete.setVisibility(View.VISIBLE);
			mDeleteView = delete;
		}
	}

	private void onTap() {
		// onBack fires only when a tap actually hid a button.
		if (mDeleteView != null) {
			hideDelete();
			if (mOnDeleteListioner != null) {
				mOnDeleteListioner.onBack();
			}
		}
		if (mSingleTapUpListenner != null) {
			mSingleTapUpListenner.onSingleTapUp();
		}
	}

	private void hideDelete() {
		if (mDeleteView != null) {
			mDeleteView.setVisibility(View.GONE);
			mDeleteView = null;
		}
	}
}

/*
 * Draws a centred row of filled circles and colours the one at the selected index differently from
 * the rest. Sizes and colours come from the layout's attributes when they are set, and from
 * density-scaled defaults otherwise. setCount changes the measured width, so it asks for a new
 * layout, while setSeletion only redraws. Measuring and drawing both use getCellSize and
 * getDotsWidth, so the dots fit the width that onMeasure asked for.
 */
package com.telvovan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telvovan.R;

/**
 * Dot indicator under the galleries and the welcome pages: one dot per page, the selected page's
 * dot in point_seleted_color, the others in point_normal_color. The dots are centred in the view.
 */
public class MyView extends View {

	private int m_Count;            // 圆点个数
	private int m_Seletion;         // 当前选中的位置
	private float m_Space;          // 圆点之间的间距
	private float m_PointSize;      // 每个圆点占的宽度
	private float m_PointRadius;    // 圆点半径
	private int m_SeletedColor;     // 选中圆点颜色
	private int m_NormalColor;      // 未选中圆点颜色
	private Paint m_Paint;

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults are given in dp: 8 * density is 8dp, for example 16 px at density 2.
		float density = context.getResources().getDisplayMetrics().density;
		// The layout's MyView attrs win. The welcome page gets its count only from there.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyView);
		// With no count attribute the view draws nothing until setCount is called.
		m_Count = a.getInt(R.styleable.MyView_count, 0);
		m_Space = a.getDimension(R.styleable.MyView_space, 8 * density);
		m_PointSize = a.getDimension(R.styleable.MyView_point_size, 8 * density);
		// The radius defaults to half the point size, so each circle exactly fills its cell.
		m_PointRadius = a.getDimension(R.styleable.MyView_point_radius, m_PointSize / 2);
		m_SeletedColor = a.getColor(R.styleable.MyView_point_seleted_color, Color.rgb(255, 88, 9));
		m_NormalColor = a.getColor(R.styleable.MyView_point_normal_color, Color.GRAY);
		a.recycle();
		m_Seletion = 0;
		m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_Paint.setStyle(Paint.Style.FILL);
	}

	// 设置圆点个数
	public void setCount(int count) {
		m_Count = count;
		// When the count shrinks to the selected index or below it, the highlight goes back to the
		// first dot.
		if (m_Seletion >= count) {
			m_Seletion = 0;
		}
		// The width depends on the count, so a new measure pass is needed as well as a redraw.
		requestLayout();
		invalidate();
	}

	// 设置选中的圆点
	public void setSeletion(int position) {
		// The index is not checked: a value outside 0..count-1 leaves every dot in the normal
		// colour.
		m_Seletion = position;
		invalidate();
	}

	// Each dot takes a cell as wide as its size, or as its diameter when the radius is larger.
	private float getCellSize() {
		return Math.max(m_PointSize, m_PointRadius * 2);
	}

	// Width of all dots and the gaps between them, without padding.
	private float getDotsWidth() {
		if (m_Count <= 0) {
			return 0;
		}
		// Example at density 1 with the defaults: 4 dots give 4 * 8 + 3 * 8 = 56 px.
		return m_Count * getCellSize() + (m_Count - 1) * m_Space;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes are rounded up so fractional dp sizes are not clipped; the height is one cell.
		int width = (int) Math.ceil(getDotsWidth()) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(getCellSize()) + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps this size unless the parent's spec is EXACTLY or sets a lower cap.
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (m_Count <= 0) {
			return;
		}
		float cell = getCellSize();
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Half of the spare width goes on the left; if the view is narrower than the dots, left
		// falls below the padding and the outer dots are cut off.
		float left = getPaddingLeft() + (contentWidth - getDotsWidth()) / 2;
		float cy = getPaddingTop() + contentHeight / 2f;
		for (int i = 0; i < m_Count; i++) {
			// With left 0, cell 8 and space 8, dot 2 is centred at 0 + 2 * 16 + 4 = 36.
			float cx = left + i * (cell + m_Space) + cell / 2;
			m_Paint.setColor(i == m_Seletion ? m_SeletedColor : m_NormalColor);
			canvas.drawCircle(cx, cy, m_PointRadius, m_Paint);
		}
	}
}

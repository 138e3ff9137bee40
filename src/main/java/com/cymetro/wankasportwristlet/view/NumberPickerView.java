/*
 * setData supplies the list and the selected index, and onDraw paints the items at offsets -1, 0
 * and 1 around the selection. onTouchEvent works out the new selection from the drag distance
 * since ACTION_DOWN, measured from the index saved then. This means moves are not added up step by
 * step: every move event recomputes the selection from the start of the gesture.
 */
package com.cymetro.wankasportwristlet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: three rows show, the middle one is selected. Dragging up or down moves
 * the selection one item per row height, wrapping round at the ends, and the listener gets the
 * new item when the finger lifts.
 */
public class NumberPickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> data = new ArrayList<String>();
	private int selected;
	private int downSelected;
	private float downY;
	private onSelectListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> list, int selectedIndex) {
		// The caller's list is kept by reference, so changing it later changes what the next draw
		// shows.
		data = list;
		selected = selectedIndex;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	private String itemAt(int offset) {
		int size = data.size();
		// The double modulo keeps negative offsets in range: with size 5, selected 0 and offset
		// -1, (-1 % 5 + 5) % 5 = 4, the last item.
		return data.get(((selected + offset) % size + size) % size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data.isEmpty())
			return;
		// The height is split into three equal rows; row -1 is drawn at the top and row 0 in the
		// middle.
		float rowHeight = getHeight() / 3f;
		for (int row = -1; row <= 1; row++) {
			paint.setTextSize(rowHeight * (row == 0 ? 0.6f : 0.4f));
			paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
			// rowHeight * (row + 1.5) is the centre of the row, and subtracting half of ascent
			// plus descent centres the text on it: at a height of 300, the middle row is centred
			// at 150.
			canvas.drawText(itemAt(row), getWidth() / 2f,
					rowHeight * (row + 1.5f) - (paint.ascent() + paint.descent()) / 2,
					paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items the modulo below would divide by zero, and with a height of 0 the row
		// height would be 0. Returning false here also means the view gets no later events of this
		// gesture.
		if (data.isEmpty() || getHeight() == 0)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downSelected = selected;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Dragging up gives a positive count and moves to later items: at a height of 300,
			// dragging from y 200 to 60 is 140 / 100 = 1.4, which rounds to 1.
			int rows = Math.round((downY - event.getY()) / (getHeight() / 3f));
			int size = data.size();
			selected = ((downSelected + rows) % size + size) % size;
			invalidate();
			// The listener is told only when the finger lifts and the item differs from the one at
			// touch down, so a drag that comes back, or one that wraps by exactly size rows,
			// reports nothing.
			if (event.getActionMasked() == MotionEvent.ACTION_UP
					&& selected != downSelected && listener != null) {
				listener.onSelect(data.get(selected));
			}
			break;
		}
		// Returning true consumes the down event, which is needed for the move and up events to
		// arrive here.
		return true;
	}
}

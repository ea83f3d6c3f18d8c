package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for android-spinnerwheel (served by no registry), written from this project's calls.
 * A wheel that shows its adapter's items one above the other, the current one in the middle
 * between two lines. Dragging and flinging turn it, it comes to rest on the nearest item, and a
 * tap reports the tapped item. A cyclic wheel runs on past its last item to the first.
 */
public abstract class AbstractWheel extends View {

	private AbstractWheelTextAdapter mAdapter = null;
	private View[] mItems = new View[0];
	private int mCurrent = 0;
	/** Pixels the wheel is turned past the current item, towards the later items. */
	private float mOffset = 0;
	private int mItemHeight = 0;
	private int mVisibleItems = 5;
	private boolean mCyclic = false;
	private boolean mScrolling = false;
	private boolean mSnapping = false;
	private int mLastY = 0;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private Paint mLinePaint = new Paint();
	private List<OnWheelScrollListener> mScrollListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> mClickListeners = new ArrayList<OnWheelClickedListener>();

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mLinePaint.setColor(Color.GRAY);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				mSnapping = false;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				moveBy(dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				startScrolling();
				mLastY = 0;
				mScroller.fling(0, 0, 0, (int) -vy, 0, 0, -1000000, 1000000);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int count = getItemsCount();
				if (!mScrolling && mItemHeight > 0 && count > 0) {
					int index = mCurrent + Math.round((e.getY() - getHeight() / 2f + mOffset) / mItemHeight);
					if (mCyclic) {
						index = (index % count + count) % count;
					}
					if (index >= 0 && index < count) {
						for (OnWheelClickedListener listener : mClickListeners) {
							listener.onItemClicked(AbstractWheel.this, index);
						}
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		mItems = new View[getItemsCount()];
		setCurrentItem(mCurrent);
		requestLayout();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	/** A cyclic wheel takes the index round its items, any other one clamps it to them. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		mScroller.forceFinished(true);
		mSnapping = false;
		mOffset = 0;
		if (count == 0) {
			mCurrent = 0;
		} else if (mCyclic) {
			mCurrent = (index % count + count) % count;
		} else {
			mCurrent = Math.max(0, Math.min(index, count - 1));
		}
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private View getItemView(int index) {
		if (mItems[index] == null) {
			mItems[index] = mAdapter.getItem(index, null, null);
		}
		return mItems[index];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		mItemHeight = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getItemsCount(); i++) {
			View item = getItemView(i);
			item.measure(unspecified, unspecified);
			width = Math.max(width, item.getMeasuredWidth());
			mItemHeight = Math.max(mItemHeight, item.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(),
						heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0 || mItemHeight == 0) {
			return;
		}
		float center = getHeight() / 2f;
		int half = getHeight() / (2 * mItemHeight) + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrent + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View item = getItemView(index);
			if (item.getWidth() != getWidth() || item.getHeight() != mItemHeight) {
				item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
				item.layout(0, 0, getWidth(), mItemHeight);
			}
			canvas.save();
			canvas.translate(0, center - mItemHeight / 2f + i * mItemHeight - mOffset);
			item.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, center - mItemHeight / 2f, getWidth(), center - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, center + mItemHeight / 2f, getWidth(), center + mItemHeight / 2f, mLinePaint);
	}

	/** Turns the wheel by delta pixels; false when a non-cyclic wheel has hit its end. */
	private boolean moveBy(float delta) {
		int count = getItemsCount();
		if (count == 0 || mItemHeight == 0) {
			return false;
		}
		mOffset += delta;
		while (mOffset > mItemHeight / 2f && (mCyclic || mCurrent < count - 1)) {
			mCurrent = (mCurrent + 1) % count;
			mOffset -= mItemHeight;
		}
		while (mOffset < -mItemHeight / 2f && (mCyclic || mCurrent > 0)) {
			mCurrent = (mCurrent - 1 + count) % count;
			mOffset += mItemHeight;
		}
		invalidate();
		if (!mCyclic && ((mCurrent == count - 1 && mOffset > 0) || (mCurrent == 0 && mOffset < 0))) {
			mOffset = 0;
			return false;
		}
		return true;
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : mScrollListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** Turns the wheel back onto the nearest item, then reports the end of the scrolling. */
	private void snap() {
		if (!mScrolling) {
			return;
		}
		int distance = -Math.round(mOffset);
		if (distance != 0) {
			mSnapping = true;
			mLastY = 0;
			mScroller.startScroll(0, 0, 0, distance, 200);
			invalidate();
		} else {
			mOffset = 0;
			mScrolling = false;
			invalidate();
			for (OnWheelScrollListener listener : mScrollListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			if (!moveBy(y - mLastY)) {
				mScroller.forceFinished(true);
			}
			mLastY = y;
			if (!mScroller.isFinished()) {
				invalidate();
			} else {
				// A finished fling snaps; a finished snap lands exactly and reports the end.
				if (mSnapping) {
					mSnapping = false;
					mOffset = 0;
				}
				snap();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGesture.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mScroller.isFinished()) {
			snap();
		}
		return true;
	}
}

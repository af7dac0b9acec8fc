/*
 * Draws a vertical picker from a WheelViewAdapter and turns touches into changes of the current
 * item. onMeasure sizes the view from the largest item times visibleItems and fixes itemHeight;
 * onDraw and onTouchEvent both read it and do nothing while it is zero. Each move goes through
 * drag, which keeps dragOffset within about half an item by stepping currentItem through
 * setCurrentItem, so changing listeners hear every step of a drag. On release the offset snaps
 * back to zero. Scrolling listeners bracket each drag, and clicking listeners hear a tap before
 * the tapped item becomes current.
 */
package com.yc.iparky.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.yc.iparky.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows visibleItems items of its adapter with the current one in the middle,
 * between two lines. A drag moves it by whole items, a fling by a few more; a tap on an item makes
 * it current.
 */
public class WheelView extends View {

    private WheelViewAdapter viewAdapter;
    /**
     * onDraw also derives its number of drawing slots from this.
     */
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Set only in onMeasure as the measured height divided by visibleItems, so it stays zero until
     * the first measure and whenever there are no items.
     */
    private int itemHeight;
    /** How far the items are dragged off their places, less than one item. */
    private int dragOffset;
    /**
     * downY is the press point and decides when the touch slop is passed; lastY is the point the
     * last drag step was measured from.
     */
    private float downY, lastY;
    /**
     * True from the move that passes the slop until the up or cancel that ends the gesture; while
     * false, an up counts as a tap.
     */
    private boolean scrolling;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private final Paint linePaint = new Paint();
    /**
     * One cached view per drawing slot, handed back to the adapter as convertView on the next
     * draw.
     */
    private View[] itemViews = new View[0];
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both thresholds are scaled for the device, so they have the same physical size on every
        // screen.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        linePaint.setColor(Color.LTGRAY);
        // A stroke of density pixels is one dp wide, for example 3 px at a density of 3.
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /** Keeps the current item, moved back inside the new adapter's items. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        // Views from the old adapter are dropped so they are never passed to the new one as
        // convertView.
        itemViews = new View[0];
        // With an empty adapter the upper bound is -1, which the outer max turns into 0; no
        // changing listener hears of this move.
        currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Tells the changing listeners when the item changes; an index outside the items is ignored. */
    public void setCurrentItem(int index) {
        // Rejecting an unchanged index means listeners only hear real changes, and drag can pass
        // its target here even when it did not move.
        if (index < 0 || index >= getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = 0;
        int height = 0;
        View item = null;
        for (int i = 0; i < getItemsCount(); i++) {
            // The view returned for one index is passed back as convertView for the next, so a
            // single view may serve every item while measuring.
            item = viewAdapter.getItem(i, item, null);
            item.measure(unspecified, unspecified);
            width = Math.max(width, item.getMeasuredWidth());
            height = Math.max(height, item.getMeasuredHeight());
        }
        // The wanted height is the tallest item times visibleItems, which the parent's spec may
        // cap or fix; items 40 px tall with 5 visible ask for 200 px, and an exact 150 px gives
        // itemHeight 30.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height * visibleItems, heightMeasureSpec));
        itemHeight = getMeasuredHeight() / visibleItems;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        // One slot beyond the visible ones on each side fills the gap a drag opens: 5 visible
        // items give half 3 and seven slots, k from -3 to 3.
        int half = visibleItems / 2 + 1;
        if (itemViews.length != half * 2 + 1) {
            itemViews = new View[half * 2 + 1];
        }
        // For a height of 200 and items 40 px tall this is 80, so slot k is drawn at 80 + 40k plus
        // the drag offset.
        int middleTop = (getHeight() - itemHeight) / 2;
        for (int k = -half; k <= half; k++) {
            int index = currentItem + k;
            if (index < 0 || index >= count) {
                continue;
            }
            View item = viewAdapter.getItem(index, itemViews[k + half], null);
            itemViews[k + half] = item;
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            // Restoring to this count undoes both the translate and, off the middle, the alpha
            // layer.
            int saved = canvas.save();
            canvas.translate(0, middleTop + k * itemHeight + dragOffset);
            if (k != 0) {
                // Items off the middle are drawn faded.
                canvas.saveLayerAlpha(0, 0, getWidth(), itemHeight, 0x66);
            }
            item.draw(canvas);
            canvas.restoreToCount(saved);
        }
        // The two lines frame the middle slot at rest and do not move with the drag offset.
        canvas.drawLine(0, middleTop, getWidth(), middleTop, linePaint);
        canvas.drawLine(0, middleTop + itemHeight, getWidth(), middleTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without items or before measuring the touch is not consumed, so a parent can have it.
        if (getItemsCount() == 0 || itemHeight == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                // Keeps parents such as a scrolling list from taking the gesture once the wheel is
                // pressed.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY is still the press point when the slop is first passed, so the first drag
                // step includes the distance moved inside the slop.
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    drag((int) (event.getY() - lastY));
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    // With items 40 px tall, a release at 1600 px/s drags a further 200 px, about
                    // five items.
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // About one more item for each eight item heights a second.
                        drag(Math.round(velocity / 8));
                    }
                    // Any partial item left over is dropped, so the wheel settles exactly on
                    // currentItem.
                    dragOffset = 0;
                    invalidate();
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Taps are measured from the view's centre: height 200, items 40 px and a tap
                    // at y 150 give round(50 / 40) = 1, the item below the current one.
                    int index = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    if (index >= 0 && index < getItemsCount()) {
                        // Clicking listeners are told even when the tapped item is already
                        // current, in which case setCurrentItem changes nothing.
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                        setCurrentItem(index);
                    }
                }
                // Reached on every up or cancel, dragged or not, so each gesture starts with a
                // fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /** Moves the items by dy pixels; each half item passed makes the next item current. */
    private void drag(int dy) {
        // With items 40 px tall, current item 5 and no offset, dy 25 gives offset 25, steps
        // round(0.625) = 1, target 4 and offset 25 - 40 = -15, so item 4 sits 15 px above the
        // middle.
        dragOffset += dy;
        int steps = Math.round((float) dragOffset / itemHeight);
        // A downward drag (positive dy) moves toward lower indices.
        int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem - steps));
        // Only the steps actually taken are removed from the offset, so the picture stays under
        // the finger.
        dragOffset -= (currentItem - target) * itemHeight;
        setCurrentItem(target);
        // At the first or last item an offset pulling past the end is dropped, so the wheel cannot
        // be dragged beyond its items.
        if (currentItem == 0 && dragOffset > 0 || currentItem == getItemsCount() - 1 && dragOffset < 0) {
            dragOffset = 0;
        }
        invalidate();
    }
}

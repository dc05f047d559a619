/*
 * Draws a copy of the current section row over the top of the list. On each scroll it walks back
 * from the first visible row to the nearest row whose view type the adapter marks as pinned. It
 * renders that row into a detached view and draws it after the children, shifted up when the next
 * section row reaches it. Touches inside the pinned row's area are held back: a tap clicks the
 * section, and a drag is replayed to the list. Pinning only happens when the adapter implements
 * PinnedSectionListAdapter.
 */
package presentation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the section row of the first visible item pinned at its top. The next
 * section row pushes the pinned one up as it arrives. A tap on the pinned row clicks its section.
 */
public class PinnedSectionListView extends ListView {

    /**
     * List item with a fixed type and writable text and positions. toString returns the text.
     */
    public static class PinnedItem {
        public final int type;
        public String text;
        public int sectionPosition;
        public long listPosition;

        public PinnedItem(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * The adapter tells which view types are section rows, and only those rows can be pinned.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Not a child of the list. It is measured, laid out and drawn by hand in dispatchDraw.
     */
    private View pinnedView;
    /**
     * -1 means no section is pinned.
     */
    private int pinnedPosition = -1;
    /**
     * Zero, or negative while the next section row pushes the pinned one up.
     */
    private int pinnedOffset;
    /**
     * Copy of the down event held while it is still unclear whether the touch is a tap or a drag.
     */
    private MotionEvent downEvent;
    private final int touchSlop;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The list keeps a single scroll listener, so a later setOnScrollListener call replaces
        // this one and stops the pinning.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinnedView(firstVisibleItem, visibleItemCount);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The pinned view and its position come from the old adapter, so they are reset before the
        // new one is set.
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        // The cast is safe here only because updatePinnedView checks instanceof before calling
        // this.
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int first, int count) {
        // A width of 0 means the list is not laid out yet, so the row cannot be measured.
        if (!(getAdapter() instanceof PinnedSectionListAdapter) || count == 0 || getWidth() == 0) {
            pinnedView = null;
            return;
        }
        // Walks back to the nearest section row. For example, with sections at 0 and 5 and first
        // visible row 3, this finds 0.
        int section = first;
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        if (section < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            invalidate();
            return;
        }
        // The row is rebuilt only when the section changes, and the old pinned view is passed to
        // getView for reuse.
        if (section != pinnedPosition || pinnedView == null) {
            View view = getAdapter().getView(section, pinnedView, this);
            // The width is fixed to the list's inner width and the height is left unspecified, so
            // the row takes its natural height.
            int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedPosition = section;
        }
        // Looks for the next section row among the visible children. For example, with a pinned
        // height of 40, no top padding and the next section's top at 25, the gap is -15, so the
        // pinned row is drawn 15px higher and its bottom meets the next header.
        pinnedOffset = 0;
        for (int i = 1; i < count; i++) {
            if (isPinned(first + i)) {
                int gap = getChildAt(i).getTop() - getListPaddingTop() - pinnedView.getHeight();
                if (gap < 0) {
                    pinnedOffset = gap;
                }
                // Only the first following section row can push, so the search stops there.
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the pinned row covers the real rows beneath it.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getListPaddingLeft(), getListPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The test uses the pinned row's drawn position, so a row pushed partly off the top
        // catches only its visible height. The down event is swallowed here, so the list does not
        // see it yet.
        if (action == MotionEvent.ACTION_DOWN && pinnedView != null
                && ev.getY() < getListPaddingTop() + pinnedOffset + pinnedView.getHeight()) {
            // A copy is taken because the event object may be reused after dispatch.
            downEvent = MotionEvent.obtain(ev);
            return true;
        }
        if (downEvent != null) {
            if (action == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downEvent.getY()) > touchSlop) {
                // A drag that starts on the pinned row scrolls the list as usual.
                super.dispatchTouchEvent(downEvent);
                // After the saved down event is replayed, the current move falls through to the
                // list's normal handling below.
                clearDownEvent();
            } else {
                if (action == MotionEvent.ACTION_UP && pinnedView != null) {
                    // A tap goes to the list's item-click handling with the pinned section's
                    // position and id.
                    performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
                }
                // Moves within the slop and other events stay consumed until the gesture ends.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    clearDownEvent();
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void clearDownEvent() {
        // Returns the copy made by MotionEvent.obtain.
        downEvent.recycle();
        downEvent = null;
    }
}

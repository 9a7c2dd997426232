package learnto.draw.caars;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Two children: index 0 is the menu, index 1 is the content. The content slides right by
 * contentOffset to uncover the menu.
 */
public class MainLayout extends LinearLayout {

	private View menuView;
	private View contentView;

	/**
	 * Cycle is HIDDEN, SHOWING, SHOWN, HIDING, HIDDEN. The two moving states block touch and
	 * toggle until the scroll ends.
	 */
	private MenuState state = MenuState.HIDDEN;
	private Scroller scroller = new Scroller(getContext(),
			new QuinticInterpolator());
	private Runnable scrollRunnable = new ScrollRunnable();
	private Handler handler = new Handler();

	/**
	 * Pixels the content is shifted right. 0 means fully covering the menu.
	 */
	private int contentOffset;
	int layoutWidth;
	/**
	 * Static, so it is shared by all instances. Starts at 15 and onMeasure sets it to 30% of the
	 * width, e.g. 1080 px gives 324.
	 */
	private static int menuMargin = 15;

	public MainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private enum MenuState {
		HIDING, HIDDEN, SHOWING, SHOWN;
	}

	protected class ScrollRunnable implements Runnable {
		public void run() {
			boolean more = scroller.computeScrollOffset();
			continueScroll(more);
		}
	}

	protected class QuinticInterpolator implements Interpolator {
		public float getInterpolation(float t) {
			// (t-1)^5+1 maps 0 to 0 and 1 to 1, with 0.5 giving 0.96875. Most of the slide happens
			// early and then eases out.
			return (float) Math.pow(t - 1, 5) + 1;
		}
	}

	/**
	 * offsetLeftAndRight moves relative to the current spot, so only the change since the last
	 * frame is applied. 1000/60 posts about every 16 ms.
	 */
	private void continueScroll(boolean more) {

		int oldOffset = contentOffset;
		int newOffset = scroller.getCurrX();

		int deltaX = newOffset - oldOffset;

		contentView.offsetLeftAndRight(deltaX);
		contentOffset = newOffset;

		invalidate();

		if (more)
			// Post this runnable again on another frame if there are further
			// updates to be made.
			handler.postDelayed(scrollRunnable, 1000 / 60);
		else
			advanceState();
	}

	/**
	 * The menu is set GONE only after hiding finishes, so it stays visible during the slide.
	 */
	private void advanceState() {
		switch (this.state) {
		case SHOWING:
			this.state = MenuState.SHOWN;
			break;
		case HIDING:
			this.state = MenuState.HIDDEN;
			menuView.setVisibility(View.GONE);
			break;
		// If we are in neither a showing state nor a hiding state, there's no
		// animations to continue.
		default:
			return;
		}
	}

	public boolean isMenuShown() {
		return state == MenuState.SHOWN;
	}

	int lastRawX = 0;
	boolean dragging = false;
	int lastDeltaX = 0;

	/**
	 * Returns false while an animation runs, so those events are left for other views.
	 */
	public boolean handleTouch(View v, MotionEvent ev) {

		// Abort handling if scrolling is in progress.
		if (state == MenuState.HIDING || state == MenuState.SHOWING)
			return false;

		int rawX = (int) ev.getRawX();

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			lastRawX = rawX;
			return true;

		case MotionEvent.ACTION_MOVE:

			// If we're not already in this state, then this drag has just
			// begun.
			// Make the menu view visible, as it is hidden when not in use.
			if (!dragging) {
				dragging = true;
				menuView.setVisibility(View.VISIBLE);
			}

			// The user's finger movement translated into a difference in
			// horizontal pixels.
			int deltaX = rawX - lastRawX;

			// Limit the number of pixels by which the content may be
			// offset to prevent the top-level layout from exposing the
			// menu to the right.
			if (contentOffset + deltaX <= 0) {
				// Clamps contentOffset to 0 through layoutWidth - menuMargin. With a 1080 px width
				// that is 0 to 756, the same as the menu width set in onLayout.
				deltaX = -contentOffset;
			} else if (contentOffset + deltaX > layoutWidth - menuMargin) {
				deltaX = layoutWidth - menuMargin - contentOffset;
			}

			// For the sake of clarity, it is assumed here that deltaX can be
			// assumed to translate directly into a horizontal shift in pixels.
			contentView.offsetLeftAndRight(deltaX);
			contentOffset += deltaX;

			invalidate();

			lastRawX = rawX;
			lastDeltaX = deltaX;

			return true;

		// The direction of the last move decides: right shows the menu, left hides it. A release
		// with no last move starts no new scroll.
		case MotionEvent.ACTION_UP:

			// If the content had last been moving to the right, we assume
			// it should now be showing.
			if (lastDeltaX > 0) {
				// Slides from the current offset to the menu width over 500 ms.
				state = MenuState.SHOWING;
				// Set up a new scrolling animation.
				scroller.startScroll(contentOffset, 0, menuView
						.getLayoutParams().width
						- contentOffset, 0, 500);

				// If we had last been moving to the left, we assume it
				// should now be hidden.
			} else if (lastDeltaX < 0) {
				state = MenuState.HIDING;
				scroller.startScroll(contentOffset, 0, -contentOffset, 0, 500);
			}

			// Post a callback to handle the animation, if one was started.
			if (lastDeltaX != 0)
				handler.postDelayed(scrollRunnable, 1000 / 60);
			invalidate();

			dragging = false;
			lastRawX = 0;
			lastDeltaX = 0;
			return true;

		default:
			break;
		}

		// Any code path that doesn't return early after completing its case
		// work should assume that the event has not been consumed, and is
		// eligible for handling by some other view.
		return false;
	}

	/**
	 * Ignored mid-animation. Opening always starts from offset 0.
	 */
	public void toggle() {

		// Abort handling if scrolling is in progress.
		if (state == MenuState.HIDING || state == MenuState.SHOWING)
			return;

		switch (state) {

		case HIDDEN:
			// Showing is the next state, as the menu will now be shown.
			state = MenuState.SHOWING;

			// Reveal the menu so it can be seen moving alongside the dragged
			// content.
			menuView.setVisibility(View.VISIBLE);

			// Set up a new scrolling animation.
			scroller.startScroll(0, 0, menuView.getLayoutParams().width, 0, 500);

			break;

		case SHOWN:
			// Hiding is the next state, as the menu will no longer be shown.
			state = MenuState.HIDING;

			// Set up a new scrolling animation.
			scroller.startScroll(contentOffset, 0, -contentOffset, 0, 500);

			break;

		default:
			break;
		}

		// Post a callback to handle the animation.
		handler.postDelayed(scrollRunnable, 1000 / 60);

		// Request a redraw.
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// 'Cache' both the menu and content views for future reference.
		menuView = getChildAt(0);
		contentView = getChildAt(1);

		// Assign the TouchListener that lets the content view be dragged.
		contentView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return handleTouch(v, event);
			}
		});

		// Set the initial visibility of the menu so that it is not seen on the
		// initial draw.
		menuView.setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Integer percent, e.g. 1000 px gives 300.
		menuMargin = (layoutWidth * 30) / 100;

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Update the LayoutParams whenever they are changed. This is only done
		// when the Layout changes.
		if (changed) {
			// Size is reset only when the bounds change. contentOffset is added below so a
			// relayout keeps the content where it was slid.
			LayoutParams contentParams = (LayoutParams) contentView
					.getLayoutParams();
			contentParams.height = getHeight();
			contentParams.width = getWidth();

			LayoutParams menuParams = (LayoutParams) menuView
					.getLayoutParams();
			menuParams.height = getHeight();
			menuParams.width = getWidth() - menuMargin;
		}

		// Update and inform the Views of their new size.
		menuView.layout(l, t, r - menuMargin, b);
		contentView.layout(l + contentOffset, t, r + contentOffset, b);
	}
}

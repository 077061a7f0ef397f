/*
 * Builds a three-pane program guide: a wrap-around channel carousel on the left, a ten-row window
 * over one channel's programs for one date in the middle, and two buttons on the right that step
 * the date. All panes read and write the outer index fields (channel, date, program) and the
 * playing position (currentPlay*), so a move in one pane re-renders another. Moving the channel
 * calls ProgramView.setDateItems, which shows the channel's date list or fetches it on a worker
 * thread and finishes through a main-thread Handler. setChannels supplies the data,
 * setTimerService decides which rows can be replayed, and clicks leave through
 * ChannelListViewListener.
 */
package com.mirono.playback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirono.playback.R;
import com.mirono.playback.base.BaseActivity;
import com.mirono.playback.base.BaseLinearLayout;
import com.mirono.playback.base.BaseRelativeLayout;
import com.mirono.playback.base.common.AlwaysMarqueeTextView;
import com.mirono.playback.base.common.DateUtil;
import com.mirono.playback.base.common.DisplayManager;
import com.mirono.playback.base.common.ID;
import com.mirono.playback.base.common.ImageUtil;
import com.mirono.playback.base.common.LogUtil;
import com.mirono.playback.model.ChannelItem;
import com.mirono.playback.model.DateItem;
import com.mirono.playback.model.ProgramItem;
import com.mirono.playback.model.TVManager;
import com.mirono.playback.model.TimerService;

import java.util.List;

public class ChannelListView extends BaseLinearLayout {

	/**
	 * One minute in milliseconds; ProgramItemView.setProgramItem works out the same 60 * 1000 gap
	 * inline.
	 */
	public static final int PLAY_DELAY_TIME = 60000;

	/**
	 * Left pane; it reads and changes currentChannelIndex and asks programView to reload on each
	 * move.
	 */
	private ChannelView channelView = null;

	/**
	 * Middle pane; it owns the ten-row window and changes currentDateIndex and
	 * currentProgramIndex.
	 */
	private ProgramView programView = null;

	/**
	 * Right pane; its buttons change currentDateIndex and then re-render programView.
	 */
	private DateChooserView dateChooserView = null;

	// 所有频道
	private List<ChannelItem> channelItems = null;

	// 定时器服务
	private TimerService timerService = null;

	// 当前频道位置
	private int currentChannelIndex = 0;

	// 当前频道的某天
	private int currentDateIndex = 0;

	// 当前频道，当前日期的某个节目
	private int currentProgramIndex = 0;

	// 当前播放到了那个节目
	private int currentPlayChannelIndex = -1;
	/**
	 * Together with currentPlayChannelIndex and currentPlayProgramIndex this names the playing
	 * row; -1 means nothing is playing, and a row gets the playing prefix only when all three
	 * match the current channel, date and program list index.
	 */
	private int currentPlayDateIndex = -1;
	/**
	 * An index into the current date's program list, not a row number; setCurrentPlayInfo,
	 * clearCurrentPlayInfo and resetProgramItemText change it on their own, without touching the
	 * other two.
	 */
	private int currentPlayProgramIndex = -1;

	/**
	 * When this is null, Enter in either pane is consumed and nothing is reported.
	 */
	private ChannelListViewListener channelListViewListener = null;

	/**
	 * Each of the three constructors builds the same panes through init; only the superclass sees
	 * the attributes.
	 */
	public ChannelListView(Context context) {
		super(context);
		init(context);
	}

	public ChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChannelListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setChannelListViewListener(ChannelListViewListener l) {
		this.channelListViewListener = l;
	}

	/**
	 * The panes are added in call order, so the order here is the left-to-right order on screen.
	 */
	private void init(Context context) {
		initLeft(context);
		initMiddle(context);
		initRight(context);
	}

	private void initLeft(Context context) {
		channelView = new ChannelView(context);
		// The three weights, 67, 40 and 93, set the relative sizes of the channel, program and
		// date panes.
		LinearLayout.LayoutParams param_item = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 67);
		channelView.setLayoutParams(param_item);
		addView(channelView);
	}

	private void initMiddle(Context context) {
		programView = new ProgramView(context);
		LinearLayout.LayoutParams param_item = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 40);
		programView.setLayoutParams(param_item);
		// Moving right from the program pane lands on the date pane's imgPre button, whose id is
		// PRE_ID.
		programView.setNextFocusRightId(DateChooserView.PRE_ID);
		addView(programView);
	}

	private void initRight(Context context) {
		dateChooserView = new DateChooserView(context);
		LinearLayout.LayoutParams param_item = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 93);
		dateChooserView.setLayoutParams(param_item);
		addView(dateChooserView);
	}

	/**
	 * Set by setChannels and cleared by the first setProgramItems that draws rows; that one call
	 * chooses the first focus: the program pane if a program is playing, else the channel pane.
	 */
	private boolean loadChannelList = false;

	/**
	 * Stores the list and the last position without checking them, so lastChannelIndex must lie
	 * inside the list. A too-large lastDateIndex is clamped later by setDateItemsData, and
	 * lastProgramIndex is replaced by 0 once a date with programs is shown. The prefetch starts
	 * first; channelView.setChannels then draws the carousel and loads the current channel's
	 * dates.
	 */
	public void setChannels(List<ChannelItem> channelItems,
			int lastChannelIndex, int lastDateIndex, int lastProgramIndex) {
		this.channelItems = channelItems;
		this.currentChannelIndex = lastChannelIndex;
		this.currentDateIndex = lastDateIndex;
		this.currentProgramIndex = lastProgramIndex;
		loadChannelList = true;
		startGetDateItemsThread();
		channelView.setChannels();
	}

	// 两个线程分别从头和从尾预取各频道的日期列表
	private void startGetDateItemsThread() {
		// Runs only with at least two channels; a single channel gets its dates from ProgramView's
		// on-demand fetch. Each thread skips channels that already hold a list, so the two usually
		// meet near the middle, but both can fetch the same channel if they reach it before either
		// stores a result.
		if (channelItems != null && channelItems.size() > 1) {
			new Thread() {
				public void run() {
					for (int i = 0; i < channelItems.size(); i++) {
						// A null result is stored as it stands, so that channel still counts as
						// unfetched and is tried again by the other thread or by ProgramView.
						if (channelItems.get(i).getDateList() == null) {
							List<DateItem> dateItems = TVManager.GetInstance()
									.getDateList(
											channelItems.get(i).getChannelId());
							channelItems.get(i).setDateList(dateItems);
						}
					}
				};
			}.start();

			new Thread() {
				public void run() {
					// The loop ends before index 0, so the first channel is left to the ascending
					// thread or to the on-demand fetch.
					for (int i = (channelItems.size() - 1); i > 0; i--) {
						if (channelItems.get(i).getDateList() == null) {
							List<DateItem> dateItems = TVManager.GetInstance()
									.getDateList(
											channelItems.get(i).getChannelId());
							channelItems.get(i).setDateList(dateItems);
						}
					}
				};
			}.start();
		}

	}

	/**
	 * Puts the window around the given index and moves focus to it. For example, index 14 gives
	 * startIndex 5 with row 9 highlighted, and index 3 gives startIndex 0 with row 3 highlighted.
	 */
	public void setProgramViewFocused(int index) {
		currentProgramIndex = index;
		programView.updatePrograms();
		programView.requestFocus();
	}

	/**
	 * Removes the playing prefix from the visible playing row and sets currentPlayProgramIndex to
	 * -1; the date list of the current channel must already be loaded.
	 */
	public void resetProgramItemText() {
		programView.resetProgramItemText();
	}

	public void setTimerService(TimerService timerService) {
		this.timerService = timerService;
	}

	/**
	 * A vertical carousel of four rows above the focused channel and five below, each filled by
	 * wrapping past the list ends.
	 */
	public class ChannelView extends BaseLinearLayout {
		private static final int PADDING_LEFT = 40;

		private static final int UP_ITEM_SIZE = 4;
		private NormalChannelItemView[] upChannelItemViewList = null;

		private FocusChannelItemView focusedItemView = null;

		private static final int DOWN_ITEM_SIZE = 5;
		private NormalChannelItemView[] downChannelItemViewList = null;

		private ImageView imgUp = null;
		private ImageView imgDown = null;

		public ChannelView(Context context) {
			super(context);
			init(context);
		}

		public ChannelView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public ChannelView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		private void init(Context context) {
			setOrientation(LinearLayout.VERTICAL);
			setFocusable(true);
			setFocusableInTouchMode(true);
			setClickable(true);

			setBackgroundResource(R.drawable.pb_channellist_channel_bg);

			initUp(context);
			initMiddle(context);
			initDown(context);
		}

		private void initUp(Context context) {
			// The top shadow strip is one tenth of the screen height; the bottom strip in initDown
			// is one fourteenth.
			int height = DisplayManager.GetInstance().getScreenHeight() / 10;
			imgUp = new ImageView(context);
			LinearLayout.LayoutParams param_up = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height);
			imgUp.setLayoutParams(param_up);
			imgUp.setScaleType(ScaleType.FIT_XY);
			imgUp.setImageResource(R.drawable.pb_channellist_shadow_1);
			addView(imgUp);

			upChannelItemViewList = new NormalChannelItemView[UP_ITEM_SIZE];
			// Rows are added from index 3 down to 0, so upChannelItemViewList[0] sits just above
			// the focused row; setChannels fills index 0 with the previous channel, index 1 with
			// the one before it, and so on.
			for (int i = (upChannelItemViewList.length - 1); i >= 0; i--) {
				upChannelItemViewList[i] = new NormalChannelItemView(context);
				LinearLayout.LayoutParams param_item = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1);
				upChannelItemViewList[i].setLayoutParams(param_item);
				upChannelItemViewList[i].setPadding(DisplayManager
						.GetInstance().changeWidthSize(PADDING_LEFT), 0, 0, 0);
				addView(upChannelItemViewList[i]);
			}
			// The two rows nearest the focused row share shadow_4, which the focused row also uses
			// as its background when the pane loses focus.
			upChannelItemViewList[0]
					.setShadowImage(R.drawable.pb_channellist_shadow_4);
			upChannelItemViewList[1]
					.setShadowImage(R.drawable.pb_channellist_shadow_4);

			upChannelItemViewList[2]
					.setShadowImage(R.drawable.pb_channellist_shadow_3);
			upChannelItemViewList[3]
					.setShadowImage(R.drawable.pb_channellist_shadow_2);
		}

		private void initMiddle(Context context) {

			focusedItemView = new FocusChannelItemView(context);

			LinearLayout.LayoutParams param_item = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1);
			// arrowMargin is the scaled PADDING_LEFT minus this scaled margin. Adding the margin
			// back gives the focused row's text the same start as the padded normal rows, both
			// when the arrow is drawn and when padding is used instead.
			final int LEFT_MARGIN_DP = 10;
			param_item.leftMargin = DisplayManager.GetInstance()
					.changeWidthSize(LEFT_MARGIN_DP);
			param_item.rightMargin = DisplayManager.GetInstance()
					.changeWidthSize(3);
			focusedItemView.setLayoutParams(param_item);
			focusedItemView.setArrowMargin(DisplayManager.GetInstance()
					.changeWidthSize(PADDING_LEFT)
					- DisplayManager.GetInstance().changeWidthSize(
							LEFT_MARGIN_DP));
			addView(focusedItemView);
		}

		private void initDown(Context context) {
			downChannelItemViewList = new NormalChannelItemView[DOWN_ITEM_SIZE];
			for (int i = 0; i < downChannelItemViewList.length; i++) {
				downChannelItemViewList[i] = new NormalChannelItemView(context);
				LinearLayout.LayoutParams param_item = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1);
				downChannelItemViewList[i].setLayoutParams(param_item);
				downChannelItemViewList[i].setPadding(DisplayManager
						.GetInstance().changeWidthSize(PADDING_LEFT), 0, 0, 0);
				addView(downChannelItemViewList[i]);
			}
			// Shadows run from shadow_4 next to the focused row to shadow_8 at the bottom, one per
			// row in screen order.
			downChannelItemViewList[0]
					.setShadowImage(R.drawable.pb_channellist_shadow_4);
			downChannelItemViewList[1]
					.setShadowImage(R.drawable.pb_channellist_shadow_5);
			downChannelItemViewList[2]
					.setShadowImage(R.drawable.pb_channellist_shadow_6);
			downChannelItemViewList[3]
					.setShadowImage(R.drawable.pb_channellist_shadow_7);
			downChannelItemViewList[4]
					.setShadowImage(R.drawable.pb_channellist_shadow_8);

			int height = DisplayManager.GetInstance().getScreenHeight() / 14;
			imgDown = new ImageView(context);
			LinearLayout.LayoutParams param_down = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height);
			imgDown.setLayoutParams(param_down);
			imgDown.setScaleType(ScaleType.FIT_XY);
			imgDown.setImageResource(R.drawable.pb_channellist_shadow_9);
			addView(imgDown);
		}

		/**
		 * With no channels every key goes to the superclass. Up and down wrap around: with 12
		 * channels, up from index 0 gives 11 and down from 11 gives 0. Each move redraws the
		 * carousel and reloads the program pane.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			boolean handled = true;
			if (channelItems == null || channelItems.size() < 1) {
				handled = super.onKeyDown(keyCode, event);
				return handled;
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				currentChannelIndex--;
				if (currentChannelIndex < 0) {
					currentChannelIndex = channelItems.size() - 1;
				}
				setChannels();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				currentChannelIndex++;
				if (currentChannelIndex >= channelItems.size()) {
					currentChannelIndex = 0;
				}
				setChannels();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (channelListViewListener == null) {
					return handled;
				}
				if (channelItems == null || channelItems.size() < 1) {
					return handled;
				}
				// Reports only the channel index; playing the channel is left to the listener.
				channelListViewListener.onChannelClick(currentChannelIndex);
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
			}
			return handled;
		}

		/**
		 * Switches the middle row between its focused look and its arrow look before the default
		 * focus handling runs.
		 */
		@Override
		protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {
			LogUtil.d("ChannelView-->onFocusChanged-->" + gainFocus);
			focusedItemView.setFocusItem(gainFocus);
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}

		/**
		 * With 10 or more channels all nine neighbour rows are filled. For example, 12 channels at
		 * index 0 give rows 1 to 5 below and 11, 10, 9, 8 above. With fewer channels each channel
		 * appears once: 5 channels at index 1 give size / 2 = 2 rows below (2, 3) and 5 - 2 - 1 =
		 * 2 above (0, 4). Rows past those counts are not written.
		 */
		public void setChannels() {
			if (channelItems == null || channelItems.size() < 1) {
				return;
			}

			focusedItemView.setTitle(channelItems.get(currentChannelIndex)
					.getChannelName());
			if (channelItems.size() >= 10) {
				int temp = currentChannelIndex + 1;
				for (int i = 0; i < DOWN_ITEM_SIZE; i++, temp++) {
					if (temp >= channelItems.size()) {
						temp = 0;
					}
					downChannelItemViewList[i].setTitle(channelItems
							.get(temp).getChannelName());
				}

				temp = currentChannelIndex - 1;
				for (int i = 0; i < UP_ITEM_SIZE; i++, temp--) {
					if (temp < 0) {
						temp = channelItems.size() - 1;
					}
					upChannelItemViewList[i].setTitle(channelItems
							.get(temp).getChannelName());
				}
				// Each channel change reloads the program pane, which may start a fetch and show
				// the wait dialog.
				programView.setDateItems();
			} else if (channelItems.size() >= 1) {
				int downDisplayItemCount = channelItems.size() / 2;
				int upDisplayItemCount = channelItems.size()
						- downDisplayItemCount - 1;

				int temp = currentChannelIndex + 1;
				for (int i = 0; i < downDisplayItemCount; i++, temp++) {
					if (temp >= channelItems.size()) {
						temp = 0;
					}
					downChannelItemViewList[i].setTitle(channelItems
							.get(temp).getChannelName());
				}

				temp = currentChannelIndex - 1;
				for (int i = 0; i < upDisplayItemCount; i++, temp--) {
					if (temp < 0) {
						temp = channelItems.size() - 1;
					}
					upChannelItemViewList[i].setTitle(channelItems
							.get(temp).getChannelName());
				}

				programView.setDateItems();
			}
		}

	}

	/**
	 * A carousel row whose shadow bitmap is stretched over the clip bounds after the text, so the
	 * shadow covers the text.
	 */
	public class NormalChannelItemView extends AlwaysMarqueeTextView {
		private Bitmap shadowBitmap = null;

		public NormalChannelItemView(Context context) {
			super(context);
			init(context);
		}

		public NormalChannelItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public NormalChannelItemView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		private void init(Context context) {
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayManager
					.GetInstance().changeTextSize(25));
			setTextColor(Color.rgb(255, 255, 255));
			setGravity(Gravity.CENTER_VERTICAL);
		}

		public void setTitle(String title) {
			setText(title);
		}

		/**
		 * Each call decodes a new bitmap from the resource and replaces the old one.
		 */
		public void setShadowImage(int resId) {
			shadowBitmap = BitmapFactory.decodeResource(getResources(), resId);
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (shadowBitmap != null) {
				Rect rect = canvas.getClipBounds();
				canvas.drawBitmap(shadowBitmap, null, rect, null);
			}
		}

	}

	/**
	 * The middle carousel row. When the channel pane has focus it is white, scrolls its text and
	 * uses the focus background. Otherwise it is gold and draws a small arrow before the title.
	 */
	public class FocusChannelItemView extends AlwaysMarqueeTextView {

		private Bitmap arrow_bitmap = null;
		private boolean isFocus = false;
		private int arrowMargin = 0;

		private Bitmap shadowBitmap = null;

		public FocusChannelItemView(Context context) {
			super(context);
			init(context);
		}

		public FocusChannelItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public FocusChannelItemView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		private void init(Context context) {
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayManager
					.GetInstance().changeTextSize(28));
			setGravity(Gravity.CENTER_VERTICAL);
			arrow_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.pb_channellist_channel_playing_arrow);
		}

		public void setTitle(String title) {
			setText(title);
		}

		/**
		 * While focused, left padding of arrowMargin moves the text. Unfocused, the left padding
		 * is 0, and onDraw draws the arrow and shifts the canvas by arrowMargin to give the same
		 * offset.
		 */
		public void setFocusItem(boolean isFocus) {
			this.isFocus = isFocus;
			if (isFocus) {
				setPadding(arrowMargin, 0, arrowMargin, 0);
				this.setTextColor(Color.rgb(255, 255, 255));
				setMarquee(true);
				setBackgroundResource(R.drawable.pb_channellist_channel_focus);

			} else {
				setPadding(0, 0, arrowMargin, 0);
				this.setTextColor(Color.rgb(255, 198, 60));
				setMarquee(false);
				setBackgroundResource(R.drawable.pb_channellist_shadow_4);
			}
		}

		public void setArrowMargin(int margin) {
			this.arrowMargin = margin;
		}

		/**
		 * The arrow takes the space from arrowMargin minus a scaled 10 up to arrowMargin. It is
		 * half the text size tall, plus 2, and sits a quarter text size below the text's top. For
		 * example, a measured height of 60 and a text size of 28 give top (60 - 28) / 2 + 7 = 23
		 * and bottom 23 + 14 + 2 = 39. The canvas is then moved right so super.onDraw draws the
		 * text after the arrow.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			if (shadowBitmap != null) {
				Rect rect = canvas.getClipBounds();
				canvas.drawBitmap(shadowBitmap, null, rect, null);
			}
			if (!isFocus) {
				Rect src = new Rect();
				Rect target = new Rect();
				src.left = 0;
				src.top = 0;
				src.right = arrow_bitmap.getWidth();
				src.bottom = arrow_bitmap.getHeight();

				int textHeight = (int) this.getTextSize();

				target.left = arrowMargin
						- DisplayManager.GetInstance().changeWidthSize(10);
				target.top = (int) ((this.getMeasuredHeight() - this
						.getTextSize()) / 2) + textHeight / 4;
				target.bottom = target.top + textHeight / 2 + 2;
				target.right = arrowMargin;

				canvas.drawBitmap(this.arrow_bitmap, src, target, this.getPaint());
				canvas.translate(target.right, 0);
			}
			super.onDraw(canvas);
		}

	}

	/**
	 * Shows ten rows of the current date's program list. startIndex is the list index of row 0 and
	 * currentSelectedViewIndex is the highlighted row; the methods below keep currentProgramIndex
	 * equal to startIndex plus currentSelectedViewIndex.
	 */
	public class ProgramView extends BaseLinearLayout {
		private static final int ITEM_SIZE = 10;
		private TextView textview_noresult = null;
		private TextView txtDate = null;
		private ProgramItemView[] programViewList = null;
		private ImageView imgDown = null;

		/**
		 * Message codes for the date fetch. A null result sends a message whose what stays 0,
		 * which the handler treats as not a success.
		 */
		private static final int GET_DATE_SUCCESS = 0x20000001;
		private static final int GET_DATE_FAIL = 0x20000002;
		/**
		 * Created with no Looper argument, so it runs on the thread that built the view. mContext
		 * must be a BaseActivity. On success it calls setDateItems again, which draws the channel
		 * that is current at that moment. On failure it only closes the dialog and clears the busy
		 * flag.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (((BaseActivity) mContext).isFinishing()) {
					return;
				}
				((BaseActivity) mContext).cancelDialog();
				isGettingDateItems = false;
				// The user may have moved on while the fetch ran: this shows, or fetches, the
				// dates of the channel now current.
				if (msg.what == GET_DATE_SUCCESS) {
					setDateItems();
				}
			};
		};

		public ProgramView(Context context) {
			super(context);
			init(context);
		}

		public ProgramView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public ProgramView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		/**
		 * Top to bottom: a header holding the date label, the no-programs message (hidden at
		 * first), ten rows of equal weight, and a bottom image strip.
		 */
		private void init(Context context) {
			setOrientation(LinearLayout.VERTICAL);
			setFocusable(true);
			setFocusableInTouchMode(true);
			setClickable(true);

			setBackgroundResource(R.drawable.pb_channellist_program_bg);

			int height_top = DisplayManager.GetInstance().getScreenHeight() / 10;
			RelativeLayout layout_up = new RelativeLayout(context);
			LinearLayout.LayoutParams param_up = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height_top);
			layout_up.setLayoutParams(param_up);
			addView(layout_up);

			txtDate = new TextView(context);
			RelativeLayout.LayoutParams param_date = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param_date.addRule(RelativeLayout.CENTER_IN_PARENT);
			txtDate.setLayoutParams(param_date);
			txtDate.setBackgroundResource(R.drawable.pb_channellist_program_date_bg);
			txtDate.setGravity(Gravity.CENTER);
			txtDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayManager
					.GetInstance().changeTextSize(23));
			txtDate.setTextColor(Color.rgb(255, 255, 255));
			layout_up.addView(txtDate);

			textview_noresult = new TextView(context);
			LinearLayout.LayoutParams param_noresult = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			textview_noresult.setLayoutParams(param_noresult);
			textview_noresult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					DisplayManager.GetInstance().changeTextSize(22));
			textview_noresult.setTextColor(Color.rgb(255, 255, 255));
			textview_noresult.setText("暂无节目单信息");
			textview_noresult.setGravity(Gravity.CENTER);
			textview_noresult.setVisibility(View.GONE);
			addView(textview_noresult);

			programViewList = new ProgramItemView[ITEM_SIZE];
			for (int i = 0; i < ITEM_SIZE; i++) {
				programViewList[i] = new ProgramItemView(context);
				LinearLayout.LayoutParams param_item = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1);
				programViewList[i].setLayoutParams(param_item);
				addView(programViewList[i]);
			}

			int height_down = DisplayManager.GetInstance().getScreenHeight() / 14;
			imgDown = new ImageView(context);
			LinearLayout.LayoutParams param_down = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height_down);
			imgDown.setLayoutParams(param_down);
			addView(imgDown);
		}

		/**
		 * The ten rows and the no-programs message replace each other; these methods switch
		 * between them.
		 */
		public void showResultView() {
			textview_noresult.setVisibility(View.GONE);
			for (int i = 0; i < ITEM_SIZE; i++) {
				programViewList[i].setVisibility(View.VISIBLE);
			}
		}

		public void showNoResultView() {
			textview_noresult.setVisibility(View.VISIBLE);
			for (int i = 0; i < ITEM_SIZE; i++) {
				programViewList[i].setVisibility(View.GONE);
			}
		}

		public void hideAll() {
			textview_noresult.setVisibility(View.GONE);
			for (int i = 0; i < ITEM_SIZE; i++) {
				programViewList[i].setVisibility(View.GONE);
			}
		}

		/**
		 * Draws at once when the current channel already has its date list, and otherwise starts a
		 * fetch whose handler calls this method again.
		 */
		public void setDateItems() {
			if (channelItems == null || channelItems.size() < 1) {
				return;
			}
			if (channelItems.get(currentChannelIndex).getDateList() == null) {
				startGetDateItems(channelItems.get(currentChannelIndex)
						.getChannelId());
			} else {
				setDateItemsData();
			}
		}

		/**
		 * Expects the current channel's date list to be loaded. A currentDateIndex past its end,
		 * kept from a channel with more dates, moves to its last date. Each time a date is shown,
		 * the window and selection return to the first program; setProgramItems may then move the
		 * selection to the playing row.
		 */
		private void setDateItemsData() {
			if (currentDateIndex >= channelItems.get(currentChannelIndex)
					.getDateList().size()) {
				currentDateIndex = channelItems.get(currentChannelIndex)
						.getDateList().size() - 1;
			}
			// DateUtil turns the list's "yyyy-MM-dd" date into a month, day and weekday label.
			txtDate.setText(DateUtil.changeFormat(
					channelItems.get(currentChannelIndex).getDateList()
							.get(currentDateIndex).getDate(), "yyyy-MM-dd",
					"MM月dd日  EEEE"));

			// For an empty date only the message is shown; the window and program indices keep
			// their old values.
			if (channelItems.get(currentChannelIndex).getDateList()
					.get(currentDateIndex).getProgramList().size() < 1) {
				showNoResultView();
				isNoresult = true;
			} else {
				isNoresult = false;
				showResultView();
				currentProgramIndex = 0;
				currentSelectedViewIndex = 0;
				startIndex = 0;
				// All ten rows are blanked first, so a date with fewer than ten programs does not
				// show the last date's programs in its lower rows.
				clearProgramItems();
				setProgramItems();
			}
		}

		/**
		 * Allows one fetch at a time. Calls made while it is true return with nothing done, and
		 * the handler's setDateItems then deals with whichever channel is current.
		 */
		private boolean isGettingDateItems = false;

		/**
		 * The channel is captured before the thread starts, so the result is stored on the channel
		 * that was asked for even if the user moves on. The channelId argument is that same
		 * channel's id.
		 */
		private void startGetDateItems(final String channelId) {
			if (isGettingDateItems) {
				return;
			}
			isGettingDateItems = true;
			((BaseActivity) mContext).showDialog("正在获取数据，请稍候...", true);
			final ChannelItem channelItem = channelItems.get(currentChannelIndex);
			new Thread() {
				public void run() {
					List<DateItem> dateItems = TVManager.GetInstance()
							.getDateList(channelId);
					Message message = Message.obtain();
					if (dateItems != null) {
						channelItem.setDateList(dateItems);
						message.what = GET_DATE_SUCCESS;
					}
					handler.sendMessage(message);
				};
			}.start();
		}

		/**
		 * True while the current date shows the no-programs message; onFocusChanged uses it to
		 * pass focus on.
		 */
		private boolean isNoresult = false;
		private int currentSelectedViewIndex = 0;
		private int startIndex = 0;

		/**
		 * A null item clears the text and the playing flag; canPlay keeps its last value.
		 */
		private void clearProgramItems() {
			for (int i = 0; i < ITEM_SIZE; i++) {
				programViewList[i].setProgramItem(null, false);
			}
		}

		/**
		 * Stops at the first row marked as playing, rewrites its text without the prefix and
		 * removes its highlight.
		 */
		private void clearPlayingItem() {
			for (int i = 0; i < ITEM_SIZE; i++) {
				if (programViewList[i].isPlaying) {
					programViewList[i].setPlaying(false);
					programViewList[i].setSelected(false);
					break;
				}
			}
		}

		/**
		 * Saves the current selection as the playing position, then redraws the window so that row
		 * gets the playing prefix.
		 */
		public void updatePlayingItemState() {
			currentPlayChannelIndex = currentChannelIndex;
			currentPlayDateIndex = currentDateIndex;
			currentPlayProgramIndex = currentProgramIndex;
			updateData();
		}

		/**
		 * Fills rows straight from list index 0, whatever startIndex holds; setDateItemsData
		 * resets startIndex to 0 before calling this. If the playing program is among the first
		 * ten for this channel and date, the selection moves to its row. Every highlight is
		 * cleared, and onFocusChanged or updateProgramsSelected draws it again.
		 */
		private void setProgramItems() {
			if (channelItems == null
					|| channelItems.size() < 1
					|| channelItems.get(currentChannelIndex) == null
					|| channelItems.get(currentChannelIndex).getDateList() == null
					|| channelItems.get(currentChannelIndex).getDateList()
							.size() < 1
					|| channelItems.get(currentChannelIndex).getDateList()
							.get(currentDateIndex) == null
					|| channelItems.get(currentChannelIndex).getDateList()
							.get(currentDateIndex).getProgramList() == null
					|| channelItems.get(currentChannelIndex).getDateList()
							.get(currentDateIndex).getProgramList().size() < 1) {
				return;
			}
			int endIndex = ITEM_SIZE;
			if (channelItems.get(currentChannelIndex).getDateList()
					.get(currentDateIndex).getProgramList().size() < ITEM_SIZE) {
				endIndex = channelItems.get(currentChannelIndex).getDateList()
						.get(currentDateIndex).getProgramList().size();
			}
			for (int i = 0; i < ITEM_SIZE; i++) {
				programViewList[i].setSelected(false);
			}
			for (int i = 0; i < endIndex; i++) {
				if (currentChannelIndex == currentPlayChannelIndex
						&& currentDateIndex == currentPlayDateIndex
						&& i == currentPlayProgramIndex) {
					currentProgramIndex = i;
					currentSelectedViewIndex = i;
					programViewList[i].setProgramItem(
							channelItems.get(currentChannelIndex).getDateList()
									.get(currentDateIndex).getProgramList()
									.get(i), true);
				} else {
					programViewList[i].setProgramItem(
							channelItems.get(currentChannelIndex).getDateList()
									.get(currentDateIndex).getProgramList()
									.get(i), false);
				}
				// Marks only the row where playable programs give way to unplayable ones. For
				// example, canPlay T, T, F, F flags only row 2, which gets a line at its top. Row
				// 0 is never flagged.
				if (i > 0 && !programViewList[i].canPlay
						&& programViewList[i - 1].canPlay) {
					programViewList[i].setFirstCannotPlay(true);
				} else {
					programViewList[i].setFirstCannotPlay(false);
				}
			}
			// Runs once after setChannels and chooses the starting focus as described at the
			// field.
			if (loadChannelList) {
				loadChannelList = false;
				if (currentPlayProgramIndex >= 0) {
					programView.updateProgramsSelected();
					programView.requestFocus();
				} else {
					channelView.requestFocus();
				}

			}
		}

		/**
		 * Puts the window so currentProgramIndex is visible: below 10 the window starts at 0 with
		 * that row selected. Index 23 gives startIndex 14 with row 9 selected. The rows are then
		 * rewritten.
		 */
		public void updatePrograms() {
			if (currentProgramIndex < ITEM_SIZE) {
				currentSelectedViewIndex = currentProgramIndex;
				startIndex = 0;
			} else {
				currentSelectedViewIndex = ITEM_SIZE - 1;
				startIndex = currentProgramIndex - (ITEM_SIZE - 1);
			}
			updateData();
		}

		/**
		 * Works out the same placement as updatePrograms but only moves the highlight; row text is
		 * left as it is.
		 */
		public void updateProgramsSelected() {
			if (currentProgramIndex < ITEM_SIZE) {
				currentSelectedViewIndex = currentProgramIndex;
				startIndex = 0;
			} else {
				currentSelectedViewIndex = ITEM_SIZE - 1;
				startIndex = currentProgramIndex - (ITEM_SIZE - 1);
			}

			for (int i = 0; i < ITEM_SIZE; i++) {
				programViewList[i].setSelected(false);
			}
			programViewList[currentSelectedViewIndex].setSelected(true);

		}

		/**
		 * Up and down are always consumed, even at either end of the list. Enter reports the
		 * highlighted row's item, whether it can be replayed, and the three indices; with no
		 * programs Enter goes to the superclass.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			boolean handled = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				gotoPre();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				gotoNext();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (channelListViewListener == null) {
					return handled;
				}
				if (channelItems == null
						|| channelItems.size() < 1
						|| channelItems.get(currentChannelIndex) == null
						|| channelItems.get(currentChannelIndex).getDateList() == null
						|| channelItems.get(currentChannelIndex).getDateList()
								.size() < 1
						|| channelItems.get(currentChannelIndex).getDateList()
								.get(currentDateIndex) == null
						|| channelItems.get(currentChannelIndex).getDateList()
								.get(currentDateIndex).getProgramList() == null
						|| channelItems.get(currentChannelIndex).getDateList()
								.get(currentDateIndex).getProgramList().size() < 1) {
					return super.onKeyDown(keyCode, event);
				}
				channelListViewListener.onProgramClick(
						programViewList[currentSelectedViewIndex].programItem,
						programViewList[currentSelectedViewIndex].canPlay,
						currentChannelIndex, currentDateIndex,
						currentProgramIndex);
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
			}
			return handled;
		}

		/**
		 * With no dates it returns without calling the superclass. On an empty date in no-program
		 * mode, arriving focus is passed on in the direction it was moving: leftward to the
		 * channel pane, rightward to the date pane's imgPre. Otherwise the selected row's
		 * highlight follows focus.
		 */
		@Override
		protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {
			LogUtil.d("ProgramView-->onFocusChanged-->" + gainFocus);
			if (channelItems == null
					|| channelItems.size() < 1
					|| channelItems.get(currentChannelIndex) == null
					|| channelItems.get(currentChannelIndex).getDateList() == null
					|| channelItems.get(currentChannelIndex).getDateList()
							.size() < 1) {
				return;
			}
			if (channelItems.get(currentChannelIndex).getDateList()
					.get(currentDateIndex).getProgramList().size() < 1) {
				// 无节目时把焦点转给左右相邻的视图
				if (gainFocus && isNoresult) {
					switch (direction) {
					case FOCUS_LEFT:
						channelView.requestFocus();
						break;
					case FOCUS_RIGHT:
						dateChooserView.imgPre.requestFocus();
						break;
					default:
						break;
					}
				}
			} else {
				if (currentSelectedViewIndex >= 0
						&& currentSelectedViewIndex < programViewList.length) {
					if (gainFocus) {
						programViewList[currentSelectedViewIndex]
								.setSelected(true);
					} else {
						programViewList[currentSelectedViewIndex]
								.setSelected(false);
					}
				}
				super.onFocusChanged(gainFocus, direction,
						previouslyFocusedRect);
			}
		}

		private void gotoNext() {
			// Stops at the last program of the current date, and does nothing while the channel
			// has no dates.
			if (channelItems == null
					|| channelItems.size() < 1
					|| channelItems.get(currentChannelIndex).getDateList() == null
					|| channelItems.get(currentChannelIndex).getDateList()
							.size() < 1
					|| currentProgramIndex >= channelItems.get(currentChannelIndex)
					.getDateList().get(currentDateIndex).getProgramList()
					.size() - 1) {
				return;
			}

			currentProgramIndex++;
			// Row 9 is the last row. Past it the window scrolls: with the highlight on row 9 at
			// index 9, the next press gives index 10 and startIndex 1, and the highlight stays on
			// row 9.
			if (currentSelectedViewIndex < 9) {
				programViewList[currentSelectedViewIndex].setSelected(false);
				currentSelectedViewIndex++;
				programViewList[currentSelectedViewIndex].setSelected(true);

			} else {
				startIndex++;
				updateData();
			}
		}

		/**
		 * Mirrors gotoNext: it stops at index 0, and at row 0 it scrolls back with startIndex - 1
		 * while the highlight stays on row 0.
		 */
		private void gotoPre() {
			if (currentProgramIndex <= 0) {
				return;
			}
			currentProgramIndex--;
			if (currentSelectedViewIndex > 0) {
				programViewList[currentSelectedViewIndex].setSelected(false);
				currentSelectedViewIndex--;
				programViewList[currentSelectedViewIndex].setSelected(true);
			} else {
				startIndex--;
				updateData();
			}
		}

		/**
		 * Only the text changes; the row's isPlaying flag stays set, so clearPlayingItem can still
		 * find it. Setting currentPlayProgramIndex to -1 stops later redraws from adding the
		 * prefix back.
		 */
		public void resetProgramItemText() {
			for (int i = 0, j = startIndex; i < ITEM_SIZE; i++, j++) {
				if (j >= channelItems.get(currentChannelIndex).getDateList()
						.get(currentDateIndex).getProgramList().size()) {
					break;
				}
				if (currentChannelIndex == currentPlayChannelIndex
						&& currentDateIndex == currentPlayDateIndex
						&& j == currentPlayProgramIndex) {
					programViewList[i].resetProgramItemText(channelItems
							.get(currentChannelIndex).getDateList()
							.get(currentDateIndex).getProgramList().get(j));
				}
			}
			currentPlayProgramIndex = -1;
		}

		/**
		 * Rewrites the rows from startIndex and stops at the end of the list, leaving rows past it
		 * as they were; after that the highlight is put on currentSelectedViewIndex alone.
		 */
		private void updateData() {
			for (int i = 0, j = startIndex; i < ITEM_SIZE; i++, j++) {
				if (j >= channelItems.get(currentChannelIndex).getDateList()
						.get(currentDateIndex).getProgramList().size()) {
					break;
				}
				if (currentChannelIndex == currentPlayChannelIndex
						&& currentDateIndex == currentPlayDateIndex
						&& j == currentPlayProgramIndex) {
					programViewList[i].setProgramItem(channelItems
							.get(currentChannelIndex).getDateList()
							.get(currentDateIndex).getProgramList().get(j),
							true);
				} else {
					programViewList[i].setProgramItem(channelItems
							.get(currentChannelIndex).getDateList()
							.get(currentDateIndex).getProgramList().get(j),
							false);
				}

				if (i > 0 && !programViewList[i].canPlay
						&& programViewList[i - 1].canPlay) {
					programViewList[i].setFirstCannotPlay(true);
				} else {
					programViewList[i].setFirstCannotPlay(false);
				}
			}

			for (int i = 0; i < ITEM_SIZE; i++) {
				if (currentSelectedViewIndex == i) {
					programViewList[i].setSelected(true);
				} else {
					programViewList[i].setSelected(false);
				}
			}
		}

	}

	/**
	 * One program row. setProgramItem sets its text, playing prefix and replay state. isPlaying is
	 * public so clearPlayingItem can read it.
	 */
	public class ProgramItemView extends AlwaysMarqueeTextView {

		private boolean isSelected = false;
		private boolean canPlay = true;
		public boolean isPlaying = false;

		private ProgramItem programItem = null;

		public ProgramItemView(Context context) {
			super(context);
			init(context);
		}

		public ProgramItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public ProgramItemView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		private void init(Context context) {
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayManager
					.GetInstance().changeTextSize(26));
			setGravity(Gravity.CENTER_VERTICAL);
			setTextColor(Color.rgb(255, 255, 255));
			setPadding(20, 0, 20, 0);
			// The bitmaps are static, so the first row created loads them and every later row of
			// every ChannelListView reuses them.
			if (lineBitmap == null) {
				lineBitmap = ImageUtil.getResourceBitmap(context,
						R.drawable.pb_channellist_program_line);
			}
			if (bgBitmap == null) {
				bgBitmap = ImageUtil.getResourceBitmap(context,
						R.drawable.pb_channellist_program_focus);
			}
		}

		/**
		 * Sets the text without the playing prefix and leaves isPlaying, canPlay and the colour as
		 * they are; a null item leaves the text unchanged.
		 */
		public void resetProgramItemText(ProgramItem item) {
			this.programItem = item;
			if (item != null) {
				if (item.getStartTime() != null
						&& item.getStartTime().length() > 18) {
					setText(item.getStartTime().substring(11, 16) + "　"
							+ item.getProgramName());
				} else {
					setText(item.getProgramName());
				}
			}
		}

		private void setProgramItem(ProgramItem item, boolean isPlaying) {
			this.isPlaying = isPlaying;
			this.programItem = item;
			if (item == null) {
				setText("");
			} else {
				// A start time longer than 18 characters is read as "yyyy-MM-dd kk:mm:ss", whose
				// characters 11 to 15 are the hour and minute, for example "08:30", joined to the
				// name by a full-width space.
				if (item.getStartTime() != null
						&& item.getStartTime().length() > 18) {
					if (isPlaying) {
						setText("正在播放：" + item.getStartTime().substring(11, 16)
								+ "　" + item.getProgramName());
					} else {
						setText(item.getStartTime().substring(11, 16) + "　"
								+ item.getProgramName());
					}
				} else {
					if (isPlaying) {
						setText("正在播放：" + item.getProgramName());
					} else {
						setText(item.getProgramName());
					}
				}

				// 节目结束一段时间后才可回看
				if (timerService == null) {
					canPlay = false;
					setTextColor(Color.argb(125, 255, 255, 255));
				} else {
					long currentProgramEndTime = DateUtil.string2Msec(
							programItem.getEndTime(), "yyyy-MM-dd kk:mm:ss");
					long currentTime = timerService.getCurrentTimeMsec();
					long playDelayTime = 60 * 1000;
					if (currentTime > currentProgramEndTime + playDelayTime) {
						canPlay = true;
						setTextColor(Color.rgb(255, 255, 255));
					} else {
						canPlay = false;
						setTextColor(Color.argb(125, 255, 255, 255));
					}
				}
			}

		}

		/**
		 * Keeps its own flag instead of calling the View implementation; onDraw paints the focus
		 * bitmap from that flag. The early return keeps the marquee from restarting when nothing
		 * changes.
		 */
		@Override
		public void setSelected(boolean isSelected) {
			if (this.isSelected == isSelected) {
				return;
			}
			this.isSelected = isSelected;
			if (isSelected) {
				setMarquee(true);
			} else {
				setMarquee(false);
			}
			invalidate();
		}

		/**
		 * Rewrites the text with or without the playing prefix in the same format as
		 * setProgramItem; canPlay and the colour are not changed.
		 */
		private void setPlaying(boolean b) {
			this.isPlaying = b;
			if (null != programItem) {
				if (programItem.getStartTime() != null
						&& programItem.getStartTime().length() > 18) {
					if (isPlaying) {
						setText("正在播放："
								+ programItem.getStartTime().substring(11, 16)
								+ "　" + programItem.getProgramName());
					} else {
						setText(programItem.getStartTime().substring(11, 16)
								+ "　" + programItem.getProgramName());
					}
				} else {
					if (isPlaying) {
						setText("正在播放：" + programItem.getProgramName());
					} else {
						setText(programItem.getProgramName());
					}
				}
			}
		}

		private boolean isFirstCannotPlay = false;

		public void setFirstCannotPlay(boolean firstCannotPlay) {
			this.isFirstCannotPlay = firstCannotPlay;
			invalidate();
		}

		/**
		 * The highlight bitmap is drawn first so the text sits on top of it. The divider is 3 px
		 * tall and goes across the row's top edge after the text.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			if (isSelected) {
				Rect rect = canvas.getClipBounds();
				canvas.drawBitmap(bgBitmap, null, rect, null);
			}
			super.onDraw(canvas);
			if (isFirstCannotPlay && lineBitmap != null) {
				Rect rect = canvas.getClipBounds();
				Rect lineRect = new Rect();
				lineRect.left = rect.left;
				lineRect.top = rect.top;
				lineRect.right = rect.right;
				lineRect.bottom = rect.top + 3;
				canvas.drawBitmap(lineBitmap, null, lineRect, null);
			}
		}

	}

	/**
	 * Loaded by the first ProgramItemView and kept for as long as the class stays loaded.
	 */
	private static Bitmap lineBitmap = null;
	private static Bitmap bgBitmap = null;

	/**
	 * Two stacked buttons: imgPre raises currentDateIndex and imgNext lowers it. Neither wraps,
	 * and each redraws the program pane.
	 */
	public class DateChooserView extends BaseRelativeLayout {

		private ImageView imgPre = null;
		/**
		 * The ids come from ID. ProgramView's right-focus target is PRE_ID, and imgNext is placed
		 * below the view with that id.
		 */
		private static final int PRE_ID = ID.ChannelListView.DATE_VIEW_PRE_ID;

		private ImageView imgNext = null;
		private static final int NEXT_ID = ID.ChannelListView.DATE_VIEW_NEXT_ID;

		public DateChooserView(Context context) {
			super(context);
			init(context);
		}

		public DateChooserView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public DateChooserView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		private void init(Context context) {

			setBackgroundResource(R.drawable.pb_channellist_date_bg);

			// Each button is one sixth of the screen height.
			int height = DisplayManager.GetInstance().getScreenHeight() / 6;
			imgPre = new ImageView(context);
			RelativeLayout.LayoutParams param_pre = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, height);
			param_pre.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param_pre.topMargin = DisplayManager.GetInstance()
					.changeWidthSize(20);
			imgPre.setLayoutParams(param_pre);
			imgPre.setId(PRE_ID);

			imgPre.setFocusable(true);
			imgPre.setFocusableInTouchMode(true);
			imgPre.setClickable(true);
			imgPre.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						imgPre.setImageResource(R.drawable.pb_date_btn_pre_focus);
					} else {
						imgPre.setImageResource(R.drawable.pb_date_btn_pre_unfocus);
					}

				}
			});
			imgPre.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (channelItems == null
							|| channelItems.size() < 1
							|| channelItems.get(currentChannelIndex) == null
							|| channelItems.get(currentChannelIndex)
									.getDateList() == null
							|| channelItems.get(currentChannelIndex)
									.getDateList().size() < 1) {
						return;
					}
					// Stops at the last date: with 7 dates, a press at index 6 does nothing.
					if (currentDateIndex < channelItems
							.get(currentChannelIndex).getDateList().size() - 1) {
						currentDateIndex++;
						displayCurrentDatePrograms();
					}
				}
			});
			imgPre.setScaleType(ScaleType.FIT_XY);
			imgPre.setImageResource(R.drawable.pb_date_btn_pre_unfocus);
			addView(imgPre);

			imgNext = new ImageView(context);
			RelativeLayout.LayoutParams param_next = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, height);
			param_next.addRule(RelativeLayout.BELOW, PRE_ID);
			param_next.topMargin = 5;
			imgNext.setLayoutParams(param_next);
			imgNext.setScaleType(ScaleType.FIT_XY);
			imgNext.setId(NEXT_ID);
			imgNext.setFocusable(true);
			imgNext.setFocusableInTouchMode(true);
			imgNext.setClickable(true);
			imgNext.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (channelItems == null
							|| channelItems.size() < 1
							|| channelItems.get(currentChannelIndex) == null
							|| channelItems.get(currentChannelIndex)
									.getDateList() == null
							|| channelItems.get(currentChannelIndex)
									.getDateList().size() < 1) {
						return;
					}
					// Stops at index 0.
					if (currentDateIndex > 0) {
						currentDateIndex--;
						displayCurrentDatePrograms();
					}
				}
			});
			imgNext.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						imgNext.setImageResource(R.drawable.pb_date_btn_next_focus);
					} else {
						imgNext.setImageResource(R.drawable.pb_date_btn_next_unfocus);
					}

				}
			});
			imgNext.setImageResource(R.drawable.pb_date_btn_next_unfocus);
			addView(imgNext);

		}

		/**
		 * setDateItemsData then resets the window to the first program of the new date.
		 */
		private void displayCurrentDatePrograms() {
			programView.setDateItems();
		}

	}

	/**
	 * onProgramClick gives the item, whether it can be replayed, and the indices a host can later
	 * pass back to setChannels to restore the position.
	 */
	public interface ChannelListViewListener {
		public void onChannelClick(int channelIndex);

		public void onProgramClick(ProgramItem programItem, boolean canPlay,
				int channelIndex, int dateIndex, int programIndex);

	}

	/**
	 * Changes only the program part of the playing position, then places the window around
	 * currentProgramIndex, not around programIndex.
	 */
	public void setCurrentPlayInfo(int programIndex) {
		this.currentPlayProgramIndex = programIndex;
		programView.updatePrograms();
	}

	/**
	 * Forgets the playing program and takes the prefix off the row that shows it.
	 */
	public void clearCurrentPlayInfo() {
		this.currentPlayProgramIndex = -1;
		programView.clearPlayingItem();
	}

	/**
	 * Records the current selection as the playing position; see
	 * ProgramView.updatePlayingItemState.
	 */
	public void updatePlayingItemState() {
		programView.updatePlayingItemState();
	}

}

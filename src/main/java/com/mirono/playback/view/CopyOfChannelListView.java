/*
 * Builds a three-column playback guide: a wrapping channel carousel, a ten-row program window for
 * one date of the focused channel, and two image buttons that step through that channel's dates.
 * The outer class holds the shared state, which is the channel list, the shown channel, date and
 * program indices, and the indices of the program being played. The inner views read and write
 * those fields directly. Changing channel in ChannelView repaints the carousel and then calls
 * ProgramView.setDateItems, and both date buttons also end in setDateItems. Key presses are
 * reported outward through ChannelListViewListener, and a TimerService, when set, decides which
 * programs are shown as playable.
 */
package com.mirono.playback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirono.playback.R;
import com.mirono.playback.base.BaseLinearLayout;
import com.mirono.playback.base.BaseRelativeLayout;
import com.mirono.playback.base.common.AlwaysMarqueeTextView;
import com.mirono.playback.base.common.DateUtil;
import com.mirono.playback.base.common.DisplayManager;
import com.mirono.playback.base.common.ID;
import com.mirono.playback.base.common.ImageUtil;
import com.mirono.playback.base.common.LogUtil;
import com.mirono.playback.model.ChannelItem;
import com.mirono.playback.model.ProgramItem;
import com.mirono.playback.model.TimerService;

import java.util.List;

/**
 * Hosts the three columns in the order channel, program, date chooser; each column is added by its
 * own init step with layout weights 67, 40 and 93.
 */
public class CopyOfChannelListView extends BaseLinearLayout {

	/**
	 * Created once by init and never replaced, so the inner views can reach each other through
	 * these fields.
	 */
	private ChannelView channelView = null;
	private ProgramView programView = null;
	private DateChooserView dateChooserView = null;

	/**
	 * Stays null until setChannels; ChannelView's key handler and the date buttons check it for
	 * null or emptiness before indexing it.
	 */
	private List<ChannelItem> channelItems = null;

	public CopyOfChannelListView(Context context) {
		super(context);
		init(context);
	}

	public CopyOfChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CopyOfChannelListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The listener receives channel presses from ChannelView and program presses from ProgramView;
	 * while it is null, both presses are consumed without effect.
	 */
	public void setChannelListViewListener(ChannelListViewListener l) {
		this.channelListViewListener = l;
	}

	/**
	 * The order of the three calls fixes the left-to-right order of the children.
	 */
	private void init(Context context) {
		initLeft(context);
		initMiddle(context);
		initRight(context);
	}

	private void initLeft(Context context) {
		channelView = new ChannelView(context);
		LinearLayout.LayoutParams param_item = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				67.0F);
		channelView.setLayoutParams(param_item);
		addView(channelView);
	}

	private void initMiddle(Context context) {
		programView = new ProgramView(context);
		LinearLayout.LayoutParams param_item = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				40.0F);
		programView.setLayoutParams(param_item);
		// DateChooserView gives imgPre this id, so moving right from the program list lands on
		// that button.
		programView.setNextFocusRightId(ID.ChannelListView.DATE_VIEW_PRE_ID);
		addView(programView);
	}

	private void initRight(Context context) {
		dateChooserView = new DateChooserView(context);
		LinearLayout.LayoutParams param_item = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				93.0F);
		dateChooserView.setLayoutParams(param_item);
		addView(dateChooserView);
	}

	/**
	 * Indices into channelItems, into the focused channel's date list, and into that date's
	 * program list. They track what is shown and highlighted, not what is playing.
	 */
	private int currentChannelIndex = 0;
	private int currentDateIndex = 0;
	private int currentProgramIndex = 0;

	/**
	 * lastIndex becomes the focused channel and must be a valid index whenever the list is
	 * non-empty, because ChannelView.setChannels reads that entry at once; currentDateIndex keeps
	 * its previous value.
	 */
	public void setChannels(List<ChannelItem> channelItems, int lastIndex) {
		this.channelItems = channelItems;
		this.currentChannelIndex = lastIndex;
		channelView.setChannels();
	}

	/**
	 * Recomputes the visible window through updatePrograms before taking focus, so the highlighted
	 * row is already in place when ProgramView.onFocusChanged marks it selected.
	 */
	public void setProgramViewFocused(int index) {
		currentProgramIndex = index;
		programView.updatePrograms();
		this.programView.requestFocus();
	}

	/**
	 * Clock source for the playable test in ProgramItemView.setProgramItem; while it is null,
	 * every program that is set is drawn as not playable.
	 */
	private TimerService timerService = null;

	public void setTimerService(TimerService timerService) {
		this.timerService = timerService;
	}

	/**
	 * How long after a program ends it becomes playable: 30 × 60 × 1000 = 1,800,000 ms.
	 */
	public static final int PLAY_DELAY_TIME = 30 * 60 * 1000;// 30分钟为30*60*1000

	/**
	 * Channel, date and program indices of the program being played, or -1 for none. A row gets
	 * the playing label only when all three match the shown channel, the shown date and that row's
	 * program index.
	 */
	private int currentPlayChannelIndex = -1;
	private int currentPlayDateIndex = -1;
	private int currentPlayProgramIndex = -1;

	/**
	 * Only the program index is replaced; the channel and date play indices keep what the last
	 * program press stored, so the label appears only if those still match what is shown.
	 */
	public void setCurrentPlayInfo(int index) {
		this.currentPlayProgramIndex = index;
		programView.updatePrograms();
	}

	/**
	 * Unmarks the first row flagged as playing; the -1 keeps later refills from flagging any row
	 * again, since program indices start at 0.
	 */
	public void clearCurrentPlayInfo() {
		this.currentPlayProgramIndex = -1;
		programView.clearPlayingItem();
	}

	/**
	 * Vertical carousel of channel names: four rows above, the focused row, then five rows below,
	 * with shadow strips at top and bottom. Up and Down move currentChannelIndex with wrap-around
	 * and repaint all the rows.
	 */
	public class ChannelView extends BaseLinearLayout {
		private static final int PADDING_LEFT = 40;
		/**
		 * Row counts above and below the focused row; with it they make ten rows, which is also
		 * the threshold for the full-carousel branch of setChannels.
		 */
		private static final int UP_ITEM_SIZE = 4;
		private static final int DOWN_ITEM_SIZE = 5;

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
			setOrientation(VERTICAL);
			setFocusable(true);
			setFocusableInTouchMode(true);
			setClickable(true);
			setBackgroundResource(R.drawable.pb_channellist_channel_bg);

			initUp(context);
			initMiddle(context);
			initDown(context);
		}

		private NormalChannelItemView upChannelItemViewList[] = null;

		private ImageView imgUp = null;

		private void initUp(Context context) {
			// The top shadow strip takes a tenth of the screen height, and the rows share the
			// remaining space equally through weight 1.
			int up_shadow_height = DisplayManager.GetInstance()
					.getScreenHeight()
					/ 10;

			imgUp = new ImageView(context);
			LinearLayout.LayoutParams param_up = new LayoutParams(
					LayoutParams.MATCH_PARENT, up_shadow_height);
			imgUp.setLayoutParams(param_up);
			imgUp.setScaleType(ImageView.ScaleType.FIT_XY);
			imgUp.setImageResource(R.drawable.pb_channellist_shadow_1);
			addView(imgUp);

			upChannelItemViewList = new NormalChannelItemView[UP_ITEM_SIZE];
			// Rows are added from index 3 down to 0, so index 0 sits directly above the focused
			// row and holds the nearest previous channel, while index 3 is at the top.
			for (int i = UP_ITEM_SIZE - 1; i >= 0; i--) {
				upChannelItemViewList[i] = new NormalChannelItemView(context);
				LinearLayout.LayoutParams param_item = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						1);
				upChannelItemViewList[i].setLayoutParams(param_item);
				upChannelItemViewList[i].setPadding(DisplayManager
						.GetInstance().changeWidthSize(PADDING_LEFT), 0, 0, 0);
				addView(upChannelItemViewList[i]);
			}

			// Each row's shadow is drawn over its text by NormalChannelItemView.onDraw; the two
			// rows nearest the focus use the same image as the focused row's unfocused background.
			upChannelItemViewList[0]
					.setShadowImage(R.drawable.pb_channellist_shadow_4);
			upChannelItemViewList[1]
					.setShadowImage(R.drawable.pb_channellist_shadow_4);
			upChannelItemViewList[2]
					.setShadowImage(R.drawable.pb_channellist_shadow_3);
			upChannelItemViewList[3]
					.setShadowImage(R.drawable.pb_channellist_shadow_2);
		}

		private FocusChannelItemView focusedItemView = null;

		private void initMiddle(Context context) {
			focusedItemView = new FocusChannelItemView(context);
			LinearLayout.LayoutParams param_item = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);

			// The focused row is inset by a scaled 10 on the left and 3 on the right, and its
			// arrow margin is the scaled 40 minus the scaled 10, so its text starts at the same x
			// as the other rows' scaled 40 left padding.
			int left_margin = 10;
			param_item.leftMargin = DisplayManager.GetInstance()
					.changeWidthSize(left_margin);
			param_item.rightMargin = DisplayManager.GetInstance()
					.changeWidthSize(3);
			focusedItemView.setLayoutParams(param_item);
			focusedItemView.setArrowMargin(DisplayManager.GetInstance()
					.changeWidthSize(PADDING_LEFT)
					- DisplayManager.GetInstance()
							.changeWidthSize(left_margin));
			addView(focusedItemView);

		}

		private NormalChannelItemView downChannelItemViewList[] = null;
		private ImageView imgDown = null;

		private void initDown(Context context) {
			// Down rows are added in index order, so index 0 sits directly below the focused row
			// and holds the next channel.
			downChannelItemViewList = new NormalChannelItemView[DOWN_ITEM_SIZE];
			for (int i = 0; i < DOWN_ITEM_SIZE; i++) {
				downChannelItemViewList[i] = new NormalChannelItemView(context);
				LinearLayout.LayoutParams param_item = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						1);
				downChannelItemViewList[i].setLayoutParams(param_item);
				downChannelItemViewList[i].setPadding(DisplayManager
						.GetInstance().changeWidthSize(PADDING_LEFT), 0, 0, 0);
				addView(downChannelItemViewList[i]);
			}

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

			// The bottom shadow strip takes a fourteenth of the screen height and is added after
			// the rows, so it comes last in the column.
			int down_shadow_height = DisplayManager.GetInstance()
					.getScreenHeight()
					/ 14;

			imgDown = new ImageView(context);
			LinearLayout.LayoutParams param_down = new LayoutParams(
					LayoutParams.MATCH_PARENT, down_shadow_height);
			imgDown.setLayoutParams(param_down);
			imgDown.setScaleType(ImageView.ScaleType.FIT_XY);
			imgDown.setImageResource(R.drawable.pb_channellist_shadow_9);
			addView(imgDown);
		}

		/**
		 * Without channels every key goes to the base handler. Otherwise Up and Down are always
		 * consumed and wrap: Up from index 0 goes to size - 1, and Down from size - 1 goes to 0.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = false;
			if (channelItems == null || channelItems.size() < 1) {
				result = super.onKeyDown(keyCode, event);
			} else {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					result = true;
					currentChannelIndex--;
					if (currentChannelIndex < 0) {
						currentChannelIndex = channelItems.size() - 1;
					}
					setChannels();
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					result = true;
					currentChannelIndex++;
					if (currentChannelIndex >= channelItems.size()) {
						currentChannelIndex = 0;
					}
					setChannels();
					break;
				// The inner size check repeats the outer one, so with a listener set, Enter or
				// center always reports the focused channel index.
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					result = true;
					if (channelListViewListener != null) {
						if (channelItems != null && channelItems.size() >= 1) {
							channelListViewListener
									.onChannelClick(currentChannelIndex);
						}
					}
					break;
				default:
					result = super.onKeyDown(keyCode, event);
					break;
				}
			}
			return result;
		}

		/**
		 * Switches the focused row between its focused and unfocused styles as the column gains or
		 * loses focus.
		 */
		@Override
		protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {
			LogUtil.d("ChannelView-->onFocusChanged-->" + gainFocus);
			focusedItemView.setFocusItem(gainFocus);
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}

		/**
		 * Paints the focused name, then the neighbours walking outward with wrap-around, and
		 * finally reloads the program column for the focused channel. With 20 channels and index
		 * 1, the rows below show 2 to 6 and the rows above show 0, 19, 18 and 17 from nearest to
		 * farthest.
		 */
		public void setChannels() {
			if (channelItems != null && channelItems.size() >= 1) {
				focusedItemView.setTitle(channelItems.get(currentChannelIndex)
						.getChannelName());
				// 4 + 5 + 1 = 10 channels fill every row without any channel appearing twice.
				if (channelItems.size() >= UP_ITEM_SIZE + DOWN_ITEM_SIZE + 1) {
					int i = 0;
					int index = currentChannelIndex + 1;

					for (i = 0; i < DOWN_ITEM_SIZE; i++, index++) {
						if (index >= channelItems.size()) {
							index = 0;
						}
						downChannelItemViewList[i].setTitle(channelItems.get(
								index).getChannelName());
					}

					i = 0;
					index = currentChannelIndex - 1;
					for (i = 0; i < UP_ITEM_SIZE; i++, index--) {
						if (index < 0) {
							index = channelItems.size() - 1;
						}
						upChannelItemViewList[i].setTitle(channelItems.get(
								index).getChannelName());
					}
					programView.setDateItems();
				} else {
					if (channelItems.size() >= 1) {
						// fewer channels than rows: split them between the rows below and above
						int downItemSize = channelItems.size() / 2;
						// With 5 channels this gives 2 rows below and 2 above; with 4 it gives 2
						// below and 1 above.
						int upItemSize = channelItems.size() - downItemSize - 1;

						int i = 0;
						int index = currentChannelIndex + 1;

						for (i = 0; i < downItemSize; i++, index++) {
							if (index >= channelItems.size()) {
								index = 0;
							}
							downChannelItemViewList[i].setTitle(channelItems
									.get(index).getChannelName());
						}

						i = 0;
						index = currentChannelIndex - 1;
						for (i = 0; i < upItemSize; i++, index--) {
							if (index < 0) {
								index = channelItems.size() - 1;
							}
							upChannelItemViewList[i].setTitle(channelItems.get(
									index).getChannelName());
						}
						programView.setDateItems();
					}
				}
			}
		}
	}

	/**
	 * Two stacked image buttons that move currentDateIndex through the focused channel's date list
	 * and reload the program column.
	 */
	public class DateChooserView extends BaseRelativeLayout {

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
			// Each button is a sixth of the screen height tall; the second is placed below the
			// first by means of the id the first is given.
			int childHeight = DisplayManager.GetInstance().getScreenHeight()
					/ 6;

			imgPre = new ImageView(context);
			RelativeLayout.LayoutParams param_pre = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, childHeight);
			param_pre.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			param_pre.topMargin = DisplayManager.GetInstance().changeWidthSize(
					20);
			imgPre.setLayoutParams(param_pre);
			// This id is both the program column's right-focus target and the anchor for imgNext's
			// BELOW rule.
			imgPre.setId(ID.ChannelListView.DATE_VIEW_PRE_ID);
			imgPre.setFocusable(true);
			imgPre.setFocusableInTouchMode(true);
			imgPre.setClickable(true);
			// Focus changes only swap the button between its focus and unfocus drawables.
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
			// Clicking imgPre raises currentDateIndex by one and stops at the last date; with 3
			// dates, index 2 is the limit.
			imgPre.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (channelItems != null && channelItems.size() >= 1
							&& channelItems.get(currentChannelIndex) != null
							&& channelItems.get(currentChannelIndex)
									.getDateList() != null
							&& channelItems.get(currentChannelIndex)
									.getDateList().size() >= 1
							&& currentDateIndex < channelItems
									.get(currentChannelIndex).getDateList()
									.size() - 1) {
						currentDateIndex++;
						displayCurrentDatePrograms();
					}
				}
			});
			imgPre.setScaleType(ImageView.ScaleType.FIT_XY);
			imgPre.setImageResource(R.drawable.pb_date_btn_pre_unfocus);
			addView(imgPre);

			imgNext = new ImageView(context);
			RelativeLayout.LayoutParams param_next = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, childHeight);
			param_next.addRule(RelativeLayout.BELOW, ID.ChannelListView.DATE_VIEW_PRE_ID);
			param_next.topMargin = 5;
			imgNext.setLayoutParams(param_next);
			imgNext.setScaleType(ImageView.ScaleType.FIT_XY);
			imgNext.setId(ID.ChannelListView.DATE_VIEW_NEXT_ID);
			imgNext.setFocusable(true);
			imgNext.setFocusableInTouchMode(true);
			imgNext.setClickable(true);
			// Clicking imgNext lowers currentDateIndex by one and stops at 0, so the two buttons
			// step through the date list in opposite directions.
			imgNext.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (channelItems != null && channelItems.size() >= 1
							&& channelItems.get(currentChannelIndex) != null
							&& channelItems.get(currentChannelIndex)
									.getDateList() != null
							&& channelItems.get(currentChannelIndex)
									.getDateList().size() >= 1
							&& currentDateIndex > 0) {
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

		private ImageView imgPre = null;
		private ImageView imgNext = null;

		/**
		 * Reloading goes through ProgramView.setDateItems, which updates the date header and
		 * returns the program window to its first row when the date has programs.
		 */
		private void displayCurrentDatePrograms() {
			programView.setDateItems();
		}
	}

	/**
	 * onChannelClick gets the focused channel index; onProgramClick gets whether the highlighted
	 * row is playable, plus the channel, date and program indices of the highlighted program.
	 */
	public interface ChannelListViewListener {
		void onChannelClick(int channelIndex);

		void onProgramClick(boolean canPlay, int channelIndex,
				int dateListIndex, int programListIndex);
	}

	private ChannelListViewListener channelListViewListener = null;

	/**
	 * Focused carousel row. While the column has focus it shows a focus background and marquee
	 * scrolling; otherwise it draws a playing arrow to the left of its text.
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
		 * The padding here reads arrowMargin at call time, so setArrowMargin must run first, as
		 * initMiddle ensures.
		 */
		public void setFocusItem(boolean isFocus) {
			this.isFocus = isFocus;
			if (isFocus) {
				setPadding(arrowMargin, 0, arrowMargin, 0);
				setTextColor(Color.rgb(255, 255, 255));
				setMarquee(true);
				setBackgroundResource(R.drawable.pb_channellist_channel_focus);
			} else {
				// Unfocused, the left padding is 0 because onDraw shifts the canvas right by
				// arrowMargin to make room for the arrow.
				setPadding(0, 0, arrowMargin, 0);
				setTextColor(Color.rgb(255, 198, 60));
				setMarquee(false);
				setBackgroundResource(R.drawable.pb_channellist_shadow_4);
			}
		}

		public void setArrowMargin(int margin) {
			arrowMargin = margin;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (shadowBitmap != null) {
				Rect rect = canvas.getClipBounds();
				canvas.drawBitmap(shadowBitmap, null, rect, null);
			}

			// The arrow fills the slot from arrowMargin minus a scaled 10 up to arrowMargin. For a
			// 60 px row with 28 px text, the top is (60 - 28) / 2 + 28 / 4 = 23 and the bottom is
			// 23 + 14 + 2 = 39, so the arrow is about half the text height and centred on it.
			if (!isFocus) {
				Rect src = new Rect();
				Rect target = new Rect();

				src.left = 0;
				src.top = 0;
				src.right = arrow_bitmap.getWidth();
				src.bottom = arrow_bitmap.getHeight();

				int textHeight = (int) getTextSize();

				target.left = arrowMargin
						- DisplayManager.GetInstance().changeWidthSize(10);
				target.top = (int) ((getMeasuredHeight() - getTextSize()) / 2F)
						+ textHeight / 4;
				target.bottom = target.top + textHeight / 2 + 2;
				target.right = arrowMargin;

				canvas.drawBitmap(arrow_bitmap, src, target, getPaint());
				// Translating by the arrow's right edge before super.onDraw makes the text start
				// after the arrow.
				canvas.translate(target.right, 0);
			}
			super.onDraw(canvas);
		}
	}

	/**
	 * Plain carousel row with white text and an optional shadow bitmap painted over the text.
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
		 * Decodes a new bitmap on each call, then invalidates so the next draw uses it.
		 */
		public void setShadowImage(int resId) {
			shadowBitmap = BitmapFactory.decodeResource(getResources(), resId);
			invalidate();
		}

		/**
		 * The shadow is drawn after super.onDraw, so it lies on top of the text, stretched over
		 * the clip bounds.
		 */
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
	 * Shared by all ProgramItemView instances: the first row constructed loads both, and later
	 * rows reuse them.
	 */
	private static Bitmap lineBitmap = null;
	private static Bitmap bgBitmap = null;

	/**
	 * Ten-row window onto the program list of the focused channel and current date. startIndex is
	 * the first program shown and currentSelectedViewIndex is the highlighted row; every move
	 * keeps currentProgramIndex equal to startIndex plus currentSelectedViewIndex.
	 */
	public class ProgramView extends BaseLinearLayout {

		private static final int ITEM_SIZE = 10;
		private ProgramItemView[] programViewList = null;
		private TextView textview_noresult = null;
		private TextView txtDate = null;
		private boolean isNoresult = false;
		private ImageView imgDown = null;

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

		private void init(Context context) {
			setOrientation(VERTICAL);
			setFocusable(true);
			setFocusableInTouchMode(true);
			setClickable(true);
			setBackgroundResource(R.drawable.pb_channellist_program_bg);

			// From top to bottom the column holds a date header one tenth of the screen height,
			// the no-result message, ten equally weighted rows, and a bottom spacer one fourteenth
			// of the screen height.
			int childHeight = DisplayManager.GetInstance().getScreenHeight()
					/ 10;

			RelativeLayout layout_up = new RelativeLayout(context);
			LinearLayout.LayoutParams param_up = new LayoutParams(
					LayoutParams.MATCH_PARENT, childHeight);
			layout_up.setLayoutParams(param_up);
			addView(layout_up);
			txtDate = new TextView(context);
			RelativeLayout.LayoutParams param_date = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			param_date.addRule(RelativeLayout.CENTER_IN_PARENT);
			txtDate.setLayoutParams(param_date);
			txtDate.setBackgroundResource(R.drawable.pb_channellist_program_date_bg);
			txtDate.setGravity(Gravity.CENTER);
			txtDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayManager
					.GetInstance().changeTextSize(23));
			txtDate.setTextColor(Color.rgb(255, 255, 255));
			layout_up.addView(txtDate);

			// Hidden at first; showNoResultView swaps it in place of the rows when the selected
			// date has no programs.
			textview_noresult = new TextView(context);
			LinearLayout.LayoutParams param_noresult = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
				LinearLayout.LayoutParams param_item = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
				programViewList[i].setLayoutParams(param_item);
				addView(programViewList[i]);
			}

			int down_shadow_height = DisplayManager.GetInstance()
					.getScreenHeight()
					/ 14;

			imgDown = new ImageView(context);
			LinearLayout.LayoutParams param_down = new LayoutParams(
					LayoutParams.MATCH_PARENT, down_shadow_height);
			imgDown.setLayoutParams(param_down);
			addView(imgDown);
		}

		/**
		 * These three methods only toggle visibility; row contents are left unchanged.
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
		 * The header date is converted from yyyy-MM-dd to a month, day and weekday pattern. An
		 * empty program list shows the message and sets isNoresult, which onFocusChanged uses to
		 * pass focus on; otherwise the window returns to the first row and is refilled.
		 */
		public void setDateItems() {
			if (channelItems != null && channelItems.size() >= 1) {// 更新节目列表
				String dateString = DateUtil.changeFormat(
						channelItems.get(currentChannelIndex)
								.getDateList().get(currentDateIndex)
								.getDate(), "yyyy-MM-dd", "MM月dd日  EEEE");
				txtDate.setText(dateString);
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
					// Clearing before filling blanks the rows that a shorter program list will not
					// reach.
					clearProgramItems();
					setProgramItems();
				}
			}
		}

		private void clearProgramItems() {
			for (int i = 0; i < ITEM_SIZE; i++) {
				programViewList[i].setProgramItem(null, false);
			}
		}

		/**
		 * Stops at the first row flagged as playing.
		 */
		private void clearPlayingItem() {
			for (int i = 0; i < ITEM_SIZE; i++) {
				if (programViewList[i].isPlaying) {
					programViewList[i].setPlaying(false);
					break;
				}
			}
		}

		private void setProgramItems() {
			if (channelItems != null && channelItems.size() >= 1
					&& channelItems.get(currentChannelIndex) != null
					&& channelItems.get(currentChannelIndex).getDateList() != null
					&& channelItems.get(currentChannelIndex).getDateList()
							.size() >= 1
					&& channelItems.get(currentChannelIndex).getDateList()
							.get(currentDateIndex) != null
					&& channelItems.get(currentChannelIndex).getDateList()
							.get(currentDateIndex).getProgramList() != null
					&& channelItems.get(currentChannelIndex).getDateList()
							.get(currentDateIndex).getProgramList().size() >= 1) {
				// Fills rows from program 0, up to the smaller of ten and the list size; with 4
				// programs, only rows 0 to 3 are set.
				int size = ITEM_SIZE;
				if (channelItems.get(currentChannelIndex).getDateList()
						.get(currentDateIndex).getProgramList().size() < ITEM_SIZE) {
					size = channelItems.get(currentChannelIndex).getDateList()
							.get(currentDateIndex).getProgramList().size();
				}
				for (int i = 0; i < size; i++) {
					if (currentChannelIndex == currentPlayChannelIndex
							&& currentDateIndex == currentPlayDateIndex
							&& i == currentPlayProgramIndex) {
						programViewList[i].setProgramItem(channelItems.get(
								currentChannelIndex).getDateList().get(
								currentDateIndex).getProgramList().get(i), true);
					} else {
						programViewList[i].setProgramItem(channelItems.get(
								currentChannelIndex).getDateList().get(
								currentDateIndex).getProgramList().get(i), false);
					}
					// This reads canPlay, which setProgramItem has just recomputed, so the check
					// must follow it. A row gets the boundary line when it is not playable but the
					// row above is.
					if (i > 0 && !programViewList[i].canPlay
							&& programViewList[i - 1].canPlay) {
						programViewList[i].setFirstCannotPlay(true);
					} else {
						programViewList[i].setFirstCannotPlay(false);
					}
				}
			}
		}

		/**
		 * Places the window so the highlight lands on currentProgramIndex. Indices 0 to 9 use
		 * startIndex 0; index 14 gives row 9 with startIndex 5, showing programs 5 to 14.
		 */
		public void updatePrograms() {
			if (currentProgramIndex < ITEM_SIZE) {
				currentSelectedViewIndex = currentProgramIndex;
				startIndex = 0;
			} else {
				currentSelectedViewIndex = ITEM_SIZE - 1;
				startIndex = currentProgramIndex - ITEM_SIZE + 1;
			}
			updateData();
		}

		/**
		 * Up and Down are always consumed. With a listener set, Enter or center passes to the base
		 * handler when there is nothing to play, and otherwise records the highlighted program as
		 * playing and reports it.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				result = true;
				gotoPre();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				result = true;
				gotoNext();
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				result = true;
				if (channelListViewListener != null) {
					if (channelItems == null || channelItems.size() < 1
							|| channelItems.get(currentChannelIndex) == null
							|| channelItems.get(currentChannelIndex)
									.getDateList() == null
							|| channelItems.get(currentChannelIndex)
									.getDateList().size() < 1
							|| channelItems.get(currentChannelIndex)
									.getDateList().get(currentDateIndex) == null
							|| channelItems.get(currentChannelIndex)
									.getDateList().get(currentDateIndex)
									.getProgramList() == null
							|| channelItems.get(currentChannelIndex)
									.getDateList().get(currentDateIndex)
									.getProgramList().size() < 1) {
						result = super.onKeyDown(keyCode, event);
					} else {
						// The play indices are stored before the callback and the rows are redrawn
						// after it, so the highlighted row picks up the playing label.
						currentPlayChannelIndex = currentChannelIndex;
						currentPlayDateIndex = currentDateIndex;
						currentPlayProgramIndex = currentProgramIndex;
						channelListViewListener.onProgramClick(
								programViewList[currentSelectedViewIndex].canPlay,
								currentChannelIndex, currentDateIndex,
								currentProgramIndex);
						updateData();
					}
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
			return result;
		}

		@Override
		protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {
			LogUtil.d("ProgramView-->onFocusChanged-->" + gainFocus);
			if (channelItems != null && channelItems.size() >= 1
					&& channelItems.get(currentChannelIndex) != null
					&& channelItems.get(currentChannelIndex).getDateList() != null
					&& channelItems.get(currentChannelIndex).getDateList()
							.size() >= 1) {
				// With an empty program list the column only forwards focus: focus moving left
				// continues to the channel column, and focus moving right continues to imgPre.
				if (channelItems.get(currentChannelIndex).getDateList()
						.get(currentDateIndex).getProgramList().size() < 1) {
					// nothing to select here, pass focus on to the neighbour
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
					// When the date has programs, the highlighted row is selected while the column
					// has focus and deselected when it loses focus.
					if (gainFocus) {
						programViewList[currentSelectedViewIndex]
								.setSelected(true);
					} else {
						programViewList[currentSelectedViewIndex]
								.setSelected(false);
					}
					super.onFocusChanged(gainFocus, direction,
							previouslyFocusedRect);
				}
			}
		}

		/**
		 * Moves the highlight down one row. At the bottom row, the window scrolls by one program
		 * instead. It stops at the last program, and does nothing while no channels are set or the
		 * channel has no dates.
		 */
		private void gotoNext() {
			if (channelItems != null && channelItems.size() >= 1
					&& channelItems.get(currentChannelIndex).getDateList() != null
					&& channelItems.get(currentChannelIndex).getDateList().size() >= 1
					&& currentProgramIndex < channelItems
					.get(currentChannelIndex).getDateList()
					.get(currentDateIndex).getProgramList().size() - 1) {
				currentProgramIndex++;
				// Above the last row only the highlight moves; in the last row the window scrolls
				// instead, and updateData repaints both the rows and the highlight.
				if (currentSelectedViewIndex < ITEM_SIZE - 1) {
					programViewList[currentSelectedViewIndex]
							.setSelected(false);
					programViewList[++currentSelectedViewIndex]
							.setSelected(true);
				} else {
					startIndex++;
					updateData();
				}
			}
		}

		/**
		 * Moves the highlight up one program and stops at program 0. In the first row the window
		 * scrolls back by one; startIndex stays at 0 or above because it never exceeds
		 * currentProgramIndex.
		 */
		private void gotoPre() {
			if (currentProgramIndex > 0) {
				currentProgramIndex--;
				if (currentSelectedViewIndex > 0) {
					programViewList[currentSelectedViewIndex]
							.setSelected(false);
					programViewList[--currentSelectedViewIndex]
							.setSelected(true);
				} else {
					startIndex--;
					updateData();
				}
			}
		}

		/**
		 * Row holding the highlight, from 0 to 9, and the program index shown in row 0.
		 */
		private int currentSelectedViewIndex = 0;
		private int startIndex = 0;

		/**
		 * Refills rows from startIndex until ten rows are done or the list ends, then clears every
		 * row's selection and selects the highlighted row. Clearing first matters because
		 * setSelected ignores calls that do not change a row's state.
		 */
		private void updateData() {
			int i = 0;
			int j = startIndex;
			for (; i < ITEM_SIZE && j < channelItems.get(currentChannelIndex)
					.getDateList().get(currentDateIndex).getProgramList()
					.size(); j++, i++) {
				if (currentChannelIndex == currentPlayChannelIndex
						&& currentDateIndex == currentPlayDateIndex
						&& j == currentPlayProgramIndex) {
					programViewList[i].setProgramItem(channelItems.get(
							currentChannelIndex).getDateList().get(
							currentDateIndex).getProgramList().get(j), true);
				} else {
					programViewList[i].setProgramItem(channelItems.get(
							currentChannelIndex).getDateList().get(
							currentDateIndex).getProgramList().get(j), false);
				}
				if (i > 0 && !programViewList[i].canPlay
						&& programViewList[i - 1].canPlay) {
					programViewList[i].setFirstCannotPlay(true);
				} else {
					programViewList[i].setFirstCannotPlay(false);
				}
			}
			for (i = 0; i < ITEM_SIZE; i++) {
				programViewList[i].setSelected(false);
			}
			programViewList[currentSelectedViewIndex].setSelected(true);
		}
	}

	/**
	 * One program row: start time and name, or the playing label; dimmed text while not yet
	 * playable; a focus background when selected; and a top line when it is the first unplayable
	 * row.
	 */
	public class ProgramItemView extends AlwaysMarqueeTextView {

		private boolean isSelected = false;
		private boolean canPlay = true;
		/**
		 * Public so that clearPlayingItem can find the playing row.
		 */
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
			// Loaded only while the static field is still null, so all rows share one bitmap of
			// each kind.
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
		 * Recomputes text, canPlay and colour for a new program; a null item only blanks the text
		 * and leaves canPlay and the colour unchanged.
		 */
		public void setProgramItem(ProgramItem item, boolean isPlaying) {
			this.isPlaying = isPlaying;
			programItem = item;
			if (item == null) {
				setText("");
			} else {
				// For a start time laid out like yyyy-MM-dd kk:mm:ss, substring(11, 16) takes the
				// hour and minute. A playing row shows the playing prefix and the name without the
				// time.
				if (item.getStartTime() != null
						&& item.getStartTime().length() > 18) {
					if (isPlaying) {
						setText("正在播放：" + item.getProgramName());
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

				// a program can be played back only once its end is PLAY_DELAY_TIME in the past
				if (timerService != null) {
					long currentProgramEndTime = DateUtil.string2Msec(
							programItem.getEndTime(), "yyyy-MM-dd kk:mm:ss");
					long currentTime = timerService.getCurrentTimeMsec();
					// The program becomes playable only once the clock passes its end time plus
					// PLAY_DELAY_TIME: a program that ended 20 minutes ago stays dimmed, and one
					// that ended 31 minutes ago turns white.
					if (currentTime > (currentProgramEndTime + PLAY_DELAY_TIME)) {
						canPlay = true;
						setTextColor(Color.rgb(255, 255, 255));
					} else {
						canPlay = false;
						// Alpha 125 of 255 draws the text at about half opacity.
						setTextColor(Color.argb(125, 255, 255, 255));
					}
				} else {
					canPlay = false;
					setTextColor(Color.argb(125, 255, 255, 255));
				}
			}
		}

		/**
		 * Changes only the row's own flag and marquee state; invalidate makes onDraw repaint the
		 * focus background.
		 */
		@Override
		public void setSelected(boolean isSelected) {
			if (this.isSelected != isSelected) {
				this.isSelected = isSelected;
				if (isSelected) {
					setMarquee(true);
				} else {
					setMarquee(false);
				}
				invalidate();
			}
		}

		/**
		 * Rebuilds only the text for the stored program; canPlay and the colour stay as
		 * setProgramItem left them. Unlike setProgramItem, the playing label here keeps the start
		 * time.
		 */
		public void setPlaying(boolean b) {
			isPlaying = b;
			if (programItem != null) {
				if (programItem.getStartTime() != null
						&& programItem.getStartTime().length() > 18) {
					if (isPlaying) {
						setText("正在播放：" + programItem.getStartTime().substring(11, 16) + "　"
								+ programItem.getProgramName());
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

		/**
		 * Set by the list's fill loops to mark the first non-playable row that follows a playable
		 * one.
		 */
		private boolean isFirstCannotPlay = false;

		public void setFirstCannotPlay(boolean firstCannotPlay) {
			isFirstCannotPlay = firstCannotPlay;
			invalidate();
		}

		/**
		 * The selection background is drawn before super.onDraw, so it sits under the text; the
		 * boundary line is drawn after, so it sits over the text.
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
				// The line is a 3 px strip along the top of the clip bounds.
				lineRect.bottom = rect.top + 3;
				canvas.drawBitmap(lineBitmap, null, lineRect, null);
			}
		}
	}
}

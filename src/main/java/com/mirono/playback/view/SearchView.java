/*
 * Builds a remote-control search panel with an input line of typed initials, a 38-key on-screen
 * keyboard worked by D-pad keys, a page indicator and an eight-row result list. Each key press
 * edits the input and calls doSearch. doSearch opens a progress dialog and asks TVManager, on a
 * new thread, for one page of eight items. The worker stores totalPage and resultList in fields
 * and posts a message to handler, which closes the dialog and shows the results, an empty notice
 * or a network-failure alert. Moving past the first or last result row calls back through
 * ResultListener into gotoPreviousPage or gotoNextPage, which change currentPage before searching
 * again.
 */
package com.mirono.playback.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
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
import com.mirono.playback.base.BaseActivity;
import com.mirono.playback.base.BaseLinearLayout;
import com.mirono.playback.base.BaseView;
import com.mirono.playback.base.common.AlwaysMarqueeTextView;
import com.mirono.playback.base.common.BitmapUtil;
import com.mirono.playback.base.common.DateUtil;
import com.mirono.playback.base.common.DisplayManager;
import com.mirono.playback.base.common.ID;
import com.mirono.playback.base.common.ImageUtil;
import com.mirono.playback.base.common.TVAlertDialog;
import com.mirono.playback.base.common.TVProgressDialog;
import com.mirono.playback.model.ProgramItem;
import com.mirono.playback.model.SearchResult;
import com.mirono.playback.model.TVManager;

import java.util.List;

/**
 * 片名查询。
 */
public class SearchView extends BaseLinearLayout {
	
	/**
	 * These bitmaps and the selected-key nine-patch are static, so every key of every SearchView
	 * shares one copy. The first SearchKeyboardItemView to be built loads them.
	 */
	private static Bitmap eleFocused =null;
	private static Bitmap eleUnfocused =null;
	private static NinePatch ninePatchBg_selected = null;

	
	/**
	 * Values for Message.what, sent from the search thread to handler.
	 */
	private final static int ACCESS_NET_FAIL=1;
	private final static int SEARCH_SUCCESS=2;
	private final static int SEARCH_NO_RESULT=3;
	/**
	 * Search actions, carried in Message.arg1. Their numbers overlap the codes above, but they sit
	 * in a different message field. After a successful load they decide which result row gets the
	 * selection.
	 */
	private final static int SEARCH=1;
	private final static int PREVIOUS=2;
	private final static int NEXT=3;

	/**
	 * Key labels in key order, with rows holding indices 0-9, 10-19, 20-27 and 28-37. The press
	 * listener recognises the delete key (23) and the clear key (24) by comparing labels with
	 * matrix[23] and matrix[24]. Every other label is appended to the input as it is.
	 */
	private final static String[] matrix = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "删除", "清空", "X", "Y", "Z","0","1", "2", "3", "4",
			"5", "6", "7", "8", "9" };

	/**
	 * Evaluated once when the class loads, so this scaled margin stays fixed from then on.
	 */
	private static final int MARGIN = DisplayManager.GetInstance().changeWidthSize(20);
	
	private TextView textView_input = null;
	private TextView textView_total = null;
	private TextView textView_current = null;
	private ImageView img_down=null;
	private ImageView img_up=null;
	
	
	private SearchResultView searchResultView = null;
	private SearchKeyboard searchKeyboard = null;
	/**
	 * One-based page number sent to the search. It stays 0 until a letter or delete press sets it
	 * to 1. totalPage comes from the last non-null SearchResult.
	 */
	private int currentPage = 0;
	private int totalPage = 0;
	
	/**
	 * The search thread writes this before it posts its message, and handler then passes it to the
	 * result list. The keyboard also reads it to decide whether DOWN may leave the bottom key row.
	 */
	private List<ProgramItem> resultList=null;
	
	/**
	 * Only one progress dialog exists at a time. showDialog does nothing while this is set, and
	 * cancelDialog clears it so the next search can open a new one.
	 */
	private TVProgressDialog progressDialog=null;
	/**
	 * mContext is cast to BaseActivity, so this view must be hosted by one. No dialog is opened
	 * once that activity is finishing.
	 */
	protected void showDialog(String content,boolean cancelable) {
		if (progressDialog == null&&!((BaseActivity)mContext).isFinishing()) {
			progressDialog = new TVProgressDialog(mContext);
			progressDialog.setHint(content);
			progressDialog.setCancelable(cancelable);
			progressDialog.show();
		}
	}
	protected void cancelDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view. That keeps every view update after a search off the worker thread. Each message
	 * first closes the progress dialog and redraws all keyboard keys.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Results that arrive after the activity began finishing are ignored.
			if (!((BaseActivity)mContext).isFinishing()) {				
				cancelDialog();
				searchKeyboard.refreshAllButton();
				if(msg.what==ACCESS_NET_FAIL){
					// The OK listener is empty, so the button only closes the alert.
					new TVAlertDialog.Builder(mContext).setSingleLine(false)
					.setCancelable(false)
					.setTitle(R.string.common_access_net_fail)
					.setPositiveButton(R.string.common_ok_button, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
								}).create().show();
				}else if(msg.what==SEARCH_SUCCESS){
					setPageInfo();
					searchResultView.setItems(resultList);
					searchResultView.showResultView();
					// After a page turn the selection follows the direction: PREVIOUS lands on the
					// last row and NEXT on the first. A plain SEARCH keeps whatever row index
					// setItems left.
					int action=msg.arg1;
					if(action==PREVIOUS){
						searchResultView.showPreviousPage();
					}else if(action==NEXT){
						searchResultView.showNextPage();
					}
				}else if(msg.what==SEARCH_NO_RESULT){
					clearPageInfo();
					searchResultView.showNoResultView();
					searchResultView.setFocusable(false);
				}
			}
		}
	};
	/**
	 * The result list calls this with the item under the selection when ENTER or the D-pad centre
	 * key is pressed.
	 */
	private SearchResultItemClickListener clickListener=null;
	public void setSearchResultItemClickListener(SearchResultItemClickListener clickListener) {
		this.clickListener = clickListener;
	}




	public SearchView(Context context) {
		super(context);
		init(context);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Children are stacked top to bottom in this order. Their weights of 17, 13, 18 and 9 share
	 * the panel's height.
	 */
	private void init(Context context) {
		setBackgroundResource(R.drawable.pb_search_bg);
		setOrientation(LinearLayout.VERTICAL);
		initInput(context);
		initKeyboard(context);
		initResultInfo(context);
		initResultList(context);
	}

	/**
	 * 初始化搜索框
	 * 
	 * @param context
	 */
	private void initInput(Context context) {
		textView_input = new TextView(context);
		LayoutParams param_input = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 17);
		
		param_input.setMargins(MARGIN, MARGIN, MARGIN, MARGIN/2);
		textView_input.setTextSize(DisplayManager.GetInstance().changeTextSize(24));
		textView_input.setTextColor(Color.rgb(255, 255, 255));
		textView_input.setBackgroundResource(R.drawable.pb_search_input_bg);
		textView_input.setLayoutParams(param_input);
		textView_input.setGravity(Gravity.CENTER_VERTICAL);
		textView_input.setHint("输入片名首字母进行搜索");
		textView_input.setPadding(5, 0, 0, 0);
		addView(textView_input);
	}

	/**
	 * 初始化键盘
	 * 
	 * @param context
	 */
	private void initKeyboard(Context context) {
		searchKeyboard = new SearchKeyboard(context);
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 13);
		param.leftMargin = MARGIN;
		param.rightMargin =MARGIN;
		searchKeyboard.setLayoutParams(param);
		// Every press starts a new search at once, so the results update with each typed initial.
		searchKeyboard.setOnKeyboardPressListener(new KeyboardPressListener() {
					public void pressed(String value) {
						// Delete on an empty input does nothing, not even a search.
						if (matrix[23].equals(value)) {// 删除字符时
							String input = textView_input.getText().toString();
							if (input != null && !"".equals(input)) {
								String newString = input.substring(0,
										input.length() - 1);
								textView_input.setText(newString);
								// Letter and delete presses restart the query at page 1, because
								// the keyword has changed.
								currentPage = 1;
								doSearch(SEARCH);
							}
						} else if (matrix[24].equals(value)) {//清空字符时
							textView_input.setText("");
							doSearch(SEARCH);
						} else {//输入字符时
							textView_input.setText(textView_input.getText()
									+ value);
							currentPage = 1;
							doSearch(SEARCH);
						}
					}
				});
		addView(searchKeyboard);
	}

	/**
	 * 初始化结果信息
	 * 
	 * @param context
	 */
	private void initResultInfo(Context context) {
		// The row between the keyboard and the list holds a label at the bottom left and the page
		// indicator at the bottom right.
		RelativeLayout layout = new RelativeLayout(context);
		LayoutParams param_layout = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 18);
		param_layout.leftMargin = MARGIN;
		param_layout.rightMargin = MARGIN;
		layout.setLayoutParams(param_layout);
		TextView textView_result = new TextView(context);
		RelativeLayout.LayoutParams param_result = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_result.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param_result.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textView_result.setLayoutParams(param_result);
		textView_result.setText("搜索结果");
		textView_result.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				DisplayManager.GetInstance().changeTextSize(28));
		textView_result.setTextColor(Color.rgb(255, 255, 255));
		layout.addView(textView_result);
		img_down=new ImageView(context);
		RelativeLayout.LayoutParams param_down = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_down.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param_down.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		img_down.setLayoutParams(param_down);
		// The IDs chain the indicator right to left through LEFT_OF: next image, previous image,
		// total, current. The line reads "current /total页" followed by the arrows.
		img_down.setId(ID.SearchView.IMAGE_DOWN_ID);
		img_down.setImageResource(R.drawable.pb_search_next_img);
		layout.addView(img_down);
		img_up=new ImageView(context);
		RelativeLayout.LayoutParams param_up = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_up.addRule(RelativeLayout.LEFT_OF,ID.SearchView.IMAGE_DOWN_ID);
		param_up.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param_up.rightMargin=DisplayManager.GetInstance().changeWidthSize(5);
		img_up.setLayoutParams(param_up);
		img_up.setId(ID.SearchView.IMAGE_UP_ID);
		img_up.setImageResource(R.drawable.pb_search_previous_img);
		layout.addView(img_up);		
		textView_total = new TextView(context);
		RelativeLayout.LayoutParams param_total = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_total.addRule(RelativeLayout.LEFT_OF,ID.SearchView.IMAGE_UP_ID);
		param_total.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param_total.rightMargin=DisplayManager.GetInstance().changeWidthSize(5);
		textView_total.setLayoutParams(param_total);
		textView_total.setId(ID.SearchView.PAGE_TOTAL_ID);		
		// clearPageInfo hides these initial texts below, and setPageInfo replaces them after a
		// successful search.
		textView_total.setText("/12页");
		textView_total.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				DisplayManager.GetInstance().changeTextSize(22));
		textView_total.setTextColor(Color.rgb(163, 183, 231));
		layout.addView(textView_total);

		textView_current = new TextView(context);
		RelativeLayout.LayoutParams param_current = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_current.addRule(RelativeLayout.LEFT_OF,ID.SearchView.PAGE_TOTAL_ID);
		param_current.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param_current.rightMargin=DisplayManager.GetInstance().changeWidthSize(5);
		textView_current.setLayoutParams(param_current);	
		textView_current.setId(ID.SearchView.PAGE_CURRENT_ID);
		textView_current.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				DisplayManager.GetInstance().changeTextSize(22));
		textView_current.setTextColor(Color.rgb(255, 255, 255));
		textView_current.setText("1");
		layout.addView(textView_current);
		clearPageInfo();
		addView(layout);
	}

	/**
	 * 初始化结果列表
	 * 
	 * @param context
	 */
	private void initResultList(Context context) {
		searchResultView = new SearchResultView(context);
		LayoutParams param_result = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 9);
		param_result.leftMargin = MARGIN;
		param_result.rightMargin = MARGIN;
		param_result.bottomMargin = MARGIN;
		
		searchResultView.setLayoutParams(param_result);
		// Both callbacks end in doSearch with the matching PREVIOUS or NEXT action.
		searchResultView.setResultListener(new ResultListener() {
			public void previousPage() {
				gotoPreviousPage();
			}

			public void nextPage() {
				gotoNextPage();
			}
		});
		addView(searchResultView);
	}
	/**
	 * 显示上一页
	 */
	private void gotoPreviousPage() {
		// The bounds keep currentPage within 1..totalPage. The page number changes before the
		// query, and doSearch reverts it if the query returns null.
		if (currentPage > 1) {
			currentPage--;
			doSearch(PREVIOUS);
		}
	}
	/**
	 * 显示下一页
	 */
	private void gotoNextPage() {
		if (currentPage < totalPage) {
			currentPage++;
			doSearch(NEXT);
		}
	}
	/**
	 * 搜索
	 */
	private void doSearch(final int action) {
		// The keyword is read on the calling thread before the worker starts, so the query uses
		// the text as it stood at the press.
		final String keyword=textView_input.getText().toString();
		// Opened as not cancelable; handler closes it once the worker's message arrives.
		showDialog("正在获取数据，请稍候...",false);
		new Thread() {
			public void run() {
				Message message = Message.obtain();
				if ("".equals(textView_input.getText())) {
					message.what = SEARCH_NO_RESULT;
				} else {
					// Asks for page currentPage with eight items per page, which matches the eight
					// rows of SearchResultView. It also passes the current time from
					// MainActivity.timerService.
					SearchResult searchResult = TVManager.GetInstance().search(
							keyword, currentPage,8, 
							MainActivity.timerService.getCurrentTimeMsec());
					if (searchResult != null) {
						// Both fields are set before the message is sent, so handler sees the new
						// values. totalPage changes even when the list comes back empty.
						totalPage = searchResult.getTotalPage();
						resultList = searchResult.getProgramList();
						// A null list is handled the same way as an empty one.
						if (resultList!=null&&resultList.size() > 0) {
							message.arg1 = action;
							message.what = SEARCH_SUCCESS;
						} else {
							message.what = SEARCH_NO_RESULT;
						}
					} else {
						// A null result counts as a network failure. A non-null result with an
						// empty list counts as no result. The page counter goes back to the page
						// on screen.
						if (action == NEXT) {
							// For example, on page 3 a NEXT press made currentPage 4. A null
							// result sets it back to 3, so later page turns start from the page
							// still shown.
							currentPage--;
						} else if (action == PREVIOUS) {
							currentPage++;
						}
						message.what = ACCESS_NET_FAIL;
					}
				}
				// The message came from the pool through obtain, and handler receives it on its
				// own thread.
				handler.sendMessage(message);
			}
		}.start();
	}
	/**
	 * 设置页码
	 */
	private void setPageInfo() {
		// For example, currentPage 2 and totalPage 5 show "2" and "/5页" side by side, with both
		// arrows visible.
		textView_current.setText("" + currentPage);
		textView_total.setText("/" + totalPage + "页");
		textView_current.setVisibility(View.VISIBLE);
		textView_total.setVisibility(View.VISIBLE);
		img_down.setVisibility(View.VISIBLE);
		img_up.setVisibility(View.VISIBLE);
	}
	/**
	 * 清空页码
	 */
	private void clearPageInfo() {
		// INVISIBLE rather than GONE keeps the views' space, so the label row keeps its layout
		// while the indicator is hidden.
		textView_current.setVisibility(View.INVISIBLE);
		textView_total.setVisibility(View.INVISIBLE);
		img_down.setVisibility(View.INVISIBLE);
		img_up.setVisibility(View.INVISIBLE);
	}
	/**
	 * 键盘具有焦点
	 */
	public void setKeyboardFocused(){
		searchKeyboard.requestFocus();
	}
	/**
	 * 查询结果具有焦点
	 */
	public void setResultFocused(){
		searchResultView.requestFocus();
	}
	/**
	 * 重置搜索框
	 */
	public void revertSearchView() {
		// Returns the panel to its first state: empty input, no indicator, first key selected, and
		// results hidden and taken out of focus.
		textView_input.setText("");
		clearPageInfo();
		searchKeyboard.revertKeyboard();
		searchResultView.setFocusable(false);
		searchResultView.hideAll();
	}
	/**
	 * 搜索结果监听
	 * 
	 */
	public interface ResultListener {
		public void previousPage();

		public void nextPage();
	}

	/**
	 * 
	 * 虚拟键盘
	 * 
	 */
	private class SearchKeyboard extends BaseLinearLayout {
		public SearchKeyboard(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}
		public SearchKeyboard(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}
		public SearchKeyboard(Context context) {
			super(context);
			init(context);
		}
		
		

		/**
		 * Each view shows the matrix label at the same index. currentIndex marks the selected key
		 * and survives loss of focus, so the selection comes back when focus returns.
		 */
		private SearchKeyboardItemView[] itemViews = null;
		private int currentIndex = 0;

		private KeyboardPressListener listener = null;

		public void setOnKeyboardPressListener(KeyboardPressListener listener) {
			this.listener = listener;
		}

		/**
		 * The keyboard takes focus as a whole. Selection moves through currentIndex in onKeyDown,
		 * not by handing Android focus to the keys.
		 */
		private void init(Context context) {
			setOrientation(LinearLayout.VERTICAL);
			setFocusable(true);
			setFocusableInTouchMode(true);
			setClickable(true);
			// No fixed target is set for DOWN. onKeyDown decides when DOWN may leave the keyboard.
			setNextFocusDownId(View.NO_ID);
			
			// 38 entries, one per matrix label; the four row builders fill 10, 10, 8 and 10 of
			// them.
			itemViews = new SearchKeyboardItemView[38];
			initFirstRow(context);
			initSecondRow(context);
			initThirdRow(context);
			initFourthRow(context);
		}

		private void initFirstRow(Context context) {
			LinearLayout lineLayout = new LinearLayout(context);
			LayoutParams param_line = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1);
			lineLayout.setLayoutParams(param_line);
			for (int j = 0; j < 10; j++) {
				itemViews[j] = new SearchKeyboardItemView(context);
				LayoutParams param_row = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
				
				itemViews[j].setLayoutParams(param_row);
				itemViews[j].setText(matrix[j]);
				lineLayout.addView(itemViews[j]);
			}
			addView(lineLayout);
		}

		private void initSecondRow(Context context) {
			LinearLayout lineLayout = new LinearLayout(context);
			LayoutParams param_line = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1);
			lineLayout.setLayoutParams(param_line);
			for (int j = 10; j < 20; j++) {
				itemViews[j] = new SearchKeyboardItemView(context);
				LayoutParams param_row = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
				itemViews[j].setLayoutParams(param_row);
				itemViews[j].setText(matrix[j]);
				lineLayout.addView(itemViews[j]);
			}
			addView(lineLayout);
		}

		private void initThirdRow(Context context) {
			LinearLayout lineLayout = new LinearLayout(context);
			LayoutParams param_line = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1);
			lineLayout.setLayoutParams(param_line);
			// In this eight-key row the delete and clear keys (23, 24) get weight 8 and the others
			// weight 9, so it lines up differently from the ten-key rows. The UP and DOWN mappings
			// in onKeyDown follow this layout.
			for (int j = 20; j < 28; j++) {
				itemViews[j] = new SearchKeyboardItemView(context);
				LayoutParams param_row;
				if(j==23){
					param_row = new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT, 8);
				}else if(j==24){
					param_row = new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT, 8);
				}else{
					param_row = new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT, 9);
				}
				itemViews[j].setLayoutParams(param_row);
				itemViews[j].setText(matrix[j]);
				lineLayout.addView(itemViews[j]);
			}
			addView(lineLayout);
		}

		private void initFourthRow(Context context) {
			LinearLayout lineLayout = new LinearLayout(context);
			LayoutParams param_line = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1);
			lineLayout.setLayoutParams(param_line);
			for (int j = 28; j < 38; j++) {
				itemViews[j] = new SearchKeyboardItemView(context);
				LayoutParams param_row = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
				itemViews[j].setLayoutParams(param_row);
				itemViews[j].setText(matrix[j]);
				lineLayout.addView(itemViews[j]);
			}
			addView(lineLayout);
		}
		
		/**
		 * Moves the selection back to the first key.
		 */
		public void revertKeyboard() {
			currentIndex=0;
			itemViews[currentIndex].setSelected(true);
		}
		
		/**
		 * The selection is drawn only while the keyboard has focus. Gaining focus marks the key at
		 * currentIndex and losing focus unmarks it.
		 */
		protected void onFocusChanged(boolean gainFocus, int direction,
				android.graphics.Rect previouslyFocusedRect) {
			itemViews[currentIndex].setSelected(gainFocus);
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}
		
		/**
		 * Keys it does not handle return false, so the framework can move focus away: LEFT on the
		 * first key, RIGHT on the last, UP on the top row. ENTER and the centre key report the
		 * selected label to the listener.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
					// LEFT and RIGHT walk the keys in index order, so they wrap between rows; for
					// example, LEFT on K (10) goes to J (9).
					if (currentIndex > 0) {
						itemViews[currentIndex].setSelected(false);
						itemViews[--currentIndex].setSelected(true);
						result = true;
					}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (currentIndex < itemViews.length - 1) {
							itemViews[currentIndex].setSelected(false);
							itemViews[++currentIndex].setSelected(true);
						result = true;
					}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
					// UP moves to the key above. X (25) goes to R (17) and clear (24) to P (15).
					// On the digit row, '0' (28) goes to U (20), '4' (32) to delete (23), and both
					// '5' (33) and '6' (34) to clear (24). K (10) goes to A (0).
					if (currentIndex > 9) {
						itemViews[currentIndex].setSelected(false);
						if(currentIndex==24||currentIndex==33||currentIndex==32){
							currentIndex=currentIndex-9;
						}else if(currentIndex>24&&currentIndex<32){
							currentIndex = currentIndex - 8;
						}else {
							currentIndex = currentIndex - 10;
						}
						itemViews[currentIndex].setSelected(true);
						result = true;
					}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
					// DOWN mirrors UP. O (14) goes to delete (23), P (15) and Q (16) both go to
					// clear (24), and X (25) goes to '7' (35). Delete (23) goes to '3' (31) and
					// clear (24) to '5' (33).
					if (currentIndex < itemViews.length - 10) {//由于第三行显示在第二行下方，导致视觉上字母不对齐
						itemViews[currentIndex].setSelected(false);
						if(currentIndex==14||currentIndex==15||currentIndex==24){
							currentIndex=currentIndex+9;
						}else if(currentIndex>15&&currentIndex<24){
							currentIndex=currentIndex+8;
						}else{
							currentIndex = currentIndex + 10;
						}
						itemViews[currentIndex].setSelected(true);
						result = true;
						}else {
							result = true;
							if(!"".equals(textView_input.getText())
									&&resultList!=null 
									&&resultList.size()!=0){
								
								result = super.onKeyDown(keyCode, event);
							}
						}
						
					break;
			case KeyEvent.KEYCODE_ENTER:
				// no break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (listener != null) {
					// The value reported is the key's label, since itemViews[j] shows matrix[j].
					listener.pressed(matrix[currentIndex]);
					result = true;
				}
				break;
			}
			return result;
		}
		/**
		 * 刷新键盘
		 */
		public void refreshAllButton(){
			// Called from handler after each search so that every key redraws.
			for (int j = 0; j < 38; j++) {
				itemViews[j].invalidate();
			}
		}
	}

	/**
	 * 按键监听
	 * 
	 */
	public interface KeyboardPressListener {
		public void pressed(String value);
	}

	/**
	 * 按键组件
	 * 
	 * 
	 */
	private class SearchKeyboardItemView extends BaseView{
		/**
		 * The sizes are scaled once per key when it is built, and the selected key uses the larger
		 * one.
		 */
		private final int TEXT_SIZE_SELECTED = DisplayManager.GetInstance().changeTextSize(30);
		private final int TEXT_SIZE_NORMAL = DisplayManager.GetInstance().changeTextSize(28);

		private final int TEXT_COLOR_SELECTED = Color.rgb(255, 255, 255);
		private final int TEXT_COLOR_NORMAL = Color.rgb(37, 101, 183);

		private String text = null;
		/**
		 * A flag of this view's own, set without calling View.setSelected; onDraw reads it to
		 * choose the look of the key.
		 */
		private boolean isSelected;

		private Paint paint = new Paint();

		public SearchKeyboardItemView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		public SearchKeyboardItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public SearchKeyboardItemView(Context context) {
			super(context);
			init(context);
		}

		private void init(Context context) {
			if(eleFocused==null){
				eleFocused = BitmapUtil.readBitmap(getContext(), R.drawable.pb_search_keyboard_focus);
			}
			if(eleUnfocused == null){
				eleUnfocused = BitmapUtil.readBitmap(getContext(),R.drawable.pb_search_keyboard_normal);
			}
			if(ninePatchBg_selected==null){
				// The nine-patch uses the bitmap's own chunk, so the highlight stretches to any
				// key size.
				Bitmap bg_selected=ImageUtil.getResourceBitmap(context, R.drawable.pb_play_finish_movie_bg);
				ninePatchBg_selected = new NinePatch(bg_selected,bg_selected.getNinePatchChunk(),null);
			}
			paint.setStrokeWidth(0);
			paint.setTextAlign(Align.CENTER);
			paint.setStyle(Style.STROKE);
			paint.setAntiAlias(true);//抗锯齿
			paint.setTextSize(TEXT_SIZE_NORMAL);
		}

		public void setSelected(boolean b) {
			isSelected = b;
			invalidate();
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setText(String text) {
			this.text = text;
			invalidate();
		}
		/**
		 * Pixel insets of the key bitmap inside the clip rectangle. The selected key uses the
		 * smaller inset, so its bitmap covers more of the nine-patch background.
		 */
		private final static int MARGIN_SELECTED = 3;
		private final static int MARGIN_NORMAL = 8;
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Rect rect = canvas.getClipBounds();
			if (isSelected) {		
				ninePatchBg_selected.draw(canvas, rect);
				Rect r = new Rect();
				r.left = rect.left+MARGIN_SELECTED;
				r.top = rect.top+MARGIN_SELECTED;
				r.right = rect.right-MARGIN_SELECTED;
				r.bottom = rect.bottom-MARGIN_SELECTED;
				paint.setColor(TEXT_COLOR_SELECTED);
				paint.setTextSize(TEXT_SIZE_SELECTED);  
				canvas.drawBitmap(eleFocused, null, r, null);
				
			} else {
				Rect r = new Rect();
				r.left = rect.left+MARGIN_NORMAL;
				r.top = rect.top+MARGIN_NORMAL;
				r.right = rect.right-MARGIN_NORMAL;
				r.bottom = rect.bottom-MARGIN_NORMAL;
				paint.setColor(TEXT_COLOR_NORMAL);
				paint.setTextSize(TEXT_SIZE_NORMAL);  
				canvas.drawBitmap(eleUnfocused, null, r, null);
			}
			
			if (text != null) {
				FontMetrics fontMetrics = paint.getFontMetrics();
				float fontHeight = fontMetrics.bottom - fontMetrics.top;
				// Centres the text vertically. For example, a height of 60 with font top -22 and
				// bottom 6 gives fontHeight 28. The baseline is 60 - 16 - 6 = 38, so the glyph box
				// spans 16 to 44, 16 pixels from each edge. The x position is the middle, since
				// the paint aligns text to the centre.
				float textBaseY = rect.height()- (rect.height() - fontHeight) / 2- fontMetrics.bottom;
				canvas.drawText(text, rect.width() /2, textBaseY, paint);
			}

		}
	}

	/**
	 * 结果监听
	 * 
	 * 
	 */
	public interface SearchResultItemClickListener {
		void onClick(ProgramItem programItem);
	}

	/**
	 * 搜素结果项
	 * 
	 * 
	 */
	private class SearchResultItemView extends BaseLinearLayout{
		public SearchResultItemView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		public SearchResultItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public SearchResultItemView(Context context) {
			super(context);
			init(context);
		}

		private AlwaysMarqueeTextView textView_name = null;
		private AlwaysMarqueeTextView textView_time = null;
		private AlwaysMarqueeTextView textView_channel = null;

		/**
		 * Builds one row of three marquee texts, for name, start time and channel, with weights 5,
		 * 6 and 7.
		 */
		private void init(Context context) {
			textView_name = new AlwaysMarqueeTextView(context);
			LayoutParams param_name = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,5);
			param_name.setMargins(0, 0, DisplayManager.GetInstance().changeWidthSize(5), 0);
			textView_name.setLayoutParams(param_name);
			// Set after setLayoutParams, but on the same params object, so layout still reads it.
			param_name.leftMargin = DisplayManager.GetInstance().changeWidthSize(5);
			textView_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					DisplayManager.GetInstance().changeTextSize(22));
			textView_name.setTextColor(Color.rgb(255, 255, 255));
			textView_name.setGravity(Gravity.CENTER_VERTICAL);
			addView(textView_name);
			textView_time = new AlwaysMarqueeTextView(context);
			LayoutParams param_time = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 6);
			textView_time.setLayoutParams(param_time);
			textView_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					DisplayManager.GetInstance().changeTextSize(22));
			textView_time.setTextColor(Color.rgb(255, 255, 255));
			textView_time.setGravity(Gravity.CENTER_VERTICAL);
			addView(textView_time);
			textView_channel = new AlwaysMarqueeTextView(context);
			LayoutParams param_channel = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 7);
			textView_channel.setLayoutParams(param_channel);
			textView_channel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					DisplayManager.GetInstance().changeTextSize(22));
			textView_channel.setTextColor(Color.rgb(255, 255, 255));
			textView_channel.setGravity(Gravity.CENTER_VERTICAL);
			addView(textView_channel);
		}

		/**
		 * A null item blanks the row; setItems uses this for the rows past the end of a short
		 * page.
		 */
		public void setItem(ProgramItem item) {
			if (item == null) {
				textView_name.setText("");
				textView_time.setText("");
				textView_channel.setText("");
			} else {
				textView_name.setText(item.getProgramName());
				// DateUtil converts the stored start time from the first pattern into the shorter
				// month, day, hour and minute pattern.
				textView_time.setText(DateUtil.changeFormat(item.getStartTime(),"yyyy-MM-dd kk:mm:ss",
						"MM月dd日 HH:mm"));
				textView_channel.setText(item.getChannelName());
			}
		}

		/**
		 * A selected row gets an orange background, and the marquee is switched on for the name
		 * text only.
		 */
		public void setSelected(boolean b) {
			if (b) {
				this.setBackgroundColor(Color.rgb(215, 113, 30));
				textView_name.setMarquee(b);
			} else {
				this.setBackgroundColor(Color.TRANSPARENT);
				textView_name.setMarquee(b);
			}
		}
				
			
	}

	/**
	 * 
	 * 搜索结果View
	 * 
	 */
	private class SearchResultView extends BaseLinearLayout {
		
		/**
		 * Rows per page; this matches the page size doSearch requests.
		 */
		private static final int VIEW_SIZE = 8;

		private ResultListener resultListener = null;

		public void setResultListener(ResultListener resultListener) {
			this.resultListener = resultListener;
		}

		public SearchResultView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		public SearchResultView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public SearchResultView(Context context) {
			super(context);
			init(context);
		}

		private SearchResultItemView[] itemViews = null;
		private TextView textview_noresult = null;
		/**
		 * Selected row on the current page. It is kept across page loads and focus changes.
		 */
		private int currentIndex = 0;
		/**
		 * After setItems this is the same list object as the outer resultList.
		 */
		private List<ProgramItem> programList = null;

		/**
		 * Starts unfocusable; showResultView makes it focusable only when there are results. RIGHT
		 * focus goes to the view with ID.MainView.PLAYER_VIEW_ID.
		 */
		private void init(Context context) {
			setOrientation(LinearLayout.VERTICAL);
			setFocusable(false);
			setFocusableInTouchMode(false);
			setClickable(true);
			setNextFocusRightId(ID.MainView.PLAYER_VIEW_ID); 
			this.setBackgroundColor(Color.argb(200, 15, 42, 87));
			itemViews = new SearchResultItemView[VIEW_SIZE];
			for (int i = 0; i < VIEW_SIZE; i++) {
				itemViews[i] = new SearchResultItemView(context);
				LayoutParams param = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
				itemViews[i].setLayoutParams(param);
				itemViews[i].setVisibility(View.GONE);
				addView(itemViews[i]);
			}
			textview_noresult = new TextView(context);
			LayoutParams param_noresult = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			textview_noresult.setLayoutParams(param_noresult);
			textview_noresult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					DisplayManager.GetInstance().changeTextSize(22));
			textview_noresult.setTextColor(Color.rgb(163, 183, 231));
			textview_noresult.setText("抱歉，未搜到任何结果");
			textview_noresult.setGravity(Gravity.CENTER);
			textview_noresult.setVisibility(View.GONE);
			addView(textview_noresult);
		}

		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
					// At the top row UP asks for the previous page. When handler loads that page,
					// showPreviousPage selects its bottom row.
					if (currentIndex > 0) {
						itemViews[currentIndex].setSelected(false);
						itemViews[--currentIndex].setSelected(true);
						return true;
					} else if (currentPage > 1) {
						previousPage();
						return true;
					}
				result = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
					// DOWN stops at the last filled row; with 3 items, index 2 is the last one
					// reachable. Past it, the next page is requested if one exists, and the key is
					// still passed to the superclass.
					if (currentIndex < VIEW_SIZE - 1
							&& programList!=null
							&& currentIndex < programList.size()-1) {
						itemViews[currentIndex].setSelected(false);
						itemViews[++currentIndex].setSelected(true);
						return true;
					} else if (currentPage < totalPage) {
						nextPage();
					}
				result = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_ENTER:
				// no break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if(clickListener!=null){	
					// The index is checked against the list because rows past the end of a short
					// page are blank.
					if (programList!=null&&programList.size() > 0
							&& currentIndex < programList.size()) {
						clickListener.onClick(programList.get(currentIndex));
						result = true;
					}
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
			return result;
		}

		/**
		 * The bounds are checked here as well as in gotoNextPage. Without a listener nothing
		 * happens.
		 */
		private void nextPage() {
			if (currentPage < totalPage) {
				if (resultListener != null) {
					resultListener.nextPage();
				}
			}
		}
		private void previousPage() {
			if (currentPage > 1) {
				if (resultListener != null) {
					resultListener.previousPage();
				}
			}
		}
		
		/**
		 * Same focus rule as the keyboard: only a focused list shows its selected row.
		 */
		protected void onFocusChanged(boolean gainFocus, int direction,
				android.graphics.Rect previouslyFocusedRect) {
			itemViews[currentIndex].setSelected(gainFocus);
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}
		
		/**
		 * Shows all eight rows, blank ones included, and hides the no-result text.
		 */
		public void showResultView() {
			setFocusable(true);
			textview_noresult.setVisibility(View.GONE);
			for (int i = 0; i < VIEW_SIZE; i++) {
				itemViews[i].setVisibility(View.VISIBLE);
			}			
		}
		
		public void showNoResultView() {
			setFocusable(false);
			textview_noresult.setVisibility(View.VISIBLE);		
			for (int i = 0; i < VIEW_SIZE; i++) {
				itemViews[i].setVisibility(View.GONE);
			}
		}

		public void hideAll() {
			textview_noresult.setVisibility(View.GONE);
			for (int i = 0; i < VIEW_SIZE; i++) {
				itemViews[i].setVisibility(View.GONE);
			}
		}
		
		/**
		 * items must be non-null and hold at most VIEW_SIZE entries. The rows after the last item
		 * are cleared, and a selection among them returns to the first row.
		 */
		public void setItems(List<ProgramItem> items) {
			programList = items;
			int end = items.size();
			if (currentIndex >= end) {
				itemViews[currentIndex].setSelected(false);
				currentIndex = 0;
			}
			for (int i = 0; i < end; i++) {
				itemViews[i].setItem(items.get(i));
			}
			if (end < VIEW_SIZE) {
				for (int i = end; i < VIEW_SIZE; i++) {
					itemViews[i].setItem(null);
				}
			}
		}

		/**
		 * Selects row 7, which relies on the previous page being a full page of eight.
		 */
		public void showPreviousPage() {
				itemViews[currentIndex].setSelected(false);
				currentIndex = 7;
				itemViews[currentIndex].setSelected(true);
		}

		/**
		 * After a next-page load the selection starts at the top row.
		 */
		public void showNextPage() {
				itemViews[currentIndex].setSelected(false);
				currentIndex = 0;
				itemViews[currentIndex].setSelected(true);
		}

	}

}

/*
 * Builds a status strip on a progress-bar background: a PbProgressBar followed by a white marquee
 * text hint, both wrap-content. The bar and all margins are created once in init; afterwards only
 * the hint text can be changed, through setBufferHintText.
 */
package com.mirono.playback.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.mirono.playback.R;
import com.mirono.playback.base.BaseLinearLayout;
import com.mirono.playback.base.common.AlwaysMarqueeTextView;
import com.mirono.playback.base.common.DisplayManager;
import com.mirono.playback.base.common.ID;
import com.mirono.playback.base.common.PbProgressBar;

public class StatusView extends BaseLinearLayout {

    private AlwaysMarqueeTextView bufferHint = null;

    private PbProgressBar bufferBar = null;

    public StatusView(Context context) {
        super(context);
        init(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.pb_progressbar_bg);
        bufferBar = new PbProgressBar(context);
        // Gives the bar a fixed id from ID.StatusView so it can be found by id later.
        bufferBar.setId(ID.StatusView.BUFFER_BAR_ID);
        LayoutParams param_layout_bufferBar = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins go through DisplayManager's width and height converters applied to 10.
        param_layout_bufferBar.leftMargin = DisplayManager.GetInstance().changeWidthSize(10);
        param_layout_bufferBar.topMargin = DisplayManager.GetInstance().changeHeightSize(10);
        param_layout_bufferBar.bottomMargin = DisplayManager.GetInstance().changeHeightSize(10);
        bufferBar.setLayoutParams(param_layout_bufferBar);
        this.addView(bufferBar);

        bufferHint = new AlwaysMarqueeTextView(context);
        LayoutParams param_layout_bufferHint = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the hint vertically against the taller bar.
        param_layout_bufferHint.gravity = Gravity.CENTER_VERTICAL;
        param_layout_bufferHint.rightMargin = DisplayManager.GetInstance().changeHeightSize(10);
        // The single-argument setTextSize takes scaled pixels; the value is
        // DisplayManager.changeTextSize applied to 22.
        bufferHint.setTextSize(DisplayManager.GetInstance().changeTextSize(22));
        bufferHint.setTextColor(Color.WHITE);
        bufferHint.setLayoutParams(param_layout_bufferHint);
        this.addView(bufferHint);

    }

    public void setBufferHintText(String text) {
        // Replaces the hint text; marquee scrolling comes from AlwaysMarqueeTextView.
        bufferHint.setText(text);
    }

}

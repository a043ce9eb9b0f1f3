// Stand-in for the BaseItemLayout widget (a settings list of rows): builds one row per title of
// its configuration (com.maiml.library.config.b_2) with the row's mode, right text, image, arrow or
// switch, spacing and bottom line; taps report the row position, switch flips report the state.
// Listener types keep the names the code uses: a_2 (row click) and b_2 (switch change).
package com.maiml.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.maiml.library.config.Mode;

import java.util.ArrayList;
import java.util.List;

public class BaseItemLayout extends LinearLayout {

    public interface a_2 {
        void onItemClick(int position);
    }

    public interface b_2 {
        void onChecked(View view, int position, boolean isChecked);
    }

    private com.maiml.library.config.b_2 attrs = new com.maiml.library.config.b_2();
    private final List<Row> rows = new ArrayList<Row>();
    private a_2 itemClick;
    private b_2 switchClick;

    public BaseItemLayout(Context context) {
        this(context, null);
    }

    public BaseItemLayout(Context context, AttributeSet set) {
        super(context, set);
        setOrientation(VERTICAL);
    }

    public BaseItemLayout setConfigAttrs(com.maiml.library.config.b_2 attrs) {
        this.attrs = attrs;
        return this;
    }

    public void setOnBaseItemClick(a_2 listener) {
        itemClick = listener;
    }

    public void setOnSwitchClickListener(b_2 listener) {
        switchClick = listener;
    }

    /** Builds the rows from the configuration. */
    public void create() {
        removeAllViews();
        rows.clear();
        for (int i = 0; i < attrs.titles.size(); i++) {
            rows.add(new Row(i));
        }
        update();
    }

    /** Shows the configuration's current values on every row. */
    public void update() {
        for (int i = 0; i < rows.size(); i++) {
            update(i);
        }
    }

    /** Shows the configuration's current values on one row. */
    public void update(int pos) {
        if (pos < rows.size()) {
            rows.get(pos).bind();
        }
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private class Row {
        final int pos;
        final LinearLayout box = new LinearLayout(getContext()), line = new LinearLayout(getContext());
        final LinearLayout item = new LinearLayout(getContext());
        final TextView title = new TextView(getContext()), right = new TextView(getContext()), arrow = new TextView(getContext());
        final ImageView image = new ImageView(getContext());
        final Switch toggle = new Switch(getContext());
        boolean binding;

        Row(final int pos) {
            this.pos = pos;
            box.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_VERTICAL);
            title.setTextSize(15);
            title.setTextColor(Color.DKGRAY);
            right.setTextSize(14);
            right.setTextColor(Color.GRAY);
            arrow.setText("\u203A");
            arrow.setTextSize(20);
            arrow.setTextColor(Color.LTGRAY);
            arrow.setPadding(dp(8), 0, 0, 0);
            item.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            item.addView(right);
            item.addView(image);
            item.addView(arrow);
            item.addView(toggle);
            View rule = new View(getContext());
            rule.setBackgroundColor(0xFFE5E5E5);
            line.addView(rule, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            box.addView(item);
            box.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            addView(box);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null) itemClick.onItemClick(pos);
                }
            });
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (switchClick != null && !binding) switchClick.onChecked(button, pos, checked);
                }
            });
        }

        void bind() {
            com.maiml.library.config.b_2 a = attrs;
            Mode mode = a.modeOf(pos);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(a.marginTops.get(pos));
            box.setLayoutParams(lp);
            item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(a.heights.get(pos, 48))));
            item.setPadding(dp(16), 0, dp(a.endPadding), 0);
            if (a.backgroundRes != 0) item.setBackgroundResource(a.backgroundRes);
            else item.setBackgroundColor(Color.WHITE);
            line.setPadding(dp(a.lineInsets.get(pos)), 0, 0, 0);
            title.setText(pos < a.titles.size() ? a.titles.get(pos) : "");
            title.setGravity(mode == Mode.CENTER_TEXT ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
            int color = a.titleColorRes.get(pos);
            if (color != 0) title.setTextColor(getResources().getColor(color));
            boolean side = mode != Mode.CENTER_TEXT && mode != Mode.SWITCH_BOTTON;
            right.setText(a.p(pos));
            right.setVisibility(side ? VISIBLE : GONE);
            int res = a.rightImageRes.get(pos, -1);
            if (res > 0) image.setImageResource(res);
            else image.setImageDrawable(a.rightImages.get(pos));
            image.setVisibility(side && image.getDrawable() != null ? VISIBLE : GONE);
            arrow.setVisibility((mode == Mode.TEXT || mode == Mode.ARROW) && !a.arrowHidden.get(pos) ? VISIBLE : GONE);
            toggle.setVisibility(mode == Mode.SWITCH_BOTTON ? VISIBLE : GONE);
            if (a.switchTrackRes != 0) toggle.setTrackResource(a.switchTrackRes);
            if (a.switchThumbRes != 0) toggle.setThumbResource(a.switchThumbRes);
            binding = true;
            toggle.setChecked(a.switchStates.get(pos) == 1);
            binding = false;
        }
    }
}
